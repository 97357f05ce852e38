/*
 * Order draft: a total, the chosen address and invoice ids, a cabinet time, two esp flags, and
 * lists of addresses, invoices and item details.
 */
package com.example.evm.mode;

import java.util.List;

/**
 * The data object of orders/new.
 */
public class NewOrder {

	/**
	 * The total is a String, not a number, so any arithmetic on it needs parsing first.
	 */
	private String total;
	private String address_id;
	private int invocice_id;
	private String cabinet_time;
	/**
	 * exist_esp is an int, while only_esp is a boolean; each is read on its own.
	 */
	private int exist_esp;
	private boolean only_esp;
	private List<Address> address;
	private List<Invoices> invoices;
	private List<Product_Data> items;

	public String getTotal() {
		return total;
	}
	public String getAddress_id() {
		return address_id;
	}
	public int getInvocice_id() {
		return invocice_id;
	}
	public String getCabinet_time() {
		return cabinet_time;
	}
	public int getExist_esp() {
		return exist_esp;
	}
	public boolean getOnly_esp() {
		return only_esp;
	}
	public List<Address> getAddress() {
		return address;
	}
	public List<Invoices> getInvoices() {
		return invoices;
	}
	public List<Product_Data> getItems() {
		return items;
	}
}

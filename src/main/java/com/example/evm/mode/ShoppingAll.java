/*
 * Cart group for one supplier with a name, an image, an order type, a ready flag and its items.
 */
package com.example.evm.mode;

import java.util.List;

public class ShoppingAll {

	private String supplier_name;
	private String emall_img;
	private int order_type;
	/**
	 * This group flag is set apart from each item's own ready flag, and nothing here keeps the two
	 * in step.
	 */
	private boolean ready;
	private List<ShoopingItem> items;

	public String getSupplier_name() {
		return supplier_name;
	}
	public String getEmall_img() {
		return emall_img;
	}
	public int getOrder_type() {
		return order_type;
	}
	public boolean getReady() {
		return ready;
	}
	public void setReady(boolean ready) {
		this.ready = ready;
	}
	public List<ShoopingItem> getItems() {
		return items;
	}
}

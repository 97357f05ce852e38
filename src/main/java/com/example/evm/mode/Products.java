/*
 * Product summary for lists: two ids, a name and cover, price and market price as strings,
 * supplier, yhl, sale unit, a quantity and per-cabinet stock lines.
 */
package com.example.evm.mode;

import java.util.List;

public class Products {

	/**
	 * id and product_id are separate fields, so an entry's own id can differ from the product it
	 * refers to.
	 */
	private int id;
	private int product_id;
	private String name;
	private String cover_url;
	private String price;
	private String market_price;
	private String supplier_name;
	private String yhl;
	private String sale_unit;
	private int num;
	private List<Cabinet_products> cabinet_products;

	public int getId() {
		return id;
	}
	public int getProduct_id() {
		return product_id;
	}
	public String getName() {
		return name;
	}
	public String getCover_url() {
		return cover_url;
	}
	public String getPrice() {
		return price;
	}
	public String getMarket_price() {
		return market_price;
	}
	public String getSupplier_name() {
		return supplier_name;
	}
	public String getYhl() {
		return yhl;
	}
	public String getSale_unit() {
		return sale_unit;
	}
	public int getNum() {
		return num;
	}
	public List<Cabinet_products> getCabinet_products() {
		return cabinet_products;
	}
}

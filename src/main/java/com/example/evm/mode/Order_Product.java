/*
 * Read-only order line with ids, a name, a cover, two price strings, a quantity, an order type, a
 * customer flag and an optional review.
 */
package com.example.evm.mode;

public class Order_Product {

	private int id;
	private int product_id;
	private String name;
	private String cover_url;
	/**
	 * price and emall_price are both held as text.
	 */
	private String price;
	private String emall_price;
	private int num;
	private int order_type;
	private boolean is_customer;
	/**
	 * Holds a customer_review and stays null when no review has been filled in.
	 */
	private customer_review comment;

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
	public String getEmall_price() {
		return emall_price;
	}
	public int getNum() {
		return num;
	}
	public int getOrder_type() {
		return order_type;
	}
	public boolean getIs_customer() {
		return is_customer;
	}
	public customer_review getComment() {
		return comment;
	}
}

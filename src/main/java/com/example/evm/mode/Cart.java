/*
 * Request body for adding an item to the cart; the methods in AddCart fill it and Gson turns its
 * fields into the JSON keys that are posted.
 */
package com.example.evm.mode;

import java.util.List;

@SuppressWarnings("serial")
public class Cart {
	
	private int num;
	private int order_type;  //商品类型，1为普通商品，2为展柜商品
	private int product_id;   //普通商品Id
	private String access_token;
	/**
	 * Set only for order type 2; when left null, Gson's default settings leave the cabinet_hash
	 * key out of the JSON.
	 */
	private List<Cabinet_products> cabinet_hash;
	private int cart_id;    //购物车商品ID
	/**
	 * The id accessors read and write cart_id, and because Gson serializes fields rather than
	 * getters, the JSON key is cart_id, not id.
	 */
	public int getId() {
		return cart_id;
	}
	public void setId(int id) {
		this.cart_id = id;
	}
	public String getAccess_token() {
		return access_token;
	}
	public List<Cabinet_products> getCabinet_hash() {
		return cabinet_hash;
	}
	public int getNum() {
		return num;
	}
	public int getOrder_type() {
		return order_type;
	}
	public int getProduct_id() {
		return product_id;
	}
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	public void setCabinet_hash(List<Cabinet_products> cabinet_hash) {
		this.cabinet_hash = cabinet_hash;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public void setOrder_type(int order_type) {
		this.order_type = order_type;
	}
	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}
	
	

}

/*
 * Cart line with ids, a name, cover and price, cabinet details, a mutable quantity and a mutable
 * ready flag.
 */
package com.example.evm.mode;

public class ShoopingItem {

	private int id;
	/**
	 * product_id is a String here, while id and the cabinet ids are ints.
	 */
	private String product_id;
	private String name;
	private String cover_url;
	private String price;
	private int num;
	/**
	 * Defaults to false; only num and ready have setters, so every other field keeps its filled
	 * value.
	 */
	private boolean ready;
	private String cabinet_code;
	private int cabinet_id;
	private int cabinet_product_id;

	public int getId() {
		return id;
	}
	public String getProduct_id() {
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
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public boolean getReady() {
		return ready;
	}
	public void setReady(boolean ready) {
		this.ready = ready;
	}
	public String getCabinet_code() {
		return cabinet_code;
	}
	public int getCabinet_id() {
		return cabinet_id;
	}
	public int getCabinet_product_id() {
		return cabinet_product_id;
	}
}

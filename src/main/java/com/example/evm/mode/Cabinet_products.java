/*
 * Per-cabinet stock line pairing a cabinet code with an available stock count and a chosen
 * quantity.
 */
package com.example.evm.mode;

public class Cabinet_products {

	private String code;
	private String cabinet_code;
	private int stock_num;
	private int num;
	private int cabient_id;
	private int cabinet_product_id;

	public String getCode() {
		return code;
	}
	public String getCabinet_code() {
		return cabinet_code;
	}
	public int getStock_num() {
		return stock_num;
	}
	public int getNum() {
		return num;
	}
	/**
	 * num is the only field with both a getter and a setter, and nothing here keeps it at or below
	 * stock_num.
	 */
	public void setNum(int num) {
		this.num = num;
	}
	public void setCabient_id(int cabient_id) {
		this.cabient_id = cabient_id;
	}
	public void setCabinet_product_id(int cabinet_product_id) {
		this.cabinet_product_id = cabinet_product_id;
	}
}

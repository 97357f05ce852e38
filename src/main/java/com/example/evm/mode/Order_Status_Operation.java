/*
 * Simple id and value pair, read through its two getters.
 */
package com.example.evm.mode;

public class Order_Status_Operation {

	private int id;
	private String value;

	public int getId() {
		return id;
	}
	public String getValue() {
		return value;
	}
}

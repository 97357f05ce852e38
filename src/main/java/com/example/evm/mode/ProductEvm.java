/*
 * Response holder with a status flag, an error message and one Product_Data as its data.
 */
package com.example.evm.mode;

/**
 * Answer of products/{id}.
 */
public class ProductEvm {

	private boolean status;
	private String error_message;
	private Product_Data data;

	public boolean getStatus() {
		return status;
	}
	public String getError_message() {
		return error_message;
	}
	public Product_Data getData() {
		return data;
	}
}

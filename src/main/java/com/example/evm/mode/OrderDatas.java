/*
 * Response holder with a status flag, an error message and a list of OrdersDemo entries.
 */
package com.example.evm.mode;

import java.util.List;

/**
 * Answer of orders/list.
 */
public class OrderDatas {

	private boolean status;
	private String error_message;
	private List<OrdersDemo> data;

	public boolean getStatus() {
		return status;
	}
	public String getError_message() {
		return error_message;
	}
	public List<OrdersDemo> getData() {
		return data;
	}
}

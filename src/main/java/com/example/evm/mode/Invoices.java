/*
 * Serializable invoice option with a numeric id, a title, a numeric invoice type and a content
 * type string.
 */
package com.example.evm.mode;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, Java computes one from the class shape.
 */
@SuppressWarnings("serial")
public class Invoices implements Serializable {

	private int id;
	private String title;
	private int invoice_type;
	private String content_type;

	public int getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public int getInvoice_type() {
		return invoice_type;
	}
	public String getContent_type() {
		return content_type;
	}
}

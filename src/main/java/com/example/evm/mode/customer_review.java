/*
 * Serializable review with text content, an integer total rating and the reviewer's username.
 */
package com.example.evm.mode;

import java.io.Serializable;

@SuppressWarnings("serial")
public class customer_review implements Serializable {

	private String content;
	private int total_rating;
	private String username;

	public String getContent() {
		return content;
	}
	public int getTotal_rating() {
		return total_rating;
	}
	public String getUsername() {
		return username;
	}
}

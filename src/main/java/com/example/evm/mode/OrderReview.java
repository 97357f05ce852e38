/*
 * Write-only review body holding text content and an integer total rating, both set through
 * setters.
 */
package com.example.evm.mode;

public class OrderReview {

	private String content;
	private int total_rating;

	public void setContent(String content) {
		this.content = content;
	}
	public void setTotal_rating(int total_rating) {
		this.total_rating = total_rating;
	}
}

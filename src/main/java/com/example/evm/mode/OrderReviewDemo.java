/*
 * Write-only request body that joins an access token, an order id, an order item id and the nested
 * OrderReview.
 */
package com.example.evm.mode;

public class OrderReviewDemo {

	private String access_token;
	private String id;
	private int order_item_id;
	private OrderReview review;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setOrder_item_id(int order_item_id) {
		this.order_item_id = order_item_id;
	}
	public void setReview(OrderReview review) {
		this.review = review;
	}
}

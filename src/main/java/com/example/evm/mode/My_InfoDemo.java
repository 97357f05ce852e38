/*
 * Counters for a user summary: returning, reviewed, finished and waiting orders, plus marks and
 * purchase demands.
 */
package com.example.evm.mode;

public class My_InfoDemo {

	private int orde_returning_num;
	private int order_review_num;
	private int order_finish_num;
	private int order_wait_num;
	private int mark_num;
	private int purchase_demand_num;
	/**
	 * Held as text, unlike the int counters, so it can be null where those default to 0.
	 */
	private String invoice_num;

	public int getOrde_returning_num() {
		return orde_returning_num;
	}
	public int getOrder_review_num() {
		return order_review_num;
	}
	public int getOrder_finish_num() {
		return order_finish_num;
	}
	public int getOrder_wait_num() {
		return order_wait_num;
	}
	public int getMark_num() {
		return mark_num;
	}
	public int getPurchase_demand_num() {
		return purchase_demand_num;
	}
	public String getInvoice_num() {
		return invoice_num;
	}
}

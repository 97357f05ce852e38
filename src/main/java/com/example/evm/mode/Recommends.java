/*
 * Read-only product teaser with an id, a name, a cover URL, and a price and market price both kept
 * as strings.
 */
package com.example.evm.mode;

public class Recommends {

	private int id;
	private String name;
	private String cover_url;
	private String price;
	private String market_price;

	public int getId() {
		return id;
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
	public String getMarket_price() {
		return market_price;
	}
}

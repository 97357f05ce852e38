/*
 * Response holder whose data pairs a list of Products with the filter options that apply to them.
 */
package com.example.evm.mode;

import java.util.List;

/**
 * Answer of home/search, products and cabinets/products.
 */
public class ProductList {

	private boolean status;
	private String error_message;
	private Data data;

	public boolean getStatus() {
		return status;
	}
	public String getError_message() {
		return error_message;
	}
	public Data getData() {
		return data;
	}

	public static class Data {

		/**
		 * The brand, catalog and price filter lists travel together under conditions_hash.
		 */
		private SaleAttributeVo conditions_hash;
		private List<Products> products;

		public SaleAttributeVo getConditions_hash() {
			return conditions_hash;
		}
		public List<Products> getProducts() {
			return products;
		}
	}
}

/*
 * Response holder with only a status flag and data, where data carries products, a telephone and
 * an Article.
 */
package com.example.evm.mode;

import java.util.List;

/**
 * Answer of suppliers/home.
 */
public class SupplierMode {

	private boolean status;
	/**
	 * Unlike the other response holders shown, this one has no error_message field.
	 */
	private Data data;

	public boolean getStatus() {
		return status;
	}
	public Data getData() {
		return data;
	}

	public static class Data {

		private List<Recommends> products;
		private String tel;
		private Article article;

		public List<Recommends> getProducts() {
			return products;
		}
		public String getTel() {
			return tel;
		}
		public Article getArticle() {
			return article;
		}
	}
}

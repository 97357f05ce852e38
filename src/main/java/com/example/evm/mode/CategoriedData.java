/*
 * Response holder whose data groups a list of category trees with one root picture.
 */
package com.example.evm.mode;

import java.util.List;

/**
 * Answer of categories/descendants and suppliers/descendants.
 */
public class CategoriedData {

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

	/**
	 * Nested payload in which each catalog is a Categoried_roots node that may carry its own
	 * children.
	 */
	public static class Data {

		private List<Categoried_roots> catalogs;
		private String root_pic;

		public List<Categoried_roots> getCatalogs() {
			return catalogs;
		}
		public String getRoot_pic() {
			return root_pic;
		}
	}
}

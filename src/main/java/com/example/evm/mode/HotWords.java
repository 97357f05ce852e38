/*
 * Response holder whose data carries hot words as a plain String array.
 */
package com.example.evm.mode;

/**
 * Answer of home/hot_words.
 */
public class HotWords {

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
		 * Null unless it is filled, so its length cannot be read before a null check.
		 */
		private String[] hot_words;

		public String[] getHot_words() {
			return hot_words;
		}
	}
}

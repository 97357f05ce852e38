/*
 * Read-only holder of a single content string, null until the field is filled.
 */
package com.example.evm.mode;

public class Article {

	private String content;

	public String getContent() {
		return content;
	}
}

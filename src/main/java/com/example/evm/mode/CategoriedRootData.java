/*
 * Response holder with a status flag, an error message and a flat list of top-level category
 * nodes.
 */
package com.example.evm.mode;

import java.util.List;

/**
 * Answer of categories/roots and suppliers/roots.
 */
public class CategoriedRootData {

	private boolean status;
	private String error_message;
	/**
	 * Each node in this list can still hold children of the same type.
	 */
	private List<Categoried_roots> data;

	public boolean getStatus() {
		return status;
	}
	public String getError_message() {
		return error_message;
	}
	public List<Categoried_roots> getData() {
		return data;
	}
}

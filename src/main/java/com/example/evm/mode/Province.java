/*
 * Read-only province entry with a numeric id and a name.
 */
package com.example.evm.mode;

public class Province {

	private int id;
	private String provinceName;

	public int getId() {
		return id;
	}
	public String getProvinceName() {
		return provinceName;
	}
}

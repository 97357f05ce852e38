/*
 * Read-only area entry holding an id, a name and a pcc_names string.
 */
package com.example.evm.mode;

public class AreasNext {

	private int id;
	private String name;
	private String pcc_names;

	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getPcc_names() {
		return pcc_names;
	}
}

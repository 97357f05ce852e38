/*
 * Filter option with an id, a full and a short name and a result count, plus a checked flag that
 * is the only field with a setter.
 */
package com.example.evm.mode;

public class FilterEVMMode {

	private String id;
	private String name;
	private String short_name;
	private int count;
	/**
	 * Defaults to false, so every option starts unchecked.
	 */
	private boolean checked;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getShort_name() {
		return short_name;
	}
	public int getCount() {
		return count;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}

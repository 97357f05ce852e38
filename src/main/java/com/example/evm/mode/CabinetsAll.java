/*
 * Wraps a status flag, an error message and a list of cabinets; data stays null unless it is
 * filled.
 */
package com.example.evm.mode;

import java.util.List;

/**
 * Answer of cabinets.
 */
public class CabinetsAll {

	private boolean status;
	private String error_message;
	private List<CabinetMode> data;

	public boolean isStatus() {
		return status;
	}
	public String getError_message() {
		return error_message;
	}
	public List<CabinetMode> getData() {
		return data;
	}
}

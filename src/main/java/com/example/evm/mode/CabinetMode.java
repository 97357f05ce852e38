/*
 * Read-only description of one cabinet: a numeric id, a code, a picture URL, a warehouse name, a
 * position and two status strings.
 */
package com.example.evm.mode;

public class CabinetMode {

	private int cabinet_id;
	private String cabinet_code;
	private String pic_url;
	private String warehouse_name;
	private String position;
	/**
	 * Both status and use_status are strings, so checking them means comparing text, not numbers.
	 */
	private String status;
	private String use_status;

	public int getCabinet_id() {
		return cabinet_id;
	}
	public String getCabinet_code() {
		return cabinet_code;
	}
	public String getPic_url() {
		return pic_url;
	}
	public String getWarehouse_name() {
		return warehouse_name;
	}
	public String getPosition() {
		return position;
	}
	public String getStatus() {
		return status;
	}
	public String getUse_status() {
		return use_status;
	}
}

/*
 * Flat record of tracking details: event text and time, contact name and phones, department,
 * delivery time, tracker name, number, content, operator and operation time.
 */
package com.example.evm.mode;

public class TrackMode {

	/**
	 * All twelve fields are Strings, including the times, so any date arithmetic means parsing
	 * them first.
	 */
	private String context;
	private String time;
	private String name;
	private String mobile;
	private String dep;
	private String delivery_time;
	private String track_name;
	private String num;
	private String phone;
	private String content;
	private String operator;
	private String oprate_time;

	public String getContext() {
		return context;
	}
	public String getTime() {
		return time;
	}
	public String getName() {
		return name;
	}
	public String getMobile() {
		return mobile;
	}
	public String getDep() {
		return dep;
	}
	public String getDelivery_time() {
		return delivery_time;
	}
	public String getTrack_name() {
		return track_name;
	}
	public String getNum() {
		return num;
	}
	public String getPhone() {
		return phone;
	}
	public String getContent() {
		return content;
	}
	public String getOperator() {
		return operator;
	}
	public String getOprate_time() {
		return oprate_time;
	}
}

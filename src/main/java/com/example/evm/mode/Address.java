/*
 * Mutable address record: consignee, mobile, street and an area id can be set, while province,
 * city and county are read through getters only.
 */
package com.example.evm.mode;

public class Address {

	private int id;
	/**
	 * Written through setArea_id; this class has no getter that reads it back.
	 */
	private int area_id;
	private String consignee_name;
	private String mobile;
	private String street;
	/**
	 * Province, city and county have no setters, so they stay null unless the fields are filled
	 * directly.
	 */
	private String province;
	private String city;
	private String county;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}
	public String getConsignee_name() {
		return consignee_name;
	}
	public void setConsignee_name(String consignee_name) {
		this.consignee_name = consignee_name;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getStreet() {
		return street;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	public String getProvince() {
		return province;
	}
	public String getCity() {
		return city;
	}
	public String getCounty() {
		return county;
	}
}

/*
 * Serializable read-only address with an id, an area id, province, city, county, street, consignee
 * and mobile.
 */
package com.example.evm.mode;

import java.io.Serializable;

/**
 * Without an explicit serialVersionUID, any change to the fields changes the computed id, and
 * older serialized copies can no longer be read.
 */
@SuppressWarnings("serial")
public class MyAddress implements Serializable {

	private int id;
	private int area_id;
	private String province;
	private String city;
	private String county;
	private String street;
	private String consignee_name;
	private String mobile;

	public int getId() {
		return id;
	}
	public int getArea_id() {
		return area_id;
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
	public String getStreet() {
		return street;
	}
	public String getConsignee_name() {
		return consignee_name;
	}
	public String getMobile() {
		return mobile;
	}
}

/*
 * Write-only request body that pairs an access token with the Address to send.
 */
package com.example.evm.mode;

public class PostAddress {

	private String access_token;
	private Address address;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	public void setAddress(Address address) {
		this.address = address;
	}
}

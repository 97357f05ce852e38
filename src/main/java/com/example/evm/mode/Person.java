/*
 * Holds just a real name string, read through one getter.
 */
package com.example.evm.mode;

public class Person {

	private String real_name;

	public String getReal_name() {
		return real_name;
	}
}

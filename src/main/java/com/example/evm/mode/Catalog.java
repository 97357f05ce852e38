/*
 * Serializable catalog entry with a name, an image and a string id, so it can be passed wherever
 * Serializable is required.
 */
package com.example.evm.mode;

import java.io.Serializable;

public class Catalog implements Serializable {

	private String name;
	private String img;
	private String catalog_id;

	public String getName() {
		return name;
	}
	public String getImg() {
		return img;
	}
	public String getCatalog_id() {
		return catalog_id;
	}
}

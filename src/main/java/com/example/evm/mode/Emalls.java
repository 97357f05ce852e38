/*
 * Serializable storefront entry carrying a name, an image, a supplier id and a telephone, all kept
 * as strings.
 */
package com.example.evm.mode;

import java.io.Serializable;

public class Emalls implements Serializable {

	private String name;
	private String img;
	private String supplier_id;
	private String tel;

	public String getName() {
		return name;
	}
	public String getImg() {
		return img;
	}
	public String getSupplier_id() {
		return supplier_id;
	}
	public String getTel() {
		return tel;
	}
}

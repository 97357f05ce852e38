/*
 * Holds a single image URL, read through one getter.
 */
package com.example.evm.mode;

public class Sliders {

	private String image_url;

	public String getImage_url() {
		return image_url;
	}
}

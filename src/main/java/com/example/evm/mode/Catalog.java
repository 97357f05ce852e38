package com.example.evm.mode;

public class Catalog {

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

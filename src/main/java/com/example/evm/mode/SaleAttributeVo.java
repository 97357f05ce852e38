/*
 * Groups three lists of filter options: brands, catalogs and price.
 */
package com.example.evm.mode;

import java.util.List;

public class SaleAttributeVo {

	private List<FilterEVMMode> brands;
	private List<FilterEVMMode> catalogs;
	private List<FilterEVMMode> price;

	public List<FilterEVMMode> getBrands() {
		return brands;
	}
	public List<FilterEVMMode> getCatalogs() {
		return catalogs;
	}
	/**
	 * catalogs and price can be replaced wholesale through setters, while brands has a getter
	 * only.
	 */
	public void setCatalogs(List<FilterEVMMode> catalogs) {
		this.catalogs = catalogs;
	}
	public List<FilterEVMMode> getPrice() {
		return price;
	}
	public void setPrice(List<FilterEVMMode> price) {
		this.price = price;
	}
}

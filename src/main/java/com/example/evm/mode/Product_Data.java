/*
 * Detail bundle around one product: the nested Product core fields, the supplier name and
 * telephone, stock, a mark id, cabinets, reviews, a default address, recommendations, an emall id,
 * related products and payment options. Each list field is null until it is filled.
 */
package com.example.evm.mode;

import java.util.List;

public class Product_Data {

	private Product product;
	private String supplier_name;
	private String supplier_tel;
	/**
	 * An int, so an unset value reads as 0.
	 */
	private int mark_id;
	/**
	 * Stock appears twice, as an int here and as a String inside Product, and the two are read
	 * independently.
	 */
	private int stock_num;
	private List<Cabinet_products> cabinets;
	private List<customer_review> customer_review;
	private List<Address> default_address;
	private List<Recommends> recommends;
	private int emall_id;
	private List<Products> products;
	/**
	 * Payment options reuse the id and value pair type.
	 */
	private List<Order_Status_Operation> payments;

	public Product getProduct() {
		return product;
	}
	public String getSupplier_name() {
		return supplier_name;
	}
	public String getSupplier_tel() {
		return supplier_tel;
	}
	public int getMark_id() {
		return mark_id;
	}
	public int getStock_num() {
		return stock_num;
	}
	public List<Cabinet_products> getCabinets() {
		return cabinets;
	}
	public List<customer_review> getCustomer_review() {
		return customer_review;
	}
	public List<Address> getDefault_address() {
		return default_address;
	}
	public List<Recommends> getRecommends() {
		return recommends;
	}
	public int getEmall_id() {
		return emall_id;
	}
	public List<Products> getProducts() {
		return products;
	}
	public List<Order_Status_Operation> getPayments() {
		return payments;
	}

	/**
	 * Core product fields; the prices and stock_num are held as text, and images_url lists extra
	 * pictures beside cover_url.
	 */
	public static class Product {

		private int id;
		private String name;
		private String price;
		private String market_price;
		private String stock_num;
		private String sku;
		private String cover_url;
		private List<String> images_url;
		private String introduction;

		public int getId() {
			return id;
		}
		public String getName() {
			return name;
		}
		public String getPrice() {
			return price;
		}
		public String getMarket_price() {
			return market_price;
		}
		public String getStock_num() {
			return stock_num;
		}
		public String getSku() {
			return sku;
		}
		public String getCover_url() {
			return cover_url;
		}
		public List<String> getImages_url() {
			return images_url;
		}
		public String getIntroduction() {
			return introduction;
		}
	}
}

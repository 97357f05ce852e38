/*
 * Response holder for the home payload: a status flag, an error message and a Data block that
 * groups the open_esp switch, storefronts, catalogs, sliders and product floors.
 */
package com.example.evm.mode;

import java.util.List;

/**
 * Answer of home/home_data.
 */
public class HomeData {

	private boolean status;
	private String error_message;
	private Data data;

	public boolean getStatus() {
		return status;
	}
	public String getError_message() {
		return error_message;
	}
	public Data getData() {
		return data;
	}

	public static class Data {

		/**
		 * A single object rather than a list; its flags and image are read through OpenEsp.
		 */
		private OpenEsp open_esp;
		private List<Emalls> emalls;
		private List<Catalog> catalogs;
		private List<Sliders> sliders;
		private List<Floor> floors;

		public OpenEsp getOpen_esp() {
			return open_esp;
		}
		public List<Emalls> getEmalls() {
			return emalls;
		}
		public List<Catalog> getCatalogs() {
			return catalogs;
		}
		public List<Sliders> getSliders() {
			return sliders;
		}
		public List<Floor> getFloors() {
			return floors;
		}

		/**
		 * open and show are separate flags alongside one image, and both read false when they are
		 * unset.
		 */
		public static class OpenEsp {

			private boolean open;
			private String img;
			private boolean show;

			public boolean getOpen() {
				return open;
			}
			public String getImg() {
				return img;
			}
			public boolean getShow() {
				return show;
			}
		}

		/**
		 * A floor is a named group of recommended products.
		 */
		public static class Floor {

			private String name;
			private List<Recommends> products;

			public String getName() {
				return name;
			}
			public List<Recommends> getProducts() {
				return products;
			}
		}
	}
}

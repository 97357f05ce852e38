/*
 * Tree node for categories with an id, name, type and picture, whose children of the same type
 * form the nested levels.
 */
package com.example.evm.mode;

import java.util.List;

public class Categoried_roots {

	private String id;
	private String name;
	private String type;
	private String pic_url;
	/**
	 * A null list means no child level was set for this node.
	 */
	private List<Categoried_roots> children;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getType() {
		return type;
	}
	public String getPic_url() {
		return pic_url;
	}
	public List<Categoried_roots> getChildren() {
		return children;
	}
}

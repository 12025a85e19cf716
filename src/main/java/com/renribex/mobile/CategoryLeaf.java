/*
 * Holds a category leaf's title, description and feed, set once by the package-private constructor
 * and only read afterwards through getters.
 */
package com.renribex.mobile;

public class CategoryLeaf {

	private String categoryleaf_title;
	private String categoryleaf_description;
	private String categoryleaf_feed;

	CategoryLeaf(String title, String description, String feed) {
		this.categoryleaf_title = title;
		this.categoryleaf_description = description;
		this.categoryleaf_feed = feed;
	}

	public String getTitle() {
		return categoryleaf_title;
	}

	public String getDescription() {
		return categoryleaf_description;
	}

	public String getFeed() {
		return categoryleaf_feed;
	}
}

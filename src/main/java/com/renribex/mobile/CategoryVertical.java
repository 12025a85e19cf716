/*
 * Holds one vertical category's title, description and HD image as given to the constructor; the
 * description and image have no getter. The feed starts null until setFeed stores it.
 */
package com.renribex.mobile;

public class CategoryVertical {

	private String categoryvertical_title;
	private String categoryvertical_description;
	private String categoryvertical_hd_img;
	private String categoryvertical_feed;

	CategoryVertical(String title, String description, String hd_img) {
		this.categoryvertical_title = title;
		this.categoryvertical_description = description;
		this.categoryvertical_hd_img = hd_img;
	}

	public String getTitle() {
		return categoryvertical_title;
	}

	public void setFeed(String feed) {
		this.categoryvertical_feed = feed;
	}

	public String getFeed() {
		return categoryvertical_feed;
	}
}

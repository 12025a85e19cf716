/*
 * Holds one special category's type, title, description, feed and show-preview value as given to
 * the constructor. Only the feed and the show-preview value can be read back, and nothing changes
 * any field afterwards.
 */
package com.renribex.mobile;

public class SpecialCategory {

	private String specialcategory_type;
	private String specialcategory_title;
	private String specialcategory_description;
	private String specialcategory_feed;
	private String specialcategory_show_preview;

	SpecialCategory(String type, String title, String description, String feed, String show_preview) {
		this.specialcategory_type = type;
		this.specialcategory_title = title;
		this.specialcategory_description = description;
		this.specialcategory_feed = feed;
		this.specialcategory_show_preview = show_preview;
	}

	public String getFeed() {
		return specialcategory_feed;
	}

	public String getSpecialcategory_show_preview() {
		return specialcategory_show_preview;
	}
}

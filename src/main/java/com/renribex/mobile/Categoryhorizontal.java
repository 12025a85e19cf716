package com.renribex.mobile;

public class Categoryhorizontal {

	private String categoryhorizontal_title;
	private String categoryhorizontal_description;
	private String categoryhorizontal_feed;

	Categoryhorizontal(String title, String description, String feed) {
		this.categoryhorizontal_title = title;
		this.categoryhorizontal_description = description;
		this.categoryhorizontal_feed = feed;
	}

	public String getTitle() {
		return categoryhorizontal_title;
	}

	public String getFeed() {
		return categoryhorizontal_feed;
	}
}

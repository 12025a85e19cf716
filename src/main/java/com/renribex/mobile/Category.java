/*
 * Holds one category's display data from a feed, plus public lists of leaves and special
 * categories that callers fill. The constructor turns an empty EPG flag or refresh interval into
 * "0" and stores everything else as given; getters return the values unchanged.
 */
package com.renribex.mobile;

import java.util.ArrayList;

public class Category {

	private String category_title = null;
	private String category_description = null;
	private String category_sd_img = null;
	private String category_hd_img = null;
	private String category_ch_img = null;
	private String category_type = null;
	private String category_refresh_time = "0";
	private String epg_refresh_time = "0";
	private String category_directplay_epg = null;
	private String banner_ad_sd_img = null;
	private String banner_ad_hd_img = null;

	/**
	 * Public and mutable; this class never adds to either list itself.
	 */
	public ArrayList<CategoryLeaf> categoryleaf_list = new ArrayList<CategoryLeaf>();
	public ArrayList<SpecialCategory> specialcategory_list = new ArrayList<SpecialCategory>();

	Category(String title, String description, String sd_img, String hd_img,
			String ch_img, String refresh_time,
			String category_directplay_epg2, String epg_refresh_time2) {
		category_title = title;
		category_description = description;
		category_sd_img = sd_img;
		category_hd_img = hd_img;
		category_ch_img = ch_img;
		// An empty EPG flag becomes "0"; a null argument would throw on length().
		if (category_directplay_epg2.length() == 0)
			category_directplay_epg = "0";
		else
			category_directplay_epg = category_directplay_epg2;

		// A non-empty refresh time must parse as an int or NumberFormatException leaves the
		// constructor; for example "00" is stored as "0" and "30" as "30".
		if (refresh_time.length() == 0)
			category_refresh_time = "0";
		else {
			if (Integer.parseInt(refresh_time) == 0)
				category_refresh_time = "0";
			else
				category_refresh_time = refresh_time;
		}
		// The EPG interval follows the same rule as the category refresh time.
		if (epg_refresh_time2.length() == 0)
			epg_refresh_time = "0";
		else {
			if (Integer.parseInt(epg_refresh_time2) == 0)
				epg_refresh_time = "0";
			else
				epg_refresh_time = epg_refresh_time2;
		}
	}

	public String getch_img() {
		return category_ch_img;
	}

	public String getCategory_directplay_epg() {
		return category_directplay_epg;
	}

	public String getEpg_refresh_time() {
		return epg_refresh_time;
	}

	/**
	 * The first argument becomes the SD banner and the second the HD banner.
	 */
	public void setBannerImages(String directPlayimage, String bannerImage) {

		this.banner_ad_hd_img = bannerImage;
		this.banner_ad_sd_img = directPlayimage;
	}

	public String getBannerHDIMG() {
		return banner_ad_hd_img;
	}

	public String getBannerSDIMG() {
		return banner_ad_sd_img;
	}

	public String getTitle() {
		return category_title;
	}

	public String getDescription() {
		return category_description;
	}

	public String getSDIMG() {
		return category_sd_img;
	}

	public String getHDIMG() {
		return category_hd_img;
	}

	public String getCategory_type() {
		return category_type;
	}

	public void setCategory_type(String category_type) {
		this.category_type = category_type;
	}

	public String getCategory_refresh_time() {
		return category_refresh_time;
	}

	
}

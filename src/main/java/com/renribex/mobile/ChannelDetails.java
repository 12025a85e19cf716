/*
 * Holds one channel's display and playback data, mostly as strings. The package-private
 * constructor sets the core fields and normalizes the channel number and live flag. Optional
 * setters add the login flag, current time and scrolling-text settings, and getters return fields
 * as stored. program_list is public and is not filled here.
 */
package com.renribex.mobile;

import android.util.Log;

import java.util.ArrayList;

public class ChannelDetails {

		private String hdImg = null;
		private String chImg = null;
		private String channel_name = null;
		private String live = null;
		private String streamUrl = null;
		private String contentId = null;
		private String contentType = null;
		private String synopsis = null;
		private String categorytype = null;
		private String analytics = null;
		private String genres = null;
		private String resumeId = null;
		/**
		 * Starts as "25" and stays that way until setcurrentTime replaces it.
		 */
		private String currentTime = "25";
		private String scrollFlag = null;
		private String scrollSpeed = null;
		private String scrollTxt = null;
		private String scrollTxtColor = null;
		private String scrollBgColor = null;
		private String scrollTime = null;
		private String scrollFontSize = null;
		private String loginRequired = null;
		private String streamFormat = null;
		/**
		 * Stays -1 when the constructor receives an empty channel number.
		 */
		private int chno = -1;
		public ArrayList<Programclass> program_list = new ArrayList<Programclass>();
		private String  sdImg = null;

		ChannelDetails(String hdImg, String chImg, String channel_name,
				String streamUrl, String contentType, String categorytype,
				String analytics, String contentId, String resumeId, String chno,
				String synopsis,String live,String streamFormat) {
			this.hdImg = hdImg;
			this.chImg = chImg;
			this.channel_name = channel_name;
			this.categorytype = categorytype;
			this.analytics = analytics;
			this.contentId = contentId;
			this.resumeId = resumeId;

			// The text is trimmed before parsing, so "12 " gives 12, while non-numeric text makes
			// the constructor throw NumberFormatException.
			if(chno.length()>0)
				this.chno = Integer.parseInt(chno.toString().trim());
			// An empty live string is stored as "false"; any other text, such as "true", is kept
			// as given.
			if(live.length() > 0)
				this.live = live;
			else 
				this.live = "false";

			this.streamUrl = streamUrl;
			this.contentType = contentType;
			this.synopsis = synopsis;
			this.streamFormat = streamFormat;
		}
		
		public String getstreamFormat() {
			return streamFormat;
		}

		public void setloginRequired(String loginRequired) {
			this.loginRequired = loginRequired;
		}
		
		public int getchno() {
			return chno;
		}

		public void setcurrentTime(String currentTime) {
			this.currentTime = currentTime;
		}

		public void setScrollData(String scrollFlag, String scrollSpeed,
				String scrollTxt, String scrollTxtColor, String scrollBgColor,
				String scrollTime, String scrollFontSize) {
			
			Log.i("CD:scrollFlag",""+scrollFlag.length());
			// An empty flag is stored as "0"; the other six scroll values are stored exactly as
			// passed, without this check.
			if(scrollFlag.length() > 0)
				this.scrollFlag = scrollFlag;
			else
				this.scrollFlag = "0";
			this.scrollSpeed = scrollSpeed;
			this.scrollTxt = scrollTxt;
			this.scrollTxtColor = scrollTxtColor;
			this.scrollBgColor = scrollBgColor;
			this.scrollTime = scrollTime;
			this.scrollFontSize = scrollFontSize;
		}

		public String getstreamUrl() {
			return streamUrl;
		}
		
		public String getsdImg() {
			return sdImg;
		}

		public String gethdImg() {
			return hdImg;
		}

		public String getchImg() {
			return chImg;
		}

		public String getchannel_name() {
			return channel_name;
		}

		public String getlive() {
			return live;
		}

		public String getcontentId() {
			return contentId;
		}

		public String getcontentType() {
			return contentType;
		}

		public String getcategorytype() {
			return categorytype;
		}

		public String getanalytics() {
			return analytics;
		}

		public String getgenres() {
			return genres;
		}

		public String getresumeId() {
			return resumeId;
		}

		public String getcurrentTime() {
			return currentTime;
		}

		public String getscrollFlag() {
			return scrollFlag;
		}

		public String getscrollSpeed() {
			return scrollSpeed;
		}

		public String getscrollTxt() {
			return scrollTxt;
		}

		public String getscrollTxtColor() {
			return scrollTxtColor;
		}

		public String getscrollBgColor() {
			return scrollBgColor;
		}

		public String getscrollTime() {
			return scrollTime;
		}

		public String getscrollFontSize() {
			return scrollFontSize;
		}

		public String getsynopsis() {
			return synopsis;
		}

		public String getloginRequired() {
			return loginRequired;
		}
		
		/**
		 * Returns the same field as getcontentId.
		 */
		public String getrcontentId() {
			return contentId;
		}

}

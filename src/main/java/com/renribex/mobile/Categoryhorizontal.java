package com.renribex.mobile;

/** A horizontal category of a feed: the same title, description and feed as a category leaf. */
public class Categoryhorizontal extends CategoryLeaf {

	Categoryhorizontal(String title, String description, String feed) {
		super(title, description, feed);
	}
}

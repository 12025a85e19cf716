/*
 * Receives ScrollViewHorizontalObservable's scroll changes with new and old offsets.
 */
package com.renribex.mobile;

public interface ScrollViewHorizontalListener {
	public void onScrollChanged(ScrollViewHorizontalObservable scrollView, int x, int y, int oldx, int oldy);
}

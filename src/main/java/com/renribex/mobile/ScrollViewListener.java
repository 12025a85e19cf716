/*
 * Receives ScrollViewObservable's scroll changes with new and old offsets.
 */
package com.renribex.mobile;

public interface ScrollViewListener {
	public void onScrollChanged(ScrollViewObservable scrollView, int x, int y, int oldx, int oldy);
}

/*
 * onScrollChanged forwards each offset change to a single listener after the base class has
 * handled it. A later setter call replaces that listener, and null stops the reports. Focus is
 * passed on only when it arrives, and the pass-focus view starts null, so until it is set this
 * view keeps focus.
 */
package com.renribex.mobile;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports its scrolling to a listener. Focus that lands on it goes on
 * to the pass-focus view, if one is set.
 */
public class ScrollViewHorizontalObservable extends HorizontalScrollView {

	private ScrollViewHorizontalListener scrollViewHorizontalListener = null;
	private View passFocusView = null;

	public ScrollViewHorizontalObservable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewHorizontalListener(ScrollViewHorizontalListener scrollViewHorizontalListener) {
		this.scrollViewHorizontalListener = scrollViewHorizontalListener;
	}

	public void setPassFocusView(View view) {
		this.passFocusView = view;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// The base class runs first, so the listener sees the scroll already applied.
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewHorizontalListener != null) {
			scrollViewHorizontalListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// Only on gaining focus: handing focus on makes this view lose it again, and that loss
		// requests nothing, so the two views cannot bounce focus back and forth.
		if (gainFocus && passFocusView != null) {
			passFocusView.requestFocus();
		}
	}
}

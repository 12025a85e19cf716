package com.renribex.mobile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * A one-line ticker: the text enters at the right edge, leaves at the left and starts again, each
 * round taking the duration given to setRndDuration.
 */
public class ScrollTextView extends TextView {

	private Scroller scroller;
	private int rndDuration = 10000;
	private boolean paused = true;

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		setEllipsize(null);
		scroller = new Scroller(context, new LinearInterpolator());
		setScroller(scroller);
	}

	public void setRndDuration(int duration) {
		rndDuration = duration;
	}

	public void startScroll() {
		paused = false;
		int textWidth = (int) getPaint().measureText(getText().toString());
		scroller.startScroll(-getWidth(), 0, textWidth + getWidth(), 0, rndDuration);
		invalidate();
	}

	public void pauseScroll() {
		paused = true;
		scroller.forceFinished(true);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (!paused && scroller.isFinished()) {
			startScroll();
		}
	}
}

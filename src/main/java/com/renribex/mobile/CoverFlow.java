package com.renribex.mobile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** The home screen's landscape category strip; LauncherActivity sizes the selected item itself. */
public class CoverFlow extends Gallery {

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

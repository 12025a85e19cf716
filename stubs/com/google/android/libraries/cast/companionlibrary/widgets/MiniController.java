// Plain stand-in for the Cast Companion Library's MiniController widget, for this project's build
// and tests only: an empty view that a layout can hold.
package com.google.android.libraries.cast.companionlibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MiniController extends LinearLayout {

    public interface OnMiniControllerChangedListener {
    }

    public MiniController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void removeOnMiniControllerChangedListener(OnMiniControllerChangedListener listener) {
    }
}

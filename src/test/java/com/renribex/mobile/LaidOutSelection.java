package com.renribex.mobile;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part (robolectric.properties): as on a device, a spinner's selection reaches its listener after layout,
 * with the selected view; Robolectric's own shadow calls the listener at once, with none.
 */
@Implements(AbsSpinner.class)
public class LaidOutSelection extends ShadowAbsSpinner {
	@RealObject AbsSpinner spinner;

	@Implementation
	protected void setSelection(int position) {
		reflector(Real.class, spinner).setSelection(position);
	}

	@ForType(AbsSpinner.class)
	interface Real {
		@Direct
		void setSelection(int position);
	}
}

package com.renribex.mobile;

import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test run): starts CastApplication and LauncherActivity
 * under Robolectric, runs the main looper until the first screen settles and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestBase {

	@Test
	public void start() {
		LauncherActivity activity = Robolectric.setupActivity(LauncherActivity.class);
		waitFor("the first screen", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("SCREEN dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
		System.out.println("SCREEN account: " + ((TextView) activity.findViewById(R.id.tvaccid)).getText());
	}
}

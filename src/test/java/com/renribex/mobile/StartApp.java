package com.renribex.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not part of the test run): starts the server stand-in, then CastApplication and
 * LauncherActivity under Robolectric; an unknown device is sent to the login screen, where it signs in as the
 * catalog's user alice. Runs the main looper until the home screen has its categories and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		startServer();
		LauncherActivity first = Robolectric.setupActivity(LauncherActivity.class);
		GridView firstGrid = (GridView) first.findViewById(R.id.homegridView);
		waitFor("the home screen or the login screen", () -> firstGrid.getAdapter() != null || first.isFinishing());
		LauncherActivity home = first;
		GridView grid = firstGrid;
		if (grid.getAdapter() == null) {
			Intent intent = shadowOf(first).getNextStartedActivity();
			System.out.println("SCREEN login screen, guest button: " + intent.getStringExtra("guestButtonName") + "; signing in as alice");
			Activity login = Robolectric.buildActivity(ReliableIPTVActivity.class, intent).setup().get();
			((EditText) login.findViewById(R.id.username)).setText("alice");
			((EditText) login.findViewById(R.id.password)).setText("alice123");
			login.findViewById(R.id.butlogin).performClick();
			waitFor("the login", () -> login.isFinishing());
			home = Robolectric.buildActivity(LauncherActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
			GridView homeGrid = grid = (GridView) home.findViewById(R.id.homegridView);
			waitFor("the home screen", () -> homeGrid.getAdapter() != null);
		}
		ImageView banner = (ImageView) home.findViewById(R.id.imgbanner);
		waitFor("the banner", () -> banner.getDrawable() != null);
		System.out.println("SCREEN home, account: " + ((TextView) home.findViewById(R.id.tvaccid)).getText());
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			TextView title = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.txtChName);
			System.out.println("SCREEN category " + (i + 1) + ": " + title.getText());
		}
		System.out.println("SCREEN banner image set: " + (banner.getDrawable() != null));
	}
}

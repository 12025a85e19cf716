/*
 * Tests of LauncherActivity's start-up when no sign-in is stored. With the server down it shows an
 * error dialog whose OK closes the app. An unregistered device is sent to the login screen with
 * the guest option enabled. A device the server knows gets a fresh token and its account id, and
 * reaches the home screen.
 */
package com.renribex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest extends AppTestBase {

	@Test
	public void serverDownShowsTheExceptionDialogWhoseOkFinishes() {
		// No server is started here, so the launcher's first request fails.
		LauncherActivity activity = Robolectric.setupActivity(LauncherActivity.class);
		waitFor("the exception dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog is titled with the exception's simple class name.
		assertEquals("ConnectException", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The finish is posted to the main looper, so it must be run before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unknownDeviceGoesToLoginAndAKnownOneRenewsItsToken() throws Exception {
		startServer();
		// With no stored token and the device absent from server.devices, the launcher must go to
		// the login screen.
		LauncherActivity rejected = Robolectric.setupActivity(LauncherActivity.class);
		waitFor("the login screen", () -> rejected.isFinishing());
		Intent login = shadowOf(rejected).getNextStartedActivity();
		assertEquals(ReliableIPTVActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("1", login.getStringExtra("guestSkipEnable"));
		assertEquals("Skip", login.getStringExtra("guestButtonName"));

		// Registering the device id on the server is what lets the second launcher obtain a token
		// without logging in.
		server.devices.put(LauncherActivity.android_id, "ACC-1002");
		LauncherActivity renewed = Robolectric.setupActivity(LauncherActivity.class);
		GridView grid = (GridView) renewed.findViewById(R.id.homegridView);
		waitFor("the categories", () -> grid.getAdapter() != null);
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("androidauthentication", Context.MODE_PRIVATE);
		assertEquals("ACC-1002", prefs.getString("id_account", ""));
		// The server's tokens map takes the newly stored token to the device's account.
		assertEquals("ACC-1002", server.tokens.get(prefs.getString("token", "")));
	}
}

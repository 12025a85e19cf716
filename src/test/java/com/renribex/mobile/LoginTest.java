/*
 * Tests of the login screen ReliableIPTVActivity against the backend. A valid login stores the
 * token and account and opens the home screen. A missing field is rejected on the device and a
 * wrong password by the server. A reply with no status shows a failure dialog, and the guest
 * button signs in as a guest account. loginScreen starts the server and opens the screen with the
 * same guest extras the launcher passes, logIn fills both fields and taps the button, and prefs
 * reads what was stored.
 */
package com.renribex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

	/**
	 * This is the login request's path, used to check whether a request was made at all.
	 */
	static final String LOGIN = "/android/portal/register/login.php";

	ReliableIPTVActivity loginScreen() throws Exception {
		startServer();
		// These extras match what the launcher sends to an unknown device, so the guest button is
		// offered.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReliableIPTVActivity.class)
				.putExtra("guestSkipEnable", "1").putExtra("guestButtonName", "Skip");
		return Robolectric.buildActivity(ReliableIPTVActivity.class, intent).setup().get();
	}

	void logIn(ReliableIPTVActivity activity, String user, String password) {
		((EditText) activity.findViewById(R.id.username)).setText(user);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		activity.findViewById(R.id.butlogin).performClick();
	}

	SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("androidauthentication", Context.MODE_PRIVATE);
	}

	@Test
	public void goodLoginStoresTokenAndAccountAndOpensHome() throws Exception {
		ReliableIPTVActivity activity = loginScreen();
		logIn(activity, "alice", "alice123");
		// The reply is handled in the background, so the test waits until the screen finishes.
		waitFor("the home screen", () -> activity.isFinishing());
		assertEquals(LauncherActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("ACC-1001", prefs().getString("id_account", ""));
		// The stored token must be one that the server maps to the account.
		assertEquals("ACC-1001", server.tokens.get(prefs().getString("token", "")));
	}

	@Test
	public void wrongPasswordShowsAMessageAndAnEmptyFieldSendsNothing() throws Exception {
		ReliableIPTVActivity activity = loginScreen();
		logIn(activity, "alice", "");
		// The empty field is caught before any request, so the toast is already there without
		// waiting, and the server records no login query.
		assertEquals("Please enter user name and password", ShadowToast.getTextOfLatestToast());
		assertNull(server.lastQuery(LOGIN));

		logIn(activity, "alice", "wrong");
		waitFor("the message", () -> "Invalid user name or password".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		// A failed login stores no token, so the default "" comes back.
		assertEquals("", prefs().getString("token", ""));
	}

	@Test
	public void anAnswerWithoutAStatusShowsTheFailureDialog() throws Exception {
		ReliableIPTVActivity activity = loginScreen();
		// The worker is run directly on a categories address whose reply carries no status field.
		new AuthenticationWorker(activity, LauncherActivity.android_id)
				.execute("http://vod.streamhost.example/android/streamapp/xml/categories_xml_android.php?regToken=none");
		waitFor("the failure dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Token authentication failure. please check your network connection.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void guestButtonLeadsToAGuestAccount() throws Exception {
		ReliableIPTVActivity activity = loginScreen();
		activity.findViewById(R.id.butguest).performClick();
		Intent home = shadowOf(activity).getNextStartedActivity();
		// The launcher is built from the intent the guest button started, so it sees its extras.
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, home).setup().get();
		GridView grid = (GridView) launcher.findViewById(R.id.homegridView);
		waitFor("the categories", () -> grid.getAdapter() != null);
		// The launcher obtains its token with the guest flag set, and the server answers with a
		// guest account.
		assertTrue(server.lastQuery("/android/portal/register/get_reg_token.php").contains("enable_guest=1"));
		assertEquals("GUEST-0001", prefs().getString("id_account", ""));
		remote(launcher, KeyEvent.KEYCODE_DPAD_CENTER); // the account button has the focus
		// The account menu shows the guest account id as its first item.
		assertEquals("GUEST-0001", ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0).getTitle().toString());
	}
}

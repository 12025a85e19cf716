/*
 * Robolectric tests of the home screen of a signed-in account. In portrait it shows the category
 * grid, the account id and the banner; in landscape it shows the cover flow. It also covers a
 * category with nothing under it and logout through the account menu. startSignedIn starts the
 * backend, then signedIn stores the token and account in shared preferences and sets up
 * LauncherActivity. One test instead starts the server on an edited catalog before calling
 * signedIn. Categories and the banner load in the background and are awaited with waitFor.
 */
package com.renribex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;


import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends AppTestBase {

	LauncherActivity startSignedIn() throws Exception {
		// The server must be running before signedIn creates the launcher, which requests the
		// categories on start.
		startServer();
		return signedIn();
	}

	LauncherActivity signedIn() {
		// commit is synchronous, so the sign-in is stored before the launcher reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("androidauthentication", Context.MODE_PRIVATE)
				.edit().putString("token", "tok-alice").putString("id_account", "ACC-1001").commit();
		return Robolectric.setupActivity(LauncherActivity.class);
	}

	@Test
	public void aCategoryWithoutLeavesIsShownAndOpensNothing() throws Exception {
		Path catalog = Files.createTempFile("catalog", ".xml");
		// A category element with no children is inserted just before the two-space-indented live
		// feed element of the stub catalog. If that exact text is absent, nothing is inserted and
		// the count check below fails.
		Files.writeString(catalog, Files.readString(Paths.get("stubs/server/catalog.xml")).replace("  <feed id=\"live\"",
				"  <category title=\"Coming Up\" description=\"Soon\" refresh=\"0\" directplay_epg=\"0\" epg_refresh_time=\"0\"/>\n  <feed id=\"live\""));
		// This replaces the server that startServer would start, so the launcher reads the edited
		// catalog.
		server = BackendServer.start(catalog.toString());
		LauncherActivity activity = signedIn();
		GridView grid = (GridView) activity.findViewById(R.id.homegridView);
		waitFor("the categories", () -> grid.getAdapter() != null);
		// The count is the stub's four categories plus the inserted one, which comes last at
		// position 4.
		assertEquals(5, grid.getAdapter().getCount());
		// performItemClick is given a null view; the click handler needs only the position.
		grid.performItemClick(null, 4, 4);
		// A null next intent means the empty category started no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void portraitGridShowsEachCategoryTitle() throws Exception {
		LauncherActivity activity = startSignedIn();
		GridView grid = (GridView) activity.findViewById(R.id.homegridView);
		waitFor("the categories", () -> grid.getAdapter() != null);
		assertEquals(4, grid.getAdapter().getCount());
		// A null convertView makes the adapter inflate a fresh cell, so its title can be read
		// without a layout pass.
		TextView title = (TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.txtChName);
		assertEquals("Featured", title.getText().toString());
		assertEquals("ACC-1001", ((TextView) activity.findViewById(R.id.tvaccid)).getText().toString());
		ImageView banner = (ImageView) activity.findViewById(R.id.imgbanner);
		// The banner image arrives after the categories, so it is awaited separately.
		waitFor("the banner", () -> banner.getDrawable() != null);
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeCoverFlowShowsTheSelectedTitle() throws Exception {
		LauncherActivity activity = startSignedIn();
		CoverFlow coverFlow = (CoverFlow) activity.findViewById(R.id.coverflow);
		waitFor("the cover flow", () -> coverFlow.getAdapter() != null);
		TextView title = (TextView) activity.findViewById(R.id.txt_cat_text);
		// The title follows the cover flow's selection, which is On Demand first.
		waitFor("the selected title", () -> title.getText().toString().equals("On Demand"));
	}

	@Test
	public void accountMenuLogsOutThroughTheServer() throws Exception {
		LauncherActivity activity = startSignedIn();
		GridView grid = (GridView) activity.findViewById(R.id.homegridView);
		waitFor("the categories", () -> grid.getAdapter() != null);
		activity.findViewById(R.id.accoutnInfobut).performClick();
		// The popup is not really shown under Robolectric, so the latest one is taken from
		// ShadowPopupMenu.
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		assertEquals("ACC-1001", popup.getMenu().getItem(0).getTitle().toString());
		MenuItem logout = popup.getMenu().getItem(1);
		assertEquals("Logout", logout.getTitle().toString());
		// Its click listener is called directly, as a tap on the item would.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(logout);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you really want to log out? ", shadowOf(dialog).getMessage().toString());
		// Confirming sends the logout to the server, which must revoke the stored token.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the login screen", () -> activity.isFinishing());
		assertTrue(server.revoked.contains("tok-alice"));
		assertEquals("you have logged out successfully", ShadowToast.getTextOfLatestToast());
		// After logout the login screen is started and the launcher finishes.
		assertEquals(ReliableIPTVActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}

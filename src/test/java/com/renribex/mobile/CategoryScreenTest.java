package com.renribex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer.PlayerActivity;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The category screen, playing from it and casting, from the home grid on. */
@RunWith(RobolectricTestRunner.class)
public class CategoryScreenTest extends AppTestBase {

	/**
	 * Category links are this prefix plus the category id and "&regToken=" with the stored token,
	 * e.g. "live" and tok-alice give FEED + "live&regToken=tok-alice".
	 */
	static final String FEED = "http://vod.streamhost.example/android/streamapp/xml/feed.php?id=";
	/**
	 * Holds the last screen built by show; closeScreen tears down only that one.
	 */
	ActivityController<ChanneDisplayActivity> screen;

	@After
	public void closeScreen() {
		if (screen != null) screen.pause().stop().destroy(); // stops its refresh timer, resets its statics
	}

	LauncherActivity home(String token) throws Exception {
		// The server has to be up before the activity starts, since the activity loads its
		// categories as soon as it is created.
		startServer();
		// commit writes the token before setupActivity, so the first category request already
		// carries it.
		RuntimeEnvironment.getApplication().getSharedPreferences("androidauthentication", Context.MODE_PRIVATE)
				.edit().putString("token", token).commit();
		LauncherActivity home = Robolectric.setupActivity(LauncherActivity.class);
		GridView grid = (GridView) home.findViewById(R.id.homegridView);
		// The grid gets its adapter only once the categories have arrived.
		waitFor("the categories", () -> grid.getAdapter() != null);
		return home;
	}

	/**
	 * Clicks with no row view and returns the intent that click started, or null if it started
	 * none. Each call pops one intent, so clicks and reads must pair up.
	 */
	static Intent click(LauncherActivity home, int category) {
		((GridView) home.findViewById(R.id.homegridView)).performItemClick(null, category, 0);
		return shadowOf(home).getNextStartedActivity();
	}

	ChanneDisplayActivity open(String token, int category) throws Exception {
		// Starts a fresh server and home screen, so each test calls this or home once.
		return show(click(home(token), category));
	}

	ChanneDisplayActivity show(Intent intent) {
		screen = Robolectric.buildActivity(ChanneDisplayActivity.class, intent).setup();
		ChanneDisplayActivity a = screen.get();
		// appcompat's TintResources takes the JVM's system class loader, which here is not the one that holds the
		// framework (as on a device): give its drawable inflater the framework's, for the ProgressDialog's spinner.
		ReflectionHelpers.setField(a.getResources().getDrawableInflater(), "mClassLoader", a.getClassLoader());
		// The loading text turns GONE once the feed has been shown, so the grid or list is ready
		// after this.
		waitFor("the feed", () -> a.findViewById(R.id.mainLoadingText).getVisibility() == View.GONE);
		return a;
	}

	/**
	 * Null until the screen has set an adapter on the grid, which waitForChannel checks first.
	 */
	static ChannelGridImageAdapter grid(Activity a) {
		return (ChannelGridImageAdapter) ((GridView) a.findViewById(R.id.channelgridView)).getAdapter();
	}

	static void waitForChannel(Activity a, String title) {
		// Checks the first channel's name and not only the count, since the previous category's
		// channels stay on screen until the new feed replaces them.
		waitFor(title, () -> grid(a) != null && grid(a).getCount() > 0 && grid(a).channels_list.get(0).getchannel_name().equals(title));
	}

	static Intent started(Activity a) {
		// A one-element array lets the lambda keep the intent it popped; getNextStartedActivity
		// removes it, so it cannot be read a second time.
		Intent[] i = { null };
		waitFor("a started activity", () -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
		return i[0];
	}

	static AlertDialog dialog(String message) {
		// The message must match, so a dialog left over from an earlier step does not end the
		// wait.
		waitFor(message, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void categoryClickOpensItsFeedOrTheDirectPlayer() throws Exception {
		LauncherActivity home = home("tok-alice");
		// Category 0 opens the category screen, category 3 goes straight to VideoPlayer with a
		// direct link, and special category 2 also passes its grid position as selectedPosition.
		Intent leaf = click(home, 0), direct = click(home, 3), special = click(home, 2);
		assertEquals(ChanneDisplayActivity.class.getName(), leaf.getComponent().getClassName());
		assertEquals(FEED + "live&regToken=tok-alice", leaf.getStringExtra("MainLink"));
		assertEquals(FEED + "featured&regToken=tok-alice", special.getStringExtra("MainLink"));
		assertEquals(2, special.getIntExtra("selectedPosition", -1));
		assertEquals(VideoPlayer.class.getName(), direct.getComponent().getClassName());
		assertEquals("Direct", direct.getStringExtra("category_name"));
		assertEquals(FEED + "direct&regToken=tok-alice", direct.getStringExtra("Diret_link"));
		// The special feed is then opened to check that its title and its 4 channels come from
		// that feed.
		ChanneDisplayActivity featured = show(special);
		assertEquals("Featured", featured.getSupportActionBar().getTitle());
		assertEquals(4, grid(featured).getCount());
	}

	@Test
	public void liveGridAndItsVerticalAndHorizontalCategories() throws Exception {
		ChanneDisplayActivity a = open("tok-alice", 0);
		ActionBar bar = a.getSupportActionBar();
		assertEquals("Live TV", bar.getTitle());
		assertEquals(6, grid(a).getCount());
		ImageView cell = (ImageView) grid(a).getView(0, null, null);
		// The channel image comes from the server after the view is built, so the test waits for
		// it.
		waitFor("a channel image", () -> cell.getDrawable() != null);
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
		// The 3 vertical categories fill the action bar's list navigation; choosing item 1,
		// Sports, loads that category's feed.
		assertEquals(3, bar.getNavigationItemCount());
		assertEquals("Sports", ((TextView) a.spinnerAdapter.getDropDownView(1, null, null)).getText().toString());
		bar.setSelectedNavigationItem(1);
		waitForChannel(a, "Sports One");
		LinearLayout buttons = (LinearLayout) a.findViewById(R.id.cat_container);
		// Sports' horizontal categories become buttons padded with two spaces on each side, the
		// first in red; clicking the second loads its own feed, whose first channel is Kids Zone.
		assertEquals("  Today  ", ((Button) buttons.getChildAt(0)).getText().toString());
		assertEquals(Color.RED, ((Button) buttons.getChildAt(0)).getCurrentTextColor());
		buttons.getChildAt(1).performClick();
		waitForChannel(a, "Kids Zone");
	}

	@Test
	public void listFeedsEmptyFeedAndRefusedToken() throws Exception {
		// Category 1 shows a list with the current program: a real title, not the "Data Not Found"
		// fallback, and a time such as "18:00 - 19:00".
		ChanneDisplayActivity a = open("tok-alice", 1);
		ListView list = (ListView) a.findViewById(R.id.channellistview);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("News 24", ((TextView) row.findViewById(R.id.txtChName)).getText().toString());
		assertNotEquals("Data Not Found", ((TextView) row.findViewById(R.id.txtCurrentprogram)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.txtCurrentprogramtime)).getText().toString().matches("\\d\\d:\\d\\d - \\d\\d:\\d\\d"));
		a.getSupportActionBar().setSelectedNavigationItem(1);
		// Vertical item 1 of this category swaps the list to a plain ChannelListAdapter.
		waitFor("the channel list", () -> list.getAdapter() instanceof ChannelListAdapter);
		assertEquals("News 24", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtChName)).getText().toString());
		// Item 3's feed is empty, which shows only a toast whose text ends in a space.
		a.getSupportActionBar().setSelectedNavigationItem(3);
		waitFor("the toast", () -> "Items Not Found ".equals(ShadowToast.getTextOfLatestToast()));
		// With the token gone, loading item 2 gives the "Authentication Fail" dialog, and its OK
		// button finishes the screen.
		server.tokens.remove("tok-alice");
		a.getSupportActionBar().setSelectedNavigationItem(2);
		dialog("Authentication Fail").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the screen to finish", a::isFinishing);
	}

	@Test
	public void channelClickResolvesItsLinkAndPlaysOrAsksForLogin() throws Exception {
		// The guest token is used so that channel 3 asks for a login.
		ChanneDisplayActivity a = open("tok-guest", 0);
		GridView channels = (GridView) a.findViewById(R.id.channelgridView);
		channels.performItemClick(null, 0, 0);
		Intent news = started(a);
		assertEquals(VideoPlayer.class.getName(), news.getComponent().getClassName());
		// Channel 0's mp4 link plays in VideoPlayer, while channel 2, an .m3u8 stream, opens
		// PlayerActivity with STREAM_URL.
		assertEquals("http://media.streamhost.example/live/news-a.mp4", news.getStringExtra("streamurl_path"));
		channels.performItemClick(null, 2, 0);
		Intent music = started(a);
		assertEquals(PlayerActivity.class.getName(), music.getComponent().getClassName());
		assertEquals("http://media.streamhost.example/live/music/index.m3u8", music.getStringExtra("STREAM_URL"));
		channels.performItemClick(null, 3, 0);
		// The login dialog is read without waiting, so it has to be shown during the click itself.
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Authentication Required", shadowOf(login).getTitle().toString());
		login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(ReliableIPTVActivity.class.getName(), started(a).getComponent().getClassName());
		channels.performItemClick(null, 5, 0);
		// Channel 5 passes the stub's value on as streamurl_url, exactly as served.
		assertEquals("Xq7vB2kLm0a", started(a).getStringExtra("streamurl_url"));
		channels.performItemClick(null, 1, 0);
		// Channel 1 yields no usable link, which shows this dialog instead of starting anything.
		dialog("Required URL not obtained.");
	}

	@Test
	public void castMenuItemSendsTheClickedChannelToTheCastDevice() throws Exception {
		ChanneDisplayActivity a = open("tok-alice", 0);
		// Rebuilding the options menu and running the looper creates the cast item before the test
		// selects it.
		a.invalidateOptionsMenu();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		shadowOf(a).getOptionsMenu().performIdentifierAction(R.id.media_route_menu_item, 0);
		((GridView) a.findViewById(R.id.channelgridView)).performItemClick(null, 0, 0);
		VideoCastManager cast = VideoCastManager.getInstance();
		// The media reaches the cast manager in the background, so the test waits for it.
		waitFor("the cast media", () -> cast.getRemoteMediaInformation() != null);
		MediaInfo media = cast.getRemoteMediaInformation();
		assertEquals("http://media.streamhost.example/live/news-a.mp4", media.getContentId());
		assertEquals("video/mp4", media.getContentType());
		assertEquals("News 24", media.getMetadata().getString(MediaMetadata.KEY_TITLE));
		// While casting, a channel click sends the stream to the device and starts no player
		// screen.
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}

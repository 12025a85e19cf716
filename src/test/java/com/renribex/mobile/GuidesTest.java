/*
 * Robolectric tests of the two programme guides that the home screen opens by key: the DVR guide
 * grid and the live TV guide list, both fed by the local backend. Each test first goes through
 * keyOnHome. It stores a sign-in, waits for the home categories, sends the key and captures the
 * intent the launcher started. The guide is then built from that same intent, so it sees the
 * launcher's extras. The helpers cells and row read the DVR grid back as program titles. Loads run
 * in the background, so results are awaited with waitFor rather than read at once.
 */
package com.renribex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuidesTest extends AppTestBase {

	/** Alice's home screen, once loaded, sent the key: it starts the activity "opens". */
	private Intent keyOnHome(int key, Class<?> opens) throws Exception {
		// The server has to be up before the launcher is created, because the launcher loads its
		// categories on start; with no server it shows a connection error instead.
		startServer();
		// commit writes synchronously, so the token and account are already stored when
		// setupActivity creates the launcher and reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("androidauthentication", Context.MODE_PRIVATE)
				.edit().putString("token", "tok-alice").putString("id_account", "ACC-1001").commit();
		LauncherActivity home = Robolectric.setupActivity(LauncherActivity.class);
		GridView grid = (GridView) home.findViewById(R.id.homegridView);
		// The key is sent only once the categories are in the grid, so it reaches a fully loaded
		// home screen.
		waitFor("the categories", () -> grid.getAdapter() != null);
		// onKeyDown is called directly rather than dispatched through the window, so whichever
		// view has the focus plays no part.
		home.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
		// getNextStartedActivity yields null when nothing was started, so a key that opens nothing
		// fails on the component lookup below.
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(opens.getName(), started.getComponent().getClassName());
		return started;
	}

	/** The cells of the grid row of channel c (row 0 holds the time lines). */
	private static ViewGroup cells(DVRGuideActivity a, int c) {
		// Channel c sits in TableRow c + 1 of maintable2, because row 0 holds the time lines; for
		// example, channel 0 is child 1. The row's first child is the group that holds the cells.
		return (ViewGroup) ((TableRow) ((TableLayout) a.findViewById(R.id.maintable2)).getChildAt(c + 1)).getChildAt(0);
	}

	/** The titles of the programs in the grid row of channel c. */
	private static String row(DVRGuideActivity a, int c) {
		ViewGroup cells = cells(a, c);
		StringBuilder s = new StringBuilder();
		// Blank filler cells keep the id -1 and are skipped, while program cells carry their own
		// ids. A row therefore reads, for example, "Night Desk;Morning Briefing;", and a channel
		// with nothing that day gives "".
		for (int i = 0; i < cells.getChildCount(); i++) if (cells.getChildAt(i).getId() != -1) s.append(((TextView) cells.getChildAt(i)).getText()).append(';');
		return s.toString();
	}

	@Test
	public void dvrGuideShowsDatesAndProgramsAndPlaysAClickedProgram() throws Exception {
		// Raw key code 134 on the home screen must start DVRGuideActivity, and its intent is
		// reused below.
		Intent open = keyOnHome(134, DVRGuideActivity.class);
		// The qualifiers are set before buildActivity so that the guide is created in that
		// configuration.
		RuntimeEnvironment.setQualifiers("h200dp"); // a low screen, so that the three channels' rows scroll
		DVRGuideActivity a = Robolectric.buildActivity(DVRGuideActivity.class, open).setup().get();
		LinearLayout tabs = (LinearLayout) a.findViewById(R.id.bottom1);
		// There are 16 tabs: today at index 0 back to 15 days ago at index 15, newest first.
		waitFor("the date tabs", () -> tabs.getChildCount() == 16);
		LocalDate today = LocalDate.now();
		assertEquals(today.toString(), ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals(today.minusDays(15).toString(), ((TextView) tabs.getChildAt(15)).getText().toString());
		TableLayout names = (TableLayout) a.findViewById(R.id.maintable1);
		// Unlike the grid, the channel-name table has no time-line row, so its child c is channel
		// c: three channels, with Sports One at index 1.
		assertEquals(3, names.getChildCount());
		assertEquals("Sports One", ((TextView) ((TableRow) names.getChildAt(1)).getChildAt(0)).getText().toString());
		assertEquals("Night Desk;Morning Briefing;", row(a, 0));
		assertEquals("Match Day;", row(a, 1));
		assertEquals("", row(a, 2));

		// the time bar follows the grid sideways, the channel column follows it up and down
		a.findViewById(R.id.scrollbar2).scrollTo(300, 0);
		// The mirroring is synchronous: it is asserted right after scrollTo, with no wait.
		assertEquals(300, a.findViewById(R.id.scrolltimebar).getScrollX());
		a.findViewById(R.id.layout2).scrollTo(0, 20);
		assertEquals(20, a.findViewById(R.id.layout1).getScrollY());

		// This is the cell for Morning Briefing, the second program of channel 0.
		View morning = cells(a, 0).getChildAt(1);
		assertTrue(morning.requestFocus());
		remote(a, KeyEvent.KEYCODE_DPAD_DOWN); // onto a blank cell in Sports One's row
		// The blank cell has no id, which shows that focus can rest on gaps in the row.
		assertEquals(-1, a.getWindow().getDecorView().findFocus().getId());
		// UP returns the focus to Morning Briefing, and CENTER plays it.
		remote(a, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER);
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
		assertEquals("DVRGuide", play.getStringExtra("category_name"));
		// selectedItemNumber is the clicked program's index among its channel's programs, which
		// VideoPlayer's static list now holds: two entries, with Morning Briefing at 1.
		assertEquals(1, play.getIntExtra("selectedItemNumber", -1));
		assertEquals(2, VideoPlayer.videoChannelslist.size());
		assertEquals("Morning Briefing", VideoPlayer.videoChannelslist.get(1).getchannel_name());
		String day = today.format(DateTimeFormatter.BASIC_ISO_DATE);
		// The stream path contains today's ISO date, so the URL depends on the day shown.
		assertEquals("http://media.streamhost.example/dvr/news/" + today + "/0600.mp4", VideoPlayer.videoChannelslist.get(1).getstreamUrl());
		// Playing writes a file in the app's files directory, named from an id joined to the day
		// in yyyyMMdd form.
		assertEquals("00:00:00:00", Files.readString(new File(a.getFilesDir(), "dvr1002_" + day + ".txt").toPath()));
		cells(a, 1).findViewById(0).performClick(); // a tap on Sports One's program, which moves no focus
		play = shadowOf(a).getNextStartedActivity();
		assertEquals("Sports One - Match Day", play.getStringExtra("stream_name"));
		// Sports One's single program is at index 0, and stream_name joins channel and title with
		// " - ".
		assertEquals(0, play.getIntExtra("selectedItemNumber", -1));

		// Focusing the tab is enough to reload the grid; no click is needed. The request carries
		// that day's ISO date as its date parameter.
		assertTrue(tabs.getChildAt(1).requestFocus());
		waitFor("yesterday's programs", () -> row(a, 0).equals("Evening News;"));
		assertTrue(server.lastQuery("/android/guide/xml/full_guide_dvr_xml.php").endsWith("&date=" + today.minusDays(1)));
		// The rows are replaced as a whole, so Sports One's earlier program is gone.
		assertEquals("", row(a, 1));
		assertEquals("Ocean Life;", row(a, 2));

		server.stop(); // another day that can't be fetched shows no programs of the day before
		assertTrue(tabs.getChildAt(2).requestFocus());
		waitFor("the error", () -> "Error connecting".equals(ShadowToast.getTextOfLatestToast()));
		// A failed fetch empties the channel table instead of leaving the previous day's channels
		// in place.
		assertEquals(0, names.getChildCount());
	}

	@Test
	public void dvrGuideThatCannotLoadSaysSoAndStopsLoading() throws Exception {
		Intent open = keyOnHome(134, DVRGuideActivity.class);
		// The server is stopped after the home screen has loaded but before the guide is built, so
		// only the guide's own fetch fails.
		server.stop();
		Robolectric.buildActivity(DVRGuideActivity.class, open).setup();
		waitFor("the error", () -> "Error connecting".equals(ShadowToast.getTextOfLatestToast()));
		// The guide's loading dialog is the latest dialog, and it must be dismissed once the error
		// is shown.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void dvrGuideRefreshesNoMoreOnceClosed() throws Exception {
		// The guide_refresh extra turns on periodic reloading of the guide.
		Intent open = keyOnHome(134, DVRGuideActivity.class).putExtra("guide_refresh", 1);
		ActivityController<DVRGuideActivity> guide = Robolectric.buildActivity(DVRGuideActivity.class, open).setup();
		waitFor("the date tabs", () -> ((LinearLayout) guide.get().findViewById(R.id.bottom1)).getChildCount() == 16);
		// Destroying the guide must stop its refresh timer.
		guide.pause().stop().destroy();
		server.stop();
		// After the restart, lastQuery below can only see requests made after the guide was
		// destroyed.
		startServer();
		long end = System.currentTimeMillis() + 2500;
		// waitFor is used here as a timed wait of 2.5 seconds.
		waitFor("two refresh times", () -> System.currentTimeMillis() > end);
		assertNull(server.lastQuery("/android/guide/xml/full_guide_dvr_xml.php"));
	}

	@Test
	public void tvGuideListsLiveChannelsWithTheirCurrentProgramAndPlaysAClickedOne() throws Exception {
		// Raw key code 131 on the home screen must start FullGuideLimitedActivity.
		FullGuideLimitedActivity a = Robolectric.buildActivity(FullGuideLimitedActivity.class, keyOnHome(131, FullGuideLimitedActivity.class)).setup().get();
		ListView list = (ListView) a.findViewById(R.id.guidelistview);
		waitFor("the guide", () -> list.getAdapter() != null);
		assertEquals(5, list.getAdapter().getCount());
		View news = list.getAdapter().getView(0, null, list);
		assertEquals("News 24", ((TextView) news.findViewById(R.id.txtChName)).getText().toString());
		String[] now = { "Night Desk", "Morning Briefing", "Markets Today", "Midday News", "World Report", "Evening News", "Late Edition" };
		int h = LocalTime.now().getHour();
		// The hour selects the program now on air. Before 6 it is index 0, from 6 to 8 index 1,
		// and from 9 on one step per three hours. For example, h = 14 gives 2 + 5 / 3 = 3, Midday
		// News, and h = 23 gives 2 + 14 / 3 = 6, Late Edition.
		assertEquals(now[h < 6 ? 0 : h < 9 ? 1 : 2 + (h - 9) / 3], ((TextView) news.findViewById(R.id.txtCurrentprogram)).getText().toString());
		View music = list.getAdapter().getView(2, null, list);
		// A channel that has no programme data shows this placeholder instead of a title.
		assertEquals("Data Not Found", ((TextView) music.findViewById(R.id.txtCurrentprogram)).getText().toString());

		// Clicking position 1 must start VideoPlayer with category TV_GUIDE and the guide's
		// channels, with Sports One at index 1.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
		assertEquals("TV_GUIDE", play.getStringExtra("category_name"));
		assertEquals(1, play.getIntExtra("selectedItemNumber", -1));
		assertEquals("Sports One", VideoPlayer.videoChannelslist.get(1).getchannel_name());
	}
}

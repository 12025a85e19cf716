/*
 * Robolectric tests of VideoPlayer and its overlays (Fast_forward, GotoFun and Resumefun) and of
 * YoutubePlayer, over channels parsed from the backend's feeds. play signs in through home, parses
 * a feed with ChannelDisplayActivityWorker into the Feed activity and loads the channels into
 * VideoPlayer's static list. It then opens the player with the extras the category screen passes
 * and waits until the static videoView has the expected address. The tests share state through
 * static fields of VideoPlayer: videoChannelslist and videoView. Every activity is opened through
 * open, which records its controller so that closeAll tears it down after each test and stops the
 * players' refresh timers.
 */
package com.renribex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.VideoView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** VideoPlayer with its overlays, and the YouTube player, over channels the server's feeds give. */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest extends AppTestBase {

	/**
	 * FEED takes the feed id in place of %s, and MEDIA is the base of the stream addresses the
	 * tests expect.
	 */
	static final String FEED = "http://vod.streamhost.example/android/streamapp/xml/feed.php?id=%s&regToken=tok-alice",
			MEDIA = "http://media.streamhost.example/", ROAD = MEDIA + "vod/long-road.mp4";
	/**
	 * These are the controllers of every activity a test opened, in opening order, for closeAll.
	 */
	final List<ActivityController<?>> opened = new ArrayList<>();

	/** Keeps the channels ChannelDisplayActivityWorker parsed, as the category screen does before a click. */
	public static class Feed extends Activity implements ChannelDisplayActivityWorker.OnFinishChannelDisplayActivity {
		/**
		 * channels stays null until the worker calls back, which is what channels() waits for.
		 */
		ArrayList<ChannelDetails> channels;

		public void onFinishChannelDisplayActivity(String x, String t, String l, int v, int h, ArrayList<CategoryVertical> vl,
				ArrayList<Categoryhorizontal> hl, ArrayList<ChannelDetails> c, int r, int f) {
			channels = c;
		}
	}

	@After
	public void closeAll() { // ends the players' refresh timers
		// Destroying each controller ends its activity's timers, so they cannot act during later
		// tests.
		for (ActivityController<?> c : opened) c.pause().stop().destroy();
	}

	<T extends Activity> T open(Class<T> type, Intent intent) {
		// setup takes the activity through create, start and resume before it is returned.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		opened.add(c);
		return c.get();
	}

	/** Signs in as alice with the last played channel stored, and lets the home screen load the categories. */
	LauncherActivity home(int prevChannel, String prevName) throws Exception {
		startServer();
		// prev_channelid and prev_channelname hold the last played channel, which direct mode
		// plays.
		RuntimeEnvironment.getApplication().getSharedPreferences("androidauthentication", Context.MODE_PRIVATE).edit()
				.putString("token", "tok-alice").putString("id_account", "ACC-1001")
				.putInt("prev_channelid", prevChannel).putString("prev_channelname", prevName).commit();
		LauncherActivity home = open(LauncherActivity.class, null);
		GridView grid = (GridView) home.findViewById(R.id.homegridView);
		waitFor("the categories", () -> grid.getAdapter() != null);
		return home;
	}

	ArrayList<ChannelDetails> channels(String feed) {
		Feed screen = open(Feed.class, null);
		// The worker runs in the background and reports to the Feed screen through its callback.
		new ChannelDisplayActivityWorker(screen, "no", 0).execute(String.format(FEED, feed));
		waitFor("the feed", () -> screen.channels != null);
		return screen.channels;
	}

	/** VideoPlayer on channel no of the feed, started as the category screen starts it (extras it reads). */
	VideoPlayer play(String feed, int no, String playing) throws Exception {
		home(0, "");
		// The parsed channels are added to VideoPlayer's static list before the player is opened,
		// because the player reads the channel at selectedItemNumber from that list.
		VideoPlayer.addChToVideoChannelslist(channels(feed));
		VideoPlayer player = open(VideoPlayer.class, new Intent(RuntimeEnvironment.getApplication(), VideoPlayer.class)
				.putExtra("category_name", "Normal").putExtra("selectedItemNumber", no).putExtra("refresh_time", "0")
				.putExtra("Diret_link", String.format(FEED, feed)));
		playing(playing);
		return player;
	}

	static void playing(String url) {
		// The shadow VideoView reports the last address it was given. For the clip channel that
		// value is a bare id, not a URL.
		waitFor(url, () -> url.equals(shadowOf(VideoPlayer.videoView).getVideoURIString()));
	}

	static void key(View v, int... codes) {
		for (int code : codes) {
			// Each code is sent as a down event and then an up event to the view itself, not
			// through the activity.
			v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		}
	}

	/** Robolectric draws no frames: a frame's draw pass calls computeScroll. */
	static int frame(ScrollTextView ticker) {
		// Advancing the main looper by 200 ms moves the clock on before the scroll position is
		// recomputed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		ticker.computeScroll();
		return ticker.getScrollX();
	}

	/** Whether the art of a drawable points right: its shape is broader at the left edge than at the right. */
	static boolean pointsRight(int drawable) throws Exception {
		BufferedImage art = ImageIO.read(RuntimeEnvironment.getApplication().getResources().openRawResource(drawable));
		int left = 0, right = 0;
		for (int y = 0; y < art.getHeight(); y++) {
			// The top byte of an ARGB pixel is its alpha, so this counts the rows that are not
			// fully transparent two pixels in from each edge. A right-pointing arrow, full height
			// at the left and narrowing to a tip at the right, gives left > right.
			left += art.getRGB(2, y) >>> 24 > 0 ? 1 : 0;
			right += art.getRGB(art.getWidth() - 3, y) >>> 24 > 0 ? 1 : 0;
		}
		return left > right;
	}

	@Test
	public void channelKeysListDigitsTickerAndViewingRecords() throws Exception {
		// In the live feed's six channels, index 4 is the docs stream.
		VideoPlayer vp = play("live", 4, MEDIA + "live/docs.mp4");
		waitFor("the ticker", () -> vp.scrolltext != null);
		ScrollTextView ticker = vp.scrolltext;
		assertEquals("Tonight at 21:00: life in the deep ocean", ticker.getText().toString());
		assertEquals(Color.WHITE, ticker.getCurrentTextColor());
		int x = frame(ticker);
		// Successive frames must scroll the ticker further.
		assertTrue(frame(ticker) > x);
		ticker.pauseScroll(); // as when scrollTime has run out
		x = frame(ticker);
		// Once paused, two frames leave the scroll position unchanged.
		assertEquals(x, frame(ticker));

		View info = vp.findViewById(R.id.in_total);
		remote(vp, KeyEvent.KEYCODE_INFO);
		assertEquals(View.VISIBLE, info.getVisibility());
		remote(vp, KeyEvent.KEYCODE_BACK); // closes the panel, not the player
		assertEquals(View.INVISIBLE, info.getVisibility());
		assertFalse(vp.isFinishing());

		View v = VideoPlayer.videoView;
		// With six channels, UP steps from index 4 to 5, the clip, and then wraps to 0, news; DOWN
		// from 0 wraps back to 5.
		key(v, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP); // clip, then round to news
		playing(MEDIA + "live/news-b.mp4");
		key(v, KeyEvent.KEYCODE_DPAD_DOWN); // back round to clip
		playing("Xq7vB2kLm0a");
		// Two viewings are recorded, for docs and news only, although the clip was also left once.
		waitFor("the records of docs and news", () -> server.viewings.size() == 2);
		assertEquals("Docu World", server.viewings.get(0).get("dvr-name"));
		assertEquals("News 24", server.viewings.get(1).get("dvr-name"));

		key(v, KeyEvent.KEYCODE_DPAD_CENTER);
		ListView list = (ListView) vp.findViewById(R.id.video_channel_list);
		assertEquals(6, list.getAdapter().getCount());
		list.performItemClick(null, 2, 2);
		// Position 2 of the channel list is the music stream.
		playing(MEDIA + "live/music/index.m3u8");
		// The typed number counts from 1, so 5 selects index 4, docs. The number 9 is beyond the
		// six channels.
		key(v, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_DPAD_CENTER);
		playing(MEDIA + "live/docs.mp4");
		key(v, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals("Channel Position Not Found", ShadowToast.getTextOfLatestToast());

		// The worker is run directly on the empty feed with the flag the refresh timer uses.
		ChannelDisplayActivityWorker refresh = new ChannelDisplayActivityWorker(vp, "no", 1); // as the refresh timer runs it
		refresh.execute(String.format(FEED, "empty"));
		waitFor("the empty refresh", () -> refresh.getStatus() == AsyncTask.Status.FINISHED);
		// After the empty refresh, UP from index 4 still reaches the clip at 5, so the empty
		// result did not replace the list.
		key(v, KeyEvent.KEYCODE_DPAD_UP); // the channels are kept
		playing("Xq7vB2kLm0a");
	}

	@Test
	public void aChannelNumberTypedBeforeBackIsDropped() throws Exception {
		VideoPlayer vp = play("live", 4, MEDIA + "live/docs.mp4");
		// A digit starts a pending channel number, and BACK then closes the player.
		remote(vp, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_BACK);
		assertTrue(vp.isFinishing());
		Thread.sleep(3500); // the number's 3 s are up
		// Running the looper lets the number's delayed callback fire after the player has
		// finished. The test passes only if that raises nothing.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void directModePlaysTheLastPlayedChannel() throws Exception {
		LauncherActivity home = home(1, "News 24");
		// Position 3 is the Watch Now category, which starts the player directly on the stored
		// last channel.
		home.catOnClick(3); // Watch Now
		VideoPlayer vp = open(VideoPlayer.class, shadowOf(home).getNextStartedActivity());
		assertEquals("LOADING LAST PLAYED CHANNEL News 24 PLEASE WAIT...", vp.tv_loader.getText().toString());
		playing(MEDIA + "live/news-b.mp4");
	}

	@Test
	public void backStoresTheResumePointThatResumefunOffers() throws Exception {
		VideoPlayer vp = play("movies", 0, ROAD);
		// Seeking on the shadow VideoView sets the position that the player reads on BACK.
		VideoPlayer.videoView.seekTo(754000); // the host has played this far
		key(VideoPlayer.videoView, KeyEvent.KEYCODE_BACK);
		assertTrue(vp.isFinishing());
		File resume = new File(vp.getFilesDir(), "text/ReliableIPTVResumeFile");
		// The resume file holds records of the form id, colon, position in milliseconds, then '*'.
		assertEquals("vod201:754000*", new String(Files.readAllBytes(resume.toPath())));
		waitFor("the record", () -> server.viewings.size() == 1);
		assertEquals("The Long Road", server.viewings.get(0).get("dvr-name"));
		assertEquals("754000", server.viewings.get(0).get("end-pos"));

		VideoPlayer again = open(VideoPlayer.class, vp.getIntent());
		// Reopening with the same intent finds the stored record, so the player starts Resumefun
		// to offer the saved point.
		Resumefun ask = open(Resumefun.class, shadowOf(again).getNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button resumes: the seek is posted, so the looper is run before the
		// position is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(754000, VideoPlayer.videoView.getCurrentPosition());
		assertTrue(ask.isFinishing());

		Files.write(resume.toPath(), "vod2010:60000*vod201:754000*".getBytes()); // another item's, its id holding vod201
		VideoPlayer.videoView.seekTo(800000);
		key(VideoPlayer.videoView, KeyEvent.KEYCODE_BACK);
		// Only the record whose whole id matches is updated; the entry whose id merely starts with
		// the same text is left as it was.
		assertEquals("vod2010:60000*vod201:800000*", new String(Files.readAllBytes(resume.toPath())));
	}

	@Test
	public void rewindReachingTheStartSeeksOnTheMainThread() throws Exception {
		List<Boolean> onMain = new CopyOnWriteArrayList<>();
		// Fast_forward works on the static VideoView, so it is replaced with one that records, for
		// each seekTo and start, whether it ran on the main looper's thread.
		VideoPlayer.videoView = new VideoView(RuntimeEnvironment.getApplication()) {
			public void seekTo(int ms) { onMain.add(Looper.myLooper() == Looper.getMainLooper()); super.seekTo(ms); }
			public void start() { onMain.add(Looper.myLooper() == Looper.getMainLooper()); super.start(); }
		};
		shadowOf(VideoPlayer.videoView).setDuration(5400000);
		// With a 90-minute length and a position of 20 s, rewinding soon reaches the start.
		VideoPlayer.videoView.seekTo(20000);
		Fast_forward bw = open(Fast_forward.class,
				new Intent(RuntimeEnvironment.getApplication(), Fast_forward.class).putExtra("direction", "BW"));
		waitFor("the start", bw::isFinishing);
		// Every recorded seek and start must have run on the main thread.
		assertFalse(onMain.contains(false));
	}

	@Test
	public void fastForwardSpeedsUpAndCentreSeeks() throws Exception {
		VideoPlayer vp = play("movies", 0, ROAD);
		shadowOf(VideoPlayer.videoView).setDuration(5400000); // the host's length of the stream
		VideoPlayer.videoView.seekTo(600000);
		// RIGHT on the player must start Fast_forward with the FF direction.
		key(VideoPlayer.videoView, KeyEvent.KEYCODE_DPAD_RIGHT);
		Intent intent = shadowOf(vp).getNextStartedActivity();
		assertEquals("FF", intent.getStringExtra("direction"));
		Fast_forward ff = open(Fast_forward.class, intent);
		waitFor("1X", () -> "1X".equals(ff.txt_speed.getText().toString()));
		key(ff.ffLinearLayout, KeyEvent.KEYCODE_DPAD_RIGHT);
		waitFor("2X", () -> "2X".equals(ff.txt_speed.getText().toString()));
		// After speeding up, the icon shown must point right, while the rew_2 art must not. This
		// checks that the forward art is in use.
		assertTrue(pointsRight(shadowOf(ff.ficon.getDrawable()).getCreatedFromResId()));
		assertFalse(pointsRight(R.drawable.rew_2));
		// CENTER seeks to the scrubbed point and closes the overlay.
		key(ff.ffLinearLayout, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(ff.isFinishing());
		assertTrue(VideoPlayer.videoView.getCurrentPosition() > 600000);
	}

	@Test
	public void goToTimeSeeksOnlyBeforeTheEnd() throws Exception {
		VideoPlayer vp = play("movies", 0, ROAD);
		shadowOf(VideoPlayer.videoView).setDuration(5400000); // 1:30:00
		key(VideoPlayer.videoView, KeyEvent.KEYCODE_F2);
		Intent intent = shadowOf(vp).getNextStartedActivity();
		assertEquals(GotoFun.class.getName(), intent.getComponent().getClassName());
		GotoFun go = open(GotoFun.class, intent);
		// The hours field has the focus first, and RIGHT moves it to minutes and then to seconds.
		assertTrue(go.hh.isFocused());
		remote(go, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(go.mm.isFocused());
		remote(go, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(go.ss.isFocused());
		// LEFT returns to minutes, and 99 minutes is past the 90-minute length, so the Invalid
		// notice shows and the overlay stays open.
		remote(go, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(View.VISIBLE, go.Invalid.getVisibility());
		assertFalse(go.isFinishing());
		remote(go, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_DPAD_CENTER);
		// A minutes value of 12 gives 12 × 60000 = 720000 ms.
		assertEquals(12 * 60000, VideoPlayer.videoView.getCurrentPosition());
		assertTrue(go.isFinishing());
	}

	@Test
	public void youtubePlayerLoadsTheFeedsVideoSeeksByGoToFastForwardsToTheEndAndReleasesOnBack() throws Exception {
		startServer();
		// Index 5 of the live feed is the clip, whose stream value is the video id; it is trimmed
		// as the category screen does.
		String id = channels("live").get(5).getstreamUrl().trim(); // the clip, as the category screen hands it on
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YoutubePlayer.class).putExtra("streamurl_url", id);
		YoutubePlayer yt = open(YoutubePlayer.class, intent);
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one load of that id was logged.
		assertEquals(1, ShadowLog.getLogsForTag("onLoaded(): Xq7vB2kLm0a").size());
		remote(yt, KeyEvent.KEYCODE_F2);
		assertEquals(View.VISIBLE, yt.gotoLayout.getVisibility());
		for (int i = 0; i < 9; i++) remote(yt, KeyEvent.KEYCODE_DPAD_UP); // minutes 9
		remote(yt, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(yt.ss.isFocused());
		// The seconds start at 0 and wrap downward, so eleven DOWN presses give 60 − 11 = 49; the
		// position becomes 9:49.
		for (int i = 0; i < 11; i++) remote(yt, KeyEvent.KEYCODE_DPAD_DOWN); // seconds round to 49
		remote(yt, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(View.GONE, yt.gotoLayout.getVisibility());
		remote(yt, KeyEvent.KEYCODE_F2);
		assertEquals("Video Current Position   : 0:9:49", yt.current_podition.getText().toString());
		remote(yt, KeyEvent.KEYCODE_BACK); // leaves the overlay, the player has the focus again

		remote(yt, KeyEvent.KEYCODE_DPAD_RIGHT); // the first step reaches the end of the 10 minutes
		AsyncTask<?, ?, ?> scrub = (AsyncTask<?, ?, ?>) (Object) yt.f;
		// yt.f is the scrub task started by the key, awaited until it has finished.
		waitFor("the end of the scrub", () -> scrub.getStatus() == AsyncTask.Status.FINISHED);
		// Reaching the end logs onVideoEnded exactly once and finishes the player.
		assertEquals(1, ShadowLog.getLogsForTag("onVideoEnded()").size()); // the player ends itself, once
		assertTrue(yt.isFinishing());

		YoutubePlayer again = open(YoutubePlayer.class, intent);
		shadowOf(Looper.getMainLooper()).idle();
		remote(again, KeyEvent.KEYCODE_BACK);
		assertTrue(again.isFinishing());
		// After BACK the view has been released, so further key dispatch to it throws
		// IllegalStateException.
		assertThrows(IllegalStateException.class, () -> key(again.youTubeView, KeyEvent.KEYCODE_F2)); // released
	}
}

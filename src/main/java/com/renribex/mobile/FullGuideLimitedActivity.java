/*
 * onCreate starts a ChannelDisplayActivityWorker on the guide URL, and its callback refills the
 * one channel list behind a single adapter. The timer's runs start further workers with loading
 * type 1 on the UI thread. Leaving for the player cancels the timer and coming back schedules a
 * new one, so no refresh runs while the player is in front. oldxml carries the value each callback
 * returns into the next worker.
 */
package com.renribex.mobile;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The TV guide: the live channels with their current program. A click plays the channel in
 * VideoPlayer's TV_GUIDE mode; guide_refresh seconds above 0 reload the guide on a timer.
 */
public class FullGuideLimitedActivity extends Activity implements
		ChannelDisplayActivityWorker.OnFinishChannelDisplayActivity {

	private String accountid;
	/**
	 * Stays -1 when the intent has no guide_refresh extra; any value of 0 or below means
	 * scheduleGuideRefresh never creates a timer.
	 */
	private int guide_refresh = -1;
	private String guideLink = "";
	/**
	 * Starts as "no" and is replaced by the first argument of every callback, which the next
	 * worker receives.
	 */
	private String oldxml = "no";
	private ListView guideListView;
	/**
	 * The adapter and VideoPlayer are given this list object itself, so it is cleared and
	 * refilled, never replaced.
	 */
	private ArrayList<ChannelDetails> channels_list = new ArrayList<ChannelDetails>();
	private ChannelListWithEpgAdapter channelsListWithEpgAdapter;
	private ChannelDisplayActivityWorker channelDisplayActivityWorker;
	private Timer guideRefreshTimer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_guide);

		accountid = getIntent().getStringExtra("accountid");
		guide_refresh = getIntent().getIntExtra("guide_refresh", -1);
		Log.i("FGL:guide_refresh", "" + guide_refresh);
		// The token falls back to "" when none is stored. The same URL is fetched here and passed
		// to the player as Diret_link.
		guideLink = "http://vod.guide-host.example/android/guide/xml/full_guide_limited_xml.php?regToken="
				+ getSharedPreferences("androidauthentication", MODE_PRIVATE).getString("token", "");

		guideListView = (ListView) findViewById(R.id.guidelistview);
		guideListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The only row of an empty guide is the adapter's "No Channel Found" placeholder
				if (channels_list.size() > 0) {
					// A cancelled Timer cannot be scheduled again, so onActivityResult builds a
					// fresh one through scheduleGuideRefresh.
					if (guideRefreshTimer != null)
						guideRefreshTimer.cancel();
					// Hands the player the current list; the row position sent below indexes into
					// it.
					VideoPlayer.addChToVideoChannelslist(channels_list);
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(FullGuideLimitedActivity.this, VideoPlayer.class));
					intent.putExtra("accountid", accountid);
					intent.putExtra("category_name", "TV_GUIDE");
					intent.putExtra("selectedItemNumber", position);
					intent.putExtra("Diret_link", guideLink);
					// On return, onActivityResult ignores both the request code and the result and
					// only reschedules the refresh.
					startActivityForResult(intent, 3);
				}
			}
		});

		// Loading type 0 marks the first load; the timer's workers pass 1.
		channelDisplayActivityWorker = new ChannelDisplayActivityWorker(this, oldxml, 0);
		channelDisplayActivityWorker.execute(guideLink);
		scheduleGuideRefresh();
	}

	@Override
	public void onFinishChannelDisplayActivity(String oldxml1, String loadingType, String layout,
			int verticalSelectorNo, int horizontalSelectorNo,
			ArrayList<CategoryVertical> categoryVertical_list,
			ArrayList<Categoryhorizontal> categoryhorizontal_list,
			ArrayList<ChannelDetails> channels_list_temp, int refreshFlag, int fullScreenimageFlag) {
		Log.i("FGL:OFDA:channels_list_temp", "" + channels_list_temp.size());
		oldxml = oldxml1;
		// The adapter keeps this same list, so a refresh keeps the list's position
		channels_list.clear();
		channels_list.addAll(channels_list_temp);
		// Only the first callback creates the adapter and requests focus for the list; later ones
		// just redraw the refilled list.
		if (channelsListWithEpgAdapter == null) {
			channelsListWithEpgAdapter = new ChannelListWithEpgAdapter(this, channels_list);
			guideListView.setAdapter(channelsListWithEpgAdapter);
			guideListView.requestFocus();
		} else {
			channelsListWithEpgAdapter.notifyDataSetChanged();
		}
	}

	private void scheduleGuideRefresh() {
		if (guide_refresh > 0) {
			guideRefreshTimer = new Timer();
			// Both the delay and the period are in ms: a guide_refresh of 30 gives a first reload
			// after 30000 ms and one every 30000 ms after that.
			guideRefreshTimer.scheduleAtFixedRate(new GuideRefreshTimerTask(), guide_refresh * 1000, guide_refresh * 1000);
		}
	}

	private class GuideRefreshTimerTask extends TimerTask {
		@Override
		public void run() {
			// run is called on the Timer's own thread, so the worker is created, started and
			// stored on the UI thread, as in onCreate.
			runOnUiThread(new Runnable() {
				public void run() {
					// Overwrites the field, so onDestroy cancels only the latest worker.
					channelDisplayActivityWorker = new ChannelDisplayActivityWorker(FullGuideLimitedActivity.this, oldxml, 1);
					channelDisplayActivityWorker.execute(guideLink);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("FGL:requestCode", "" + requestCode);
		// Runs for any return, including a cancelled one; with guide_refresh 0 or below nothing is
		// scheduled.
		scheduleGuideRefresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is stopped first so it starts no new worker, then the load in progress is
		// cancelled.
		if (guideRefreshTimer != null)
			guideRefreshTimer.cancel();
		if (channelDisplayActivityWorker != null)
			channelDisplayActivityWorker.cancel(true);
	}
}

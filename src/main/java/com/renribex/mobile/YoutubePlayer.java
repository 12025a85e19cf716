/*
 * Plays one YouTube video, whose id comes in the launching intent, in a chromeless player that is
 * driven entirely by remote-control keys. The player view's key listener starts a fast-forward or
 * rewind scrub, opens a go-to-time panel, toggles play and pause, or closes the activity on back.
 * A scrub runs in the ff background task: once a second it moves current_time by a step picked
 * from jump_time_Array and publishes it, and the UI thread then seeks the player there and redraws
 * the panel. The scrub panel's own key listener changes direction and speed through the shared
 * volatile flags and counts, and ends the loop by setting loop_flag. All key listeners are
 * installed in onInitializationSuccess, after the player has been stored, and the player listeners
 * close the activity on an error or when the video ends.
 */
package com.renribex.mobile;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.ErrorReason;
import com.google.android.youtube.player.YouTubePlayer.PlayerStyle;
import com.google.android.youtube.player.YouTubePlayer.Provider;
import com.google.android.youtube.player.YouTubePlayerView;

public class YoutubePlayer extends YouTubeFailureRecoveryActivity {
	YouTubePlayerView youTubeView;
	/**
	 * Set in onInitializationSuccess; every key listener that uses it is installed only after that
	 * assignment.
	 */
	private YouTubePlayer youTubePlayer;
	Intent intent;
	/**
	 * Video id handed to loadVideo; it stays null if the "streamurl_url" extra is missing.
	 */
	String streamId;
	private MyPlaybackEventListener myPlaybackEventListener;
	private MyPlayerStateChangeListener myPlayerStateChangeListener;

	RelativeLayout bellow;
	LinearLayout ffLinearLayout;
	LinearLayout gotoLayout;

	/**
	 * Current scrub task; a fresh instance is made for each scrub started from the player view.
	 */
	ff f;
	ImageView ficon;

	TextView txt_samp;
	TextView txt_speed;
	TextView txt_current_time;
	TextView txt_tottime;

	ProgressBar pb;
	/**
	 * Milliseconds moved per one-second tick, indexed by the press count. Speed 1 moves 15000, 2
	 * moves 60000 and 3 moves 180000, so one minute at speed 3 covers 60 × 180000 = 10800000 ms,
	 * three hours of video; index 0 moves nothing.
	 */
	int[] jump_time_Array = { 0, 15000, 60000, 180000 };

	public String[] f_icon_name = { "ff_1", "ff_2", "ff_3" };
	public String[] b_icon_name = { "rew_1", "rew_2", "rew_3" };

	// volatile: the key listeners set these while the scrub loop reads them
	volatile int Start_time = 0, end_time = 0, current_time = 0;
	/**
	 * Speed of each direction, from 1 to 3 while that direction is active, used as the index into
	 * jump_time_Array; the panel's listener zeroes the other direction's count on each switch.
	 */
	volatile int f_press_count = 0, b_press_count = 0;
	/**
	 * forward_flag and backword_flag pick the scrub direction, one at a time; loop_flag 0 keeps
	 * the scrub loop running and 1 ends it at its next check.
	 */
	volatile int forward_flag = 0, backword_flag = 0, loop_flag = 0;
	/**
	 * Scrub position as a whole percent of the video's length, shown on the progress bar and as
	 * text.
	 */
	int per = 0;
	int hide_external_ui = 0;// 0 for not hide and 1 for hide

	/**
	 * Go-to fields holding plain numbers, changed only by the up and down keys in their listeners.
	 */
	EditText hh, mm, ss;
	TextView Invalid;
	/**
	 * hours_t is the video's whole hours and is the top value of the hours field.
	 */
	int hours, minutes, seconds, hours_t;
	String hhi = null;
	String mmi = null;
	String ssi = null;
	/**
	 * Go-to target in milliseconds, built from the three fields.
	 */
	int seekto;

	Handler handler;
	Runnable runnable;

	TextView current_podition, totalduretion;
	
	/**
	 * 0 after the last toggle played and 1 after it paused; it follows only this toggle and is not
	 * updated by the player's own playback events.
	 */
	int pause_flag=0;
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.youtubeplayer);

		intent = getIntent();
		streamId = intent.getStringExtra("streamurl_url");
		youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
		// The result comes back through onInitializationSuccess, where the player is stored and
		// the key listeners are installed.
		youTubeView.initialize("YOUR_YOUTUBE_API_KEY", this);
		// Both listeners must exist before initialization completes, since onInitializationSuccess
		// attaches them to the player.
		myPlayerStateChangeListener = new MyPlayerStateChangeListener();
		myPlaybackEventListener = new MyPlaybackEventListener();
		bellow = (RelativeLayout) findViewById(R.id.bellow);
		// The overlay container, the scrub panel and the go-to panel all start hidden and are
		// shown only while a panel is in use.
		bellow.setVisibility(View.GONE);

		ficon = (ImageView) findViewById(R.id.f_icon);

		// FF and RW....................
		ffLinearLayout = (LinearLayout) findViewById(R.id.ff_LinearLayout);
		ffLinearLayout.setVisibility(View.GONE);

		pb = (ProgressBar) findViewById(R.id.progressBar_f);

		txt_current_time = (TextView) findViewById(R.id.txtcurrenttime_f);
		txt_tottime = (TextView) findViewById(R.id.tottime_f);

		txt_samp = (TextView) findViewById(R.id.txt_speed);
		txt_speed = (TextView) findViewById(R.id.speed);

		// Goto position panel..........................

		gotoLayout = (LinearLayout) findViewById(R.id.goto_main);
		gotoLayout.setVisibility(View.GONE);

		hh = (EditText) findViewById(R.id.hh);
		mm = (EditText) findViewById(R.id.mm);
		ss = (EditText) findViewById(R.id.ss);
		Invalid = (TextView) findViewById(R.id.txtinvalid);
		Invalid.setVisibility(View.INVISIBLE);
		// TYPE_NULL keeps the soft keyboard from opening, so the numbers change only through the
		// keys handled in the field listeners.
		hh.setInputType(InputType.TYPE_NULL);
		mm.setInputType(InputType.TYPE_NULL);
		ss.setInputType(InputType.TYPE_NULL);

		current_podition = (TextView) findViewById(R.id.txtvideocurrent_g);
		totalduretion = (TextView) findViewById(R.id.txtvideototal_g);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The activity itself handles no key, so the default handling, including back closing the
		// activity, is skipped; back is handled by the view listeners instead.
		return false;
	}

	@Override
	public void onInitializationSuccess(Provider provider,
			YouTubePlayer player, boolean wasRestored) {
		youTubePlayer = player;

		// Only a fresh player loads the video; a restored one (the activity recreated, as after a
		// rotation) goes on with it. The listeners and the main key handler are installed either way.
		if (!wasRestored) {
			youTubePlayer.loadVideo(streamId);
		}
		{
			youTubePlayer.setPlayerStateChangeListener(myPlayerStateChangeListener);
			youTubePlayer.setPlaybackEventListener(myPlaybackEventListener);
			
			// The chromeless style hides the player's own controls, which is why seeking, pausing
			// and closing are all done by the key listeners here.
			youTubePlayer.setFullscreen(false);
			youTubePlayer.setPlayerStyle(PlayerStyle.CHROMELESS);
			
			// The view must hold focus for its key listener to receive the remote's keys; each
			// panel hands focus back here when it closes.
			youTubeView.setFocusable(true);
			youTubeView.requestFocus();

			// Main key handler while the player view has focus; the scrub and go-to keys move
			// focus to their panel, whose listener then takes over.
			youTubeView.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean consume = false;

					// The scrub needs the video's length, which is 0 until the video has loaded.
					if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
							&& event.getAction() == KeyEvent.ACTION_UP
							&& youTubePlayer.getDurationMillis() > 0) {// PRESS
																			// RIGHT
																			// BUTTON
																			// FOR
																			// FFding
						bellow.setVisibility(View.VISIBLE);
						ffLinearLayout.setVisibility(View.VISIBLE);
						ffLinearLayout.setFocusable(true);
						ffLinearLayout.requestFocus();

						// Length and position are read once per scrub start; after that the loop
						// moves its own copy of the position instead of asking the player on each
						// tick.
						end_time = youTubePlayer.getDurationMillis();
						current_time = youTubePlayer.getCurrentTimeMillis();

						// Each right press on the player view starts forward at speed 1, 15000 ms
						// per tick, whatever speed an earlier scrub reached.
						forward_flag = 1;
						backword_flag = 0;
						f_press_count = 1;

						// Must be cleared before the task starts, because the end of an earlier
						// scrub leaves it at 1 and the new loop would exit at once.
						loop_flag = 0;
						ficon.setImageResource(R.drawable.ff_1);
						// A new task is needed each time because an AsyncTask instance can be
						// executed only once.
						if (f == null) {
							f = new ff();
							f.execute();
						} else {
							f = null;
							f = new ff();
							f.execute();
						}

						consume = true;

					} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
							&& event.getAction() == KeyEvent.ACTION_UP
							&& youTubePlayer.getDurationMillis() > 0) {// leftbutton

						// Rewind starts at speed 1; as with the right key, position and length are
						// read from the player before the task starts.
						b_press_count = 1;

						ficon.setImageResource(R.drawable.rew_1);
						backword_flag = 1;
						forward_flag = 0;

						bellow.setVisibility(View.VISIBLE);
						ffLinearLayout.setVisibility(View.VISIBLE);
						ffLinearLayout.setFocusable(true);
						ffLinearLayout.requestFocus();

						end_time = youTubePlayer.getDurationMillis();
						current_time = youTubePlayer.getCurrentTimeMillis();

						loop_flag = 0;

						if (f == null) {
							f = new ff();
							f.execute();
						} else {
							f = null;
							f = new ff();
							f.execute();
						}
						consume = true;

					}

					else if (keyCode == KeyEvent.KEYCODE_F2 && event.getAction() == KeyEvent.ACTION_DOWN
							|| keyCode == KeyEvent.KEYCODE_PROG_GREEN && event.getAction() == KeyEvent.ACTION_DOWN) {
						// Reached on F2 or on the green programme key, each on key down, since &&
						// binds tighter than || in the condition. It opens the go-to panel with
						// focus on the minutes field.
						bellow.setVisibility(View.VISIBLE);
						gotoLayout.setVisibility(View.VISIBLE);
						Invalid.setVisibility(View.INVISIBLE);
						mm.setFocusable(true);
						mm.requestFocus();

						// The current position is split from whole seconds. Example: 4000 s gives
						// 4000 / 3600 = 1 hour, then 400 / 60 = 6 minutes and 400 % 60 = 40
						// seconds, so 1:6:40; floor and ceil change nothing, as the values are
						// already whole.
						int video_cyrrent_time = youTubePlayer
								.getCurrentTimeMillis() / 1000;
						hours = (int) Math.floor(video_cyrrent_time / 3600);
						video_cyrrent_time = video_cyrrent_time % 3600;
						minutes = (int) Math.floor(video_cyrrent_time / 60);
						video_cyrrent_time = video_cyrrent_time % 60;
						seconds = (int) Math
								.ceil((float) video_cyrrent_time / 1);

						// The length is split the same way, and its hour count becomes the wrap
						// limit of the hours field.
						int total_duration = youTubePlayer
								.getDurationMillis() / 1000;

						hours_t = (int) Math.floor(total_duration / 3600);
						total_duration = total_duration % 3600;
						int min = (int) Math.floor(total_duration / 60);
						total_duration = total_duration % 60;
						int sec = (int) Math.ceil((float) total_duration / 1);

						// The fields start at the current position, so confirming without changes
						// seeks to the current whole second.
						hh.setText(hours + "");
						mm.setText(minutes + "");
						ss.setText(seconds + "");

						current_podition.setText("Video Current Position   : "
								+ hours + ":" + minutes + ":" + seconds);

						totalduretion.setText("Video Total duration   : "
								+ hours_t + ":" + min + ":" + sec);

						// The three field listeners are set again each time the panel opens, each
						// one replacing the listener set before.
						hh.setOnKeyListener(new OnKeyListener() {

							@Override
							public boolean onKey(View arg0, int keyCode,
									KeyEvent event) {
								boolean consume = false;
								Log.i("key", "" + keyCode);
								Log.i("KeyEvent", "" + event.getAction());
								// Hours wrap over 0..hours_t. Setting -1 and then incrementing gives 0.
								if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
									hhi = hh.getText().toString();
									int current = Integer.parseInt(hhi);
									if (current >= hours_t) {
										current = -1;
									}
									current++;
									hh.setText(current + "");
									Log.i("hhi", "" + hhi);
									consume = true;

								} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
									// Down wraps the other way, from 0 to hours_t.
									hhi = hh.getText().toString();
									int current = Integer.parseInt(hhi);
									current--;
									if (current < 0) {
										current = hours_t;

									}
									hh.setText(current + "");
									Log.i("hhi", "" + hhi);
									consume = true;

								} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() != KeyEvent.ACTION_DOWN) {

								} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {

									// Right moves the cursor to the end of the text; the key is
									// not consumed, so its default handling still runs.
									hh.setSelection(hh.getText().length());
								} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() != KeyEvent.ACTION_DOWN) {

								} else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
									// Back closes the panel without seeking and returns focus to
									// the player view.
									bellow.setVisibility(View.GONE);
									gotoLayout.setVisibility(View.GONE);
									youTubeView.setFocusable(true);
									youTubeView.requestFocus();
									consume = true;
								} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_UP) {
									// The three fields are combined into milliseconds. Example: 1, 2
									// and 5 give 3600000 + 120000 + 5000 = 3725000.
									seekto = ((Integer
											.parseInt(hh.getText().toString()) * 3600) * 1000)
											+ ((Integer.parseInt(mm.getText()
													.toString()) * 60) * 1000)
											+ (Integer
													.parseInt(ss.getText()
															.toString()) * 1000);

									// Only a target before the video's end is accepted; otherwise
									// the panel stays open and shows the invalid message. Example:
									// 1:2:5 in a one-hour video is 3725000 ms, not below 3600000,
									// so it is refused.
									if (seekto < youTubePlayer
											.getDurationMillis()) {
										Log.i("seek toooooo", seekto + "");
										youTubePlayer.seekToMillis(seekto);

										bellow.setVisibility(View.GONE);
										gotoLayout.setVisibility(View.GONE);
										youTubeView.setFocusable(true);
										youTubeView.requestFocus();

									} else {
										Invalid.setVisibility(View.VISIBLE);
									}
									consume = true;

								} else {
									consume = false;
								}
								return consume;
							}
						});

						// Minutes listener: up and down wrap over 0 to 59, left and right move the
						// cursor, and center and back act as in the hours field.
						mm.setOnKeyListener(new OnKeyListener() {

							@Override
							public boolean onKey(View arg0, int keyCode,
									KeyEvent event) {
								boolean consume = false;
								if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {

									mmi = mm.getText().toString();
									int current = Integer.parseInt(mmi);
									// 59 is the top value, so up from 59 becomes -1 and then 0.
									if (current >= 59) {
										current = -1;
									}
									current++;
									mm.setText(current + "");
									Log.i("mmi", "" + mmi);
									consume = true;

								} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
									mmi = mm.getText().toString();
									int current = Integer.parseInt(mmi);
									current--;
									if (current < 0) {
										current = 59;

									}
									mm.setText(current + "");
									Log.i("mmi", "" + mmi);
									consume = true;

								} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
									mm.setSelection(0);
								} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() != KeyEvent.ACTION_DOWN) {

								} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
									mm.setSelection(mm.getText().length());
								} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_UP) {
									ss.setFocusable(true);

								} else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
									bellow.setVisibility(View.GONE);
									gotoLayout.setVisibility(View.GONE);
									youTubeView.setFocusable(true);
									youTubeView.requestFocus();
									consume = true;
								} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_UP) {
									// Same millisecond sum as in the hours field, so confirming
									// from any of the three fields seeks to the same time.
									seekto = ((Integer
											.parseInt(hh.getText().toString()) * 3600) * 1000)
											+ ((Integer.parseInt(mm.getText()
													.toString()) * 60) * 1000)
											+ (Integer
													.parseInt(ss.getText()
															.toString()) * 1000);
									if (seekto < youTubePlayer
											.getDurationMillis()) {
										Log.i("seek toooooo", seekto + "");
										youTubePlayer.seekToMillis(seekto);

										bellow.setVisibility(View.GONE);
										gotoLayout.setVisibility(View.GONE);
										youTubeView.setFocusable(true);
										youTubeView.requestFocus();
									} else {
										Invalid.setVisibility(View.VISIBLE);

									}
									consume = true;

								} else {
									consume = false;
								}
								return consume;

							}
						});
						// Seconds listener with the same rules as minutes, wrapping over 0 to 59.
						ss.setOnKeyListener(new OnKeyListener() {

							@Override
							public boolean onKey(View arg0, int keyCode,
									KeyEvent event) {
								boolean consume = false;
								if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {

									ssi = ss.getText().toString();
									int current = Integer.parseInt(ssi);
									if (current >= 59) {
										current = -1;
									}
									current++;
									ss.setText(current + "");
									Log.i("ssi", "" + hhi);
									consume = true;

								} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
									ssi = ss.getText().toString();
									int current = Integer.parseInt(ssi);
									current--;
									if (current < 0) {
										current = 59;

									}
									ss.setText(current + "");
									Log.i("ssi", "" + ssi);
									consume = true;

								} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() != KeyEvent.ACTION_DOWN) {
								} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
									ss.setSelection(0);

								} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
									ss.setSelection(ss.getText().length());

								} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_UP) {
									ss.setFocusable(true);

								} else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
									bellow.setVisibility(View.GONE);
									gotoLayout.setVisibility(View.GONE);
									youTubeView.setFocusable(true);
									youTubeView.requestFocus();
									consume = true;
								} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_UP) {

									seekto = ((Integer
											.parseInt(hh.getText().toString()) * 3600) * 1000)
											+ ((Integer.parseInt(mm.getText()
													.toString()) * 60) * 1000)
											+ (Integer
													.parseInt(ss.getText()
															.toString()) * 1000);

									if (seekto < youTubePlayer
											.getDurationMillis()) {
										Log.i("seek toooooo", seekto + "");
										youTubePlayer.seekToMillis(seekto);

										bellow.setVisibility(View.GONE);
										gotoLayout.setVisibility(View.GONE);
										youTubeView.setFocusable(true);
										youTubeView.requestFocus();
									} else {
										Invalid.setVisibility(View.VISIBLE);

									}
									consume = true;

								} else {
									consume = false;
								}
								return consume;
							}
						});

					}
					
					else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && event.getAction()==KeyEvent.ACTION_DOWN) {
						// Each key-down press alternates pause and play, starting with pause.
						if( pause_flag == 0 ) {
							Toast.makeText(getApplicationContext(), "Pause", Toast.LENGTH_SHORT).show();
							youTubePlayer.pause();
							pause_flag = 1;
							consume = true;

						} else if( pause_flag == 1 ) {
							youTubePlayer.play();
							Toast.makeText(getApplicationContext(), "Play", Toast.LENGTH_SHORT).show();
							pause_flag = 0;
							consume = true;

						}
					}
					
					else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN) {
						// Back on the player view is the way out of the activity, since onKeyDown
						// skips the default back handling.
						youTubePlayer.pause();
						youTubePlayer.release();
						finish();
						consume = true;
					}

					return consume;

				}
			});
		}

		// Scrub panel handler. It holds focus while a scrub runs and only changes the shared flags
		// and counts, which the loop reads on its next tick; consume starts true, so each key it
		// handles is consumed.
		ffLinearLayout.setOnKeyListener(new OnKeyListener() {

			

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean consume = true;

				Log.i("PRESSED", keyCode + "");
				Log.i("KeyEvent", "" + event);
				// Right keeps or switches to forward. The count rises by one per press and stops
				// at 3, and a switch from rewind starts from 0, so it lands on speed 1. Example: a
				// scrub started at 1, then two presses give 2 and 3, so ticks move 60000 and then
				// 180000 ms.
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
						&& event.getAction() == KeyEvent.ACTION_UP) {// right

					forward_flag = 1;
					backword_flag = 0;
					b_press_count = 0;
					if (f_press_count < 3) {
						f_press_count++;
					}
					Log.i("f_press_count", f_press_count + "");

					if (f_press_count == 1) {
						ficon.setImageResource(R.drawable.ff_1);
					} else if (f_press_count == 2) {
						ficon.setImageResource(R.drawable.ff_2);
					} else if (f_press_count == 3) {
						ficon.setImageResource(R.drawable.ff_3);
					}

				} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
						&& event.getAction() == KeyEvent.ACTION_UP) {

					// Left mirrors right: the forward count is zeroed, so a switch from forward
					// starts rewind at speed 1, and each further press adds one up to 3.
					Log.i("b_press_count", b_press_count + "");
					backword_flag = 1;
					forward_flag = 0;
					f_press_count = 0;
					
					if (b_press_count < 3) {
						b_press_count++;
					}

					if (b_press_count == 1) {
						ficon.setImageResource(R.drawable.rew_1);
					} else if (b_press_count == 2) {
						ficon.setImageResource(R.drawable.rew_2);
					} else if (b_press_count == 3) {
						ficon.setImageResource(R.drawable.rew_3);
					}

					Log.i("b_press_count", b_press_count + "");

				} else if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {

					// Back ends the loop and leaves the player where the last tick already sought
					// it.
					loop_flag = 1;
					bellow.setVisibility(View.GONE);
					ffLinearLayout.setVisibility(View.GONE);
					youTubeView.setFocusable(true);
					youTubeView.requestFocus();
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {

					// Center ends the loop and seeks to current_time, the scrub position, before
					// closing the panel.
					loop_flag = 1;
					youTubePlayer.seekToMillis(current_time);

					bellow.setVisibility(View.GONE);
					ffLinearLayout.setVisibility(View.GONE);
					youTubeView.setFocusable(true);
					youTubeView.requestFocus();
				} else {
					consume = false;
				}
				return consume;
			}
		});

	}

	@Override
	protected Provider getYouTubePlayerProvider() {
		// Gives the failure-recovery base class the same player view that onCreate initializes.
		return (YouTubePlayerView) findViewById(R.id.youtube_view);
	}

	/**
	 * Playback events are only logged.
	 */
	private final class MyPlaybackEventListener implements
			YouTubePlayer.PlaybackEventListener {
		@Override
		public void onBuffering(boolean isBuffering) {
			Log.i("onBuffering(): " + isBuffering, "");
		}

		@Override
		public void onPaused() {
			Log.i("onPaused()", "");
		}

		@Override
		public void onPlaying() {
			Log.i("onPlaying()", "");
		}

		@Override
		public void onSeekTo(int arg0) {

		}

		@Override
		public void onStopped() {
			Log.i("onStopped()", "");
		}
	}

	/**
	 * Closes the activity on any player error and when the video ends.
	 */
	private final class MyPlayerStateChangeListener implements
			YouTubePlayer.PlayerStateChangeListener {

		@Override
		public void onAdStarted() {
			Log.i("onAdStarted()", "");
		}

		@Override
		public void onError(ErrorReason errorReason) {
			// Every error reason gets the same "NetworkError" message before the player is
			// released and the activity closed.
			Log.i("onError(): " + errorReason.toString(), "");

			Toast.makeText(getApplicationContext(), "NetworkError",
					Toast.LENGTH_SHORT).show();
			youTubePlayer.release();

			finish();
		}

		@Override
		public void onLoaded(String videoId) {
			Log.i("onLoaded(): " + videoId, "");
		}

		@Override
		public void onLoading() {
			Log.i("onLoading()", "");
		}

		@Override
		public void onVideoEnded() {
			Log.i("onVideoEnded()", "");

			// The activity closes as soon as the video ends.
			youTubePlayer.release();
			finish();
		}

		@Override
		public void onVideoStarted() {
			Log.i("onVideoStarted()", "");
		}
	}

	/**
	 * Scrub loop. doInBackground moves current_time once a second and publishes the new position
	 * with the panel texts, and onProgressUpdate, on the UI thread, seeks the player and redraws
	 * the panel. It runs until loop_flag becomes 1, set by the panel's center or back key or by
	 * the loop itself near either end of the video.
	 */
	private class ff extends AsyncTask<Void, String, Void> {

		protected void onPreExecute() {

		};

		@Override
		protected Void doInBackground(Void... arg0) {

			Log.i("uuuuuuuuu", "3");
			// The flags are read afresh on each pass because the panel's key listener changes them
			// on the UI thread.
			while (loop_flag == 0) {

				if (forward_flag == 1) {

					Log.i("uuuuuuuuu", "4");
					// A full step is taken only while more than 180000 ms remain, so even speed 3
					// stays inside the video. Example: at 500000 of 600000 ms this check fails,
					// and the next branch drops to speed 1 and moves to 515000.
					if (current_time + 180000 < end_time) {
						current_time = current_time
								+ jump_time_Array[f_press_count];
					} else if (current_time + 10000 < end_time)// for
																// auto
																// forward
					{
						// The drop to speed 1 reaches the UI as a count of 1, which resets the
						// icon to ff_1.
						f_press_count = 1;
						current_time = current_time
								+ jump_time_Array[f_press_count];
						Log.i("jump_time_Array[f_press_count]",
								jump_time_Array[f_press_count] + "");
					} else {
						// With 10000 ms or less left the scrub ends: the loop stops and the
						// activity finishes, and onProgressUpdate then returns early because
						// isFinishing is true.
						loop_flag = 1;
						hide_external_ui = 1;
						finish();
					}

					// Percent through the video in integer math, from Start_time. Example: 90000
					// of 600000 ms gives 9000000 / 600000 = 15.
					per = Math
							.round(((current_time - Start_time) * 100 / end_time));

					Log.i("Current time", "" + current_time);
					// Position as h:m:s with no zero padding. Example: 3725000 ms is 3725 s, 3725
					// / 3600 = 1 hour, 3725 % 3600 = 125, 125 / 60 = 2 minutes and 125 % 60 = 5
					// seconds, so 1:2:5.
					int hours = current_time / 1000;
					hours = hours / 3600;
					hours = (int) Math.floor(hours); 
					int minutes = current_time / 1000;// in seconds
					minutes = minutes % 3600;
					minutes = minutes / 60;
					minutes = (int) Math.floor(minutes);
					int second = current_time / 1000;// in seconds
					second = second % 3600;
					second = second % 60;
					second = (int) Math.ceil((float) second / 1);

					String l_time = hours + ":" + minutes + ":" + second;

					// The video length is formatted the same way for the total label.
					int end_time_min = end_time / 1000;
					int hours_e = end_time_min / 3600;
					hours_e = (int) Math.floor(hours_e);
					int minus = end_time_min % 3600;
					minus = minus / 60;
					minus = (int) Math.floor(minus);
					int sec = end_time_min % 3600;
					sec = sec % 60;
					sec = (int) Math.ceil((float) sec / 1);

					String total_duration_min = hours_e + ":" + minus + ":" + sec;

					// Published as strings in a fixed order that onProgressUpdate reads: percent,
					// position, speed, total, then "FF" or "BW" for the direction.
					publishProgress("" + per, l_time + "", "" + f_press_count,
							total_duration_min + "", "FF");

				} else if (backword_flag == 1) {

					// Rewind takes a full step only while more than 180000 ms lie behind, then
					// drops to speed 1 while more than 30000 ms do, so the position stays above 0.
					// Example: at 40000 ms one 15000 step leaves 25000, and the next pass ends the
					// scrub.
					if (current_time - 180000 > 0) {
						current_time = current_time
								- jump_time_Array[b_press_count];
						Log.i("jump_time_Array[b_press_count]",
								jump_time_Array[b_press_count] + "");
					} else if (current_time - 30000 > 0) {
						b_press_count = 1;
						current_time = current_time
								- jump_time_Array[b_press_count];
						Log.i("jump_time_Array[b_press_count]",
								jump_time_Array[b_press_count] + "");
					} else {
						// Unlike forward, reaching the start only ends the loop and asks the next
						// update to hide the panel; the activity stays open.
						loop_flag = 1;
						hide_external_ui = 1;

					}

					per = Math
							.round(((current_time - Start_time) * 100 / end_time));

					System.out.println(per);

					int hours = current_time / 1000;
					hours = hours / 3600;
					hours = (int) Math.floor(hours);
					int minutes = current_time / 1000;// in seconds
					minutes = minutes % 3600;
					minutes = minutes / 60;
					minutes = (int) Math.floor(minutes);
					int second = current_time / 1000;// in seconds
					second = second % 3600;
					second = second % 60;
					second = (int) Math.ceil((float) second / 1);

					String l_time = hours + ":" + minutes + ":" + second;

					int end_time_min = end_time / 1000;
					int hours_e = end_time_min / 3600;
					hours_e = (int) Math.floor(hours_e);
					int minus = end_time_min % 3600;
					minus = minus / 60;
					minus = (int) Math.floor(minus);
					int sec = end_time_min % 3600;
					sec = sec % 60;
					sec = (int) Math.ceil((float) sec / 1);

					String total_duration_min = hours_e + ":" + minus + ":" + sec;

					publishProgress("" + per, l_time + "", "" + b_press_count,
							total_duration_min + "", "BW");

				}

				// The one-second sleep sets the scrub rate; the step sizes in jump_time_Array are
				// per tick.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					
					e.printStackTrace();
				}

			}

			return null;
		}

		/**
		 * Runs if the task is cancelled: it ends the loop, clears the hide request and closes the
		 * panel as the back key would.
		 */
		protected void onCancelled() {

			loop_flag = 1;
			hide_external_ui = 0;
			bellow.setVisibility(View.GONE);
			ffLinearLayout.setVisibility(View.GONE);
			youTubeView.setFocusable(true);
			youTubeView.requestFocus();

		};

		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			// Updates that arrive after the activity has started finishing are dropped, as happens
			// when the forward scrub reaches the end.
			if (isFinishing())
				return;

			// The player follows the scrub on each tick, so the video shows each new position
			// while scrubbing.
			youTubePlayer.seekToMillis(current_time);
			ffLinearLayout.setVisibility(View.VISIBLE);
			ffLinearLayout.requestFocus();
			// values holds percent, position, speed, total and direction, in the order
			// doInBackground publishes them.
			pb.setProgress(Integer.parseInt(values[0]));

			txt_current_time.setText("" + values[1]);
			txt_samp.setText(values[0] + "%");
			txt_speed.setText(values[2] + "X");
			txt_tottime.setText(values[3] + "");
			// The icon is reset only when the speed reads 1, which is how the loop's drop to speed
			// 1 near an end shows; other speeds keep the icon the panel listener set.
			if (values[4].contains("FF") && values[2].contains("1")) {
				ficon.setImageResource(R.drawable.ff_1);
			} else if (values[4].contains("BW")) {
				if (values[2].contains("1")) {
					ficon.setImageResource(R.drawable.rew_1);
				}
			}

			// hide_external_ui is a one-shot request from the loop, cleared here once the panel is
			// hidden and focus is back on the player.
			if (hide_external_ui == 1) {
				hide_external_ui = 0;
				bellow.setVisibility(View.GONE);
				ffLinearLayout.setVisibility(View.GONE);
				youTubeView.setFocusable(true);
				youTubeView.requestFocus();
			}

		};

	}

}

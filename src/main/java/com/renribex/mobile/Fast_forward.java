/*
 * Runs a seek overlay for the video player. A background task moves a target position forward or
 * backward once per second, using a step chosen from the press count. On each tick it seeks the
 * shared player there and shows the percentage, elapsed time and total time. The layout's key
 * listener changes direction and speed and stops the loop through shared volatile flags. Centre
 * seeks to the target and closes, Back closes, and getting close to either end seeks there and
 * closes automatically.
 */
package com.renribex.mobile;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class Fast_forward extends Activity {
	LinearLayout ffLinearLayout;
	ProgressBar pb;
	TextView txt_current_time, txt_tottime, txt_samp, txt_speed;
	Runnable runnable;
	Handler handler;
	/**
	 * Holds the step in milliseconds per one-second tick, indexed by press count: speed 1 moves
	 * 15000, 2 moves 60000 and 3 moves 180000, while index 0 means no movement.
	 */
	int jump_time_Array[]={0,15000,60000,180000};
	ff f;
	public String f_icon_name[] = { "ff_1", "ff_2", "ff_3" },
			b_icon_name[] = { "rew_1", "rew_2", "rew_3" };
	/**
	 * The flags are 0 or 1. Setting loop_flag to 1 ends the background loop at its next check.
	 * Start_time stays 0, so per is a percentage of the whole duration. All are volatile: the key
	 * listener sets them while the background loop reads them.
	 */
	volatile int Start_time = 0, end_time = 0, current_time = 0, f_press_count = 0,
			b_press_count = 0, forward_flag = 0, backword_flag = 0,
			loop_flag = 0, per = 0;
	ImageView ficon;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.fastforword);

		ficon = (ImageView) findViewById(R.id.f_icon);
		Bundle info = getIntent().getExtras();

		// The "direction" extra picks the start: "FF" begins forward and "BW" backward, each at
		// speed 1. Any other value leaves both flags 0, so the loop idles until a key press.
		String data = info.getString("direction");
		if (data.equals("FF")) {
			forward_flag = 1;
			f_press_count = 1;
			ficon.setImageResource(R.drawable.ff_1);
		} else if (data.equals("BW")) {
			b_press_count = 1;
			ficon.setImageResource(R.drawable.rew_1);
			backword_flag = 1;
		}
		ffLinearLayout = (LinearLayout) findViewById(R.id.ff_LinearLayout);
		ffLinearLayout.setFocusable(true);
		pb = (ProgressBar) findViewById(R.id.progressBar_f);
		txt_current_time = (TextView) findViewById(R.id.txtcurrenttime_f);
		txt_tottime = (TextView) findViewById(R.id.tottime_f);
		txt_samp = (TextView) findViewById(R.id.txt_speed);
		txt_speed = (TextView) findViewById(R.id.speed);

		// Duration and position are read from the player's static view before the task starts,
		// because the loop steps from current_time and scales against end_time.
		end_time = VideoPlayer.videoView.getDuration();
		current_time = VideoPlayer.videoView.getCurrentPosition();

		// The integer division runs before rounding: with current 600000 and end 1200000 per is
		// 50, while 599999 gives 49.
		per = Math.round((current_time - Start_time) * 100
				/ end_time);
	
		Log.i("sdfksafjla", "" + per);
		f = new ff();
		f.execute();
		// Right acts on key-down and Left on key-up. Each switches direction, clears the other
		// count, raises its own count up to 3 and swaps the icon to match.
		ffLinearLayout.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean consume = false;
				Log.i("PRESSED", "" + keyCode);
				Log.i("KeyEvent", "" + event);

				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {

					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						forward_flag = 1;
						backword_flag = 0;
						b_press_count = 0;

						// The cap of 3 keeps the count inside jump_time_Array, whose last index is
						// 3.
						if (f_press_count < 3)
							f_press_count++;
						Log.i("f_press_count", "" + f_press_count);
						if (f_press_count == 1) {
							ficon.setImageResource(R.drawable.ff_1);
						} else if (f_press_count == 2) {
							ficon.setImageResource(R.drawable.ff_2);
						} else if (f_press_count == 3) {
							ficon.setImageResource(R.drawable.ff_3);
						}
						consume = true;

					}
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						Log.i("b_press_count", "" + b_press_count);
						backword_flag = 1;
						forward_flag = 0;
						f_press_count = 0;
						// Uses the same cap as forward, so rewinding never indexes past
						// jump_time_Array.
						if (b_press_count < 3)
							b_press_count++;

						if (b_press_count == 1) {
							ficon.setImageResource(R.drawable.rew_1);
						} else if (b_press_count == 2) {
							ficon.setImageResource(R.drawable.rew_2);
						} else if (b_press_count == 3) {
							ficon.setImageResource(R.drawable.rew_3);
						}

						Log.i("b_press_count", "" + b_press_count);
						consume = true;
					}
					 
				}

				else if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {

					// Back stops the loop and closes without another seek, so the player keeps the
					// last position that onProgressUpdate applied.
					loop_flag = 1;
					Fast_forward.this.finish();
					consume = true;

				} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {

					// Centre stops the loop, applies the current target to the player and closes.
					loop_flag = 1;
					VideoPlayer.videoView.seekTo(current_time);
					Fast_forward.this.finish();
					consume = true;

				}

				return consume;
			}
		});

	}

	/**
	 * Background loop that keeps running until loop_flag is 1, sleeping one second per pass so
	 * each pass moves exactly one step.
	 */
	private class ff extends AsyncTask<Void, String, Void> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {

			while (loop_flag == 0) {

				if (forward_flag == 1) {
					// Forward takes the full-speed step only while more than 180000 ms remain.
					// With less left but over 10000, speed drops to 1; otherwise the loop stops
					// and the UI thread seeks and closes. For example, at 1000000 of 1100000 with
					// speed 3, the step falls to 15000.
					if ((current_time + 180000) < end_time) {
						current_time += jump_time_Array[f_press_count];
					}

					else if ((current_time + 10000) < end_time) {
						f_press_count = 1;
						current_time += jump_time_Array[f_press_count];
						Log.i("jump_time_Array[f_press_count]","" + jump_time_Array[f_press_count]);
						}

					else {
						loop_flag = 1;
						runOnUiThread(new Runnable() {
							public void run() {
								VideoPlayer.videoView.seekTo(current_time);
								Fast_forward.this.finish();
							}
						});
					}

					per = Math.round((current_time - Start_time) * 100
							/ end_time);
					Log.i("Current time", "" + current_time);

					// current time conversion
					int time_to_sec_has_fraction, hours, minutes;
					double d_seconds, d_minuts;

					// Splits milliseconds into h:m:s without zero padding: 3725000 becomes 3725 s,
					// which is 1 hour with 125 s left, then 2 minutes and 5 seconds, so "1:2:5".
					time_to_sec_has_fraction = current_time / 1000;

					float hours_has_fraction = time_to_sec_has_fraction / 3600;

					hours = (int) Math.floor(hours_has_fraction);

					int minutes_has_fraction = time_to_sec_has_fraction % 3600;

					d_minuts = Math.floor(minutes_has_fraction / 60);

					minutes = (int) d_minuts;

					int seconds_has_fraction = minutes_has_fraction % 60;

					d_seconds = Math.ceil(seconds_has_fraction);

					int seconds = (int) d_seconds;

					String current_time_min = hours + ":" + minutes + ":"
							+ seconds;

					// end time conversion
					int time_to_sec_has_fraction_1, hours_1, minutes_1;
					double d_seconds_1, d_minuts_1;

					// The total duration gets the same h:m:s split every tick, even though
					// end_time does not change.
					time_to_sec_has_fraction_1 = end_time / 1000;

					float hours_has_fraction_1 = time_to_sec_has_fraction_1 / 3600;

					hours_1 = (int) Math.floor(hours_has_fraction_1);

					int minutes_has_fraction_1 = time_to_sec_has_fraction_1 % 3600;

					d_minuts_1 = Math.floor(minutes_has_fraction_1 / 60);

					minutes_1 = (int) d_minuts_1;

					int seconds_has_fraction_1 = minutes_has_fraction_1 % 60;

					d_seconds_1 = Math.ceil(seconds_has_fraction_1);

					int seconds_1 = (int) d_seconds_1;

					String endtime = hours_1 + ":" + minutes_1 + ":"
							+ seconds_1;

					// Values are sent as percent, elapsed text, speed count, total text and
					// direction, the order onProgressUpdate reads them.
					publishProgress("" + per, "" + current_time_min, ""
							+ f_press_count, endtime, "FF");

				}

				else if (backword_flag == 1) {
					// Backward mirrors forward: full step while more than 180000 ms have elapsed,
					// speed 1 while over 30000. Otherwise the UI thread seeks, restarts playback
					// and closes.
					if ((current_time - 180000) > 0) {
						current_time -= jump_time_Array[b_press_count];
						Log.i("jump_time_Array[b_press_count]","" + jump_time_Array[b_press_count]);
						}

					else if ((current_time - 30000) > 0) {
						b_press_count = 1;
						current_time -= jump_time_Array[b_press_count];
						Log.i("jump_time_Array[b_press_count]","" + jump_time_Array[b_press_count]);
						}

					else {
						loop_flag = 1;
						runOnUiThread(new Runnable() {
							public void run() {
								VideoPlayer.videoView.seekTo(current_time);
								VideoPlayer.videoView.start();
								Fast_forward.this.finish();
							}
						});
					}

					per = Math.round((current_time - Start_time) * 100
							/ end_time);
					System.out.println(per);

					// current time conversion
					int time_to_sec_has_fraction, hours, minutes;
					double d_seconds, d_minuts;

					time_to_sec_has_fraction = current_time / 1000;

					float hours_has_fraction = time_to_sec_has_fraction / 3600;

					hours = (int) Math.floor(hours_has_fraction);

					int minutes_has_fraction = time_to_sec_has_fraction % 3600;

					d_minuts = Math.floor(minutes_has_fraction / 60);

					minutes = (int) d_minuts;

					int seconds_has_fraction = minutes_has_fraction % 60;

					d_seconds = Math.ceil(seconds_has_fraction);

					int seconds = (int) d_seconds;

					String current_time_min = hours + ":" + minutes + ":"
							+ seconds;

					// end time conversion
					int time_to_sec_has_fraction_1, hours_1, minutes_1;
					double d_seconds_1, d_minuts_1;

					time_to_sec_has_fraction_1 = end_time / 1000;

					float hours_has_fraction_1 = time_to_sec_has_fraction_1 / 3600;

					hours_1 = (int) Math.floor(hours_has_fraction_1);

					int minutes_has_fraction_1 = time_to_sec_has_fraction_1 % 3600;

					d_minuts_1 = Math.floor(minutes_has_fraction_1 / 60);

					minutes_1 = (int) d_minuts_1;

					int seconds_has_fraction_1 = minutes_has_fraction_1 % 60;

					d_seconds_1 = Math.ceil(seconds_has_fraction_1);

					int seconds_1 = (int) d_seconds_1;

					String endtime = hours_1 + ":" + minutes_1 + ":"
							+ seconds_1;

					publishProgress("" + per, "" + current_time_min, ""
							+ b_press_count, endtime, "BW");

				}

				// The one-second pause sets the tick rate, so a flag change from a key press takes
				// effect within about a second.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			}

			return null;

		}

		@Override
		protected void onCancelled() {

		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			// Each update seeks the player to the current target, so the picture follows the scan
			// tick by tick.
			VideoPlayer.videoView.seekTo(current_time);
			pb.setProgress(Integer.parseInt(values[0]));
			txt_current_time.setText("" + values[1]);
			txt_samp.setText(values[0] + "%");
			txt_speed.setText(values[2] + "X");
			txt_tottime.setText("" + values[3]);
			// When the loop forces speed back to 1 near an end, the icon is reset here, because no
			// key press changed it.
			if (values[4].contains("FF") && values[2].contains("1")) {
				ficon.setImageResource(R.drawable.ff_1);
			} else if (values[4].contains("BW") && values[2].contains("1")) {
				ficon.setImageResource(R.drawable.rew_1);
			}

		}

	}

	@Override
	public void onDestroy() {
		// Stops the background loop at its next check, so it stops seeking the shared player once
		// this screen is gone.
		loop_flag = 1;
		super.onDestroy();
		this.finish();

	}

}

package com.renribex.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

/**
 * Offers to resume the item VideoPlayer has just opened at the stored position (extra duration,
 * in ms). Yes seeks there, No plays it from the start; either way this screen closes.
 */
public class Resumefun extends Activity {

	int duration = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		duration = Integer.parseInt(getIntent().getStringExtra("duration").trim());
		Log.i("Resumefun:duration", "" + duration);
		int time_to_sec = duration / 1000;
		String position = String.format("%02d:%02d:%02d", time_to_sec / 3600, (time_to_sec % 3600) / 60, time_to_sec % 60);

		new AlertDialog.Builder(this)
				.setTitle("Resume")
				.setMessage("Do you want to resume from " + position + "?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						VideoPlayer.videoView.seekTo(duration);
						finish();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						VideoPlayer.videoView.seekTo(0);
						finish();
					}
				}).show();
	}
}

/*
 * Shows a DVR program guide for one day at a time as a grid of buttons, fetched as XML from a web
 * service and played in a separate player activity. InitTask and ChangeDateTask call populateData
 * on a background thread, which parses channels and programs into the static channel_list. On the
 * UI thread they then build the date tabs and call drawTable, which sizes each program button by
 * its length in half-hour cells. Focus and click listeners read each button's row and program
 * index back from view ids to track the selection and launch VideoPlayer with a per-program resume
 * file. When page_refresh is positive, a Timer reruns InitTask after that many seconds, and the
 * static getNextLink and getPreLink read the shared channel_list and cur_channel.
 */
package com.renribex.mobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The activity is also the listener for both pairs of linked scroll views, for every grid button's
 * focus, click and key events, and for the video view's prepare, error and completion callbacks.
 */
public class DVRGuideActivity extends Activity implements ScrollViewListener, ScrollViewHorizontalListener,
OnFocusChangeListener, OnClickListener, OnKeyListener, OnPreparedListener, OnErrorListener, OnCompletionListener {
	/**
	 * One guide entry read from a program element; startTime and endTime are "hh:mm" or "hh:mm:ss"
	 * strings read by time_string_to_min, and resumeID names the resume file kept in the app files
	 * folder.
	 */
	private class Program {
		public String name;
		public String desc;
		public String startTime;
		public String endTime;
		public String url;
		public String categoryType;
		public String analytics;
		/**
		 * Stays 0 unless a contentId element is parsed for this program.
		 */
		public int contentId;
		public String resumeID;
	} // class Program

	/**
	 * One grid row; program_list keeps the order in which program elements appear in the XML.
	 */
	private class Channel {
		public String name;
		public String desc;
		/**
		 * Set to -1 when the channelid text is not an integer.
		 */
		public int channel_id;
		public ArrayList<Program> program_list;
	} // class Channel

	/**
	 * Date tab labels: index 0 is the server's current_date and each later index is one day
	 * earlier, 16 in all.
	 */
	private ArrayList<String> dates;
	private String[] time_arr;
	/**
	 * Static so getNextLink and getPreLink can read it; populateData replaces it with a new list
	 * only when the fetched XML differs from the previous one.
	 */
	private static ArrayList<Channel> channel_list;
	
	
	private String video_name;
	private String video_name1;
	/**
	 * Path of the resume file for the focused program; onPrepared reads its first line to find
	 * where to seek.
	 */
	private String video_name1_cur;
	
	/**
	 * Index of the selected date tab; -1 until the first guide is drawn, which is how InitTask
	 * tells a first load from a later one.
	 */
	private int selected_date = -1;
	/**
	 * Sent as the date query parameter; empty on the first fetch.
	 */
	private String selected_date_text = "";
	private String strLine;
	private String strPlayTime;

	private ScrollViewObservable scrollView1 = null;
	private ScrollViewObservable scrollView2 = null;
	private ScrollViewHorizontalObservable scrollView3 = null;
	private ScrollViewHorizontalObservable scrollView4 = null;
	private String regtoken = "";
	private String name_channel = "";
	private String data_channel = "";
	private boolean firstFlag = true;
	/**
	 * True for a reload started by the timer or by returning from the player; populateData clears
	 * it when the XML is unchanged, so InitTask then skips the redraw.
	 */
	private boolean refresh_flag = false;
	/**
	 * Keeps its value when there is no previous document to compare, so the first parse always
	 * fills the lists.
	 */
	private boolean do_refresh = true;
	/**
	 * Set together with refresh_flag so the date tab focus change during a rebuild keeps
	 * cur_row_index and cur_col_index, and the tab is restored by its text.
	 */
	private boolean return_flag = false;

	private SharedPreferences sp_share = null;

	/**
	 * Maps a channel title to the string populateData builds for it,
	 * "number##title##url##category##analytics##contentId;;" per program; channels sharing a title
	 * overwrite each other.
	 */
	private Hashtable<String, String> channel_row_list = new Hashtable<String, String>();

	/**
	 * Runs the one-shot MyImageTask refreshes; cancelled and set to null in onDestroy and on Back
	 * from a date tab.
	 */
	private Timer myTimer = null;
	private Timer videoTimer = null;
	/**
	 * The single pending refresh; always cancelled before a new one replaces it.
	 */
	private MyImageTask imagetask = null;
	/**
	 * Seconds between guide refreshes from the guide_refresh extra; zero or below turns off timed
	 * refreshes and the reload after returning from the player.
	 */
	private int page_refresh = -1;

	private int prev_selected_dateid = 0;
	private int prev_selected_channelid = -1;
	private int prev_selected_hourid = -1;

	/**
	 * Channel row and program index of the last focused program, or -1; drawTable refocuses that
	 * button after a redraw.
	 */
	private int cur_row_index = -1;
	private int cur_col_index = -1;
	/**
	 * Static copies of the selection for the static link methods; onClick sets them from the
	 * clicked button.
	 */
	private static int cur_channel = -1;
	private static int cur_prog = -1;

	/**
	 * Last parsed document, compared with each new one by isEqualNode to decide whether to rebuild
	 * the lists.
	 */
	private Document prev_doc1 = null;
	private Document doc1 = null;
	private ProgressDialog progressDialog;
	private Activity dvr_activity = null;
	private Context dvr_context = null;
	private static LayoutInflater inflater = null;
	private VideoView videoView = null;

	private Uri video = null;
	private DisplayMetrics displayMetrics = null;
	/**
	 * Full width of the progress bar: 80% of 65% of the screen width, e.g. 1280 px gives 832 then
	 * 665.6, cast to 665.
	 */
	private int total_width = 0;
	/**
	 * everySecond starts videoThread whenever cur_url differs from prev_url.
	 */
	private String cur_url = "";
	private String prev_url = "";

	private StartVideo startVideo = null;
	private ImageView ctrl_bar = null;
	private LinearLayout bottom1;
	private LinearLayout block1 = null;
	private LinearLayout block2 = null;
	private RelativeLayout details_one = null;
	private RelativeLayout details_part = null;
	private RelativeLayout video_part = null;
	private RelativeLayout header_dvr = null;
	private RelativeLayout header_logo = null;
	smallvideo sv;
	private String dvr_pos_final = "";
	private int resume_time = 0;
	private int pos_msec = 0;
	private int pos_sec = 0;
	private int pos_min = 0;
	private int pos_hr = 0;
	private File newFile = null;
	private FileWriter fstream = null;
	private BufferedWriter out = null;
	private String playing_channel_list;
	private String accountid;

	private TextView loader_txt = null;
	private TextView txt_dvrguide = null;
	private TextView txtloading;
	private String current_date;
	private boolean dvrguide_flag = false;
	private Button focus_next_button = null;

	/**
	 * Returns the url and name of the program after position in channel cur_channel, joined by
	 * "#", or "NoLink" past the end. With 5 programs, position 3 gives program 4, while position 4
	 * gives 5, which is not below 5, so "NoLink". cur_channel must be a valid index into
	 * channel_list.
	 */
	public static String getNextLink(int position) {
		Log.i("input position", "" + position);
		int Cposition = position + 1;
		Log.i("increament Position", "" + Cposition);
		Log.i("channel_list.get(cur_channel).program_list.size()", ""
				+ channel_list.get(cur_channel).program_list.size());

		String s;
		if (channel_list.get(cur_channel).program_list.size() > Cposition) {
			String link = channel_list.get(cur_channel).program_list.get(
					Cposition).url;
			String ssname = channel_list.get(cur_channel).program_list.get(
					Cposition).name.toString();
			Log.i("******************", "" + ssname);
			s = link + "#" + ssname;
		} else {
			s = "NoLink";
		}
		return s;
	}

	/**
	 * Returns "url#name" for the program before position, or "NoLink" when position is 0. No upper
	 * bound is checked, so position must be at most the list size for position - 1 to be a valid
	 * index.
	 */
	public static String getPreLink(int position) {

		Log.i("input position", "" + position);
		int Cposition = position - 1;
		Log.i("increament Position", "" + Cposition);
		Log.i("channel_list.get(cur_channel).program_list.size()", ""
				+ channel_list.get(cur_channel).program_list.size());
		String s;

		if (Cposition >= 0) {
			String link = channel_list.get(cur_channel).program_list.get(
					Cposition).url;
			String ssname = channel_list.get(cur_channel).program_list.get(
					Cposition).name.toString();
			Log.i("******************", "" + ssname);
			s = link + "#" + ssname;
		} else {
			s = "NoLink";
		}
		return s;
	}

	/**
	 * Returning false reports the error as not handled, leaving it to the player's default error
	 * handling.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		return false;
	}

	/**
	 * Only logs the button that would get focus next.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (focus_next_button != null) {
			Log.d("nxt-btn", "" + focus_next_button.getText());
		} else {
			Log.d("nxt-btn", "null");
		}
		Log.d("", "");
	}

	/**
	 * Starts playback. When the player reported dvrguide_flag on return, it seeks to the saved
	 * position from the first line of the resume file, in the form "hh:mm:ss:ms". Then it hides
	 * the loading text and starts the once-a-second progress bar loop.
	 */
	public void onPrepared(MediaPlayer mp) {

		Log.d("track-check", "inside-onprepared");
		videoView.start();

		Log.d("SVK", "" + dvrguide_flag);

		if (dvrguide_flag) {

			try {

				Log.d("video_name", "" + video_name1_cur);
				if (video_name1_cur != null && !video_name1_cur.equals("")) {
					FileInputStream fis = new FileInputStream(new File(
							video_name1_cur));
					DataInputStream dataIO = new DataInputStream(fis);
					// Only the first line of the file is read.
					if ((strLine = dataIO.readLine()) != null) {
						strPlayTime = strLine;
					}
					dataIO.close();
					fis.close();
					Log.d("on-pre", "2" + strPlayTime);
					// An empty value or "0" means there is no saved position.
					if (strPlayTime != null && !strPlayTime.equals("")
							&& !strPlayTime.equals("0")) {
						time_arr = strPlayTime.split(":");
						Log.d("on-pre", "2");
						// All four fields must differ from "00" to seek, so the "00:00:00:00"
						// placeholder written by onClick never seeks; a value with fewer than four
						// fields throws and is caught below.
						if (time_arr.length > 0 && !time_arr[0].equals("00")
								&& !time_arr[1].equals("00")
								&& !time_arr[2].equals("00")
								&& !time_arr[3].equals("00")) {
							Log.d("on-pre", "3----" + time_arr[0] + "----"
									+ time_arr[1] + "----" + time_arr[2]);
							// Hours, minutes and seconds become milliseconds, plus the last field:
							// "01:02:03:04" gives (3600 + 120 + 3) * 1000 + 4 = 3723004.
							resume_time = ((Integer.parseInt(time_arr[0].trim())
									* 60 * 60 + Integer.parseInt(time_arr[1]
									.trim())
									* 60 + Integer.parseInt(time_arr[2])) * 1000)
									+ Integer.parseInt(time_arr[3].trim());
							Log.d("time-onprepared", "" + resume_time);
							if (resume_time > 0) {
								Log.d("on-pre", "4");
								videoView.seekTo(resume_time);
								if (cur_col_index != -1
										&& cur_row_index != -1) {

									String name = channel_list
											.get(cur_row_index).program_list
											.get(cur_col_index).name;
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Cleared so only the first prepare after returning from the player seeks.
			dvrguide_flag = false;
		}

		loader_txt.setVisibility(View.INVISIBLE);
		// onEverySecond reposts itself only while playing, so the loop is started here.
		videoView.postDelayed(onEverySecond, 1 * 1000);
		Log.d("track-check", "video-started");
	}

	/**
	 * populateData runs on a background thread, so it shows the dialog by sending DIALOG_OK to
	 * this handler, which runs on the main thread it was created on; a new dialog is made only
	 * when none is showing.
	 */
	private Handler mDialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case DIALOG_OK:

				if (!progressDialog.isShowing()) {
					progressDialog = new ProgressDialog(DVRGuideActivity.this);
					progressDialog.setIndeterminate(false);
					progressDialog.setMessage("Loading...");
					progressDialog.show();
					Log.d("ya shown", "----");
				}
				break;
			}
		}
	};

	protected static final int DIALOG_OK = 0;

	/**
	 * Request code 1 is the VideoPlayer started by onClick. On cancel it reads dvrguide_flag from
	 * the result (a null intent gives false). When page_refresh is positive it reloads the guide
	 * with refresh_flag and return_flag set, so the same date tab and program get focus again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				String result1 = data.getStringExtra("result");
				Log.d("RESULT_OK", result1 + "-----");
			}
			if (resultCode == RESULT_CANCELED) {

				dvrguide_flag = data != null
						&& data.getBooleanExtra("dvrguide_flag", false);
				Log.d("SVK", "page refresh---" + page_refresh + dvrguide_flag);
				if (cur_col_index != -1 && cur_row_index != -1) {

					String name = channel_list.get(cur_row_index).program_list
							.get(cur_col_index).name;
				}
				if (page_refresh > 0) {
					Log.d("GVK", "page refresh");
					refresh_flag = true;
					return_flag = true;
					new InitTask().execute();
				}
				Log.d("RESULT_CANCELLED", "-----");
			}
		}
	}

	/**
	 * Cancelling the timer stops any pending refresh from starting an InitTask after the activity
	 * is gone.
	 */
	@Override
	protected void onDestroy() {
		if (myTimer != null) {
			myTimer.cancel();
			myTimer = null;
		}
		super.onDestroy();
	}

	/**
	 * cur_url is cleared even when nothing is playing.
	 */
	public void stopVideoPlayer() {
		Log.d("track-check", "inside-stopPlayer");
		if (videoView != null && videoView.isPlaying()) {
			videoView.stopPlayback();
			cur_url = "";
			Log.d("track-check", "middle-stopPlayer");
		}
		cur_url = "";
		Log.d("track-check", "outside-stopPlayer");
	}

	/**
	 * Reads the token from shared preferences, starts the timer and reads the accountid and
	 * guide_refresh extras. It then sizes the header blocks to 8% of the screen height (720 px
	 * gives 57 px), collapses the video part and pairs the scroll views. The dialog stays up until
	 * the first InitTask finishes.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		setContentView(R.layout.dvr_guide);
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		regtoken = "";
		sp_share = getSharedPreferences("androidauthentication",
				Context.MODE_PRIVATE);
		regtoken = sp_share.getString("token", "");
		// Logs only whether a token exists, not the token.
		Log.d("token-string", regtoken.equals("") ? "" : "****");

		myTimer = new Timer();

		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inSampleSize = 1;
		o.inPreferredConfig = Bitmap.Config.ARGB_8888;// you can try to use
		// other
		// Bitmap.Config
		// to make your image
		// smoothly...
		Bitmap bitmap = BitmapFactory.decodeStream(getResources()
				.openRawResource(R.drawable.guide_bg6), null, o);
		findViewById(R.id.mainLayout).setBackgroundDrawable(
				new BitmapDrawable(bitmap));

		dvr_activity = DVRGuideActivity.this;
		dvr_context = this;
		accountid = getIntent().getStringExtra("accountid");

		page_refresh = getIntent().getIntExtra("guide_refresh", -1);
		Log.d("page_refresh_dvr", "" + page_refresh);

		mainView = (LinearLayout) findViewById(R.id.mainLayout);
		mainView.getBackground().setDither(true);

		block1 = (LinearLayout) findViewById(R.id.block1);
		block2 = (LinearLayout) findViewById(R.id.block2);
		details_one = (RelativeLayout) findViewById(R.id.details_one);
		details_part = (RelativeLayout) findViewById(R.id.details_part);

		video_part = (RelativeLayout) findViewById(R.id.video_part);
		header_dvr = (RelativeLayout) findViewById(R.id.header_dvr);

		txt_dvrguide = (TextView) findViewById(R.id.txt_dvrguide);

		Log.d("setails", displayMetrics.densityDpi + "---"
				+ displayMetrics.scaledDensity);
		block1.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				(displayMetrics.heightPixels * 8) / (100)));
		details_part.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		details_one.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (displayMetrics.heightPixels * 8
						* 100) / (100 * 100)));

		txt_dvrguide.setText("DVR Guide");
		// Divides by the scaled density, e.g. 32 / 2.0 = 16, cast to int.
		txt_dvrguide.setTextSize((int) (32 / displayMetrics.scaledDensity));
		

		// A 0 by 0 size hides the video area so the grid gets the space.
		video_part.setLayoutParams(new LinearLayout.LayoutParams(0, 0));

		total_width = (int) (((65 * displayMetrics.widthPixels) / 100) * (80.0 / 100.0));

		Log.d("width", "" + total_width);
		scrollView1 = (ScrollViewObservable) findViewById(R.id.layout1);
		scrollView1.setScrollViewListener(this);

		scrollView2 = (ScrollViewObservable) findViewById(R.id.layout2);
		scrollView2.setScrollViewListener(this);

		scrollView3 = (ScrollViewHorizontalObservable) findViewById(R.id.scrolltimebar);
		scrollView3.setScrollViewHorizontalListener(this);

		scrollView4 = (ScrollViewHorizontalObservable) findViewById(R.id.scrollbar2);
		scrollView4.setScrollViewHorizontalListener(this);

		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(false);
		progressDialog.setMessage("Loading...");
		progressDialog.show();
		// First load: selected_date is still -1, so InitTask builds the date tabs.
		new InitTask().execute();
	}

	/**
	 * Runs on a background thread. It downloads the guide for selected_date_text, parses it, and
	 * rebuilds channel_list, channel_row_list and current_date only when the document differs from
	 * the last one. Returns 0 on success or when unchanged, -1 on any exception.
	 */
	private int populateData() {
		InputStream uis = null;
		try {
			Log.d("page_refresh_dvr3", "" + page_refresh);
			URL url = new URL(
					"http://vod.guide-host.example/android/guide/xml/full_guide_dvr_xml.php?regToken="
							+ URLEncoder.encode(regtoken, "UTF-8") + "&date="
							+ URLEncoder.encode(selected_date_text, "UTF-8"));

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Entity references stay as nodes instead of being replaced by their text.
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Log.d("GVKdvrrrrrr",
					"http://vod.guide-host.example/android/guide/xml/full_guide_dvr_xml.php?date="
							+ selected_date_text);
			uis = url.openStream();
			doc1 = null;
			doc1 = db.parse(new InputSource(uis));
			doc1.getDocumentElement().normalize();
			Log.d("page_refresh_dvr4", "" + page_refresh);
			if (prev_doc1 != null) {
				Log.d("inside prev doc1", page_refresh + "");
				// isEqualNode compares the whole tree, so any changed text or attribute counts as
				// new XML.
				if (!(doc1.isEqualNode(prev_doc1))) {
					do_refresh = true;
					Log.d("GVK", "New XML");
					// The dialog is shown through the handler because this code is not on the UI
					// thread.
					mDialogHandler.sendEmptyMessage(DIALOG_OK);
				} else {
					do_refresh = false;
					Log.d("GVK", "Same XML");
				}
			}
			prev_doc1 = doc1;

			if (do_refresh) {
				Log.d("page_refresh_dvr5", "" + page_refresh);
				NodeList n1 = doc1.getChildNodes();
				if (channel_list != null && channel_list.size() > 0) {
					channel_list.clear();
				}
				// A new list object replaces the static one, so getNextLink and getPreLink see the
				// new data from here on.
				channel_list = new ArrayList<Channel>();
				dates = new ArrayList<String>();

				channel_row_list.clear();
				// Only the document's first child is checked; when it is not channel_list the
				// lists stay empty and the method still returns 0.
				if (n1.item(0).getNodeName().equals("channel_list")) {
					NodeList n2 = n1.item(0).getChildNodes();
					// Reset once per document, so a channel with no title element is stored under
					// the previous channel's title.
					name_channel = "";
					// Child 0 is skipped, as are child 0 and the last child in the program_list
					// and program loops below; those indexes hold whitespace text when elements
					// are indented.
					for (int i = 1; i < n2.getLength(); i++) {
						// Channel List
						if (n2.item(i).getNodeType() == Node.ELEMENT_NODE
								&& n2.item(i).getNodeName().equals("channel")) {
							NodeList n3 = n2.item(i).getChildNodes();

							Channel ch = new Channel();
							ArrayList<Program> pg_list = new ArrayList<Program>();
							for (int j = 1; j < n3.getLength(); j++) {
								data_channel = "";
								if (n3.item(j).getNodeType() == Node.ELEMENT_NODE) {
									if (n3.item(j).getNodeName().equals("title")) {
										ch.name = n3.item(j).getTextContent();
										name_channel = ch.name;
									}// if Channel Name
									if (n3.item(j).getNodeName().equals(
											"channelid")) {
										try {
											ch.channel_id = Integer
													.parseInt(n3.item(j)
															.getTextContent());
										} catch (NumberFormatException e1) {
											ch.channel_id = -1;
										}
									}// if Channel ID
									if (n3.item(j).getNodeName().equals(
											"program_list")) {

										NodeList n4 = n3.item(j)
												.getChildNodes();

										int program_list_no = 0;
										for (int k = 1; k < (n4.getLength() - 1); k++) {
											if (n4.item(k).getNodeType() == Node.ELEMENT_NODE
													&& n4.item(k).getNodeName()
															.equals("program")) {
												NodeList n5 = n4.item(k)
														.getChildNodes();
												// Program List inside Channel
												Program pg = new Program();
												for (int l = 1; l < (n5
														.getLength() - 1); l++) {
													if (n5.item(l).getNodeType() == Node.ELEMENT_NODE) {
														if (n5.item(l)
																.getNodeName()
																.equals("title")) {
															// Numbers programs with a title from 1 within this
															// channel's string.
															program_list_no++;
															data_channel += program_list_no;
															data_channel += "##";
															pg.name = n5.item(l)
																	.getTextContent();
															if (!pg.name
																	.equals(""))
																pg.name = pg.name
																		.trim();

															data_channel += pg.name;
															data_channel += "##";
														}

														if (n5.item(l)
																.getNodeName()
																.equals("desc")) {
															pg.desc = n5.item(l)
																	.getTextContent();
														}// if desc
														if (n5.item(l)
																.getNodeName()
																.equals("startTime")) {
															pg.startTime = n5
																	.item(l)
																	.getTextContent();
														}
														if (n5.item(l)
																.getNodeName()
																.equals("endTime")) {
															pg.endTime = n5
																	.item(l)
																	.getTextContent();
														}
														if (n5.item(l)
																.getNodeName()
																.equals("streamUrl")) {
															pg.url = n5.item(l)
																	.getTextContent();
															if (!pg.url
																	.equals("")) {
																pg.url = pg.url
																		.trim();
															}
															data_channel += pg.url;
															data_channel += "##";
														}// if streamUrl

														if (n5.item(l)
																.getNodeName()
																.equals("categorytype")) {
															pg.categoryType = n5
																	.item(l)
																	.getTextContent();
															if (!pg.categoryType
																	.equals("")) {
																pg.categoryType = pg.categoryType
																		.trim();
															}
															data_channel += pg.categoryType;
															data_channel += "##";
														}

														if (n5.item(l)
																.getNodeName()
																.equals("analytics")) {
															pg.analytics = n5
																	.item(l)
																	.getTextContent();
															if (!pg.analytics
																	.equals("")) {
																pg.analytics = pg.analytics
																		.trim();
															}
															data_channel += pg.analytics;
															data_channel += "##";
															// Appends whatever contentId was parsed before the
															// analytics element, so 0 when contentId comes
															// later.
															data_channel += pg.contentId;
															data_channel += ";;";
														}// if analytics

														if (n5.item(l)
																.getNodeName()
																.equals("contentId")) {
															pg.contentId = 0;
															// A non-numeric contentId throws
															// NumberFormatException, which ends the whole parse
															// through the outer catch with -1.
															pg.contentId = Integer
																	.parseInt(n5
																			.item(l)
																			.getTextContent());
														}// if contentId

														if (n5.item(l)
																.getNodeName()
																.equals("resumeId")) {
															pg.resumeID = n5
																	.item(l)
																	.getTextContent();
															if (!pg.resumeID
																	.equals("")) {
																pg.resumeID = pg.resumeID
																		.trim();
															}
														}// if resumeId
													}
												}// for loop-l
												pg_list.add(pg);
											}
										}// for loop
									}// if program_list
								}// if inside
							}// for loop
							ch.program_list = pg_list;
							channel_list.add(ch);
							channel_row_list.put(name_channel, data_channel);

						}// if channel
						else if (n2.item(i).getNodeType() == Node.ELEMENT_NODE
								&& n2.item(i).getNodeName()
										.equals("current_date")) {
							// Read by InitTask as yyyy-MM-dd to build the date tabs.
							current_date = n2.item(i).getTextContent();
						}
					}// for loop

				}// channel_list is invoked
			} else {
				// Unchanged XML: clearing the flag makes InitTask skip the redraw.
				refresh_flag = false;
			}
		} catch (Exception e) {
			Log.e("GVK", e.toString());
			// channel_list may be left partly filled, since it was replaced before parsing began.
			return -1;
		} finally {
			// The stream is closed on success and on failure alike.
			if (uis != null) {
				try {
					uis.close();
				} catch (IOException e) {
				}
			}
		}
		return 0;
	}

	// Whether the given file name resolves to a location inside the app files folder
	private boolean isInFilesDir(String fileName) {
		try {
			String base = dvr_context.getFilesDir().getCanonicalPath();
			String path = new File(fileName).getCanonicalPath();
			return path.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	// Convert time (hr:min:sec) to number of minutes
	private int time_string_to_min(String time_string) {
		int time_int = 0;
		String[] time_array = time_string.split(":");
		if (time_array.length == 3 || time_array.length == 2) {
			try {
				int hours = Integer.parseInt(time_array[0]);
				int mins = Integer.parseInt(time_array[1]);
				time_int = hours * 60 + mins;
			} catch (Exception ex) {
			}
		}
		return time_int;
	}

	// Convert number of minutes to time (hh:mm)
	private String time_min_to_string(int time_int) {
		Integer hour = time_int / 60;
		Integer min = time_int - (hour * 60);

		String hour_s;
		if (hour.toString().length() == 1) {
			hour_s = "0" + hour.toString();
		} else {
			hour_s = hour.toString();
		}
		String min_s;
		if (min.toString().length() == 1) {
			min_s = "0" + min.toString();
		} else {
			min_s = min.toString();
		}
		return hour_s + ":" + min_s;
	}

	/**
	 * Keeps the channel name column and the program grid at the same vertical offset; the echoed
	 * call on the other view stops because scrollTo to the current position fires no scroll
	 * change.
	 */
	public void onScrollChanged(ScrollViewObservable scrollView, int x, int y,
			int oldx, int oldy) {
		if (scrollView == scrollView1) {
			scrollView2.scrollTo(x, y);
		} else if (scrollView == scrollView2) {
			scrollView1.scrollTo(x, y);
		}
	}

	/**
	 * Keeps the time header and the program grid at the same horizontal offset.
	 */
	public void onScrollChanged(ScrollViewHorizontalObservable scrollView,
			int x, int y, int oldx, int oldy) {
		if (scrollView == scrollView3) {
			scrollView4.scrollTo(x, y);
		} else if (scrollView == scrollView4) {
			scrollView3.scrollTo(x, y);
		}
	}

	/**
	 * Rebuilds three tables: time labels in table0, channel names in table1, and a line row plus
	 * one program row per channel in table2. A program's width is row_width times its minutes
	 * divided by 30. Gaps before a program get "Data not Available" fillers with id -1, first a
	 * partial cell and then whole cells. Program buttons take their list index as id and rows take
	 * the channel index, which the listeners read back. bottom1 must already hold the date tabs.
	 */
	private void drawTable() {
		Log.d("GVK", "inside drawtable");
		boolean firstItem = true;
		Log.d("GVK", "inside drawtable6");
		// Reset so no channel stays selected for the static link methods until a button takes
		// focus.
		cur_channel = -1;
		// A button in no layout, kept as focus target when no drawn program matches cur_row_index
		// and cur_col_index.
		Button focus_button = new Button(DVRGuideActivity.this);
		float density = getResources().getDisplayMetrics().density;
		int row_width = (int) (150 * density);
		int row_height = (int) (47 * density);
		int i = (int) (150 * density);
		int header_height = (int) (30 * density);

		// Get tables from layout
		TableLayout table0 = (TableLayout) findViewById(R.id.maintable0);
		TableLayout table1 = (TableLayout) findViewById(R.id.maintable1);
		TableLayout table2 = (TableLayout) findViewById(R.id.maintable2);
		table0.removeAllViews();
		table1.removeAllViews();
		table2.removeAllViews();
		

		// Draw time header row for the Guide table
		if (selected_date == -1)
			selected_date = 0;
		// Draw time scale
		TableRow row1 = new TableRow(DVRGuideActivity.this);
		TableRow row4 = new TableRow(DVRGuideActivity.this);

		Log.d("GVK", "inside drawtable7");
		// 24 * 60 / 30 = 48 labels, from "00:00" to "23:30".
		for (int i1 = 0; i1 < 24 * 60; i1 += 30) {
			TextView timescale = new TextView(DVRGuideActivity.this);
			timescale.setText(time_min_to_string(i1));
			TableRow.LayoutParams params0 = new TableRow.LayoutParams(row_width,
					header_height);
			params0.setMargins(0, 9, 0, 0);
			timescale.setWidth((int) (190 * density));
			timescale.setGravity(Gravity.LEFT);
			row1.addView(timescale, params0);

			// Horizontal lines
			TextView timescale2 = new TextView(DVRGuideActivity.this);
			timescale2.setText("");
			TableRow.LayoutParams params10 = new TableRow.LayoutParams(
					row_width, 1);
			params10.setMargins(0, 2, 0, 2);
			timescale2.setWidth((int) (190 * density));
			row4.addView(timescale2, params10);
			Log.d("GVK", "inside drawtable1" + i1);
		}
		Log.d("GVK", "inside drawtable2");
		// Add the header row to the table
		table0.addView(row1, new TableLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		table2.addView(row4, new TableLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		for (int i1 = 0; i1 < channel_list.size(); i1++) {
			Log.d("GVK", "inside drawtable3" + i1);

			TableRow row2 = new TableRow(DVRGuideActivity.this);
			TextView chan_name = new TextView(DVRGuideActivity.this);
			chan_name.setText(channel_list.get(i1).name);
			chan_name.setTextSize(18);
			chan_name.setSingleLine();
			chan_name.setHorizontallyScrolling(true);
			chan_name.setEllipsize(TruncateAt.MARQUEE);
			TableRow.LayoutParams params1 = new TableRow.LayoutParams(row_width,
					row_height);
			params1.setMargins(0, 2, 0, 2);
			chan_name.setGravity(Gravity.CENTER);
			row2.addView(chan_name, params1);
			row2.setId(i1);

			TableRow row3 = new TableRow(DVRGuideActivity.this);
			TableRow.LayoutParams params4 = new TableRow.LayoutParams(
					TableRow.LayoutParams.FILL_PARENT,
					TableRow.LayoutParams.FILL_PARENT);
			// Spanning all 48 header cells lets the row's layout run the whole day.
			params4.span = 48;
			row3.setId(i1);
			LinearLayout ll1;

			if (channel_list.get(i1).program_list.size() == 0)

			{
				ll1 = new LinearLayout(DVRGuideActivity.this);

				// A channel with no programs gets 48 filler cells, one per half hour.
				for (int j = 0; j < 48; j++) {
					// Blanks
					Button empty = new Button(DVRGuideActivity.this);
					empty.setBackgroundResource(R.drawable.custom_button_blue);
					empty.setTextColor(Color.LTGRAY);
					empty.setText("Data not Available");
					empty.setTextSize(20);
					empty.setSingleLine();
					empty.setHorizontallyScrolling(true);
					empty.setEllipsize(TruncateAt.MARQUEE);
					// Forward the horizontal scroll for the first children
					if (firstItem) {
						scrollView3.setPassFocusView(empty);
						firstItem = false;
					}
					LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
							row_width, row_height);
					params2.setMargins(0, 2, 0, 2);
					// Mark as no selectable
					empty.setId(-1);
					empty.setOnFocusChangeListener(this);
					empty.setOnClickListener(this);
					empty.setOnKeyListener(this);

					// Pressing up from the first channel row moves focus to a date tab.
					if (i1 == 0) // First channel, handle up navigation
					{
						empty.setNextFocusUpId(bottom1.getChildAt(0)
								.getId());
					}

					ll1.addView(empty, params2);

				}
			} else {
				ll1 = new LinearLayout(DVRGuideActivity.this);
				int last_time = 0;
				for (int j = 0; j < channel_list.get(i1).program_list.size(); j++) {
					Log.d("GVK", "inside drawtable7----" + i1);
					int start_time = time_string_to_min(channel_list.get(i1).program_list
							.get(j).startTime);
					int end_time = time_string_to_min(channel_list.get(i1).program_list
							.get(j).endTime);
					// A missing end (parsed as 0) or one before the start is treated as a
					// 30-minute program.
					if (end_time == 0 || end_time < start_time) {
						end_time = start_time + 30;
					}
					// A program starting before the end of the last one drawn is skipped, so
					// overlaps are not drawn.
					if (start_time < last_time) {
						continue;
					} else if (start_time != last_time) {
						// Check if there are missing minutes
						float width_percent;
						// Example: last_time 0 and a start of 01:10 gives a 70-minute gap and 70 %
						// 30 = 10, so a filler 10/30 of a cell wide is added.
						float temp_diff_mod = ((start_time - last_time) % 30);
						if (temp_diff_mod != 0) {
							// Add one button to represent the missing minutes
							width_percent = (float) (temp_diff_mod / 30.0);
							Button empty = new Button(DVRGuideActivity.this);
							empty.setBackgroundResource(R.drawable.custom_button_blue);
							empty.setTextColor(Color.LTGRAY);
							empty.setTextSize(20);
							empty.setText("Data not Available");
							empty.setSingleLine();
							empty.setHorizontallyScrolling(true);
							empty.setEllipsize(TruncateAt.MARQUEE);
							// Forward the horizontal scroll for the first
							// children
							if (firstItem) {
								scrollView3.setPassFocusView(empty);
								firstItem = false;
							}
							LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
									(int) (row_width * width_percent),
									row_height);
							params2.setMargins(0, 2, 0, 2);
							// Mark no clickable buttons
							empty.setId(-1);
							empty.setOnFocusChangeListener(this);
							empty.setOnClickListener(this);
							empty.setOnKeyListener(this);

							if (i1 == 0) // First channel, handle up navigation
							{
								empty.setNextFocusUpId(bottom1.getChildAt(
										selected_date).getId());
							}

							ll1.addView(empty, params2);

							// After this the remaining gap is a whole number of half hours: 70 -
							// 10 = 60.
							last_time = last_time + (int) temp_diff_mod;
						}
						// Whole missing half-hour cells before the program
						int row_span = ((start_time - last_time) / 30);
						for (int t1 = 0; t1 < row_span; t1++) {
							// Add one button to represent the missing row
							// cell(s)
							Button empty = new Button(DVRGuideActivity.this);
							empty.setBackgroundResource(R.drawable.custom_button_blue);
							empty.setTextColor(Color.LTGRAY);
							empty.setTextSize(20);
							empty.setText("Data not Available");
							empty.setSingleLine();
							empty.setHorizontallyScrolling(true);
							empty.setEllipsize(TruncateAt.MARQUEE);
							// Forward the horizontal scroll for the first
							// children
							if (firstItem) {
								scrollView3.setPassFocusView(empty);
								firstItem = false;
							}
							LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
									row_width, row_height);
							params2.setMargins(0, 2, 0, 2);
							// Mark no clickable buttons
							empty.setId(-1);
							empty.setOnFocusChangeListener(this);
							empty.setOnClickListener(this);
							empty.setOnKeyListener(this);

							if (i1 == 0) // First channel, handle up navigation
							{
								empty.setNextFocusUpId(bottom1.getChildAt(
										selected_date).getId());
							}

							ll1.addView(empty, params2);
						}
						last_time = start_time;
					}
					Button button = new Button(DVRGuideActivity.this);
					button.setBackgroundResource(R.drawable.custom_button_blue);
					button.setSoundEffectsEnabled(true);
					button.setTextColor(Color.WHITE);
					button.setTextSize(18);
					button.setSingleLine();
					button.setHorizontallyScrolling(true);
					button.setEllipsize(TruncateAt.MARQUEE);
					button.setText(channel_list.get(i1).program_list.get(j).name);
					// forward the horizontal scroll for the first children
					if (firstItem) {
						scrollView3.setPassFocusView(button);
						firstItem = false;
					}
					// last_time equals start_time here, so the span is the program length: 14:00
					// to 15:30 gives 90 / 30 = 3 cells.
					float row_span = end_time - last_time;
					row_span = row_span / 30;
					LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
							(int) (row_width * row_span), row_height);
					params2.setMargins(0, 2, 0, 2);
					// onFocusChange and onClick use this id as the index into the channel's
					// program_list.
					button.setId(j);

					button.setOnFocusChangeListener(this);
					button.setOnClickListener(this);
					button.setOnKeyListener(this);

					if (i1 == 0) // First channel, handle up navigation
					{
						button.setNextFocusUpId(bottom1.getChildAt(
								selected_date).getId());
					}

					// Remembers the button of the previous selection so focus returns to it after
					// a redraw.
					if (cur_row_index == i1 && cur_col_index == j) {
						focus_button = button;
					}

					ll1.addView(button, params2);
					last_time = end_time;

				}

			}

			row3.addView(ll1, params4);

			table1.addView(row2, new TableLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			table2.addView(row3, new TableLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			Log.d("GVK", "inside drawtable4" + i1);

		}
		focus_button.requestFocus();
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();

		Log.d("GVK", "Current Channel: " + cur_row_index + " Current Program:"
				+ cur_col_index);
		Log.d("GVK", "inside drawtable5");

	}

	/**
	 * On focus it reads the program index from the button id and the channel from the id of its
	 * grandparent TableRow (button, then row layout, then TableRow), then highlights the channel
	 * name. For a new selection it stores the indexes, the next button, the resume file path and
	 * the stream url. On losing focus it clears the highlight.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Log.d("track-check", "inside-onfocus" + hasFocus);
		if (hasFocus) {
			Button b1 = (Button) v;
			focus_next_button = null;
			cur_prog = b1.getId();
			Log.d("track-check", "inside-onfocus");
			TableRow tr1 = (TableRow) v.getParent().getParent();
			Log.d("track-check", "inside-" + cur_channel + "---" + cur_prog
					+ "---");
			cur_channel = tr1.getId();

			// Handle background color
			TableLayout table1 = (TableLayout) findViewById(R.id.maintable1);
			TableLayout layout = (TableLayout) findViewById(R.id.maintable2);
			int selection_color_index = -1;
			// Name rows carry the channel index as id, so the one matching cur_channel is found.
			for (int k = 0; k < table1.getChildCount(); k++) {
				if (table1.getChildAt(k).getId() == cur_channel) {
					selection_color_index = k;
				}
			}
			if (selection_color_index != -1) {
				table1.getChildAt(selection_color_index)
						.setBackgroundColor(Color.argb(200, 122, 93, 34));
			}

			// Only a change of selection updates the stored indexes and url.
			if (cur_channel != cur_row_index || cur_prog != cur_col_index) {

				cur_row_index = cur_channel;
				cur_col_index = cur_prog;

				if (cur_prog < channel_list.get(cur_channel).program_list
						.size() - 1) {
					// Takes the child at index cur_prog + 1 in the same row layout.
					focus_next_button = (Button) ((LinearLayout) v.getParent())
							.getChildAt(cur_prog + 1);
				} else {
					focus_next_button = null;
				}

				// Filler buttons give cur_prog -1 and fail this check, so they never set a url.
				if (channel_list.size() > 0 && cur_prog != -1
						&& cur_channel < channel_list.size()
						&& channel_list.get(cur_channel).program_list.size() > 0
						&& cur_prog < channel_list.get(cur_channel).program_list
								.size()) {

					// The resume file is named after the program's resumeID inside the files
					// folder; a path that resolves outside it is replaced by null, and onPrepared
					// then skips the seek.
					String resumeFileName = dvr_context.getFilesDir()
							+ "/"
							+ channel_list.get(cur_channel).program_list.get(
									cur_prog).resumeID + ".txt";
					if (!isInFilesDir(resumeFileName)) {
						resumeFileName = null;
					}
					video_name1 = resumeFileName;
					video_name1_cur = resumeFileName;
					prev_url = cur_url;
					cur_url = channel_list.get(cur_channel).program_list
							.get(cur_prog).url.toString();
				}

			} else {
				Log.d("same-btn", "focused");
				if (cur_prog != -1) {

					String name = channel_list.get(cur_channel).program_list
							.get(cur_prog).name;
				}
			}
		} else {
			TableRow tr1 = (TableRow) v.getParent().getParent();

			// Handle background color
			TableLayout table1 = (TableLayout) findViewById(R.id.maintable1);
			for (int k = 0; k < table1.getChildCount(); k++) {
				if (table1.getChildAt(k).getId() == tr1.getId()) {
					// Colour 0 is fully transparent.
					table1.getChildAt(k).setBackgroundColor(0);

				}
			}

		}
	}

	/**
	 * Filled by createChannelDetails for the clicked channel and passed to VideoPlayer before it
	 * starts.
	 */
	private ArrayList<ChannelDetails> dvrGuideChannelslist = new ArrayList<ChannelDetails>();
	private ChannelDetails tempChannelDetails;
	private Programclass temp_programclass;

	/**
	 * Builds one ChannelDetails per program of cur_channel, carrying its name, url, category type,
	 * analytics, resume id and 1-based position, plus a Programclass with name, start and end
	 * time. cur_channel must be a valid index.
	 */
	public void createChannelDetails() {
		dvrGuideChannelslist.clear();
		Log.i("DVRguide:channel_list", "" + channel_list.size());
		for (int i1 = 0; i1 < channel_list.get(cur_channel).program_list.size(); i1++) {

			tempChannelDetails = new ChannelDetails("", "",
					channel_list.get(cur_channel).program_list.get(i1).name,
					channel_list.get(cur_channel).program_list.get(i1).url, "",
					channel_list.get(cur_channel).program_list.get(i1).categoryType,
					channel_list.get(cur_channel).program_list.get(i1).analytics, "", ""
							+ channel_list.get(cur_channel).program_list
									.get(i1).resumeID, ""
							+ (i1 + 1), "", "", "");
			temp_programclass = new Programclass(
					channel_list.get(cur_channel).program_list.get(i1).name,
					channel_list.get(cur_channel).program_list.get(i1).startTime,
					channel_list.get(cur_channel).program_list.get(i1).endTime);
			tempChannelDetails.program_list.add(temp_programclass);
			dvrGuideChannelslist.add(tempChannelDetails);

		}
	}

	/**
	 * Opens VideoPlayer for a program button. Fillers (id -1) and clicks before any guide is
	 * parsed do nothing. A touch can click without focus, so the channel and program come from the
	 * clicked button. It makes sure the resume file exists, cancels the pending refresh, hands the
	 * channel's program list to VideoPlayer and starts it with request code 1.
	 */
	@Override
	public void onClick(View v) {

		Button b1 = (Button) v;
		if (b1.getId() != -1 && channel_row_list.size() > 0) {
			// A touch clicks without focus: take the row and program from the button
			cur_channel = ((TableRow) v.getParent().getParent()).getId();
			cur_prog = b1.getId();
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(
					this,
					VideoPlayer.class));
			intent.putExtra(
					"streamurl_path",
					channel_list.get(cur_channel).program_list
							.get(b1.getId()).url);
			intent.putExtra("video_type", "vod");
			intent.putExtra("accountid", accountid);
			intent.putExtra("stream_name", channel_list.get(cur_channel).name
					+ " - "
					+ channel_list.get(cur_channel).program_list
							.get(b1.getId()).name);
			intent.putExtra("category_name", "DVRGuide");
			intent.putExtra("category_type", ""
					+ channel_list.get(cur_channel).program_list
							.get(b1.getId()).categoryType);
			intent.putExtra("analytics", ""
					+ channel_list.get(cur_channel).program_list
							.get(b1.getId()).analytics);
			intent.putExtra("resume_id", ""
					+ channel_list.get(cur_channel).program_list
							.get(b1.getId()).resumeID);
			
			intent.putExtra("selectedItemNumber", cur_prog);

			Log.d("error-details", cur_channel + "----" + b1.getId());
			// The channel string and position are added only when channel_row_list has the
			// channel's title.
			if (channel_row_list
					.containsKey(channel_list.get(cur_channel).name)) {
				Log.d("channel_list", b1.getId() + "----"
						+ channel_list.get(cur_channel).name + "----"
						+ channel_row_list.get(channel_list.get(cur_channel).name));
				intent.putExtra("channel_list",
						"" + channel_row_list.get(channel_list.get(cur_channel).name)
								.toString());
				intent.putExtra("channel_pos", "" + b1.getId());

			}

			try {
				String curFileName = dvr_context.getFilesDir() + "/"
						+ channel_list.get(cur_channel).program_list.get(b1.getId()).resumeID
						+ ".txt";
				// A path outside the files folder goes to the catch below, so the video_date and
				// video_name extras are left out but the player still starts.
				if (!isInFilesDir(curFileName)) {
					throw new IOException("Invalid resume file: " + curFileName);
				}
				File newFile = new File(curFileName);

				if (!newFile.getParentFile().exists()) {
					newFile.getParentFile().mkdirs();
				}

				// A new file gets the placeholder that means play from the start; an existing file
				// is kept so its saved position survives.
				if (!newFile.exists()) {
					newFile.createNewFile();

					Log.d("dvrguide", "start");

					Log.d("dvrguide", "in-else");
					FileWriter fstream = new FileWriter(newFile);
					BufferedWriter out = new BufferedWriter(fstream);
					out.write("00:00:00:00");
					out.close();
					fstream.close();
				}

				Log.d("dvrguide", "out");
				intent.putExtra("video_date", "" + selected_date_text);
				 intent.putExtra("video_name", ""+curFileName);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Stop the image refresh task while navigating to the another page
			if (imagetask != null)
				imagetask.cancel();
			Log.d("DVRGUIDE",
					""
							+ channel_list.get(cur_channel).program_list
									.get(b1.getId()).url);
			createChannelDetails();
			VideoPlayer.addChToVideoChannelslist(dvrGuideChannelslist);
			startActivityForResult(intent, 1);

		}

	}

	/**
	 * Schedules the next one-shot refresh from onPostExecute on the UI thread, page_refresh
	 * seconds later (300 gives 300000 ms). This closes the loop MyImageTask, InitTask,
	 * RefreshImageTask; with page_refresh at 0 or below, or no timer, the pending task is
	 * cancelled instead.
	 */
	private class RefreshImageTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {

			return "OK";
		}

		@Override
		protected void onPostExecute(String result) {
			if (result.equals("OK")) {

				if (page_refresh > 0 && myTimer != null) {
					if (imagetask != null) {
						imagetask.cancel();
					}
					imagetask = null;
					imagetask = new MyImageTask();
					if (myTimer != null) {
						myTimer.schedule(imagetask, page_refresh * 1000);
					}
				} else {
					if (imagetask != null) {
						imagetask.cancel();
					}
					imagetask = null;
				}
			}
		}
	}

	/**
	 * Takes the stream url and resume file path as params[0] and params[1], then on the UI thread
	 * loads the url into videoView and wires the activity's listeners, so onPrepared starts
	 * playback. An empty url loads nothing.
	 */
	private class StartVideo extends AsyncTask<String, Long, String> {
		@Override
		protected String doInBackground(String... params) {
			cur_url = params[0];
			video_name1_cur = null;
			video_name1_cur = params[1];
			return "OK";
		}

		@Override
		protected void onPostExecute(String result) {
			if (result.equals("OK")) {
				if (!cur_url.equals("")) {
					try {
						Log.d("track-check", "inside -startVideo--" + cur_url);
						video = Uri.parse("" + cur_url);
						videoView.setVideoURI(video);
						videoView.setOnKeyListener(DVRGuideActivity.this);

						videoView.setOnPreparedListener(DVRGuideActivity.this);
						videoView.setOnErrorListener(DVRGuideActivity.this);
						videoView.setOnCompletionListener(DVRGuideActivity.this);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Runs on the Timer thread; sets both flags so InitTask redraws and keeps the current
	 * selection.
	 */
	class MyImageTask extends java.util.TimerTask {

		@Override
		public void run() {
			refresh_flag = true;
			return_flag = true;
			new InitTask().execute();
		}
	}

	/**
	 * Loads the guide in the background with populateData and finishes on the UI thread in one of
	 * three branches: error on first load, redraw, or no redraw with the next refresh scheduled.
	 */
	private class InitTask extends AsyncTask<Void, Integer, Integer> {
		public InitTask() {

		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			return populateData();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Integer result) {
			Log.d("track-check", "date--" + selected_date + "--refresh--"
					+ refresh_flag + "--row--" + cur_row_index + "--col--"
					+ cur_col_index);

			// The first load failed: only a toast is shown and no refresh is scheduled.
			if (result != 0 && selected_date == -1) {
				// The guide could not be fetched: no dates, nothing to draw
				progressDialog.dismiss();
				Toast.makeText(DVRGuideActivity.this, "Error connecting",
						Toast.LENGTH_SHORT).show();
			} else if (result == 0 && (selected_date == -1 || refresh_flag)) {
				Log.d("GVK", "init task - if");

				try {
					if (!progressDialog.isShowing()) {
						progressDialog = new ProgressDialog(
								DVRGuideActivity.this);
						progressDialog.setMessage("Loading...");
						progressDialog.show();
					}
					Log.d("inittask-start", "postexecute");

					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Calendar c = Calendar.getInstance();
					// A missing or malformed current_date throws here and is caught below,
					// skipping the redraw and the next refresh.
					c.setTime(sdf.parse(current_date));
					if (dates.size() > 0) {
						dates.clear();
					}
					dates.add(sdf.format(c.getTime()));
					// 15 more days: tab 0 is current_date and tab 15 is fifteen days earlier.
					for (int d3 = 0; d3 < 15; d3++) {
						c.add(Calendar.DATE, -1);
						dates.add(sdf.format(c.getTime()));
					}

					// On a refresh the old tabs are removed so the new ones are not appended after
					// them.
					if (refresh_flag) {
						Log.d("remove views", bottom1.getChildCount() + "");
						if (bottom1.getChildCount() > 0) {
							bottom1.removeAllViews();
						}
						bottom1 = null;
					}

					bottom1 = (LinearLayout) findViewById(R.id.bottom1);
					for (int i = 0; i < dates.size(); i++) {
						Button button = new Button(DVRGuideActivity.this);
						button.setBackgroundResource(R.drawable.custom_button_dvr_tab);
						button.setTextColor(Color.WHITE);
						button.setText(dates.get(i));

						// Back on a date tab cancels the timer and pending refresh and returns
						// RESULT_CANCELED; returning false still lets the default Back handling
						// run.
						button.setOnKeyListener(new OnKeyListener() {
							public boolean onKey(View v, int keyCode,
									KeyEvent event) {
								Log.d("Date-Return", "pressed------" + keyCode);
								if (keyCode == KeyEvent.KEYCODE_BACK
										&& event.getAction() == KeyEvent.ACTION_DOWN) {
									if (myTimer != null) {
										myTimer.cancel();
										myTimer = null;
									}
									if (imagetask != null)
										imagetask.cancel();
									Intent returnIntent = new Intent();
									setResult(RESULT_CANCELED, returnIntent);
									finish();
									return false;
								}
								return false; // return true if you want consume
								// the click.
							}
						});

						button.setTextSize(20);
						// Ids 1000 to 1015 stay clear of program ids, which count up from 0 and
						// serve as up-navigation targets.
						button.setId(1000 + i);
						final int temp = i;
						button.setOnFocusChangeListener(new OnFocusChangeListener() {

							@Override
							public void onFocusChange(View v, boolean hasfocus) {
								if (hasfocus) {
									Log.d("page_refresh_dvr2", page_refresh
											+ "");
									Log.d("GVK",
											"selected_date and temp before "
													+ selected_date + "----"
													+ temp);
									// Only a different tab reloads; the first focus at setup, with
									// selected_date -1, just clears return_flag.
									if (selected_date != -1
											&& selected_date != temp) {
										try {

											// During a refresh the previous program stays
											// selected; a date picked by the user starts with no
											// selection.
											if (!return_flag) {
												cur_row_index = -1;
												cur_col_index = -1;
											}
											return_flag = false;
											Log.d("selected_date and temp",
													"" + selected_date + "----"
															+ temp);
											// Change the background of the
											// currently selected date tab
											if (selected_date != -1) {
												bottom1.getChildAt(
														selected_date)
														.setBackgroundResource(
																R.drawable.custom_button_dvr_tab);
											}

											selected_date = temp;
											prev_selected_dateid = temp;
											bottom1.getChildAt(selected_date)
													.setBackgroundResource(
															R.drawable.custom_button_dvr_tab_sel);

											selected_date_text = ((Button) bottom1
													.getChildAt(selected_date))
													.getText().toString();

											// Fetches and redraws the guide for the new date.
											new ChangeDateTask().execute();
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										return_flag = false;
									}
								}
							}
						});

						TableRow.LayoutParams params2 = new TableRow.LayoutParams(
								TableRow.LayoutParams.WRAP_CONTENT,
								TableRow.LayoutParams.WRAP_CONTENT);
						params2.setMargins(2, 2, 2, 2);
						bottom1.addView(button, params2);
					}

					Log.d("page_refresh_dvr1", page_refresh + "");
					Log.d("GVK", "######selected_date:" + selected_date
							+ " refresh flag:" + refresh_flag);
					// First load focuses tab 0; a refresh finds the tab again by its text, since
					// the tab list may shift when current_date changes, and falls back to tab 0.
					if (selected_date == -1) {
						bottom1.getChildAt(0).setBackgroundResource(
								R.drawable.custom_button_dvr_tab_sel);
						bottom1.getChildAt(0).requestFocus();
					} else if (return_flag) {
						Log.d("vals", "1" + selected_date);
						if (selected_date_text != null
								&& !selected_date_text.equals("")
								&& dates.contains(selected_date_text.trim())) {

							Log.d("vals", "2" + selected_date);
							bottom1.getChildAt(
									dates.indexOf(selected_date_text.trim()))
									.setBackgroundResource(
											R.drawable.custom_button_dvr_tab_sel);
							bottom1.getChildAt(
									dates.indexOf(selected_date_text.trim()))
									.requestFocus();
						} else {
							Log.d("vals", "3" + selected_date);
							bottom1.getChildAt(0).setBackgroundResource(
									R.drawable.custom_button_dvr_tab_sel);
							bottom1.getChildAt(0).requestFocus();
						}

					} else {
						Log.d("vals", "4" + selected_date);
						bottom1.getChildAt(
								selected_date == -1 ? 0 : selected_date)
								.setBackgroundResource(
										R.drawable.custom_button_dvr_tab_sel);
						bottom1.getChildAt(
								selected_date == -1 ? 0 : selected_date)
								.requestFocus();
					}
					Log.d("vals", "5" + selected_date);

					// Drawn after the tabs exist, since first-row buttons point their up focus at
					// them.
					drawTable();
					Log.d("vals", "6" + selected_date);

					progressDialog.dismiss();
					Log.d("vals", "7" + selected_date);

					// Refresh the channel guide information every
					// page_refresh seconds
					refresh_flag = false;

					// Schedules the next timed refresh.
					new RefreshImageTask().execute();
					Log.d("inittask-end", "postexecute");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				Log.d("GVK", "init task - else");
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				refresh_flag = false;
				new RefreshImageTask().execute();

			}
		}

	}

	/**
	 * Fetches the guide for the newly selected tab and redraws the grid from its start. On failure
	 * the channel list is emptied so no other day's programs stay on screen.
	 */
	private class ChangeDateTask extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected void onPreExecute() {

			if (!progressDialog.isShowing()) {

				progressDialog = new ProgressDialog(DVRGuideActivity.this);
				progressDialog.setMessage("Loading...");
				progressDialog.show();

			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			Log.d("GVK", "First flag=" + firstFlag);
			if (firstFlag) {
				Log.d("result0 is ", "");

				firstFlag = false;

			} else {
				Log.d("result0 is ", "");
			}
			return populateData();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Integer result) {
			Log.d("result is ", result + "");
			// drawTable dismisses this dialog once the grid is built.
			if (!progressDialog.isShowing()) {

				Log.d("result1 is ", result + "");
				progressDialog = new ProgressDialog(DVRGuideActivity.this);
				progressDialog.setMessage("Loading...");
				progressDialog.show();

			}
			if (result != 0) {
				// The day could not be fetched: show none of another day's programs
				channel_list.clear();
				Toast.makeText(DVRGuideActivity.this, "Error connecting",
						Toast.LENGTH_SHORT).show();
			}
			drawTable();
			Log.d("result2 is ", result + "");

			// Returns the grid to 00:00; the time header follows through onScrollChanged.
			scrollView4.scrollTo(0, 0);
		}

	}

	private LinearLayout mainView;

	/**
	 * Handles grid buttons and the video view. Back stops playback, moves focus to the selected
	 * date tab and consumes the key. Right on a row's last child and left on its first are
	 * consumed so focus does not jump to another row.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		Log.d("Date-Return-sub", "pressed------" + keyCode);

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Log.d("GVK", "Return after refresh date " + selected_date);
			stopVideoPlayer();
			if (bottom1 != null) {
				// selected_date is at least 0 once drawTable has run.
				bottom1.getChildAt(selected_date).requestFocus();
			}
			return true;

		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			int current_row = ((TableRow) v.getParent().getParent()).getId();
			int last_element = ((LinearLayout) v.getParent()).getChildCount() - 1;
			if (v == ((LinearLayout) v.getParent()).getChildAt(last_element)) {
				// We are at the end of the row, block it
				return true;
			}
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (((LinearLayout) v.getParent()).getChildAt(0) == v) {
				// We are at the begnning of the row, block it
				return true;
			}
		}
		return false;
	}

	private MediaController mediaController = null;
	/**
	 * Runs everySecond and videoThread on the UI thread.
	 */
	private Handler handler = new Handler();
	private int time = 1;

	private VideoView videoView11 = null;

	/**
	 * Waits 2 seconds in the background, then passes the trimmed link to onProgressUpdate on the
	 * UI thread, which loads it into videoView11. "Loading..." shows until it is prepared, and
	 * "Can't Be Played" on error.
	 */
	class smallvideo extends AsyncTask<String, String, Void> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(String... params) {
			Log.i("088888888888888888888888888888888",
					"88888888888888888888888888888888");
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				// Restores the interrupt flag so the thread's interrupted state is not lost.
				Thread.currentThread().interrupt();
			}
			try {
				String link;
				link = params[0];
				link = link.trim();
				Log.i("***link at player***", link);
				this.publishProgress(link);
				Log.i("*******playing or not*********", ""
						+ videoView11.isPlaying());

			} catch (Exception e) {
				Toast.makeText(DVRGuideActivity.this, "Error connecting",
						Toast.LENGTH_SHORT).show();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			txtloading.setText("Loading...");
			txtloading.setVisibility(View.VISIBLE);
			Uri video = Uri.parse(values[0]);
			Log.i("188888888888888888888888888888888",
					"88888888888888888888888888888888");
			videoView11.setVideoURI(video);
			Log.i("288888888888888888888888888888888",
					"88888888888888888888888888888888");
			if (videoView11.isPlaying()) {
				videoView11.stopPlayback();
			}
			videoView11
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
							txtloading.setVisibility(View.INVISIBLE);
							videoView11.start();
						}
					});
			videoView11.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					txtloading.setText("Can't Be Played");
					// Returning true marks the error as handled, so the player's default error
					// handling is skipped.
					return true;
				}

			});
		}

	}

	/**
	 * Sets the bar width to the played fraction of total_width: 665 * 30000 / 120000 = 166 with
	 * long division. It reposts only while playing, so the loop ends when playback stops and
	 * onPrepared starts it again.
	 */
	private Runnable onEverySecond = new Runnable() {
		public void run() {

			if (videoView != null && videoView.isPlaying()) {

				long cur_pos = videoView.getCurrentPosition();
				long tot_dur = videoView.getDuration();
				ViewGroup.LayoutParams lparams = ctrl_bar.getLayoutParams();
				lparams.width = Math.round(total_width * cur_pos / tot_dur);
				ctrl_bar.setLayoutParams(lparams);
				videoView.postDelayed(onEverySecond, 1 * 1000);
			}
		}
	};
	/**
	 * Polls cur_url once a second and posts videoThread when it changed since the last poll; it
	 * reposts itself on every run, so only handler.removeCallbacks stops it.
	 */
	Runnable everySecond = new Runnable() {
		public void run() {

			if (!cur_url.equals("") && !cur_url.equals(prev_url)) {
				Log.d("everySecond", "1--" + cur_url);

				// Dropping an already posted videoThread means only the newest url is loaded.
				handler.removeCallbacks(videoThread);
				handler.postDelayed(videoThread, 1);
				prev_url = cur_url;
			}
			handler.postDelayed(everySecond, 1000);

		}
	};

	/**
	 * Loads cur_url into videoView, stopping any playback first; exceptions are printed and the
	 * current video is left as it was.
	 */
	Runnable videoThread = new Runnable() {
		public void run() {

			Log.d("everySecond", "vt--1--" + cur_url);

			try {

				if (videoView == null) {
					if (!videoView.isPlaying()) {

						Log.d("everySecond", "vt--2--" + cur_url);

						videoView.setOnKeyListener(DVRGuideActivity.this);

						videoView.setOnPreparedListener(DVRGuideActivity.this);
						videoView.setOnErrorListener(DVRGuideActivity.this);
						videoView.setOnCompletionListener(DVRGuideActivity.this);
						videoView.setVideoURI(Uri.parse(cur_url));

					} else if (videoView.isPlaying()) {
						Log.d("everySecond", "vt--3--" + cur_url);
						videoView.stopPlayback();
						Log.d("everySecond", "vt--stop--3" + cur_url);
						videoView.setVideoURI(Uri.parse(cur_url));
					}
				} else {
					if (!videoView.isPlaying()) {
						Log.d("everySecond", "vt--4--" + cur_url);
						videoView.setVideoURI(Uri.parse(cur_url));
					} else if (videoView.isPlaying()) {
						Log.d("everySecond", "vt--5--" + cur_url);
						videoView.stopPlayback();
						Log.d("everySecond", "vt--stop--5" + cur_url);
						videoView.setVideoURI(Uri.parse(cur_url));
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

}

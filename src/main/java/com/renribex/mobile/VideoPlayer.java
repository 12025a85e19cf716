/*
 * Plays a list of channels full screen. It picks the startup path from the category name in the
 * launch intent, and resolves each entry's stream link on a background task before passing it to
 * the VideoView. Remote keys on the video view change channel by step, by a typed number or
 * through an overlay list, and open info, seek and resume screens; a task on a shared Timer hides
 * each overlay again. All handlers index the static channel list with selectedItemNumber; in
 * direct mode a ChannelDisplayActivityWorker fills the list first, its callback starts playback,
 * and a fixed-rate task reloads it. VOD or DVR positions are kept in a small text file of
 * "id:position*" records and read back to offer resuming, and leaving a channel may post viewing
 * statistics.
 */
package com.renribex.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class VideoPlayer extends Activity implements ChannelDisplayActivityWorker.OnFinishChannelDisplayActivity 
{
	/**
	 * Set in onCreate and cleared to null in onBackPressed after stopPlayback; the listeners,
	 * timer tasks and StatusCheck below all read it through this static field.
	 */
	public static VideoView videoView;
	/**
	 * Static, so it holds whatever list was put here before this screen started; onStart indexes
	 * it straight away in every mode except direct, where the worker callback fills it first.
	 */
	static ArrayList<ChannelDetails> videoChannelslist = new ArrayList<>();
	Intent intent;
	private String CName;
	private String directLink;
	/**
	 * Handed to each ChannelDisplayActivityWorker and replaced by the value its callback returns,
	 * so every reload gets the previous result.
	 */
	private String oldxml = "no";
	/**
	 * Zero-based index into videoChannelslist of the entry now playing; the step, typed-number and
	 * list handlers keep it within 0..size-1 before indexing.
	 */
	private int selectedItemNumber = 0;
	/**
	 * Seconds the channel list and info panel stay up; multiplied by 1000 when scheduled.
	 */
	private int interval_hide=5;
	/**
	 * Seconds after the last typed digit before HideCHIDTask commits the number.
	 */
	private int chid_interval_hide=3;
	/**
	 * Index shown while browsing with left/right; it differs from selectedItemNumber only until
	 * the centre key plays it.
	 */
	private int epgSelectedItemNumber = 0;
	private int refreshFlag = 0;
	/**
	 * Reload interval in seconds for direct and normal modes; 0 or less schedules no reload.
	 */
	private int refresh_time = 0;
	/**
	 * Playback position in milliseconds taken in onPrepared; StatusCheck sends it with end_pos as
	 * the viewed range.
	 */
	private int start_pos=-1;
	private int end_pos=-1;
	private int dvr_dur=0;
	private int max_time=0;
	/**
	 * Last position seen by the prepared-check runnable; reset to 0 on each prepare.
	 */
	private int videoPosition=0;
	/**
	 * At most one of these four is set in onCreate, through an else-if chain on the category name;
	 * onStart chooses its startup path from them.
	 */
	private boolean directFlag=false;
	private boolean normalFlag=false;
	private boolean tvGuideFlag=false;
	private boolean channelGuideFlag=false;
	private boolean dvrGuideFlag=false;
	/**
	 * True while digits are being typed into the channel-number box; the centre key and
	 * HideCHIDTask commit the number only while it is set.
	 */
	private boolean chNoRL_flag=false;
	/**
	 * Set by showBottomEpg to mark left/right browsing; the centre key then plays
	 * epgSelectedItemNumber, and the step handlers clear it after a switch.
	 */
	private boolean epgBottomFlag = false;
	private boolean channel_list_flag = false;
	/**
	 * Direction of the last channel step; onError reads these two to choose which neighbour to
	 * offer when a stream fails.
	 */
	private boolean upbuttonPressed = false;
	private boolean downbuttonPressed = false;
	private boolean pause_flag=false;
	private boolean info_flag = false;
	/**
	 * Set by every startPlaying and cleared by the first error after it, so only one skip prompt
	 * appears per start.
	 */
	private boolean startPlayingCalled=false;
	private RelativeLayout load_layout=null;
	private RelativeLayout chNoRL = null;// layout for current ch_no
	private LinearLayout info_tot=null;
	private LinearLayout epgBottomLL = null;
	private LinearLayout epgtextLayoutContainer=null;
	private LinearLayout videoEpgBottom=null;
	private PlayerControlVod vodplayer=null;
	private HideBottomEpgTask hideBottomEpgTask = null;
	/**
	 * One Timer shared by all overlay hide tasks; onDestroy cancels it, and a cancelled
	 * java.util.Timer throws IllegalStateException if asked to schedule again.
	 */
	private Timer VideoPlayerTimer = null;
	private HideCHIDTask hidechidtask = null;
	private HideChlistTask hideChlistTask = null;
	private Timer vPPageRefreshTimer=null;
	/**
	 * Hides the scrolling text after the entry's scroll time; scrool_start_Task shows it after one
	 * second.
	 */
	Timer singleTask = new Timer();
	Timer scrool_start_Task = new Timer();
	/**
	 * Replaced on each startPlaying; the prepared runnable, the error listener and the cancel
	 * listener all work on the latest one.
	 */
	private static ProgressDialog progressDialog;
	/*Shared pref*/
	private SharedPreferences sp_share = null;
	private String prev_chname;
	private int prev_chid;
	/* for current ch_no*/
	TextView chnamewithnum;
	TextView epg1;
	TextView epg2;
	/**
	 * Hold the two typed digits; "_" marks an empty slot, and the digit handler and commit code
	 * test for it.
	 */
	TextView tid1;
	TextView tid2;
	private ListView channel_list;
	private VpPageRefreshTimerTask vPPageRefreshTimerTask; 
	private ChannelListAdapter vcla;
	private ImageLoader imgLoader;
	/**
	 * Fields of the info panel, filled by the INFO key handler from the playing entry.
	 */
	TextView in_cat_name,in_ch_name,in_file_length,in_stream_type,in_program_Name,in_start_time,in_end_time;
	private String accountid;
	private String android_id;
	/**
	 * Name of the resume-record file, kept in a "text" folder under getFilesDir().
	 */
	private String filename="ReliableIPTVResumeFile";
	private HideInfoTask hideInfoTask = null;
	/**
	 * Wall-clock milliseconds at preparation and at departure; StatusCheck sends their difference
	 * as time spent on the channel.
	 */
	private long start_time=-1;
	private long end_time = -1;
	private StatusCheck statuscheck=null;
	/**
	 * Kept in a field so the runnable can post itself again through the handler.
	 */
	Runnable videoPositionThread;
	MediaController mediaController;
	private ImageView infoimage_opt;
	TextView tv_loader;
	ScrollTextView scrolltext ;
	ChannelDisplayActivityWorker channelDisplayActivityWorker;

	/**
	 * Binds views, sizes overlays as percentages of the launcher's screen size and sets the mode
	 * flag; playback and all listeners are set up later in onStart.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().getDecorView();
        // Keeps the display awake while this window is visible, so long viewing does not blank the
        // screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.video);
		imgLoader = new ImageLoader(VideoPlayer.this);
		
		infoimage_opt=(ImageView) this.findViewById(R.id.info_image_opt);
		
		VideoPlayerTimer =new Timer();
		info_tot=(LinearLayout) this.findViewById(R.id.in_total);
		info_tot.setVisibility(View.GONE);
		//intilize the video view to play the video
		videoView = (VideoView) findViewById(R.id.myvideoview);
		videoView.setFocusable(true);
		videoView.requestFocus();
		
		epgBottomLL = (LinearLayout) findViewById(R.id.epgonvideo);
		epgBottomLL.setVisibility(View.GONE);
		chNoRL = (RelativeLayout) findViewById(R.id.chid_layout);
		tid1=(TextView) findViewById(R.id.txt_id1);
		tid2=(TextView) findViewById(R.id.txt_id2);
		// INVISIBLE, not GONE, keeps the number box's space in the layout; the digit handler only
		// toggles visibility.
		chNoRL.setVisibility(View.INVISIBLE);
		tid1.setVisibility(View.INVISIBLE);
		tid2.setVisibility(View.INVISIBLE);
		channel_list = (ListView) findViewById(R.id.video_channel_list);
		load_layout=(RelativeLayout) this.findViewById(R.id.txt_layout);
		tv_loader=(TextView) this.findViewById(R.id.text_loader);
		tv_loader.setFocusable(false);
		
		in_cat_name=(TextView) this.findViewById(R.id.in_cat_name);
		in_ch_name=(TextView) this.findViewById(R.id.in_ch_name);
		in_file_length=(TextView) this.findViewById(R.id.in_file_length);
		in_stream_type=(TextView) this.findViewById(R.id.in_stream);
		in_start_time=(TextView) this.findViewById(R.id.in_start_time);
		in_end_time=(TextView) this.findViewById(R.id.in_end_time);
		in_program_Name=(TextView) this.findViewById(R.id.in_program_name);
		accountid=LauncherActivity.acc_id;
		android_id=LauncherActivity.android_id;
		intent = getIntent();
		CName = intent.getStringExtra("category_name");
		// Each test is a substring match in this order, so a name containing "Direct" selects
		// direct mode even if it also contains one of the later words.
		if (CName.contains("Direct")){directFlag=true;}
		else if(CName.contains("Normal")){normalFlag=true;}
		else if(CName.contains("TV_GUIDE")){tvGuideFlag=true;}
		else if(CName.contains("DVRGuide")){dvrGuideFlag=true;}

		epg1 =(TextView) findViewById(R.id.epg1);
		epg2 =(TextView) findViewById(R.id.epg2);
		chnamewithnum = (TextView)  findViewById(R.id.ch_name_main);
		channel_list = (ListView) findViewById(R.id.video_channel_list);
		RelativeLayout.LayoutParams channel_listparams=(RelativeLayout.LayoutParams)channel_list.getLayoutParams();
		// With a 1920x1080 screen this gives a list 810 px high and 576 px wide, with left and top
		// margins of 192 and 75 px (7% of 1080 = 75.6, truncated).
		channel_listparams.height=(int)((75*LauncherActivity.screenHeight)/(float)100);
		channel_listparams.width=(int)((30*LauncherActivity.screenWidth)/(float)100);
		channel_listparams.setMargins((int)((10* LauncherActivity.screenWidth)/(float)100), (int)((7* LauncherActivity.screenHeight)/(float)100), 0, 0);
		channel_list.setLayoutParams(channel_listparams);
		
		
		epgtextLayoutContainer=(LinearLayout)findViewById(R.id.epgtextLayoutContainer);
		// On 1920x1080 the EPG text block is 1728 px wide and 194 px high, with 96 px side
		// margins.
		RelativeLayout.LayoutParams epgtextLayoutContainerLayoutParams= new RelativeLayout.LayoutParams((int)((90* LauncherActivity.screenWidth)/(float)100),(int)((18* LauncherActivity.screenHeight)/(float)100));
		epgtextLayoutContainerLayoutParams.setMargins((int)((5* LauncherActivity.screenWidth)/(float)100), 0, (int)((5* LauncherActivity.screenWidth)/(float)100), 0);
		epgtextLayoutContainer.setLayoutParams(epgtextLayoutContainerLayoutParams);

		videoEpgBottom=(LinearLayout)findViewById(R.id.videoEpgBottom);
		RelativeLayout.LayoutParams videoEpgBottomLayoutParams= new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams.MATCH_PARENT),(int)((5* LauncherActivity.screenHeight)/(float)100));
		// The right margin is 0.2% of the width, which is 3 px on a 1920-wide screen (3.84
		// truncated).
		videoEpgBottomLayoutParams.setMargins((int)((10* LauncherActivity.screenWidth)/(float)100), 0, (int)((0.2* LauncherActivity.screenWidth)/(float)100), 0);
		videoEpgBottom.setLayoutParams(videoEpgBottomLayoutParams);

	}

	/**
	 * Runs on every start of the activity, not only the first, so the chosen mode's startup steps
	 * and the listener registration below run again each time it is restarted.
	 */
	@Override
	protected void onStart()
	{

		super.onStart();

		if(directFlag)
		{
			directLink = intent.getStringExtra("Diret_link");
			selectedItemNumber=intent.getIntExtra("selectedItemNumber", 0);
			// The reload interval arrives as a string extra in seconds and is parsed to an int
			// here.
			refresh_time=Integer.parseInt(intent.getStringExtra("refresh_time").toString().trim());
			Log.i("VP:refresh:refresh_time", ""+refresh_time);
			Log.i("VP:directLink", ""+directLink);
			Log.i("VP:selectedItemNumber", ""+selectedItemNumber);
			sp_share = this.getSharedPreferences("androidauthentication", MODE_PRIVATE);
			prev_chname=sp_share.getString("prev_channelname", "");
			// The saved channel index replaces the intent's selectedItemNumber, so direct mode
			// reopens the last played entry, or index 0 when nothing has been saved.
			selectedItemNumber=sp_share.getInt("prev_channelid", 0);
			String text;
			// The saved channel name is shown in the loading text only when one was stored.
			if(prev_chname!=""){
				text = "LOADING LAST PLAYED CHANNEL <font color='#800517'>" + prev_chname + "</font> PLEASE WAIT...";	
			}else{
				text = "LOADING PLEASE WAIT...";
			}
			// Html.fromHtml turns the font tag into a coloured span, so only the channel name is
			// tinted.
			tv_loader.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);
			// Third argument is 0 here and 1 from VpPageRefreshTimerTask;
			// onFinishChannelDisplayActivity starts playback only when the refreshFlag it receives
			// is 0.
			channelDisplayActivityWorker = new ChannelDisplayActivityWorker(this,oldxml,0);
			channelDisplayActivityWorker.execute(directLink.trim());
		}
		else if(normalFlag)
		{
			directLink = intent.getStringExtra("Diret_link");
			selectedItemNumber=intent.getIntExtra("selectedItemNumber", 0);
			refresh_time=Integer.parseInt(intent.getStringExtra("refresh_time").toString().trim());
			Log.i("VP:refresh:refresh_time", ""+refresh_time);
			Log.i("VP:directLink", ""+directLink);
			Log.i("VP:selectedItemNumber", ""+selectedItemNumber);
			epgSelectedItemNumber=selectedItemNumber;	
			// Normal mode plays straight from the static list, so the caller must have filled it
			// and selectedItemNumber must be a valid index.
			startPlaying(videoChannelslist.get(selectedItemNumber).getstreamUrl(),videoChannelslist.get(selectedItemNumber).getchannel_name());
			// Runs after playback has started, so a stored position opens the Resumefun screen
			// over the playing stream.
			resumeFileCheck();
			startScrool();
			
		}
		else if(tvGuideFlag)
		{
			directLink = intent.getStringExtra("Diret_link");
			selectedItemNumber=intent.getIntExtra("selectedItemNumber", 0);
			epgSelectedItemNumber=selectedItemNumber;	
			startPlaying(videoChannelslist.get(selectedItemNumber).getstreamUrl(),videoChannelslist.get(selectedItemNumber).getchannel_name());
			// Only marks the EPG browse state, so a centre press right away does nothing unless
			// the indexes differ.
			showBottomEpg(selectedItemNumber);
		}else if(dvrGuideFlag)
		{
			directLink = intent.getStringExtra("Diret_link");
			selectedItemNumber=intent.getIntExtra("selectedItemNumber", 0);
			epgSelectedItemNumber=selectedItemNumber;	
			startPlaying(videoChannelslist.get(selectedItemNumber).getstreamUrl(),videoChannelslist.get(selectedItemNumber).getchannel_name());
			showBottomEpg(selectedItemNumber);
			resumeFileCheck();
		}
		// Reloads are scheduled only in direct and normal modes with a positive interval, and only
		// when the enable_refresh string resource contains "yes".
		if(!tvGuideFlag && !dvrGuideFlag && refresh_time>0){
			Log.i("VP:refresh", "Scheduled");
			if(getResources().getString(R.string.enable_refresh).contains("yes")){
				// Any earlier timer and task are cancelled first, so a restarted activity does not
				// run two reload schedules at once.
				if(vPPageRefreshTimer!=null){vPPageRefreshTimer.cancel();}
				vPPageRefreshTimer=new Timer();
				if(vPPageRefreshTimerTask!=null){vPPageRefreshTimerTask.cancel();}
				vPPageRefreshTimerTask=null;
				vPPageRefreshTimerTask = new VpPageRefreshTimerTask();
				// For refresh_time 300 the first reload runs after 300000 ms and then every 300000
				// ms.
				if(vPPageRefreshTimer!=null){vPPageRefreshTimer.scheduleAtFixedRate(vPPageRefreshTimerTask, refresh_time*1000, refresh_time*1000);}
			}
		}

		// Fires when the stream resolved by PlayerControlVod is ready; it records the start
		// figures for StatusCheck and then starts playback.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer MediaPlayer) 
			{
				downbuttonPressed = false;
				start_time = Calendar.getInstance().getTimeInMillis();
				start_pos=videoView.getCurrentPosition();
				videoPosition=0;
				final Handler handler = new Handler();
				// If the view is not yet playing when this runs, it goes straight to the else
				// branch: the loading dialog closes and playback starts. It posts itself again
				// every second only while the view is playing and the position still equals
				// videoPosition.
				videoPositionThread=new Runnable()
				{
					public void run()
					{
						try
						{
							int position=videoView.getCurrentPosition();
							Log.i("dur",""+position);
							if (videoPosition==position && videoView.isPlaying()){
								videoPosition=position;
								handler.postDelayed(videoPositionThread,1000);
							}else{
								progressDialog.dismiss();
								videoView.start();
								
							}
						}
						catch (IllegalArgumentException e)
						{
							Log.d("TAG", e.getMessage(), e);
						}
					}
				};
				// The first run is posted with no delay, on the main thread's looper where this
				// handler was created.
				handler.postDelayed(videoPositionThread,0);

			}
		});

		// Only ACTION_DOWN events are acted on; returning true consumes the key, and returning
		// false lets the framework handle it.
		videoView.setOnKeyListener(new View.OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) 
			{
				Log.i("VP:VV:setOnKeyListener", "keyCode-"+keyCode);
				// Digits fill two slots in turn: 1 then 2 gives "1","2"; a third digit such as 5
				// clears both and starts again as "5","_".
				if(keyCode>=KeyEvent.KEYCODE_0 && keyCode<=KeyEvent.KEYCODE_9 && event.getAction() == KeyEvent.ACTION_DOWN)
				{
					// Initially set focus to chlist rl false
					chNoRL_flag=true;
					epgBottomFlag = false;
					channel_list_flag=false;

					// Set focus to chidrl
					chNoRL.setVisibility(View.VISIBLE);
					tid1.setVisibility(View.VISIBLE);
					tid2.setVisibility(View.VISIBLE);
					videoView.clearFocus();
					chNoRL.setFocusable(true);

					// processing key event from 0-9
					if(tid1.getText().toString().equals("_"))
					{
						tid1.setText(""+(keyCode-KeyEvent.KEYCODE_0));
					}
					else if(tid2.getText().toString().equals("_"))
					{
						tid2.setText(""+(keyCode-KeyEvent.KEYCODE_0));
					}
					else if(!tid1.getText().toString().equals("_") && !tid2.getText().toString().equals("_"))
					{
						tid1.setText("_");
						tid2.setText("_");	
						tid1.setText(""+(keyCode-KeyEvent.KEYCODE_0));
					} 


					// The 3-second commit timer restarts with each digit, so the number is
					// committed 3 s after the last key unless the centre key commits it first.
					if(hidechidtask != null)
						hidechidtask.cancel();

					hidechidtask = null;

					// scheduling timer to hide chidrl
					hidechidtask = new HideCHIDTask();
					VideoPlayerTimer.schedule(hidechidtask,chid_interval_hide*1000/* scedule  window for 3 sec*/);



				}
				/*center key event*/
				else if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_DOWN)
				{
					// The centre key first plays a browsed EPG channel, then commits a typed
					// number, and otherwise opens the channel list.
					if(epgBottomFlag && selectedItemNumber!=epgSelectedItemNumber)
					{
						selectedItemNumber=epgSelectedItemNumber;
						startPlaying(videoChannelslist.get(selectedItemNumber).getstreamUrl(),videoChannelslist.get(selectedItemNumber).getchannel_name());
						showBottomEpg(selectedItemNumber);
						return true;
					}
					// when chidrl focused
					if(chNoRL_flag)
					{
						chNoRL.setVisibility(View.INVISIBLE);
						tid1.setVisibility(View.INVISIBLE);
						tid2.setVisibility(View.INVISIBLE);
						videoView.setFocusable(true);
						String chn1=(!tid1.getText().toString().equals("_"))?tid1.getText().toString():"";
						String chn2=(!tid2.getText().toString().equals("_"))?tid2.getText().toString():"";
						// switch the channel
						int typedPosition=Integer.parseInt(chn1+chn2.trim())-1;
						Log.i("chid_no",""+typedPosition);
						// The index must be below the list size; anything else shows a toast and
						// clears the typed digits.
						if(videoChannelslist.size()>typedPosition && typedPosition!=-1)
						{
							selectedItemNumber = typedPosition;
							startPlaying(videoChannelslist.get(selectedItemNumber).getstreamUrl(),videoChannelslist.get(selectedItemNumber).getchannel_name());
							showBottomEpg(selectedItemNumber);
							epgBottomFlag = false;
							tid1.setText("_");
							tid2.setText("_");
							chNoRL_flag =false;
						}
						else
						{
							Toast.makeText(getBaseContext(), "Channel Position Not Found", Toast.LENGTH_LONG).show();
							tid1.setText("_");
							tid2.setText("_");
							chNoRL_flag =false;
						}

						return true;
					}

					else if(!channel_list_flag) // display channel list when not visible
					{
						// A new adapter is made on each opening, so the list shows the current
						// contents of videoChannelslist after any reload.
						vcla = new ChannelListAdapter(VideoPlayer.this,videoChannelslist);
						channel_list.setAdapter(vcla);
						channel_list.setVisibility(View.VISIBLE);
						channel_list.requestFocus();
						// Scrolls the list to the playing channel so navigation starts from it.
						channel_list.setSelection(selectedItemNumber);
						channel_list_flag = true;

						if(hideChlistTask != null)
							hideChlistTask.cancel();

						hideChlistTask = null;
						// scheduling the timer task to hide channel list
						hideChlistTask = new HideChlistTask();
						VideoPlayerTimer.schedule(hideChlistTask,interval_hide*1000/*schedule channel list for 5 sec*/);

						return true;
					}

				}
				else if(keyCode == KeyEvent.KEYCODE_DPAD_UP  && event.getAction() == KeyEvent.ACTION_DOWN)
				{
					// Called before the index changes; StatusCheck copies selectedItemNumber when
					// it is built, so the report describes the channel being left.
					writeAnalytics();
					// Up moves to the next index and wraps at the end: with 10 entries, index 9
					// becomes 10 and then 0.
					selectedItemNumber=selectedItemNumber+1;
					if(videoChannelslist.size()<=selectedItemNumber){selectedItemNumber=0;}
					Log.i("videoChannelslist.size()",""+videoChannelslist.size());
					Log.i("selectedItemNumber",""+selectedItemNumber);
					startPlaying(videoChannelslist.get(selectedItemNumber).getstreamUrl(),videoChannelslist.get(selectedItemNumber).getchannel_name());
					showBottomEpg(selectedItemNumber);
					epgBottomFlag = false;
					upbuttonPressed = true;
					return true;

				}
				else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN  && event.getAction() == KeyEvent.ACTION_DOWN)
				{	writeAnalytics();
					selectedItemNumber=selectedItemNumber-1;
					// Down wraps the other way: index 0 becomes -1 and then size-1.
					if(selectedItemNumber<0){selectedItemNumber=videoChannelslist.size()-1;}
					Log.i("videoChannelslist.size()",""+videoChannelslist.size());
					Log.i("selectedItemNumber",""+selectedItemNumber);
					startPlaying(videoChannelslist.get(selectedItemNumber).getstreamUrl(),videoChannelslist.get(selectedItemNumber).getchannel_name());
					showBottomEpg(selectedItemNumber);
					epgBottomFlag = false;
					downbuttonPressed = true;
					return true;
				}

				else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT  && event.getAction() == KeyEvent.ACTION_DOWN)
				{
					// For live entries outside DVR mode, left browses the EPG; for VOD or in DVR
					// mode it opens the Fast_forward screen with direction BW.
					if(!videoChannelslist.get(selectedItemNumber).getcontentType().equals("VOD") && !dvrGuideFlag)
					{
						// When not already browsing, the +1 here and the -1 below cancel out, so
						// the first press shows the playing channel; later presses step back one
						// at a time, wrapping from 0 to size-1.
						if(!epgBottomFlag)
							epgSelectedItemNumber=selectedItemNumber+1;

						epgSelectedItemNumber=epgSelectedItemNumber-1;
						if(epgSelectedItemNumber<0)
							epgSelectedItemNumber=videoChannelslist.size()-1;

						showBottomEpg(epgSelectedItemNumber);
						return true;
					}
					else //vod code
					{
						Log.i("VP:bw","bwselected");
						Intent intent = new Intent (VideoPlayer.this, Fast_forward.class);
						intent.putExtra("direction","BW");
						startActivity(intent);
						return true;

					}

				}
				else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT  && event.getAction() == KeyEvent.ACTION_DOWN )
				{
					if(!videoChannelslist.get(selectedItemNumber).getcontentType().equals("VOD") && !dvrGuideFlag)
					{
						// Mirrors the left key: the first press shows the playing channel, later
						// presses step forward and wrap from the last index to 0.
						if (!epgBottomFlag)
							epgSelectedItemNumber=selectedItemNumber-1;

						epgSelectedItemNumber=epgSelectedItemNumber+1;

						if(videoChannelslist.size()<=epgSelectedItemNumber)
							epgSelectedItemNumber=0;

						showBottomEpg(epgSelectedItemNumber);

						return true;
					}
					else // vod code
					{
						Log.i("VP:FF","ffselected");
						Intent intent = new Intent (VideoPlayer.this, Fast_forward.class);
						intent.putExtra("direction","FF");
						startActivity(intent);
						return true;

					}

				}
				else if(keyCode == KeyEvent.KEYCODE_F2 && event.getAction() == KeyEvent.ACTION_DOWN )
				{
					// In DVR mode F2 always opens GotoFun; otherwise it does so only for VOD
					// entries. The key is consumed in every case.
					if(!dvrGuideFlag){
						if(videoChannelslist.get(selectedItemNumber).getcontentType().equals("VOD"))
						{
							Intent intent = new Intent (VideoPlayer.this, GotoFun.class);
							startActivity(intent);
							return true;
						}
					}else{
						Intent intent = new Intent (VideoPlayer.this, GotoFun.class);
						startActivity(intent);
						return true;
					}
					return true;
				}
				else if(keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && event.getAction() == KeyEvent.ACTION_DOWN )
				{
					// The pause state is tracked in pause_flag, not read from the view, so a pause
					// caused by anything else is not seen here.
					if(pause_flag==false)
					{
						videoView.pause();
						pause_flag = true;
						return true;

					}else if(pause_flag==true)
					{
						videoView.start();
						pause_flag = false;
						return true;
					}

				}
				else if(keyCode==KeyEvent.KEYCODE_INFO && event.getAction() == KeyEvent.ACTION_DOWN)
				{
					
					// Opening the info panel resets browsing to the playing channel.
					epgSelectedItemNumber=selectedItemNumber;
					info_flag=true;
					info_tot.setVisibility(View.VISIBLE);
					
					imgLoader.DisplayImage(videoChannelslist.get(selectedItemNumber).gethdImg().trim(), infoimage_opt);
					
					// The category title comes from the launcher's static category list at its
					// currently selected position.
					in_cat_name.setText(LauncherActivity.category_list.get(LauncherActivity.hGallery_pre_selected_position).getTitle());
					in_ch_name.setText(videoChannelslist.get(selectedItemNumber).getchannel_name());
					in_file_length.setText(""+videoChannelslist.get(selectedItemNumber).getchno());
					in_stream_type.setText(videoChannelslist.get(selectedItemNumber).getcontentType());
					// The first programme entry is shown as the current one; the fields are
					// blanked when the entry has no programmes.
					if (videoChannelslist.get(selectedItemNumber).program_list.size()>0 ){
						in_start_time.setText(videoChannelslist.get(selectedItemNumber).program_list.get(0).getProgramStart());
						in_end_time.setText(videoChannelslist.get(selectedItemNumber).program_list.get(0).getProgramEnd());
						in_program_Name.setText(videoChannelslist.get(selectedItemNumber).program_list.get(0).getProgramName());
					}else{
						in_start_time.setText("");
						in_end_time.setText("");
						in_program_Name.setText("");
					}
					
					if(hideInfoTask != null){
						hideInfoTask.cancel();
					}

					hideInfoTask = null;
					hideInfoTask = new HideInfoTask();
					// The panel hides itself after interval_hide seconds unless INFO is pressed
					// again, which restarts the timer.
					VideoPlayerTimer.schedule(hideInfoTask,interval_hide*1000/* scedule info segment  for 5 sec*/);
					showBottomEpg(epgSelectedItemNumber);
					return true;
				}
				else if(keyCode == KeyEvent.KEYCODE_BACK  && event.getAction() == KeyEvent.ACTION_DOWN)
				{
					Log.i("EnteredINto Key code 4 info flag",""+info_flag);
					// Back first closes an open info panel; a second press leaves the screen
					// through onBackPressed.
					if(info_flag){
						info_flag=false;
						info_tot.clearFocus();
						info_tot.setVisibility(View.INVISIBLE);
						return true;
					}
					onBackPressed();
					return true;
				}

				return false;
			}
		});
		// Handles only the first error after each startPlaying: it offers the neighbouring channel
		// in the direction of the last step, or finishes the screen if the user declines.
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				boolean processed = false;
				Log.i("OnErrorListener what",""+what);
				Log.i("OnErrorListener extra",""+extra);
				if(startPlayingCalled){
					startPlayingCalled=false;
					String probChannel = videoChannelslist.get(selectedItemNumber).getstreamUrl();
					String probChannelName=videoChannelslist.get(selectedItemNumber).getchannel_name();
					final int probChannelNo=selectedItemNumber;
					// Setting this before the checks makes the forward branch the fallback
					// whenever the last step was not downward.
					upbuttonPressed = true;
					progressDialog.dismiss();
					if(downbuttonPressed) {
						Log.i("OnErrorListener", "1");
						// The index moves before the user answers; the Yes handler reads the field
						// when clicked and plays whatever it then points to.
						selectedItemNumber = selectedItemNumber - 1;
						if(selectedItemNumber<0){
							selectedItemNumber=videoChannelslist.size()-1;Log.i("OnErrorListener", "2");}
						String nextChannelName=videoChannelslist.get(selectedItemNumber).getchannel_name();
						String selectdStream=videoChannelslist.get(selectedItemNumber).getstreamUrl();
						final int nextChannelNo= selectedItemNumber;
						Log.i("OnErrorListener", "3");
						AlertDialog alertDialog =new AlertDialog.Builder(VideoPlayer.this)
								.setTitle("Alert")
								.setMessage(probChannelName+" Can't Be Played!.Do you want to Skip to "+nextChannelName+"? ")
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Log.i("OnErrorListener", "4");
										startPlaying(videoChannelslist.get(selectedItemNumber).getstreamUrl(),videoChannelslist.get(selectedItemNumber).getchannel_name());
										epgBottomFlag = false;
									}
								}).setNegativeButton("No", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).show();
						Log.i("OnErrorListener", "5");
					}
					else if(upbuttonPressed)
					{
						Log.i("OnErrorListener", "6");
						selectedItemNumber=selectedItemNumber+1;
						if (videoChannelslist.size()<= selectedItemNumber ){selectedItemNumber=0;}
						Log.i("OnErrorListener", "7");
						String nextChannelName=videoChannelslist.get(selectedItemNumber).getchannel_name();
						String selectdStream=videoChannelslist.get(selectedItemNumber).getstreamUrl();
						final int nextChannelNo= selectedItemNumber;
						Log.i("OnErrorListener", "8");
						AlertDialog alertDialog =new AlertDialog.Builder(VideoPlayer.this)
								.setTitle("Alert")
								.setMessage(probChannelName+" Can't Be Played!.Do you want to Skip to "+nextChannelName+"? ")
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Log.i("OnErrorListener", "9");
										startPlaying(videoChannelslist.get(selectedItemNumber).getstreamUrl(),videoChannelslist.get(selectedItemNumber).getchannel_name());
										epgBottomFlag = false;
										upbuttonPressed = false;
									}
								}).setNegativeButton("No", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Log.i("OnErrorListener", "10");
								finish();
							}
						}).show();
						Log.i("OnErrorListener", "11");
					}
					// True tells the media player the error was handled; for later errors false is
					// returned, and VideoView falls back to its own error handling.
					processed = true;
				}
				return processed;
			}
		});



		// Only DVR mode or VOD entries advance on completion; after the last entry the screen
		// closes, e.g. with 3 entries index 2 becomes 3 and finish() runs.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer arg0) {
				Log.i("VP","OnCompletionListener");
				if(dvrGuideFlag || videoChannelslist.get(selectedItemNumber).getcontentType().equals("VOD")){
					selectedItemNumber=selectedItemNumber+1;
					Log.i("videoChannelslist.size()",""+videoChannelslist.size());
					Log.i("selectedItemNumber",""+selectedItemNumber);
					if(selectedItemNumber >= videoChannelslist.size()){
						Log.i("finish","finish");
						finish();
					}else{
						startPlaying(videoChannelslist.get(selectedItemNumber).getstreamUrl(),videoChannelslist.get(selectedItemNumber).getchannel_name());
						showBottomEpg(selectedItemNumber);
						epgBottomFlag = false;
						upbuttonPressed = true;
					}
				}
			}
		});





		// Keys reaching the list while it has focus; returning false for up/down lets the ListView
		// move its selection itself.
		channel_list.setOnKeyListener(new View.OnKeyListener() 
		{
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				Log.i("hiiiiiiiiiiiiiiiiihhhhh","hiiiiiiiiiiiiiiiiiiiiii");
				// Back is matched on any action, while delete is matched only on key down; both
				// hide the list and clear its flag.
				if((keyCode == KeyEvent.KEYCODE_BACK  || (keyCode==KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN)))
				{
					channel_list.clearFocus();
					channel_list.setVisibility(View.INVISIBLE);
					channel_list_flag = false;
					return true;
				}
				else if((keyCode == KeyEvent.KEYCODE_DPAD_UP  || keyCode==KeyEvent.KEYCODE_DPAD_DOWN) && event.getAction() == KeyEvent.ACTION_DOWN)
				{
					// Each up/down restarts the hide timer, so the list stays open while the user
					// is scrolling.
					if(hideChlistTask != null)
						hideChlistTask.cancel();

					hideChlistTask = null;
					hideChlistTask =  new HideChlistTask();
					VideoPlayerTimer.schedule(hideChlistTask,interval_hide*1000);
					return false;
				}

				return false;
			}
		});

		// Choosing the channel already playing only hides the list; any other position switches to
		// that stream.
		channel_list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				channel_list.clearFocus();
				channel_list.setVisibility(View.GONE);
				channel_list_flag = false;

				if(selectedItemNumber != position)
				{
					selectedItemNumber =  position;
					startPlaying(videoChannelslist.get(selectedItemNumber).getstreamUrl(),videoChannelslist.get(selectedItemNumber).getchannel_name());
					showBottomEpg(selectedItemNumber);
					epgBottomFlag = false;
				}

			}
		});
		
		
	}

	/**
	 * Saves the current position for DVR or VOD entries as "resumeId:positionMs*". It creates the
	 * file on the first save, replaces this id's record if present, and otherwise appends a
	 * record.
	 */
	public void storeFileIntoResume() {
		
		
		if(dvrGuideFlag || videoChannelslist.get(selectedItemNumber).getcontentType().equals("VOD"))
		{
			int end_pos = videoView.getCurrentPosition();
			String resume_id=videoChannelslist.get(selectedItemNumber).getresumeId();
			String outputString = resume_id+":"+end_pos+"*";
			File myDir = getFilesDir();
			Log.i("VP:SFIR:String to Be Stored", ""+outputString);
			try{
				
				String temp_last_played_file_name1 = "";
				
				
				File secondFile=new File(myDir+"/text/", filename);
				
				Log.i("VP:SFIR:File Name is ", ""+myDir+"/text/");
				
				// mkdirs() returns true only when it created the folder, so the first save writes
				// a new file here and later saves take the read-and-rewrite path.
				if(secondFile.getParentFile().mkdirs())
				{
					secondFile.createNewFile();
					FileOutputStream fos = new FileOutputStream(secondFile);
					fos.write(outputString.getBytes());
					fos.flush();
					fos.close();
					Log.i("VP:SFIR", "file Created and enterd data into it");
				}
				else
				{
					Log.i("VP:SFIR", "file Already Created");
					if(dvrGuideFlag || videoChannelslist.get(selectedItemNumber).getcontentType().equals("VOD"))
					{
						Log.i("VP:SFIR", "played file type is VOD or DVR-Guide");
						
						File secondFile_check=new File(myDir+"/text/", filename);
						
						
						InputStream secondInputStream = new BufferedInputStream(new FileInputStream(secondFile_check));
						
						BufferedReader r = new BufferedReader(new InputStreamReader(secondInputStream));
						StringBuilder last_played_file_name = new StringBuilder();
						String line;
						while ((line = r.readLine()) != null)
						{
							last_played_file_name.append(line);
						}
						r.close();
						secondInputStream.close();
						String last_played_file_name1 = last_played_file_name.toString();
						Log.i("VP:SFIR:Stored File before replace", last_played_file_name1);
						// contains() is a substring test; the loop below matches ids exactly, so
						// only records with this exact id are dropped.
						if(last_played_file_name1.contains(resume_id))
						{
							Log.i("VP:SFIR", "Stored File Contain Played Vod Name");
							
							// drop the old entry for this item and append the new position
							String File_row[]=last_played_file_name1.split("\\*");
							
							for(int i=0; i<File_row.length; i++)
							{
								Log.i("File_row"+i, File_row[i]);
								
								
								// Records with other ids are kept in order and this id's record
								// goes at the end: "a:100*b:200*" saving b at 500 becomes
								// "a:100*b:500*".
								if(!File_row[i].split(":")[0].equals(resume_id))
									temp_last_played_file_name1=temp_last_played_file_name1+File_row[i]+"*";
									
							}
							
							temp_last_played_file_name1 = temp_last_played_file_name1+resume_id+":"+end_pos+"*";
							
							Log.i("VP:SFIR:File After replace the time of DVR", temp_last_played_file_name1);
							
							FileOutputStream fos = new FileOutputStream(secondFile);
							fos.write(temp_last_played_file_name1.getBytes());
							fos.flush();
							fos.close();
							Log.i("VP:SFIR:", "Writing to the file is over");
							
						}
						else{
							
							Log.i("VP:SFIR:", "Old file not contain present file name");
							
							// Opened in append mode, so existing records stay and the new one is
							// added after them.
							FileOutputStream fos = new FileOutputStream(secondFile, true);
							fos.write(outputString.getBytes());
							fos.flush();
							fos.close();
							Log.i("VP:SFIR:", "Adding file name and time  to the resume file");
							
						}
					}
					
					
				}

			}
			catch(Exception e){e.printStackTrace();}
		}

	}
	/**
	 * Reads the resume file and, if a record matches the current entry's id, opens Resumefun with
	 * that record's position string. When several records match, the last one wins; a missing file
	 * is caught and no prompt appears. Always returns null.
	 */
	public String resumeFileCheck() {
		String duration ="";
		String resume_id=videoChannelslist.get(selectedItemNumber).getresumeId();
		
		boolean Historyfileflag = false;

		Log.i("VP:RFC:resume_id",""+ resume_id);
		File myDir = getFilesDir();

		try {
			File secondInputFile=new File(myDir+"/text/", filename);
			InputStream secondInputStream = new BufferedInputStream(new FileInputStream(secondInputFile));
			BufferedReader r = new BufferedReader(new InputStreamReader(secondInputStream));
			StringBuilder last_played_file_name = new StringBuilder();
			String line;
			while ((line = r.readLine()) != null)
			{
				last_played_file_name.append(line);
			}
			r.close();
			secondInputStream.close();
			String last_played_file_name1 = last_played_file_name.toString();
			// Records are separated by "*"; split drops the trailing empty piece left by the final
			// "*".
			String File_row[]=last_played_file_name1.split("\\*");
			for(int i=0; i<File_row.length; i++)
			{
				Log.i("File_row"+i, File_row[i]);
				String FileDetails[] = File_row[i].split(":");
				if(FileDetails[0].contentEquals(resume_id))
				{
					Log.i("File Name"+i, FileDetails[0]);
					Log.i("File length"+i, FileDetails[1]);
					Historyfileflag = true;
					duration = FileDetails[1];
				}
			}
			Log.d("VP:RFC", "File contents: " + last_played_file_name);


		} catch (Exception e) {
			e.printStackTrace();
		}
		if (Historyfileflag ==true)
		{
			Log.i("VP:RFC:HistoryFlag", "Yes");
			Intent intent_resume = new Intent (VideoPlayer.this, Resumefun.class);
			intent_resume.putExtra("duration", duration);
			startActivity(intent_resume);
		}
		return null;
	
	}
	/**
	 * Stops the reload and overlay timers so their tasks cannot fire on a destroyed activity, and
	 * reports RESULT_OK to the caller.
	 */
	@Override
	protected void onDestroy()
	{
		if(vPPageRefreshTimer != null)vPPageRefreshTimer.cancel();
		VideoPlayerTimer.cancel();
            
		Intent returnIntent = new Intent();
		setResult(RESULT_OK,returnIntent);
		super.onDestroy();
	}

	/**
	 * Only direct mode saves the last channel index and name; onStart reads them back to reopen
	 * that channel.
	 */
	public void setSharedPreferences(int no, String name){
		if(directFlag){
			SharedPreferences.Editor editor = sp_share.edit();
			editor.putInt("prev_channelid", no);
			editor.putString("prev_channelname", name);
			editor.commit();
		}
	}
	/**
	 * Replaces the contents of the one static list instead of swapping the list object, so
	 * anything holding a reference to it sees the new entries.
	 */
	public static void addChToVideoChannelslist(ArrayList<ChannelDetails> tempChList){
		videoChannelslist.clear();
		videoChannelslist.addAll(tempChList);
		Log.i("refreshChannelList:videoChannelslist.size",""+videoChannelslist.size());
	}
	
	/**
	 * Only sets epgBottomFlag; with it set, the next centre press plays epgSelectedItemNumber if
	 * it differs from the playing index.
	 */
	public void showBottomEpg(int showEpgNo)
	{
		epgBottomFlag = true;
	}
	/**
	 * Callback from ChannelDisplayActivityWorker. A non-empty channel list replaces the static
	 * list; on the first load (refreshFlag 0) playback and the scroll text start at
	 * selectedItemNumber.
	 */
	@Override
	public void onFinishChannelDisplayActivity(String oldxml,
			String loadingType, String vdoImage, int verticalSelectorNo,
			int horizontalSelectorNo,
			ArrayList<CategoryVertical> categoryVertical_list_temp,
			ArrayList<Categoryhorizontal> categoryhorizontal_list_temp,
			ArrayList<ChannelDetails> channels_list_temp, int refreshFlag,
			int fullscreenImageFlag) {
		Log.i("VP:OFDA:categoryVertical_list_temp",""+ categoryVertical_list_temp.size());
		Log.i("VP:OFDA:categoryhorizontal_list_temp",""+ categoryhorizontal_list_temp.size());
		Log.i("VP:OFDA:channels_list_temp",""+ channels_list_temp.size());
		Log.i("VP:OFDA:verticalSelectorNo",""+ verticalSelectorNo);
		Log.i("VP:OFDA:horizontalSelectorNo1",""+ horizontalSelectorNo);
		Log.i("VP:OFDA:refreshFlag",""+ refreshFlag);
		this.refreshFlag=refreshFlag;
		if(channels_list_temp.size()>0){addChToVideoChannelslist(channels_list_temp);}
		this.oldxml=oldxml;
		if(channels_list_temp.size()>0)
		{
			videoChannelslist.clear();
			videoChannelslist.addAll(channels_list_temp);
		}
		// A reload (flag 1) only swaps the list contents; the stream keeps playing, and
		// selectedItemNumber now points into the new list.
		if(refreshFlag==0)
		{
		startPlaying(videoChannelslist.get(selectedItemNumber).getstreamUrl(),videoChannelslist.get(selectedItemNumber).getchannel_name());
		startScrool();
		epgSelectedItemNumber=selectedItemNumber;
		}
		showBottomEpg(selectedItemNumber);

		
	}
	
	/**
	 * Saves the channel for direct mode, attaches seek controls for VOD, shows a cancellable
	 * loading dialog and resolves the link on PlayerControlVod. Cancelling the dialog leaves the
	 * screen through onBackPressed.
	 */
	public void startPlaying(final String link,final String stream_name){
		
		Log.i("VV:StartPlaying","Called");
		startPlayingCalled=true;
		setSharedPreferences(selectedItemNumber, stream_name);
		try{
			Log.i("getcontentType",""+videoChannelslist.get(selectedItemNumber).getcontentType().equals("VOD"));
			if(videoChannelslist.get(selectedItemNumber).getcontentType().equals("VOD"))
			{	
			 mediaController=new MediaController(this);
			 mediaController.setAnchorView(videoView);
			 videoView.setMediaController(mediaController);	
			}
			
			Log.i("VP:link at player:BeforeLoaadBalence",link);
			
			// Each call shows a new dialog and replaces the static reference, so later dismiss
			// calls reach only the newest one.
			progressDialog = ProgressDialog.show(VideoPlayer.this, "", "Loading..." + stream_name, true);
			if (progressDialog.isShowing()){
				load_layout.setVisibility(View.INVISIBLE);
			}

			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){				
				public void onCancel(DialogInterface dialog) 
			    {
					onBackPressed();
			   }
			});
			
			// A new task for each start, since an AsyncTask instance can be executed only once.
			vodplayer=new PlayerControlVod();

			Log.i("VV:Link at vodplayer",""+link);
			vodplayer.execute(link);	
		}catch (Exception e) {}
	}

	@Override
	public void onBackPressed() {
		Log.i("onBackPressed","entered");
		writeAnalytics();
		storeFileIntoResume();
		// a channel number still being typed is dropped: its task would find no videoView
		if(hidechidtask != null)
			hidechidtask.cancel();
		videoView.stopPlayback();
		videoView=null;
		super.onBackPressed();
		
	}
	
	/**
	 * When the entry's scroll flag is 1, one second later it styles and starts the scrolling text,
	 * and after the entry's scroll time it pauses and hides it. For example, a scroll time of 2
	 * hides it after 120000 ms, and a speed of 10 sets a 10000 ms duration.
	 */
	public void startScrool()
	{
		Log.i("getscrollFlag", videoChannelslist.get(selectedItemNumber).getscrollFlag().toString());
		if(Integer.parseInt(videoChannelslist.get(selectedItemNumber).getscrollFlag().toString())== 1)
		{
		
			scrool_start_Task.schedule(new TimerTask(){
				 public void run() {
					 
					 // Timer tasks run on the timer's thread, so view changes are posted to the UI
					 // thread.
					 runOnUiThread(new Runnable() {
			                public void run() {
			                	scrolltext = (ScrollTextView)findViewById(R.id.scrolltext);
                 				scrolltext.setText(videoChannelslist.get(selectedItemNumber).getscrollTxt().toString());
                 				scrolltext.setTextColor(Color.parseColor(videoChannelslist.get(selectedItemNumber).getscrollTxtColor()));
                 				scrolltext.setTextSize(Integer.parseInt(videoChannelslist.get(selectedItemNumber).getscrollFontSize().toString()));
                 				scrolltext.setBackgroundColor(Color.parseColor(videoChannelslist.get(selectedItemNumber).getscrollBgColor()));
                 				scrolltext.setRndDuration(Integer.parseInt(videoChannelslist.get(selectedItemNumber).getscrollSpeed().toString())*1000);
                 				scrolltext.startScroll();
			                }
					 });
					 Log.i("singleTask",  "singleTask");
				 }
		  }, 1000);
				// scroll time is given in minutes
				singleTask.schedule(new TimerTask(){
			         public void run() {
							 
							 runOnUiThread(new Runnable() {
					                public void run() {
					                	scrolltext.pauseScroll();
					            		scrolltext.setVisibility(View.INVISIBLE);
					            	      } });  				    
		 }
			   }, (Integer.parseInt(videoChannelslist.get(selectedItemNumber).getscrollTime().toString()))*1000*60);			
	}
	}
	
	/**
	 * Reports only for entries whose analytics value is "1"; the report is sent on StatusCheck
	 * without waiting for it.
	 */
	public void writeAnalytics(){
		 
		 Log.i("analytics", ""+videoChannelslist.get(selectedItemNumber).getanalytics());
		
		 if(videoChannelslist.get(selectedItemNumber).getanalytics()!=null &&  videoChannelslist.get(selectedItemNumber).getanalytics().equals("1"))
		 {
		  Log.i("analytics", "Passed");
		  
		  Log.d("on-back", "request executed");
		  
		  statuscheck=null;
		  statuscheck = new StatusCheck();

		  statuscheck.execute();
		 } 
		 
	 }
	/**
	 * Hides the bottom EPG strip on the UI thread; epgBottomFlag is cleared at once on the timer
	 * thread, without waiting for that runnable.
	 */
	private class HideBottomEpgTask extends TimerTask
	{
		public void run()
		{
			Log.i("HideEpgTask","HideEpgTask");
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					if(epgBottomLL.getVisibility()==View.VISIBLE)
					{
						epgBottomLL.setVisibility(View.GONE);
					}
				}
			});
			epgBottomFlag = false;
		}
	}

	/**
	 * Commits a typed channel number once typing stops, using the same checks as the centre key.
	 * It then always resets both digit slots and hides the box.
	 */
	private class HideCHIDTask extends TimerTask
	{
		public void run()
		{
			Log.i("HideCHIDTask","HideCHIDTask");
			runOnUiThread(new Runnable() 
			{	
				public void run() 
				{
					if(chNoRL.getVisibility()==View.VISIBLE)
					{
						// chNoRL_flag is already false if the centre key committed the number
						// first, so only the hiding below runs.
						if(chNoRL_flag)
						{
							Log.i("chid_flag==true","chid_flag==true");
							chNoRL.setVisibility(View.INVISIBLE);
							tid1.setVisibility(View.INVISIBLE);
							tid2.setVisibility(View.INVISIBLE);
							videoView.setFocusable(true);
							String chn1 =(!tid1.getText().toString().equals("_"))?tid1.getText().toString():"";
							String chn2 =(!tid2.getText().toString().equals("_"))?tid2.getText().toString():"";
							// switch the channel
							int typedPosition=Integer.parseInt(chn1+chn2.trim())-1;
							Log.i("chid_no",""+typedPosition);
							if(videoChannelslist.size()>typedPosition && typedPosition!=-1)
							{
								selectedItemNumber = typedPosition;
								startPlaying(videoChannelslist.get(selectedItemNumber).getstreamUrl(),videoChannelslist.get(selectedItemNumber).getchannel_name());
								showBottomEpg(selectedItemNumber);
								epgBottomFlag = false;
							}
							else
							{
								Toast.makeText(getBaseContext(), "Channel Position Not Found", Toast.LENGTH_LONG).show();
							}
							tid1.setText("_");
							tid2.setText("_");
							chNoRL_flag =false;
						}
						chNoRL.setVisibility(View.INVISIBLE);
						tid1.setText("_");
						tid2.setText("_");
						tid1.setVisibility(View.INVISIBLE);
						tid2.setVisibility(View.INVISIBLE);
						chNoRL.clearFocus();
						videoView.setFocusable(true);
					} 
				}
			});
		}
	}

	/** Timer task to hide the channel list */
	private class HideChlistTask extends TimerTask
	{
		public void run()
		{
			Log.i("HideChlistTask","HideChlistTask");
			runOnUiThread(new Runnable() {
				public void run() {
					if(channel_list.getVisibility() == View.VISIBLE) 
					{
						channel_list.clearFocus();
						channel_list.setVisibility(View.INVISIBLE);
						channel_list.clearDisappearingChildren();
						channel_list_flag = false;
					}
				}
			});
			// Cleared again on the timer thread, so the flag is false even when the list was
			// already hidden.
			channel_list_flag = false;
		}
	}

	/**
	 * Hides the info panel after its timeout and clears info_flag, so the next back press leaves
	 * the screen again.
	 */
	private class HideInfoTask extends TimerTask
	{
		public void run()
		{
			Log.i("HideChlistTask","HideChlistTask");
			runOnUiThread(new Runnable() {
				public void run() {
					if(info_tot.getVisibility() == View.VISIBLE) 
					{
						info_tot.clearFocus();
						info_tot.setVisibility(View.INVISIBLE);
						info_flag = false;
					}
				}
			});
		}
	}
	/**
	 * Turns a channel link into the URL to play. Links marked "loadbalancer=1" or "loadbalancer:1"
	 * are fetched, and the last line of the reply is used; other links are used as they are. The
	 * result is "OK", "lb_url" (empty reply), "NETWORK-ERROR" (status other than 200) or
	 * "FETCH-URL" (any exception).
	 */
	private class PlayerControlVod extends AsyncTask<String, Long, String> {
         private String loadeLink=null;
         private String lb_url="";
         protected String doInBackground(String...params) {
	        Log.d("AsyncTask", "videoview:PlayerControlVod:doInBackground");
	        loadeLink=params[0].trim();
	      Log.d("vod",""+params[0]);	
		        if(loadeLink!=null && !loadeLink.equals("") && (loadeLink.contains("loadbalancer=1") || loadeLink.contains("loadbalancer:1"))){
		        	
				    try {
				    	   HttpClient httpClient = new DefaultHttpClient(); 
						   HttpGet httpGet = new HttpGet(loadeLink);
					        HttpParams httpparams = httpClient.getParams();
					        // Connect and read limits of 3 s each for the status check, so an
					        // unreachable server fails quickly into FETCH-URL.
					        HttpConnectionParams.setConnectionTimeout(httpparams, 3000);
					        HttpConnectionParams.setSoTimeout(httpparams, 3000);
					        HttpResponse response = httpClient.execute(httpGet);
					        /* Read from the Server. */
					         int statusCode = response.getStatusLine().getStatusCode();
					         if(statusCode==200){
					        	 /* Call the original url. */
					        	URL url = new URL(loadeLink);
					  	        HttpURLConnection urlconnect = (HttpURLConnection) url.openConnection();
					  	        urlconnect.setConnectTimeout(2000);
					  	        urlconnect.setReadTimeout(3000);
					  	       DataInputStream dis = new DataInputStream(urlconnect.getInputStream());
						  	    String inputLine;
							  	  
								  	// Each line overwrites the last, so for a reply of several
								  	// lines only the final one is used.
								  	while ((inputLine = dis.readLine()) != null) 
								  	{
								  		lb_url=inputLine;
								  	}
							    	
								  	if (dis != null) dis.close();
								  	if(lb_url.equals("")){
								  		urlconnect.disconnect();
								  		httpGet.abort();
								  		return "lb_url";
								  	}else{
										 urlconnect.disconnect();
								  	}
					      /* Clean the connection and return success. */
					         if(httpGet!=null){httpGet.abort();httpGet.setHeader("Keep-Alive","false");}
						     return "OK";
					         }else{
						      /* Clean the connection and return network error. */
						         if(httpGet!=null){httpGet.abort();httpGet.setHeader("Keep-Alive","false");}
						     return "NETWORK-ERROR";
					         }
					   }
					     catch (MalformedURLException e) {return "FETCH-URL";} 
					    catch (IOException e) {return "FETCH-URL"; }
					    catch (Exception e) {e.printStackTrace(); return "FETCH-URL"; }
			    }else{
			    	lb_url=loadeLink;
				  	return "OK";
			    }	
	    }
        /**
         * On "OK" the URL goes to the VideoView, whose preparation later fires onPrepared. Error
         * results stop playback and show a dialog whose OK button finishes the screen with
         * RESULT_CANCELED.
         */
        protected void onPostExecute(String result) {
        	try {
        	if(result.equals("OK")){
	        	try{
		        	 Uri video = Uri.parse(lb_url.trim());	
		             videoView.setVideoURI(video);
		             Log.i("*******playing or not*********",""+ videoView.isPlaying());
	        	 }catch(Exception e){}
        	}
        	if(result.equals("NETWORK-ERROR") || result.equals("FETCH-URL"))
        	{
        		if(videoView.isPlaying()){
       				videoView.stopPlayback();
      			}
                AlertDialog alertDialog1 =new AlertDialog.Builder(VideoPlayer.this).create();
	            alertDialog1.setTitle("Network Exception");
	  	        alertDialog1.setMessage("URL Connection Exception.");
			    alertDialog1.setIcon(R.drawable.exception);
			    alertDialog1.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if(vodplayer!=null){
								vodplayer.cancel(true);
							}
							Intent returnIntent = new Intent();
							setResult(RESULT_CANCELED,returnIntent);
							finish();
				        }
					});
			    alertDialog1.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if(vodplayer!=null){
							vodplayer.cancel(true);
						}
					}
           		});
        		// Skipped when the activity is already finishing, since a dialog then has no
        		// window to attach to.
        		if(!VideoPlayer.this.isFinishing()){alertDialog1.show();}
    	  }
          if(result.equals("lb_url"))
	       {
       			if(videoView.isPlaying()){
       				videoView.stopPlayback();
      			}
       			AlertDialog alertDialog =new AlertDialog.Builder(VideoPlayer.this).create();
		  	    alertDialog.setTitle("Exception");
		  	    alertDialog.setMessage("Required URL not obtained.");
		  	    alertDialog.setIcon(R.drawable.exception);
		  	    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
						if(vodplayer!=null){
							vodplayer.cancel(true);
						}
					Intent returnIntent = new Intent();
					setResult(RESULT_CANCELED,returnIntent);
					finish();
		            }
		        });
		  	    alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if(vodplayer!=null){
							vodplayer.cancel(true);
						}
					}
        		});
		  	    if(!VideoPlayer.this.isFinishing()){alertDialog.show();}
    	   }
        	}catch (Exception e) {}    	   
        }
	}
	
	/**
	 * Each tick starts a new worker with flag 1 on the UI thread, where AsyncTask.execute must be
	 * called; its callback then swaps the list without restarting playback.
	 */
	private class VpPageRefreshTimerTask extends TimerTask
	{
		public void run() {
			runOnUiThread(new Runnable() {
				public void run() {
					channelDisplayActivityWorker=null;
					channelDisplayActivityWorker = new ChannelDisplayActivityWorker(VideoPlayer.this,oldxml,1);
					channelDisplayActivityWorker.execute(directLink.trim());
				}
			});
			
		}
	}
	/**
	 * Reports one channel visit. onPreExecute reads the end time, position and duration on the UI
	 * thread, and doInBackground posts them as a form with the channel, category, device and
	 * account fields.
	 */
	private class StatusCheck extends AsyncTask<String, Void,String>{
		// the channel being left: the key handlers move on to the next one before doInBackground runs
		private int selectedItemNumber = VideoPlayer.this.selectedItemNumber;
		
		
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			// onPreExecute runs on the thread that called execute, here the UI thread, so the
			// VideoView can be read safely.
			end_time = Calendar.getInstance().getTimeInMillis();
			end_pos=videoView.getCurrentPosition();
			dvr_dur=videoView.getDuration();
			
		}

		protected String doInBackground(String... _params) {
        	            try {

                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("http://media.streamhost.example/android/player/xml/get_dvr_seen_dt.php");
                List<NameValuePair> nameValuePairs= new ArrayList<NameValuePair>();
                
                nameValuePairs.add(new BasicNameValuePair("start-pos",String.valueOf(start_pos)));
                Log.i("::start_pos::",""+start_pos);
                
                
                nameValuePairs.add(new BasicNameValuePair("end-pos",String.valueOf(end_pos)));
                Log.i("::end_pos::",""+end_pos);
                
                
                nameValuePairs.add(new BasicNameValuePair("start-time",String.valueOf(start_time)));
                Log.i("::start_time::",""+start_time);
                
                nameValuePairs.add(new BasicNameValuePair("end-time",String.valueOf(end_time)));
                Log.i("::end_time::",""+end_time);
                
                nameValuePairs.add(new BasicNameValuePair("total-seen-time",String.valueOf(max_time)));
                Log.i("::max_time::",""+max_time);
                
                
                // Time spent on the channel in milliseconds: prepared at 1000000 and left at
                // 1045000 sends 45000.
                nameValuePairs.add(new BasicNameValuePair("total-inside-time",String.valueOf(end_time-start_time)));
                Log.i("::::","");
                
                nameValuePairs.add(new BasicNameValuePair("total-dvr-time",String.valueOf(dvr_dur)));
                Log.i("::dvr_dur::",""+dvr_dur);
                
                
                // The list index of the channel being left is sent as the id.
                nameValuePairs.add(new BasicNameValuePair("dvr-id",selectedItemNumber+"".trim()));
                Log.i("::dvr_id::",""+(selectedItemNumber+"").trim());
                
                nameValuePairs.add(new BasicNameValuePair("dvr-name",videoChannelslist.get(selectedItemNumber).getchannel_name()));
                Log.i("::dvr_name::",""+videoChannelslist.get(selectedItemNumber).getchannel_name());

                nameValuePairs.add(new BasicNameValuePair("category-name",LauncherActivity.category_list.get(LauncherActivity.hGallery_pre_selected_position).getTitle()));
                Log.i("::category_name::",""+LauncherActivity.category_list.get(LauncherActivity.hGallery_pre_selected_position).getTitle());
                
                nameValuePairs.add(new BasicNameValuePair("device-id",android_id));
                Log.i("::android_id::",""+android_id);
                
                nameValuePairs.add(new BasicNameValuePair("account-id",accountid));
                Log.i("::accountid::",""+accountid);
                
                nameValuePairs.add(new BasicNameValuePair("category-type",videoChannelslist.get(selectedItemNumber).getcategorytype()));
                Log.i("::category_type::",""+videoChannelslist.get(selectedItemNumber).getcategorytype());
                
                
                nameValuePairs.add(new BasicNameValuePair("url-path",videoChannelslist.get(selectedItemNumber).getstreamUrl()));
                Log.i("::link::",""+videoChannelslist.get(selectedItemNumber).getstreamUrl());
              
                

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                 // The response is only logged; protocol and I/O failures are caught and ignored,
                 // so a failed report never reaches the user.
                 Log.v("Post Status", "Code: " + response.getStatusLine().getStatusCode()+" "+response.getStatusLine().toString());
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            }
            return "";
        }

        protected void onPostExecute(final String result) {
        	
        	Log.d("OKKKKKKKKKK","Completed");
        	}
		

		
	}

}

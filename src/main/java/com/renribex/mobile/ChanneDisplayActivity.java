/*
 * Shows the channels of one launcher category and plays the channel the user picks. Each load runs
 * a ChannelDisplayActivityWorker on mainLink, and the result comes back through
 * onFinishChannelDisplayActivity. That method replaces the vertical categories, horizontal
 * categories and channels, and rebuilds the side list or action-bar spinner, the row of category
 * buttons and a channel list or grid. It also schedules a timer that reruns the worker every
 * refresh_time seconds. Picking a category points mainLink at that category's feed and starts a
 * new worker; selecting a live channel plays a looping preview through smallvideo. Clicking a
 * channel runs PlayerControlVod, which resolves the stream URL and hands it to a Cast session,
 * PlayerActivity or VideoPlayer.
 */
package com.renribex.mobile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.media.MediaRouter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.exoplayer.PlayerActivity;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.images.WebImage;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.widgets.MiniController;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the worker's finish callback, so the first load, each category change and each
 * periodic refresh all end in onFinishChannelDisplayActivity on this instance.
 */
public class ChanneDisplayActivity extends ActionBarActivity implements
		ChannelDisplayActivityWorker.OnFinishChannelDisplayActivity {

	/**
	 * Loads channel images into info_img through DisplayImage for the info panel.
	 */
	ImageLoader imgLoader;

	/**
	 * Mode string passed to every new ChannelDisplayActivityWorker. It is set to values such as
	 * reset2 or reset4 before a category switch, and each result replaces it with the oldxml1
	 * value the worker returns.
	 */
	private String oldxml = "no";
	/**
	 * Feed URL of what is on screen now. The refresh timer reloads it, it is saved across
	 * recreation, and it goes to VideoPlayer as Diret_link.
	 */
	private String mainLink = "";
	/**
	 * Set only by the worker result: "list" or "vod" selects the channel list, "live" the channel
	 * grid. It stays null until the first result, which is why the key handlers check for null.
	 */
	private String loadingType;
	/**
	 * When it contains "list", channels go to the list view with the EPG adapter even if
	 * loadingType is not list or vod.
	 */
	private String layoutType;
	private Timer timer_horizontal;
	private Timer timer_vertical;
	private TimerTask tt_horizontal;
	private TimerTask tt_vertical;
	private String selected_cat_type = "";
	/**
	 * Refresh period in seconds, parsed from the "refresh_time" extra. Zero or less schedules no
	 * periodic reload.
	 */
	private int refresh_time = 0;
	/**
	 * Index into LauncherActivity.category_list of the category this screen was opened for.
	 */
	private int selectedPosition = 0;
	private boolean HaveTouchScreen = true;
	private ArrayList<CategoryVertical> categoryVertical_list = new ArrayList<CategoryVertical>();
	private ArrayList<Categoryhorizontal> categoryhorizontal_list = new ArrayList<Categoryhorizontal>();
	private ArrayList<ChannelDetails> channels_list = new ArrayList<ChannelDetails>();
	/**
	 * These statics outlive the instance, for example across rotation. onDestroy puts
	 * vertical_list_has_focus, verticalSelectorNo and channel_list_has_focus back to 0.
	 */
	static int vertical_list_has_focus = 0;
	/**
	 * Index of the vertical category in use. Selection handlers compare a new position with it and
	 * do nothing when they match, so reselecting the same category does not reload.
	 */
	static int verticalSelectorNo = 0;
	/**
	 * Index of the selected horizontal category. The button at that index has id
	 * horizontalSelectorNo + 1, which the focus and key handlers use with findViewById.
	 */
	int horizontalSelectorNo = 0;
	private CategoryVertical temp_categoryVertical = null;
	static int channel_list_has_focus = 0;
	/**
	 * 1 when the latest load came from a refresh. While it is 1 the selection handlers keep
	 * channel_onselect_position instead of taking the new position, so a reload does not lose the
	 * user's place. Any key press clears it in onKeyDown.
	 */
	int on_refresh_flag = 0;
	/**
	 * Remembered channel index shared by the grid, the list and the info panel. Wherever it is
	 * read it is reset to 0 when it is not below channels_list.size().
	 */
	static int channel_onselect_position = 0;
	/**
	 * When the worker reports 1, the grid gets one column and the activity is forced to portrait.
	 */
	static int fullscreenImageFlag = 0;
	/**
	 * URL of the preview now playing. Sentinels such as "reset1" or "ItemsNotFound" make the next
	 * selected link differ, so after a reload the preview starts again.
	 */
	String old_link = "";
	private GridView channelGrid;
	ChannelGridImageAdapter channelGridImageAdapter;
	ChannelListAdapter channelListAdapter;
	ChannelListWithEpgAdapter channelsListWithEpgAdapter;
	DvrVerticalListAdapter dvrVerticalListAdapter;
	LiveVerticalListAdapter liveVerticalListAdapter;
	ChannelDisplayActivityWorker channelDisplayActivityWorker;
	HorizontalScrollView horizontalScrollView;
	LinearLayout horizontalCatLinearLayout, list_container,
			channelViewContainer, channelviewinfocontainer, TvDvrButtonLayout,
			body_container;
	private RelativeLayout horizantal_list_container;
	private RelativeLayout heaerchannelRLayout;
	static ListView verticallistview, channelListView;
	Button categoryButton, fbutton;
	/**
	 * 0 lets the next focus event on any category button move focus to the selected button; after
	 * that it is 1. The focus listeners of both list views set it back to 0.
	 */
	int category_button_focus_count = 0;
	/**
	 * Set to 1 when a horizontal category switch starts, so the rebuilt selected button asks for
	 * focus. The next key on a category button clears it.
	 */
	int button_click = 0;

	/**
	 * Screen size in pixels read in onCreate; all percentage sizes below derive from it, e.g. a
	 * 10% header on a 1080 px tall screen is 108 px.
	 */
	static int cscreenHeight, cscreenWidth;

	/**
	 * "ON" allows the live preview in the info panel. onCreate may replace it with the setting of
	 * the category's first special category.
	 */
	String show_preview = "ON";
	MediaMetadata mediaMetadata;

	VideoView videoView;
	smallvideo sv;
	/**
	 * Link of the current preview, kept so the error listener can retry the same URL.
	 */
	String small_video_link = null;
	/**
	 * 0 allows one retry of a failed preview; each smallvideo run resets it to 0.
	 */
	int video_on_error_count = 0;
	SpinnerAdapter spinnerAdapter;

	TextView txtloading, info_groupName, info_filename, info_synopsys, acc, mainLoadingText;

	ImageView info_img;
	private Timer cdaPageRefreshTimer = null;
	private CdaPageRefreshTimerTask cdaPageRefreshTimerTask;
	ActionBar.OnNavigationListener navigationListener;
	ActionBar actionBar;
	/**
	 * Shown when a channel is clicked and dismissed in PlayerControlVod.onPostExecute, so it stays
	 * up while the stream URL is being resolved.
	 */
	private static ProgressDialog progressDialog1;
	private MiniController mMini;
	private MenuItem mediaRouteMenuItem;
	private VideoCastManager mCastManager;
	private VideoCastConsumer mCastConsumer;
	/**
	 * True when the activity is recreated from a saved bundle. onCreate then starts no worker,
	 * because onRestoreInstanceState starts one with the saved mainLink.
	 */
	boolean onOriantation = false;
	/**
	 * Orientation read once in onCreate; onFinishChannelDisplayActivity uses it to size the
	 * category row.
	 */
	private int oriantation = 0;
	private boolean EnableExoPlayer = true;
	private PlayerControlVod vodplayer = null;
	/**
	 * Index of the clicked channel. PlayerControlVod.onPostExecute reads it later to fill in the
	 * player extras, so it must be set before the task starts.
	 */
	private int clickedPosition = 0;

	@Override
	protected void onCreate(Bundle b) {
		
		super.onCreate(b);
		
		// A non-null bundle means the system is recreating the activity, for example after
		// rotation.
		if (b == null) {
			Log.i("CDA123", "Welcome to activity!");
			onOriantation = false;
		} else {
			Log.i("CDA123", "Welcome Back");
			onOriantation = true;
		}
		setContentView(R.layout.activity_main);

		VideoCastManager.checkGooglePlayServices(this);
		oriantation = getResources().getConfiguration().orientation;
		// The mini controller is registered with the shared cast manager so it reflects the
		// current session. onDestroy removes it again.
		mCastManager = VideoCastManager.getInstance();
		mMini = (MiniController) findViewById(R.id.miniController1);
		mCastManager.addMiniController(mMini);

		// These callbacks only log. onResume attaches the consumer and onPause detaches it.
		mCastConsumer = new VideoCastConsumerImpl() {

			@Override
			public void onFailed(int resourceId, int statusCode) {

				Log.d("CDA:CastManager", "onFailed()");
			}

			@Override
			public void onConnectionSuspended(int cause) {
				Log.d("RBOX", "onConnectionSuspended() was called with cause: "
						+ cause);
				Log.d("CDA:CastManager", "ConnectionSuspended()");

			}

			@Override
			public void onConnectivityRecovered() {
				Log.d("CDA:CastManager", "ConnectivityRecovered()");
			}

			@Override
			public void onCastDeviceDetected(final MediaRouter.RouteInfo info) {
				Log.d("CDA:CastManager", "CastDeviceDetected()");
			}

			@Override
			public void onConnectionFailed(ConnectionResult result) {
				Log.d("CDA:CastManager", "onConnectionFailed()");

			}
		};

		actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color
					.parseColor("#ed1c24")));
		
		DisplayMetrics displayMetrics = getApplicationContext().getResources()
				.getDisplayMetrics();
		// Asks the cast manager to resume an earlier Cast session if one can be resumed.
		mCastManager.reconnectSessionIfPossible(20);

		cscreenHeight = displayMetrics.heightPixels;
		cscreenWidth = displayMetrics.widthPixels;

		// The launching intent must carry MainLink and refresh_time. refresh_time is a string, and
		// parseInt throws if it is not a number.
		Bundle extras = getIntent().getExtras();
		mainLink = extras.getString("MainLink");
		Log.i("CDA123:onCreate mainLink", "" + mainLink);
		refresh_time = Integer.parseInt(extras.getString("refresh_time")
				.toString().trim());

		heaerchannelRLayout = (RelativeLayout) findViewById(R.id.heaerchannelRLayout);
		TvDvrButtonLayout = (LinearLayout) findViewById(R.id.TvDvrButtonLayout1);
		body_container = (LinearLayout) findViewById(R.id.body_container);

		Log.i("CDA:refresh:timeFromPreActivity", "" + refresh_time);

		selected_cat_type = extras.getString("selectedCatType");
		selectedPosition = extras.getInt("selectedPosition");
		// For a special category the preview switch comes from the first entry of its
		// specialcategory_list, trimmed, and replaces the default "ON".
		if (LauncherActivity.category_list.get(selectedPosition)
				.getCategory_type().contains("specialCategory"))
			show_preview = LauncherActivity.category_list
					.get(selectedPosition).specialcategory_list.get(0)
					.getSpecialcategory_show_preview().toString().trim();

		// Without touch input the header takes 10% of the height at the top. With touch input it
		// is hidden.
		if (!HaveTouchScreen) {
			RelativeLayout.LayoutParams heaerchannelRLayoutLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, (cscreenHeight * 10) / 100);
			heaerchannelRLayoutLayoutParams
					.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			heaerchannelRLayout.setLayoutParams(heaerchannelRLayoutLayoutParams);
		} else {
			heaerchannelRLayout.setVisibility(View.GONE);
		}

		// The body is placed between the header and the bottom button bar, so it fills whatever
		// space those two leave.
		RelativeLayout.LayoutParams body_containerLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		body_containerLayoutParams.addRule(RelativeLayout.BELOW,
				heaerchannelRLayout.getId());
		body_containerLayoutParams.addRule(RelativeLayout.ABOVE,
				TvDvrButtonLayout.getId());
		body_container.setLayoutParams(body_containerLayoutParams);

		// Without touch input the bottom bar is 5% of the height, e.g. 54 px on a 1080 px screen,
		// with its buttons at the right. With touch input it is hidden.
		if (!HaveTouchScreen) {

			TvDvrButtonLayout = (LinearLayout) findViewById(R.id.TvDvrButtonLayout1);
			RelativeLayout.LayoutParams TvDvrButtonLayoutLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, (cscreenHeight * 5) / 100);
			TvDvrButtonLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			TvDvrButtonLayout.setLayoutParams(TvDvrButtonLayoutLayoutParams);
			TvDvrButtonLayout.setGravity(Gravity.CENTER_VERTICAL
					| Gravity.RIGHT);

		} else {
			TvDvrButtonLayout = (LinearLayout) findViewById(R.id.TvDvrButtonLayout1);
			TvDvrButtonLayout.setVisibility(View.GONE);
		}

		horizontalScrollView = (HorizontalScrollView) this
				.findViewById(R.id.HorizontalScrollView1);
		txtloading = (TextView) this
				.findViewById(R.id.Info_video_loading_text);
		info_groupName = (TextView) this.findViewById(R.id.info_group_name);
		info_filename = (TextView) this.findViewById(R.id.info_file_nam);
		info_synopsys = (TextView) this.findViewById(R.id.info_file_synopsys);

		txtloading.setShadowLayer(10, 0, 0, 0xffff0000);

		verticallistview = (ListView) this.findViewById(R.id.verticallist);

		info_img = (ImageView) this.findViewById(R.id.info_img);
		info_img.setFocusable(false);
		imgLoader = new ImageLoader(this);

		acc = (TextView) this.findViewById(R.id.tvaccid1);
		// The account id is shown only outside portrait, where there is room for it.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			acc.setText("");
		else
			acc.setText(LauncherActivity.acc_id);
		mainLoadingText = (TextView) this.findViewById(R.id.mainLoadingText);
		horizantal_list_container = (RelativeLayout) findViewById(R.id.horizantal_list_container);
		horizantal_list_container.setVisibility(View.GONE);
		horizontalCatLinearLayout = (LinearLayout) this
				.findViewById(R.id.cat_container);
		list_container = (LinearLayout) this.findViewById(R.id.list_container);
		
		channelviewinfocontainer = (LinearLayout) this
				.findViewById(R.id.channelviewinfocontainer);
		channelListView = (ListView) this.findViewById(R.id.channellistview);
		channelListView.setVisibility(View.GONE);

		channelGrid = (GridView) findViewById(R.id.channelgridView);
		channelGrid.setVisibility(View.GONE);
		videoView = (VideoView) findViewById(R.id.info_video);
		videoView.setFocusable(false);
		videoView.setVisibility(View.GONE);
		
		// On first creation the initial load starts at once with mode "no"; its result arrives in
		// onFinishChannelDisplayActivity.
		if (!onOriantation) {
			channelDisplayActivityWorker = new ChannelDisplayActivityWorker(
					this, "no", 0);
			channelDisplayActivityWorker.execute(mainLink.trim());
		}
		
		mainLoadingText.setVisibility(View.VISIBLE);

		// Handles the action-bar spinner on touch screens. A different item stops the preview,
		// hides both channel views, clears the channels and loads that vertical category's feed
		// with mode reset2. The new worker starts only when a worker already exists. Returning
		// false leaves the event unhandled.
		navigationListener = new ActionBar.OnNavigationListener() {
			@Override
			public boolean onNavigationItemSelected(int itemPosition,
					long itemId) {
				if (verticalSelectorNo != itemPosition) {
					channelListView.setVisibility(View.GONE);
					if (videoView.isPlaying()) {
						videoView.stopPlayback();
					}
					channelGrid.setVisibility(View.GONE);
					mainLoadingText.setVisibility(View.VISIBLE);
					verticalSelectorNo = itemPosition;
					horizontalCatLinearLayout.removeAllViewsInLayout();
					channels_list.clear();
					oldxml = "reset2";
					if (channelDisplayActivityWorker != null) {
						channelDisplayActivityWorker = null;
						channelDisplayActivityWorker = new ChannelDisplayActivityWorker(ChanneDisplayActivity.this, oldxml, 0);
						mainLink = categoryVertical_list.get(itemPosition).getFeed().toString().trim();
						channelDisplayActivityWorker.execute(mainLink);
						horizontalScrollView.scrollTo(0, 0);
					}
				}
				return false;
			}
		};
		
	}
	
	/**
	 * Inflates the menu and lets the cast manager add its route button, through which the user
	 * picks a Cast device.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.main, menu);
		mediaRouteMenuItem = mCastManager.addMediaRouterButton(menu, R.id.media_route_menu_item);
		return true;
	}
	
	/**
	 * Registers the cast callbacks and raises the cast manager's count of visible screens. onPause
	 * undoes both, so the two calls must stay paired.
	 */
	@Override
	protected void onResume() {
		mCastManager = VideoCastManager.getInstance();
		mCastManager.addVideoCastConsumer(mCastConsumer);
		mCastManager.incrementUiCounter();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mCastManager.decrementUiCounter();
		mCastManager.removeVideoCastConsumer(mCastConsumer);
		super.onPause();
	}
		    
	/**
	 * Saves the vertical index and the feed link, so that onRestoreInstanceState can reload the
	 * same view.
	 */
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putInt("VerticalSelectorNo", verticalSelectorNo);
		Log.i("CDA123:onSaveInstanceState mainLink", "" + mainLink);
		savedInstanceState.putString("MainLink", mainLink);

	}

	/**
	 * Restores the saved index and link and reruns the worker with mode "no". This replaces the
	 * load onCreate skips when onOriantation is true.
	 */
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		verticalSelectorNo = savedInstanceState.getInt("VerticalSelectorNo");
		mainLink = savedInstanceState.getString("MainLink");
		channelDisplayActivityWorker = new ChannelDisplayActivityWorker(this, "no", 0);
		channelDisplayActivityWorker.execute(mainLink.trim());
		Log.i("CDA123: mainLink", "" + mainLink);
	}

	/**
	 * Every listener is installed here. onStart runs again whenever the activity comes back into
	 * view, and each run replaces the listeners on the same views.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		// Grid click. loginRequired "0" plays the channel and "1" asks the user to log in; any
		// other value does nothing.
		channelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
					clickedPosition = position;
					Log.i("loginRequired()==0", "loginRequired()==0");
					// clickedPosition is stored first because PlayerControlVod reads it only after
					// its background work ends.
					if(channels_list.get(position).getloginRequired().equals("0")){
						videoView.stopPlayback();
						
						Log.i("loginRequired()==0", "loginRequired()==0");
						
						// A YouTube channel goes straight to YoutubePlayer with the raw stream URL
						// and skips URL resolution.
						if (channels_list.get(position).getstreamFormat()
								.equals("youtube")) {
							Log.i("YOUTube", "YouTube");

							// The periodic reload is stopped while another screen is in front.
							// onActivityResult schedules it again on return.
							if (cdaPageRefreshTimer != null)
							    cdaPageRefreshTimer.cancel();
							Intent intent = new Intent();
							intent.setComponent(new ComponentName(
			                            						ChanneDisplayActivity.this,
			                            						YoutubePlayer.class));
							intent.putExtra("streamurl_url",
									channels_list.get(position).getstreamUrl()
									.toString().trim());
							startActivityForResult(intent, 2);
						} else {
							
							if (cdaPageRefreshTimer != null)
								cdaPageRefreshTimer.cancel();
							// Hands the whole channel list to VideoPlayer before playback, so that
							// player can move between channels.
							VideoPlayer.addChToVideoChannelslist(channels_list);
							// This metadata is used only when a Cast session is connected. It
							// holds the channel name and the channel image, or the HD image when
							// the channel image is empty.
							mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
							mediaMetadata.putString(MediaMetadata.KEY_TITLE,channels_list.get(position).getchannel_name());
							Log.i("22322333", "" + channels_list.get(position).getchImg().length());
							if (channels_list.get(position).getchImg().length() == 0) {
								mediaMetadata.addImage(new WebImage(Uri.parse(channels_list.get(position).gethdImg().trim())));
								mediaMetadata.addImage(new WebImage(Uri.parse(channels_list.get(position).gethdImg().trim())));
							} else {
								mediaMetadata.addImage(new WebImage(Uri.parse(channels_list.get(position).getchImg().trim())));
								mediaMetadata.addImage(new WebImage(Uri.parse(channels_list.get(position).getchImg().trim())));
							}
							// The dialog stays up until PlayerControlVod.onPostExecute dismisses
							// it.
							progressDialog1 = ProgressDialog.show(ChanneDisplayActivity.this, "", "Please wait..", true);
							
							// An AsyncTask runs only once, so each click builds a new
							// PlayerControlVod.
							if (vodplayer == null) {
								vodplayer = new PlayerControlVod();
								vodplayer.execute(channels_list.get(position).getstreamUrl());
							} else {
								vodplayer = null;
								vodplayer = new PlayerControlVod();
								vodplayer.execute(channels_list.get(position).getstreamUrl());
								  
							}
							
						}
					}else if(channels_list.get(position).getloginRequired().equals("1")){
		            	// On Yes, the refresh timer stops and ReliableIPTVActivity opens with
		            	// request code 1. No just closes the dialog.
		            	Log.i("loginRequired()==1", "loginRequired()==1");
		            	
					    		new AlertDialog.Builder(ChanneDisplayActivity.this)
					            	.setTitle("Authentication Required")
					            	.setMessage("Login Required To View This Channel! Click YES To Redirect To Login Page")
					            	.setIcon(android.R.drawable.ic_dialog_alert)
					            	.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					                	public void onClick(DialogInterface dialog, int whichButton) {
					                		Toast.makeText(ChanneDisplayActivity.this,"Redirected to Authentication Page", Toast.LENGTH_SHORT).show();
					                		if (cdaPageRefreshTimer != null)
												cdaPageRefreshTimer.cancel();
					                		Intent intent = new Intent();
											intent.setComponent(new ComponentName(ChanneDisplayActivity.this, ReliableIPTVActivity.class));
											startActivityForResult(intent, 1);
					                    }})
					            	.setNegativeButton("No", null).show();
				        
		            }	


			}
		});
		// Grid selection, for example by D-pad. Only without touch input does it fill the info
		// panel and start the preview.
		channelGrid
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						Log.i("channelGrid.setOnItemSelectedListener", "channelGrid.setOnItemSelectedListener");
						// After a refresh the remembered position wins over the position the grid
						// reports.
						if (on_refresh_flag == 0) {
							channel_onselect_position = position;
						}
						// Clamps an index left over from a longer channel list, e.g. 9 with 6
						// channels becomes 0.
						if (channel_onselect_position >= channels_list.size()) {
							channel_onselect_position = 0;
						}
						Log.i(" channelGrid.setOnItemSelectedListener&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&position",
							"" + channel_onselect_position);
						if (channels_list.size() > 0) {
							if (!HaveTouchScreen) {
								info_groupName.setText(LauncherActivity.category_list.get(LauncherActivity.hGallery_pre_selected_position).getTitle());
								info_filename.setText(channels_list.get(channel_onselect_position).getchannel_name());
								if(channels_list.get(channel_onselect_position).program_list.size()>0){
									info_synopsys.setText(channels_list.get(channel_onselect_position).program_list.get(0).getProgramName());
								}else{
									info_synopsys.setText(channels_list.get(channel_onselect_position).getsynopsis());
								}
								String link = channels_list.get(channel_onselect_position).getstreamUrl().toString().trim();
								Log.i("old Link", "" + old_link);
								Log.i("New Link", "" + link);
								Log.i("show preview", "" + show_preview);
								link = link.trim();
								old_link = old_link.trim(); 
			
								if (show_preview.equals("ON") && channels_list.get(position).getlive().equals("True")) {
									videoView.setVisibility(View.VISIBLE);
									info_img.setVisibility(View.GONE);
									// The same link as before leaves the running preview alone
									// instead of restarting it.
									if (link.equals(old_link)) {
										Log.i("equal", "equal");
									} else {
										Log.i("not equal", "NOtequal");
										old_link = link;
										small_video_link = link;
										// A task that is running or finished cannot be executed
										// again, so it is cancelled and replaced. A pending task,
										// such as the one onFinishChannelDisplayActivity creates,
										// is executed directly.
										if (sv.getStatus() == AsyncTask.Status.FINISHED || sv.getStatus() == AsyncTask.Status.RUNNING) {
											sv.cancel(true);
											sv = null;
											sv = new smallvideo();
											sv.execute(link);
			
										} else {
											sv.execute(link);
										}
									}
								} else {
									// Without a preview, the channel's HD image is shown instead.
									imgLoader.DisplayImage(channels_list.get(position).gethdImg().trim(),info_img);
								}
							}
						}
					}
					
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		// List click. It plays like the grid click, but has no YouTube branch, and for
		// loginRequired "1" it opens ReliableIPTVActivity directly with request code 3.
		channelListView
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				videoView.stopPlayback();
				clickedPosition = position;
				if (channels_list.size() > 0) {
					if (channels_list.get(position).getloginRequired().equals("0")) {

						if (cdaPageRefreshTimer != null)
							cdaPageRefreshTimer.cancel();
						
						VideoPlayer.addChToVideoChannelslist(channels_list);
						mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
						Log.i("22322333", "" + channels_list.get(position).getchImg().length());
						mediaMetadata.putString(MediaMetadata.KEY_TITLE, channels_list.get(position).getchannel_name());
						
						if (channels_list.get(position).getchImg().length() == 0) {
							mediaMetadata.addImage(new WebImage(Uri.parse(channels_list.get(position).gethdImg().trim())));
							mediaMetadata.addImage(new WebImage(Uri.parse(channels_list.get(position).gethdImg().trim())));
						} else {	
							mediaMetadata.addImage(new WebImage(Uri.parse(channels_list.get(position).getchImg().trim())));
							mediaMetadata.addImage(new WebImage(Uri.parse(channels_list.get(position).getchImg().trim())));
						}    						
						
						// A new PlayerControlVod per click; its onPostExecute dismisses this
						// dialog.
						progressDialog1 = ProgressDialog.show(ChanneDisplayActivity.this, "","Loading..", true);
							if (vodplayer == null) {
								vodplayer = new PlayerControlVod();
								vodplayer.execute(channels_list.get(position).getstreamUrl());
							} else {
								vodplayer = null;
								vodplayer = new PlayerControlVod();
								vodplayer.execute(channels_list.get(position).getstreamUrl());
							}
		
							} else if (channels_list.get(position).getloginRequired().equals("1")) {
								Log.i("channels_list.get(position).getloginRequired()",""+ channels_list.get(position).getloginRequired());
							    	if (cdaPageRefreshTimer != null)
										cdaPageRefreshTimer.cancel();  
									Intent intent = new Intent();
	                        		intent.setComponent(new ComponentName(ChanneDisplayActivity.this,ReliableIPTVActivity.class));
	    							startActivityForResult(intent, 3);
							}
						}
					}
				});


		// List selection. Without touch input it updates the info panel, restarts the preview only
		// when the link changed and the channel is live, and loads the HD image in every case.
		channelListView
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						if (on_refresh_flag == 0) {
							channel_onselect_position = position;
						}
						if (channel_onselect_position >= channels_list.size()) {
							channel_onselect_position = 0;
						}

						info_groupName.setText(LauncherActivity.category_list
								.get(LauncherActivity.hGallery_pre_selected_position)
								.getTitle());
						if (channels_list.size() > 0) {
							if (!HaveTouchScreen) {
								info_filename.setText(channels_list.get(
										channel_onselect_position)
										.getchannel_name());
								if(channels_list.get(channel_onselect_position).program_list.size()>0){
									info_synopsys.setText(channels_list.get(channel_onselect_position).program_list.get(0).getProgramName());
								}else{
									info_synopsys.setText(channels_list.get(channel_onselect_position).getsynopsis());
								}
								String link = channels_list
										.get(channel_onselect_position)
										.getstreamUrl().toString().trim();

								if (show_preview.equals("ON")) {
									if (!link.equals(old_link)) {
										if (channels_list.get(
												channel_onselect_position)
												.getlive().equals("True")) {
											videoView
													.setVisibility(View.VISIBLE);
											info_img.setVisibility(View.GONE);

											old_link = link;
											small_video_link = link;
											if (sv.getStatus() == AsyncTask.Status.FINISHED
													|| sv.getStatus() == AsyncTask.Status.RUNNING) {

												sv.cancel(true);
												sv = null;
												sv = new smallvideo();
												sv.execute(link);

											} else {
												sv.execute(link);
											}
										}
									}
								}

								imgLoader
										.DisplayImage(
												channels_list
														.get(channel_onselect_position)
														.gethdImg().trim(),
												info_img);

							}
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}

				});

		// When the channel list gains focus it returns to the remembered channel, and the next
		// focus on a category button may again be moved to the selected one.
		channelListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View arg0, boolean hasFocus) {
						category_button_focus_count = 0;
						if (hasFocus == true) {
							channelListView.setSelection(channel_onselect_position);
							Log.i("channel LIstview","setOnFocusChangeListener+hasFocus");
							channel_list_has_focus = 1;
						}
						
					}
		});

		// Marks that the vertical list has had focus and re-arms the category-button focus move.
		verticallistview.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View arg0, boolean hasFocus) {
						category_button_focus_count = 0;
						Log.i("LIstview", "setOnFocusChangeListener");
						if (hasFocus == true) {
							Log.i("LIstview",
									"setOnFocusChangeListener+hasFocus");
							vertical_list_has_focus = 1;
						} else {
							Log.i("LIstview",
									"setOnFocusChangeListener+no hasFocus");
						}
						Log.i("verticallistview focus", "" + hasFocus);

					}
				});
								
					// Only logs keys. Returning false leaves normal grid navigation in place.
					channelGrid.setOnKeyListener(new View.OnKeyListener() {
										@Override
										public boolean onKey(View v,int keyCode, KeyEvent event) {
											Log.i("clicked", "keyCode-"+ keyCode+ ",KeyEvent-"+event.getAction()+ ",view-"+ v.getId());
											return false;
										}
									});
								
					// Vertical list click with a one-second delay. Each click cancels the pending
					// timer and schedules a new task, so a burst of clicks loads only the last
					// position.
					verticallistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> parent,View v, final int position,long id) {

											// A sentinel link makes the first selection after the
											// reload count as a new preview.
											old_link = "reset1";
											// A cancelled Timer takes no more tasks, so it is
											// replaced rather than reused.
											if (timer_vertical == null) {
												Log.i("er", "2");
												timer_vertical = new Timer();
											} else {

												timer_vertical.cancel();
												timer_vertical = null;
												timer_vertical = new Timer();
												Log.i("er", "2");

											}
											tt_vertical = null;

											// Switch category after a 1 second delay
											tt_vertical = new TimerTask() {
												
												@Override
												public void run() {
													
													// Timer tasks run on a background thread; the view
													// work is posted to the UI thread.
													runOnUiThread(new Runnable() {
														
														@Override
														public void run() {

															// Switches only when the position differs from the
															// category in use. It clears the channels and loads
															// the new feed with mode reset2.
															if (verticalSelectorNo != position) {
																channelListView.setVisibility(View.GONE);
																if (videoView.isPlaying()) {
																	videoView.stopPlayback();
																}
																channelGrid.setVisibility(View.GONE);
																mainLoadingText.setVisibility(View.VISIBLE);
																verticalSelectorNo = position;
																horizontalCatLinearLayout.removeAllViewsInLayout();
																channels_list.clear();
																oldxml = "reset2";
																if (channelDisplayActivityWorker != null) {
																	channelDisplayActivityWorker = null;
																	channelDisplayActivityWorker = new ChannelDisplayActivityWorker(ChanneDisplayActivity.this,	oldxml, 0);
																	mainLink = categoryVertical_list
																			.get(position)
																			.getFeed()
																			.toString()
																			.trim();
																	channelDisplayActivityWorker
																			.execute(mainLink);
																}
															}
														}
													});

												}
											};

											// Fires once, 1000 ms after the last click.
											timer_vertical.schedule(tt_vertical, 1000);
											Log.i("setOnItemSelectedListener",""+ position);
										}
									});
				
					// Selection moves, for example by D-pad, use the same one-second delay.
					// Scrolling through five categories quickly loads only the one the selection
					// settles on.
					verticallistview.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
										public void onItemSelected(AdapterView<?> arg0,View arg1, final int position,long arg3) {
											old_link = "reset3";
											if (timer_vertical == null) {
												Log.i("er", "2");
												timer_vertical = new Timer();
											} else {

												timer_vertical.cancel();
												timer_vertical = null;
												timer_vertical = new Timer();
												Log.i("er", "2");

											}

											tt_vertical = null;

											tt_vertical = new TimerTask() {
												@Override
												public void run() {

													runOnUiThread(new Runnable() {

														@Override
														public void run() {

															if (verticalSelectorNo != position) {
																channelListView.setVisibility(View.GONE);
																if (videoView.isPlaying()) {
																	videoView.stopPlayback();
																}
																channelGrid.setVisibility(View.GONE);
																mainLoadingText.setVisibility(View.VISIBLE);
																verticalSelectorNo = position;
																horizontalCatLinearLayout.removeAllViewsInLayout();
																channels_list.clear();
																oldxml = "reset4";
																if (channelDisplayActivityWorker != null) {
																	channelDisplayActivityWorker = null;
																	channelDisplayActivityWorker = new ChannelDisplayActivityWorker(ChanneDisplayActivity.this,	oldxml, 0);
																	mainLink = categoryVertical_list
																			.get(position)
																			.getFeed()
																			.toString()
																			.trim();
																	// A new vertical category starts at its first
																	// channel.
																	channel_onselect_position = 0;
																	channelDisplayActivityWorker.execute(mainLink);
																}
															}

														}
													});

												}
											};

											timer_vertical.schedule(
													tt_vertical, 1000);
											Log.i("setOnItemSelectedListener",""+ position);

										}

										@Override
										public void onNothingSelected(
												AdapterView<?> arg0) {
											Log.i("setOnItemSelectedListener",
													"Loading");

										}

									});
				verticallistview.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View arg0, boolean hasFocus) {
						category_button_focus_count = 0;
						Log.i("LIstview", "setOnFocusChangeListener");
						if (hasFocus == true) {
							Log.i("LIstview",
									"setOnFocusChangeListener+hasFocus");
							vertical_list_has_focus = 1;
						} else {
							Log.i("LIstview",
									"setOnFocusChangeListener+no hasFocus");
						}
						Log.i("verticallistview focus", "" + hasFocus);

					}
				});

		// D-pad right leaves the vertical list for the channel list (list or vod) or for the grid,
		// and restores the remembered channel there. Consuming the key stops the list's own
		// handling; up and down only log and pass through.
		verticallistview.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (((keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN))
						|| ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event
								.getAction() == KeyEvent.ACTION_DOWN))) {
					Log.i("vertical_list_clicked_flag",
							"vertical_list_clicked_flag=1");
				} else if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event
						.getAction() == KeyEvent.ACTION_DOWN)) {
					Log.i("vertical_list_clicked_flag",
							"vertical_list_clicked_flag=1");
					// loadingType is null before the first result arrives; then the key is
					// consumed with no move.
					if (loadingType != null && loadingType.length() > 0) {
						if (loadingType.equals("list")
								|| loadingType.equals("vod")) {
							channelListView.requestFocus();
						} else {
							if (channelGrid.getChildCount() > 0) {
								channelGrid.requestFocus();
								channelGrid
										.setSelection(channel_onselect_position);
							}
						}

					}
					return true;

				}
				return false;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("hyyy", "" + keyCode);
		boolean bln = true;
		
		// Any key press ends refresh mode, so selection handlers again record the position the
		// user moves to.
		if (on_refresh_flag == 1) {
			on_refresh_flag = 0;
		}
		
		// F1 or the red key opens the full guide, F4 or the blue key the DVR guide. Both stop the
		// preview and the refresh first and return with request code 4.
		if (keyCode == KeyEvent.KEYCODE_F1 || keyCode == KeyEvent.KEYCODE_PROG_RED) {
			if(videoView != null){
				videoView.stopPlayback();
			}
			
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(ChanneDisplayActivity.this,
					FullGuideLimitedActivity.class));
			intent.putExtra("accountid", LauncherActivity.acc_id);
			intent.putExtra("guide_refresh", LauncherActivity.tvguide_refresh);
			if (cdaPageRefreshTimer != null)
				cdaPageRefreshTimer.cancel();
			startActivityForResult(intent, 4);
			Log.d("second finish", "yes");
		} else if (keyCode == KeyEvent.KEYCODE_F4 || keyCode == KeyEvent.KEYCODE_PROG_BLUE) {
			if(videoView != null){
				videoView.stopPlayback();
			}
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(ChanneDisplayActivity.this,
					DVRGuideActivity.class));
			intent.putExtra("accountid", LauncherActivity.acc_id);
			intent.putExtra("guide_refresh", LauncherActivity.dvrguide_refresh);
			if (cdaPageRefreshTimer != null)
				cdaPageRefreshTimer.cancel();
			startActivityForResult(intent, 4);
			Log.d("second finish", "yes");
		} else {
			// Keys other than the guide keys keep their default handling, such as back.
			bln = super.onKeyDown(keyCode, event);
		}
		return bln;
	}

	/**
	 * Applies one worker result. It replaces the three lists, sizes the side and channel panels,
	 * builds the vertical list or spinner and the category buttons, shows the channels as a list
	 * or grid, sets focus and the preview, and reschedules the periodic refresh.
	 */
	@Override
	public void onFinishChannelDisplayActivity(String oldxml1,
			String loadingType1, String layoutType1, int verticalSelectorNo1,
			int horizontalSelectorNo1,
			ArrayList<CategoryVertical> categoryVertical_list_temp,
			ArrayList<Categoryhorizontal> categoryhorizontal_list_temp,
			ArrayList<ChannelDetails> channels_list_temp, int refreshFlag,
			int full_screen_img_flag) {
		Log.i("CDA:OFDA:categoryVertical_list_temp", ""
				+ categoryVertical_list_temp.size());
		Log.i("CDA:OFDA:categoryhorizontal_list_temp", ""
				+ categoryhorizontal_list_temp.size());
		Log.i("CDA:OFDA:channels_list_temp", "" + channels_list_temp.size());
		Log.i("CDA:OFDA:verticalSelectorNo", "" + verticalSelectorNo1);
		Log.i("CDA:OFDA:horizontalSelectorNo1", "" + horizontalSelectorNo1);
		Log.i("CDA:OFDA:refreshFlag", "" + refreshFlag);
		Log.i("CDA:OFDA:layoutType", "" + layoutType1);
		Log.i("CDA:OFDA:full_screen_img_flag", "" + full_screen_img_flag);

		loadingType = loadingType1;
		layoutType = layoutType1;
		oldxml = oldxml1;
		on_refresh_flag = refreshFlag;
		fullscreenImageFlag = full_screen_img_flag;
		channelGrid.setVisibility(View.GONE);
		channelListView.setVisibility(View.GONE);
		// -1 from the worker means keep the current selection index.
		if (horizontalSelectorNo1 != -1) {
			horizontalSelectorNo = horizontalSelectorNo1;
		}
		if (verticalSelectorNo1 != -1) {
			verticalSelectorNo = verticalSelectorNo1;
		}
		// The old lists are emptied first. categoryVertical_list keeps its identity and is
		// refilled by addAll; the other two are replaced below only when the worker returned
		// entries.
		if (categoryVertical_list.size() > 0) {
			categoryVertical_list.clear();
		}

		if (categoryhorizontal_list.size() > 0) {
			categoryhorizontal_list.clear();
		}

		if (channels_list.size() > 0) {
			channels_list.clear();
		}

		LinearLayout.LayoutParams list_containerLayoutParams = null;
		LinearLayout.LayoutParams channelviewinfocontainerLayoutParams = null;
		
		// Without vertical categories from the feed, fall back to the leaf categories of the launcher entry
		if (categoryVertical_list_temp.size() <= 0) {

			Log.i("CDA:Vertical_list:categoryVertical_list_temp size >0",
					"" + categoryVertical_list_temp.size());
			if (selected_cat_type.contains("categoryLeaf")) {
				Log.i("CDA:Vertical_list:selected_cat_type contains categoryLeaf",
						"True");

				if (LauncherActivity.category_list.get(selectedPosition).categoryleaf_list
						.size() > 0) {
					Log.i("CDA:Vertical_list:LauncherActivity category_list categoryleaf_list size >0",
							"True");
					for (int i = 0; i < LauncherActivity.category_list
							.get(selectedPosition).categoryleaf_list.size(); i++) {
						// Each leaf of the launcher category becomes a vertical category with its
						// trimmed title and description, and its feed is set separately.
						temp_categoryVertical = new CategoryVertical(
								LauncherActivity.category_list
										.get(selectedPosition).categoryleaf_list
										.get(i).getTitle().trim(),
								LauncherActivity.category_list
										.get(selectedPosition).categoryleaf_list
										.get(i).getDescription().trim(),
								LauncherActivity.category_list
										.get(selectedPosition).categoryleaf_list
										.get(i).getTitle().trim());
						temp_categoryVertical
								.setFeed(LauncherActivity.category_list
										.get(selectedPosition).categoryleaf_list
										.get(i).getFeed().trim());
						categoryVertical_list_temp.add(temp_categoryVertical);
					}

				}

			}

		}

		if (categoryVertical_list_temp.size() > 0) {
			categoryVertical_list.addAll(categoryVertical_list_temp);
		}
		// With vertical categories and no touch input, the side list takes 22% of the width with
		// small margins, e.g. 422 px of 1920, and the channel panel 50%. With touch input the side
		// list is hidden and the channels fill the body.
		if (categoryVertical_list.size() > 0) {
			Log.i("CDA:Vertical_list:categoryVertical_list size>0",
					"Vertical list container Extended");

			if (verticallistview == null) {
				verticallistview = (ListView) this.findViewById(R.id.verticallist);
			}

			if (!HaveTouchScreen) {

				list_containerLayoutParams = new LinearLayout.LayoutParams(
						(cscreenWidth * 22) / 100,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				list_containerLayoutParams.setMargins(
						(int) ((0.5 * cscreenWidth) / 100),
						(int) ((1.5 * cscreenHeight) / 100), 0, 0);
				list_container.setLayoutParams(list_containerLayoutParams);

			} else {
				list_containerLayoutParams = new LinearLayout.LayoutParams(
						(cscreenWidth * 22) / 100,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				list_containerLayoutParams.setMargins(0, 0, 0, 0);
				list_container.setVisibility(View.GONE);
			}
			if (HaveTouchScreen) {
				channelviewinfocontainerLayoutParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				channelviewinfocontainer
						.setLayoutParams(channelviewinfocontainerLayoutParams);
			} else {
				channelviewinfocontainerLayoutParams = new LinearLayout.LayoutParams(
						(cscreenWidth * 50) / 100,
						LinearLayout.LayoutParams.MATCH_PARENT);
				channelviewinfocontainerLayoutParams.setMargins(
						(int) ((0.3 * cscreenWidth) / 100), 0,
						(int) ((0.5 * cscreenWidth) / 100), 0);
				channelviewinfocontainer
						.setLayoutParams(channelviewinfocontainerLayoutParams);
			}

		} else {
			Log.i("CDA:Vertical_list:categoryVertical_list size not graterthen Zero",
					"Vertical list container shrink");
			if (verticallistview == null) {
				verticallistview = (ListView) this.findViewById(R.id.verticallist);
			}
			// Without vertical categories the side list collapses to 0x0. Without touch input the
			// channel panel then widens to 70%.
			list_containerLayoutParams = new LinearLayout.LayoutParams(0, 0);
			list_container.setLayoutParams(list_containerLayoutParams);
			list_container.setVisibility(View.GONE);

			if (!HaveTouchScreen) {
				channelviewinfocontainerLayoutParams = new LinearLayout.LayoutParams(
						(cscreenWidth * 70) / 100,
						LinearLayout.LayoutParams.MATCH_PARENT);
				channelviewinfocontainer
						.setLayoutParams(channelviewinfocontainerLayoutParams);
			} else {
				channelviewinfocontainerLayoutParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				channelviewinfocontainer
						.setLayoutParams(channelviewinfocontainerLayoutParams);
			}

		}

		// The worker's list object is taken over, not copied. When it is empty, the list cleared
		// above stays empty.
		if (categoryhorizontal_list_temp.size() > 0) {
			Log.i("CDA:Vertical_list:categoryhorizontal_list_temp>0",
					"categoryhorizontal_list=categoryhorizontal_list_temp");
			categoryhorizontal_list = categoryhorizontal_list_temp;
		}

		if (channels_list_temp.size() > 0) {
			Log.i("CDA:channels_listView:channels_list_temp.size()>0",
					"channels_list=channels_list_temp;");
			channels_list = channels_list_temp;

		}

		// The title comes from the launcher category selected in LauncherActivity.
		actionBar.setTitle(LauncherActivity.category_list.get(LauncherActivity.hGallery_pre_selected_position).getTitle().toString().trim());

		// List and live modes differ only in the adapter used for the vertical list. Without touch
		// input the adapter is rebuilt on each result; with touch input the spinner is set up
		// once.
		if (loadingType.equals("list") || loadingType.equals("vod")) {
			if (categoryVertical_list.size() > 0) {

				if (!HaveTouchScreen) {
					if (dvrVerticalListAdapter == null) {
						dvrVerticalListAdapter = new DvrVerticalListAdapter(
								this, categoryVertical_list);
						verticallistview.setAdapter(dvrVerticalListAdapter);

					} else {
						dvrVerticalListAdapter = new DvrVerticalListAdapter(
								this, categoryVertical_list);
						verticallistview.setAdapter(dvrVerticalListAdapter);

						// The stored vertical selection is restored only on a user load; a refresh
						// leaves the list where it is.
						if (categoryVertical_list.size() > 0
								&& refreshFlag == 0) {
							Log.i("verticallistview select", ""
									+ verticalSelectorNo);
							verticallistview.setSelection(verticalSelectorNo);
						}

					}

				} else {

					if (spinnerAdapter == null) {

						Resources res = getResources();
						spinnerAdapter = new SpinnerAdapter(
								ChanneDisplayActivity.this,
								R.layout.spinner_rows, categoryVertical_list,
								res);

						actionBar
								.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
						actionBar.setListNavigationCallbacks(spinnerAdapter,
								navigationListener);
						// The navigation listener ignores a position equal to verticalSelectorNo,
						// so restoring the index here does not start another load.
						actionBar.setSelectedNavigationItem(verticalSelectorNo);
					} else {
						// The spinner adapter was built on categoryVertical_list, which was
						// refilled in place above, so a change notification is enough.
						spinnerAdapter.notifyDataSetChanged();

					}

				}

			} else {
				actionBar.setTitle(LauncherActivity.category_list.get(LauncherActivity.hGallery_pre_selected_position).getTitle().toString().trim());
			}

		} else if (loadingType.equals("live")) {
			if (categoryVertical_list.size() > 0) {
				if (!HaveTouchScreen) {
					if (liveVerticalListAdapter == null) {
						liveVerticalListAdapter = new LiveVerticalListAdapter(
								this, categoryVertical_list);
						verticallistview.setAdapter(liveVerticalListAdapter);

					} else {
						liveVerticalListAdapter = new LiveVerticalListAdapter(
								this, categoryVertical_list);
						verticallistview.setAdapter(liveVerticalListAdapter);
						Log.i("select", "" + verticalSelectorNo);
						if (categoryVertical_list.size() > 0
								&& refreshFlag == 0) {
							verticallistview.setSelection(verticalSelectorNo);
						}

					}

				} else {

					if (spinnerAdapter == null) {

						Resources res = getResources();
						spinnerAdapter = new SpinnerAdapter(
								ChanneDisplayActivity.this,
								R.layout.spinner_rows, categoryVertical_list,
								res);

						actionBar
								.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
						actionBar.setListNavigationCallbacks(spinnerAdapter,
								navigationListener);
						actionBar.setSelectedNavigationItem(verticalSelectorNo);
					} else {
						spinnerAdapter.notifyDataSetChanged();

					}

				}

			} else {
				actionBar.setTitle(LauncherActivity.category_list.get(LauncherActivity.hGallery_pre_selected_position).getTitle().toString().trim());
			}
			

		}

		RelativeLayout.LayoutParams horizontalScrollViewLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		LinearLayout.LayoutParams horizantal_list_containerLayoutParams;

		// The orientation is the one read in onCreate. The category row is 8% of height in
		// portrait and 12% otherwise, e.g. 153 px at 1920 px portrait and 129 px at 1080 px
		// landscape.
		if (oriantation != Configuration.ORIENTATION_PORTRAIT) {
			horizantal_list_containerLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, (cscreenHeight * 12) / 100);
		} else {
			horizantal_list_containerLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, (cscreenHeight * 8) / 100);
		}

		// Row margins: 0.5% of the height above and below and 0.3% of the width at the right, e.g.
		// 5 px and 5 px on 1080 px, and 5 px on 1920 px.
		horizantal_list_containerLayoutParams.setMargins(0,
				(int) ((0.5 * cscreenHeight) / 100), (int) ((0.3 * cscreenWidth) / 100),
				(int) ((0.5 * cscreenHeight) / 100));

		// One button per horizontal category, rebuilt from scratch on every result.
		if (categoryhorizontal_list.size() > 0) {
			 horizantal_list_container.setVisibility(View.VISIBLE);
			 horizantal_list_container.setLayoutParams(horizantal_list_containerLayoutParams);
			 horizontalScrollView.setLayoutParams(horizontalScrollViewLayoutParams);

			 LinearLayout.LayoutParams layoutButtonParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			layoutButtonParams.setMargins(0, 0, 10, 0);

			Log.i("90&&&&&&&&&&&&&&&&&&&", ""+ categoryhorizontal_list.size());
			horizontalCatLinearLayout.removeAllViewsInLayout();
			for (int i = 0; i < categoryhorizontal_list.size(); i++) {

				categoryButton = new Button(this);
				if (i != categoryhorizontal_list.size()) {
					categoryButton.setText("  "+ categoryhorizontal_list.get(i).getTitle()+ "  ");
				}
				// Button ids are 1-based positions in categoryhorizontal_list
				categoryButton.setId(i + 1);
				categoryButton.setBackgroundResource(R.drawable.channel_display_horizantal_button_selector);
				categoryButton.setPadding(0, 0, 0, 0);
				categoryButton.setLayoutParams(layoutButtonParams);
				categoryButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

				// The selected category is shown in red and the rest in black. Right after a
				// category switch the selected button takes focus.
				if (horizontalSelectorNo == i) {
					categoryButton.setTextColor(Color.RED);

					if (button_click == 1) {

						categoryButton.requestFocus();
					}
				} else {
					categoryButton.setTextColor(Color.BLACK);

				}

				// The first focus that reaches the button row is moved to the selected button,
				// found by id horizontalSelectorNo + 1. The counter stops further moves until a
				// list view gains or loses focus.
				categoryButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
							@Override
							public void onFocusChange(View v,boolean hasFocus) {
								Log.i("categoryButton OnFocusChange",""+ hasFocus);
								if (category_button_focus_count == 0) {
									Log.i("id", "" + v.getId());
									Log.i("boolean", "" + hasFocus);
									fbutton = (Button) findViewById(horizontalSelectorNo + 1);
									if (fbutton != null) {
										fbutton.requestFocus();
										fbutton.setTextColor(Color.RED);
										category_button_focus_count = 1;
									}
								}
							}
						});

				// Key handling on a category button. On key-up on another category, the switch is
				// scheduled with the same one-second delay as the vertical list. D-pad down moves
				// into the channel list or to the first grid cell.
				categoryButton.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(final View v, int keyCode, KeyEvent event) {
						// The first key after a switch clears the focus that the rebuild
						// requested.
						if (button_click == 1) {
							Log.i("Entered into categoryButton.setOnKeyListener",
									"button_click==1");
							fbutton = (Button) findViewById(horizontalSelectorNo + 1);
							fbutton.clearFocus();
							button_click = 0;
						}
						Log.i("view id", "" + v.getId());
						Log.i("Action", "" + event.getAction());
						if (event.getAction() == KeyEvent.ACTION_UP) {
							Log.i(" ", " ");

							// Button ids are positions plus one, e.g. the third button has id 3
							// and maps to index 2. The current category is skipped.
							if (horizontalSelectorNo != v.getId() - 1) {
								old_link = "reset1";
								// A cancelled Timer takes no more tasks, so a new one is made for
								// each delayed switch.
								if (timer_horizontal == null) {
									timer_horizontal = new Timer();
								} else {
									timer_horizontal.cancel();
									timer_horizontal = null;
									timer_horizontal = new Timer();
								}
								tt_horizontal = null;

								tt_horizontal = new TimerTask() {
									@Override
									public void run() {

										runOnUiThread(new Runnable() {

											@Override
											public void run() {

												if (videoView.isPlaying()) {
													videoView.stopPlayback();
												}
												mainLoadingText.setVisibility(View.VISIBLE);
												channelGrid.setVisibility(View.GONE);
												channelListView.setVisibility(View.GONE);
												button_click = 1;
												channels_list.clear();
												if (channelDisplayActivityWorker != null) {
													channelDisplayActivityWorker = null;
													channelDisplayActivityWorker = new ChannelDisplayActivityWorker(ChanneDisplayActivity.this, "refresh4", 0);
													// mainLink follows the subcategory, so later
													// refreshes reload it. The mode sent is refresh4.
													mainLink = categoryhorizontal_list.get(v.getId() - 1).getFeed().toString().trim();
													channelDisplayActivityWorker.execute(mainLink);
												}

											}
										});
									}
								};

								timer_horizontal.schedule(tt_horizontal, 1000);

							}
						}

						if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event
								.getAction() == KeyEvent.ACTION_DOWN)) {
							
							Log.i("vertical_list_clicked_flag","vertical_list_clicked_flag=1");
							if (loadingType != null  && loadingType.length() > 0) {
								if (loadingType.equals("list") || loadingType.equals("vod")) {
									channelListView.requestFocus();
								} else {
									if (channelGrid.getChildCount() > 0) {
										channelGrid.requestFocus();
										channelGrid.setSelection(0);

									}
								}
							}
							return true;

						}
						return false;
					}
				});

				// A click, such as a touch tap, switches at once without the delay and sends the
				// current oldxml as mode.
				categoryButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (videoView.isPlaying()) {
							videoView.stopPlayback();
						}
						mainLoadingText.setVisibility(View.VISIBLE);
						channelGrid.setVisibility(View.GONE);
						channelListView.setVisibility(View.GONE);
						button_click = 1;
						channels_list.clear();
						if (channelDisplayActivityWorker != null) {
							channelDisplayActivityWorker = null;
							channelDisplayActivityWorker = new ChannelDisplayActivityWorker(ChanneDisplayActivity.this, oldxml, 0);
							// horizontalSelectorNo is not changed here; it changes only when the
							// result carries an index other than -1.
							mainLink = categoryhorizontal_list.get(v.getId() - 1).getFeed().toString().trim();
							channelDisplayActivityWorker.execute(mainLink);

						}

					}
				});

				horizontalCatLinearLayout.addView(categoryButton);

			}

		} else {
			// Without horizontal categories the row collapses to 0x0 and is hidden.
			LinearLayout.LayoutParams horizantal_list_containerLayoutParams2 = new LinearLayout.LayoutParams(0, 0);
			horizantal_list_container.setLayoutParams(horizantal_list_containerLayoutParams2);
			horizantal_list_container.setVisibility(View.GONE);

		}

		if (loadingType.equals("list") || loadingType.equals("vod")
				|| layoutType.contains("list")) {
			channelGrid.setVisibility(View.GONE);
			// A list layoutType uses the EPG adapter; otherwise the plain channel adapter is used.
			if (layoutType.contains("list")) {
				channelviewinfocontainer.setBackgroundColor(Color
						.parseColor("#FF6600"));
				channelsListWithEpgAdapter = new ChannelListWithEpgAdapter(
						this, channels_list);

				channelListView.setAdapter(channelsListWithEpgAdapter);
			} else {

				channelListAdapter = new ChannelListAdapter(this,
						channels_list);

				channelListView.setAdapter(channelListAdapter);
				channelviewinfocontainer.setBackgroundColor(Color.parseColor("#FF6600"));
			}
			channelListView.setVisibility(View.VISIBLE);
			Log.i("123123", "" + channel_onselect_position);

			// After a refresh, focus goes back to the remembered channel. After a user load it
			// goes to the vertical list when there is one, otherwise to the channels.
			if (on_refresh_flag == 1) {
				channelListView.requestFocus();
				channelListView.setSelection(channel_onselect_position);
			} else {
				if (categoryVertical_list.size() > 0) {
					verticallistview.requestFocus();

				} else {
					channelListView.requestFocus();
					channelListView.setSelection(channel_onselect_position);
				}
			}

			// With no channels, the sentinel makes the next selection count as a new preview, and
			// a short toast is shown.
			if (channels_list.size() <= 0) {
				old_link = "ItemsNotFound";
				Toast.makeText(ChanneDisplayActivity.this,
						"Items Not Found ", Toast.LENGTH_SHORT).show();
			}
		} else if (loadingType.equals("live")) {
			if (videoView == null) {
				videoView.setFocusable(false);
				videoView.setSelected(false);
				videoView.setVisibility(View.GONE);
			}

			// A fresh, pending preview task, so the first preview below can execute it directly.
			sv = new smallvideo();

			channelListView.setVisibility(View.GONE);

			channelGrid.setVisibility(View.VISIBLE);
			channelGridImageAdapter = new ChannelGridImageAdapter(this,
					channels_list);
			channelGrid.setAdapter(channelGridImageAdapter);
			// Column count: 1 for full-screen images. With vertical categories and no touch input
			// it is 3. Otherwise it is 4 in portrait and 5 in landscape, read from the current
			// configuration.
			if (categoryVertical_list.size() > 0) {
				if (fullscreenImageFlag == 1) {
					Log.i("setRequestedOrientation", "setRequestedOrientation");
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					channelGrid.setNumColumns(1);
				} else {
					if (!HaveTouchScreen) {
						channelGrid.setNumColumns(3);

					} else {
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
							channelGrid.setNumColumns(4);
						} else {
							channelGrid.setNumColumns(5);
						}

					}

				}
			} else {
				if (fullscreenImageFlag == 1) {
					Log.i("setRequestedOrientation", "setRequestedOrientation");
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					channelGrid.setNumColumns(1);
				} else {
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						channelGrid.setNumColumns(4);
					} else {
						channelGrid.setNumColumns(5);
					}

				}
				channelGrid.requestFocus();
			}
			if (channels_list.size() <= 0) {
				old_link = "ItemsNotFound";
				Toast.makeText(ChanneDisplayActivity.this,"Items Not Found ", Toast.LENGTH_LONG).show();
			}

			Log.i("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& grid_selected_position",
							"" + channel_onselect_position);
			// Clamps a position left from a longer list, e.g. 7 after a refresh that returns 5
			// channels becomes 0.
			if (channel_onselect_position >= channels_list.size()) {
				channel_onselect_position = 0;
			}

			Log.i("channelGrid.setSelection channel_onselect_position", " "
					+ channel_onselect_position);
			Log.i("on_refresh_flag", "" + on_refresh_flag);
			// Same focus rule as the list branch: a refresh returns to the grid cell, a user load
			// to the vertical list when present.
			if (on_refresh_flag == 1) {

				channelGrid.requestFocus();
				channelGrid.setSelection(channel_onselect_position);
			} else {
				if (categoryVertical_list.size() > 0) {
					verticallistview.requestFocus();

				} else {
					channelGrid.requestFocus();
					channelGrid.setSelection(channel_onselect_position);
				}
			}

			// Without touch input the info panel shows the remembered channel right away, without
			// waiting for a selection event.
			if (channels_list.size() > 0) {
				if (!HaveTouchScreen) {

					int position = channel_onselect_position;

					info_groupName
							.setText(LauncherActivity.category_list.get(
									selectedPosition).getTitle());
					info_filename.setText(channels_list.get(position)
							.getchannel_name());
					if(channels_list.get(position).program_list.size()>0){
						info_synopsys.setText(channels_list.get(position).program_list.get(0).getProgramName());
					}else{
						info_synopsys.setText(channels_list.get(position).getsynopsis());
					}
					String link = channels_list.get(position).getstreamUrl()
							.toString().trim();
					// Setting old_link here lets the selection listener recognise this link and
					// not restart the preview it starts below.
					old_link = link;
					if (show_preview.equals("ON")
							&& channels_list.get(position).getlive()
									.equals("True")) {
						videoView.setVisibility(View.VISIBLE);
						info_img.setVisibility(View.GONE);
						small_video_link = link;
						if (sv.getStatus() == AsyncTask.Status.FINISHED
								|| sv.getStatus() == AsyncTask.Status.RUNNING) {

							sv.cancel(true);
							sv = null;
							sv = new smallvideo();
							sv.execute(link);

						} else {
							sv.execute(link);
						}

						imgLoader
								.DisplayImage(channels_list.get(position).gethdImg()
										.trim(), info_img);
					}

				}
			}

		}
		
		// The loading text is hidden only after the new views are in place.
		mainLoadingText.setVisibility(View.GONE);
		
		// Any earlier timer and task are cancelled so only one periodic reload exists. The new
		// timer fires first after refresh_time seconds and then at that period, e.g. 30 gives
		// 30000 ms for both.
		if(refresh_time>0){
			Log.i("CDA:refresh:onFinCDA","Scheduled");

			if (cdaPageRefreshTimer != null) cdaPageRefreshTimer.cancel();
			cdaPageRefreshTimer = new Timer();
			
			if(cdaPageRefreshTimerTask != null){ cdaPageRefreshTimerTask.cancel();}
			cdaPageRefreshTimerTask = null;
			cdaPageRefreshTimerTask = new CdaPageRefreshTimerTask();
			if(cdaPageRefreshTimer != null)cdaPageRefreshTimer.scheduleAtFixedRate(cdaPageRefreshTimerTask, refresh_time*1000,refresh_time*1000);
		}
		

	}

	/**
	 * Each tick posts to the UI thread and starts a new worker on mainLink with the current oldxml
	 * and 1 as third argument, where user loads pass 0. It does nothing when no worker exists.
	 */
	private class CdaPageRefreshTimerTask extends TimerTask
	 {
		@Override
	        public void run()
		 {
	              runOnUiThread(new Runnable() {
	                  public void run()
	                  {
	                	  if(channelDisplayActivityWorker != null){
		                	  	channelDisplayActivityWorker= null;
		                	  	channelDisplayActivityWorker= new ChannelDisplayActivityWorker(ChanneDisplayActivity.this, oldxml,1);
		                	  	channelDisplayActivityWorker.execute(mainLink.trim());
	                	  }
	                  }
	              });
	        }
	 }

	
	/**
	 * Preview loader. The background part waits 2 s and publishes the link; the UI part points the
	 * VideoView at it. A task cancelled during the wait publishes nothing, so quick moves across
	 * channels start only the last preview.
	 */
	class smallvideo extends AsyncTask<String, String, Void> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(String... params) {
			Log.d("AsyncTask", "ChanneDisplayActivity:smallvideo:doInBackground");
			// Each new preview gets its one retry back.
			video_on_error_count = 0;
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// The link is trimmed before publishing, so stray spaces in the feed do not reach the
			// URI.
			try {
				String link = params[0];
				link = link.trim();
				Log.i("***link at player***", link);
				publishProgress(link);
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("Error connecting", "Error connecting");

			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			// Any playing preview stops before the URI changes, and a loading text is shown until
			// the prepared listener hides it.
			if (videoView.isPlaying()) {
				videoView.stopPlayback();
			}
			
			txtloading.setText("Loading...");
			txtloading.setVisibility(View.VISIBLE);
			try {

				Uri video = Uri.parse((values[0]).trim());
				Log.i("188888888888888888888888888888888",
						"88888888888888888888888888888888");
				
				videoView.setVideoURI(video);
				Log.i("288888888888888888888888888888888",
						"88888888888888888888888888888888");

			} catch (Exception e) {
				e.printStackTrace();
			}

			// The listeners are set again on each update; each receives the current preview state.
			videoView
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						// Loop and play the preview only while the grid is shown
						public void onPrepared(MediaPlayer mp) {

							if (channelGrid.getVisibility() == View.VISIBLE) {
								mp.setLooping(true);
								txtloading.setVisibility(View.INVISIBLE);
								videoView.start();
							}

						}
					});

			// Retries once with small_video_link after resetting the player. A second error shows
			// a message in the loading text instead.
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Log.i("video_on_error_count", "" + video_on_error_count);
					// Retry the preview once before giving up
					if (video_on_error_count == 0) {
						video_on_error_count = 1;
						mp.reset();
						try {

							Uri video = Uri.parse((small_video_link.trim()));

							Log.i("188888888888888888888888888888888",
									"videoView.setOnErrorListener");
							videoView.setVideoURI(video);
							Log.i("288888888888888888888888888888888",
									"videoView.setOnErrorListener");

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						txtloading.setText("Can't Be Played");
					}
					// Returning true marks the error as handled, so VideoView shows no error
					// dialog of its own.
					return true;

				}
			});
			videoView
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mediaPlayer) {
							Log.i(" sw videoView OnCompletionListener ",
									"sw videoView OnCompletionListener");
						}
					});

		}
	}

	/**
	 * Runs when a player, guide or login screen returns. When the enable_refresh string resource
	 * contains "yes" and refresh_time is above 0, the refresh is scheduled with delay 0, so the
	 * feed reloads at once and then every refresh_time seconds.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("CDA:requestCode", "" + requestCode);
		Log.i("CDA:resultCode", "" + resultCode);
		
		if(getResources().getString(R.string.enable_refresh).contains("yes")){
			if(refresh_time>0){
				Log.i("CDA:refresh:onActResult","Scheduled");
				cdaPageRefreshTimer = new Timer();
				cdaPageRefreshTimerTask = null;
				cdaPageRefreshTimerTask = new CdaPageRefreshTimerTask();
				cdaPageRefreshTimer.scheduleAtFixedRate(cdaPageRefreshTimerTask, 0, refresh_time*1000);
			}
		}
		
	}

	/**
	 * Detaches the mini controller, resets the shared statics for the next instance, stops the
	 * refresh and cancels a running worker, then sets RESULT_OK.
	 */
	@Override
	protected void onDestroy() {

		if (mCastManager != null) {
			mMini.removeOnMiniControllerChangedListener(mCastManager);
			mCastManager.removeMiniController(mMini);
		}
		super.onDestroy();

		vertical_list_has_focus = 0;
		verticalSelectorNo = 0;
		channel_list_has_focus = 0;
		if (cdaPageRefreshTimer != null)
			cdaPageRefreshTimer.cancel();
		if (channelDisplayActivityWorker != null) {
			channelDisplayActivityWorker.cancel(true);
		}

		Intent returnIntent = new Intent();
		setResult(RESULT_OK, returnIntent);

	}
	
	
	/**
	 * Resolves a channel's stream URL off the UI thread. The result string chooses the outcome in
	 * onPostExecute: "OK" plays lb_url, "FETCH-URL" reports a connection error and "lb_url"
	 * reports an empty answer.
	 */
	private class PlayerControlVod extends AsyncTask<String, Long, String> {
		HttpURLConnection urlconnect;
	    DataInputStream dis;
	    String loadeLink = null;
	    String lb_url = "";
		
		@Override
		protected String doInBackground(String... params) {
			Log.d("AsyncTask", "CDA:PlayerControlVod:doInBackground");
			this.loadeLink = params[0].trim();
			Log.d("vod",""+params[0]);
			
			// An empty link skips resolution and is returned as is, with "OK".
			if(this.loadeLink != null && !this.loadeLink.equals("")){
				
				// Only links that contain loadbalancer=1 or loadbalancer:1 are fetched; any other
				// link is played unchanged.
				if(loadeLink.contains("loadbalancer=1") || loadeLink.contains("loadbalancer:1")){
					
					// With a connected Cast session, the marker !chromecast:1 is appended to the
					// request URL.
					if(mCastManager.isConnected()){
						this.loadeLink =  this.loadeLink+"!chromecast:1"; 
					}
					
					// The load balancer answers with the stream URL; its last line is used
					try {
						URL url_lb = new URL(this.loadeLink);
						
						
						urlconnect = (HttpURLConnection) url_lb
								.openConnection();
						// Connect and read each give up after 3 seconds; a timeout ends as
						// "FETCH-URL".
						urlconnect.setConnectTimeout(3000);
						urlconnect.setReadTimeout(3000);
						
						this.dis = new DataInputStream(urlconnect.getInputStream());
						
						String s;
						// Each line replaces the previous one, so only the last line is kept, e.g.
						// a two-line answer keeps the second line.
						while ((s = dis.readLine()) != null) {
							lb_url = s;
						}
							
						
					} catch (MalformedURLException e) {
						return "FETCH-URL";
					} catch (java.io.IOException e) {
						return "FETCH-URL";
					} catch (Exception e) {
						e.printStackTrace();
						return "FETCH-URL";
					}finally{
						Log.i("finally", "executed");
						// The finally block closes the stream and disconnects on every path,
						// including the early returns above.
						try {
							if(this.dis != null){
								this.dis.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						
						if (this.urlconnect != null) {
							this.urlconnect.disconnect();
						}
						
					}
					
					// A reply with no lines leaves lb_url empty and is reported as "lb_url".
					if (lb_url.equals("")) {
						return "lb_url";
					}
			
					return "OK";
				}else{
					// A link without load balancing is played as given.
					lb_url = this.loadeLink ;
					return "OK";
				}
			}else{
				lb_url = this.loadeLink;
				return "OK";
			}
		}

		@Override
		protected void onPostExecute(String result) {

			// The dialog shown at click time is dismissed first, whatever the result.
			progressDialog1.dismiss();
			Log.i("lb_url",""+lb_url);
			
			try {
				if (result.equals("OK")) {
	
					// With a connected Cast session the stream is sent to the receiver. An .m3u8
					// URL is sent as a live HLS stream, anything else as buffered MP4. The cast
					// controller screen opens at position 0 and starts playing.
					if (mCastManager.isConnected()) {
						String mi_content_type = "video/mp4";
						int mi_stream_type = MediaInfo.STREAM_TYPE_BUFFERED;
						if (lb_url.endsWith(".m3u8")) {
							mi_content_type = "application/vnd.apple.mpegurl";
							mi_stream_type = MediaInfo.STREAM_TYPE_LIVE;
						}
	
						MediaInfo mediaInfo = new MediaInfo.Builder(lb_url)
								.setContentType(mi_content_type)
								.setStreamType(mi_stream_type)
								.setMetadata(mediaMetadata).build();
	
						mCastManager.startVideoCastControllerActivity(getBaseContext(),mediaInfo, 0, true);
	
					} else if (Build.VERSION.SDK_INT >= 16 && lb_url.endsWith(".m3u8")) {
								
									// From API 16 on, an .m3u8 URL goes to PlayerActivity with
									// content_type 3 and the channel name and content type. VOD
									// and other types get the same extras.
									if (channels_list.get(clickedPosition).getcontentType().contains("VOD")) {
										
										Intent mpdIntent = new Intent(ChanneDisplayActivity.this,PlayerActivity.class).putExtra("content_id", "content_id")
												.putExtra("content_type", 3)
												.putExtra("CONTENT_NAME","" + channels_list.get(clickedPosition).getchannel_name())
												.putExtra("STREAM_TYPE","" + channels_list.get(clickedPosition).getcontentType())
												.putExtra("STREAM_URL", lb_url);
	
										Log.i("Titel",channels_list.get(clickedPosition).getchannel_name());
										startActivity(mpdIntent);
									} else {
									
									Intent mpdIntent = new Intent(ChanneDisplayActivity.this,PlayerActivity.class).putExtra("content_id", "content_id")
											.putExtra("content_type", 3)
											.putExtra("CONTENT_NAME","" + channels_list.get(clickedPosition).getchannel_name())
											.putExtra("STREAM_TYPE","" + channels_list.get(clickedPosition).getcontentType())
											.putExtra("STREAM_URL", lb_url);
	
									Log.i("Titel",channels_list.get(clickedPosition).getchannel_name());
									startActivity(mpdIntent);
	
								}
	
							} else {
								// Other URLs go to VideoPlayer with the account, device id, resume
								// id, channel index and refresh period. Request code 3 brings the
								// result to onActivityResult, which restarts the refresh.
								Intent intent = new Intent();
								intent.setComponent(new ComponentName(ChanneDisplayActivity.this, VideoPlayer.class));
								intent.putExtra("streamurl_path", lb_url);
								intent.putExtra("acc_id", LauncherActivity.acc_id);
								intent.putExtra("category_name", "Normal");
								intent.putExtra("stream_name",channels_list.get(clickedPosition).getchannel_name());
								intent.putExtra("android_id", LauncherActivity.android_id);
								intent.putExtra("resume_id", channels_list.get(clickedPosition).getresumeId());
								intent.putExtra("selectedItemNumber", clickedPosition);
								intent.putExtra("refresh_time",""+refresh_time);
								intent.putExtra("Diret_link", mainLink.trim());
								startActivityForResult(intent, 3);
								
							}
						}	
				
				// A failed fetch stops the preview and shows an alert. OK cancels the task, sets
				// RESULT_CANCELED and closes this activity. Back cancels the task only.
				if (result.equals("NETWORK-ERROR") || result.equals("FETCH-URL")) {
	
					if (videoView.isPlaying()) {
						videoView.stopPlayback();
					}
	
					AlertDialog alertDialog1 = new AlertDialog.Builder(ChanneDisplayActivity.this).create();
					// Setting Dialog Title
					alertDialog1.setTitle("Network Exception");
	
					// Setting Dialog Message
					alertDialog1.setMessage("URL Connection Exception.");
	
					// Setting Icon to Dialog
					alertDialog1.setIcon(R.drawable.exception);
	
					// Setting OK Button
					alertDialog1.setButton("OK",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							if (vodplayer != null) {
								vodplayer.cancel(true);
							}
							Intent returnIntent = new Intent();
							setResult(RESULT_CANCELED, returnIntent);
							finish();
						}
					});
					alertDialog1.setOnCancelListener(new DialogInterface.OnCancelListener() {
	
						@Override
						public void onCancel(DialogInterface dialog) {
							if (vodplayer != null) {
								vodplayer.cancel(true);
							}
						}
					});
					// Showing Alert Message
					if (!isFinishing()) {
						// The dialog is shown only if the activity is not finishing.
						alertDialog1.show();
					}
					
					
					
				}
				
				// An empty load balancer answer gets the same handling with its own message.
				if (result.equals("lb_url")) {
	
					if (videoView.isPlaying()) {
						videoView.stopPlayback();
					}
	
					AlertDialog alertDialog1 = new AlertDialog.Builder(ChanneDisplayActivity.this).create();
					// Setting Dialog Title
					alertDialog1.setTitle("Exception");
	
					// Setting Dialog Message
					alertDialog1.setMessage("Required URL not obtained.");
	
					// Setting Icon to Dialog
					alertDialog1.setIcon(R.drawable.exception);
	
					// Setting OK Button
					alertDialog1.setButton("OK",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							if (vodplayer != null) {
								vodplayer.cancel(true);
							}
							Intent returnIntent = new Intent();
							setResult(RESULT_CANCELED, returnIntent);
							finish();
						}
					});
					alertDialog1.setOnCancelListener(new DialogInterface.OnCancelListener() {
	
						@Override
						public void onCancel(DialogInterface dialog) {
							if (vodplayer != null) {
								vodplayer.cancel(true);
							}
						}
					});
					// Showing Alert Message
					if (!isFinishing()) {
						alertDialog1.show();
					}
					
				}
				} catch (Exception e) {
					
				}

		}

}
	
}

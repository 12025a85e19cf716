/*
 * Runs the home screen. On a fresh start it sizes the header, body, logo, carousel and banner as
 * shares of the screen size, derives a device ID from a MAC address and sends it with the stored
 * token to AuthenticationWorker. Authentication either forwards to the login activity or yields a
 * category feed link. CategoryWorker loads that link, and its callback fills the shared
 * category_list, binds a cover-flow carousel in landscape or a grid in portrait, and starts two
 * Timers: one reloads the feed and one downloads the banner. Both timers are cancelled before a
 * child activity opens and restarted in onActivityResult.
 */
package com.renribex.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the listener for authentication, category loading and logout; each worker is built
 * with this activity as its first argument and reports back through the matching callback below.
 */
public class LauncherActivity extends Activity implements

AuthenticationWorker.OnFinishAuthentication,CategoryWorker.OnFinishCategoryWorker,LogoutWorker.OnFinishLogout
{

	/**
	 * Account ID shown in the header and passed to the guide and player activities. It is static
	 * and reread from preferences both in onCreate and after authentication.
	 */
	public static String acc_id = "";
	/**
	 * Device ID sent as deviceID in the login URL: a MAC address with its colons removed, e.g.
	 * "00:1A:2B:3C:4D:5E" becomes "001A2B3C4D5E". It is static because the static getMacAddr
	 * writes it.
	 */
	public static String android_id = "";
	/**
	 * Display size in pixels and the densities, captured in onCreate. The selection listener and
	 * onActivityResult size carousel items from these values, so onCreate must have set them
	 * first.
	 */
	static float screenHeight;
	static float screenWidth;
	static float screenDensity;
	static float scaledDensity;
	/**
	 * Registration token read from the token preference and sent as regToken.
	 */
	private   String  regtoken="";
	
	String[] response_value1 = new String[2];
	String[] arrayRefVar;

	/**
	 * Preferences file androidauthentication, holding the token, the account ID and the one-shot
	 * Show_Splash and GuestAccountRequest flags.
	 */
	private SharedPreferences sp_share = null;
	TextView acc;
	TextView loading;
	private RelativeLayout splashScreenLayout;

	/**
	 * Full authentication URL. It is saved in onSaveInstanceState so that onRestoreInstanceState
	 * can resend it after recreation without building it again.
	 */
	String login_feed;

	
	/**
	 * Seconds between category feed reloads, multiplied by 1000 for the Timer period, so the
	 * default 6000 gives 6,000,000 ms. CategoryWorker's result replaces it.
	 */
	int home_refresh=6000;
	/**
	 * Seconds between banner downloads; the default 60 gives a period of 60,000 ms.
	 */
	int banner_refresh=60;
	/**
	 * Refresh values handed to the TV and DVR guide activities. They are -1 until a category feed
	 * supplies them, and being static they outlive recreation.
	 */
	static int tvguide_refresh=-1;
	static int dvrguide_refresh=-1;
	int player_timeout=-1;
    /**
     * Selects the non-touch layout branches in onCreate and decides whether the No button of the
     * logout dialog refocuses the carousel.
     */
    private boolean HaveTouchScreen=true;
	
	private RelativeLayout HeaderRLayout;
	private RelativeLayout bodyReLayout;
	private LinearLayout TvDvrButtonLayout;
	/**
	 * Categories from the latest feed, indexed by carousel or grid position. catOnClick and the
	 * selection listener look entries up by that position, so the adapters must show this same
	 * list.
	 */
	static ArrayList<Category> category_list=new ArrayList<Category>();
	TextView txt_cat_text=null;
	/**
	 * Carousel for landscape. It is looked up only in the landscape branch of onCreate, and its
	 * uses in onStart, onActivityResult and onFinishCategoryWorker sit behind the same orientation
	 * test.
	 */
	private CoverFlow hGallery;
	
	/**
	 * Grid that stands in for the carousel in portrait.
	 */
	private GridView homegridView;
	
	/**
	 * Currently selected carousel view and the previously enlarged one; the selection listener
	 * shrinks lview back before it enlarges the new selection.
	 */
	ImageView iview=null;
	ImageView lview=null;
	/**
	 * Last selected or clicked position. It is static so it survives recreation, and
	 * onFinishCategoryWorker restores the selection to it when the reloaded list is still long
	 * enough.
	 */
	static int hGallery_pre_selected_position=0;
	
	
	ImageView img_add=null;
	ImageView imgmainlogo=null;
	/**
	 * Last decoded banner, written by the background download.
	 */
	private Bitmap bannerBitmap=null;
	
	/**
	 * A cancelled Timer cannot accept new tasks, and a TimerTask can be scheduled only once, so
	 * every restart builds a new Timer and a new task.
	 */
	private Timer imageBannerTimer = null;
	private Timer gallaryRefreshTimer=null;
	private GetImageBannerTimeTask getImageBannerTimeTask =null;
	private RefreshGallaryTimeTask refreshGallaryTimeTask =null;
	
	
	private ImageButton but_UserInfo;
	
	/**
	 * Banner URL fetched by the banner timer. CategoryWorker's result replaces it, and an empty
	 * value stops the downloads.
	 */
	private String homescreen_hd_img="http://media.example/android/portal/register/get_banner.php";
	private String homescreen_sd_img="http://media.example/android/portal/register/get_banner.php"; 
	private RelativeLayout RelativeLayoutLogo;
	
	HomeCoverFlowAdapter homeCoverFlowAdapter=null;
	private HomeGridImageAdapter homeGridImageAdapter=null;
	
	
	/**
	 * Category feed URL returned by authentication; every periodic reload uses it again.
	 */
	private String catlink="";
	/**
	 * Latest category loader. It is non-null only after authentication returned a feed link, and
	 * the refresh task waits for that.
	 */
	CategoryWorker categoryWorker;
	/**
	 * Value exchanged with CategoryWorker: each new worker receives it, and the worker's callback
	 * replaces it. It starts as no.
	 */
	private String oldxml="no";
	private DownloadBannerImageAsyncTask downloadBannerImageAsyncTask = null;
	/**
	 * Orientation captured once in onCreate. The layout, adapter and timer branches test this copy
	 * rather than the current configuration.
	 */
	private int oriantation=0;
	/**
	 * Login flag from the category feed: 0 gives the account menu a Logout entry, and any other
	 * value gives a LogIn entry.
	 */
	private int loginRequired=0;
	private PackageInfo pInfo=null;
	/**
	 * True when onCreate received saved state, meaning the activity is being recreated. In that
	 * case onCreate skips authentication and onRestoreInstanceState starts it.
	 */
	boolean onOriantation=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		
		Log.i("LA","onCreate");

		// A non-null bundle means the activity is being recreated, for example after a rotation;
		// the flag set here decides below whether onCreate authenticates.
		if (savedInstanceState == null) 
		{
			Log.i("CDA123","Welcome to activity!");
			onOriantation=false;
		}
		else 
		{
			Log.i("CDA123", "Welcome Back");
			onOriantation=true;
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.home);
		
		sp_share = getSharedPreferences("androidauthentication",MODE_PRIVATE);
		splashScreenLayout = (RelativeLayout)findViewById(R.id.splashScreenLayout);
		// The splash shows only when the flag reads yes, and the flag is then written back as no,
		// so the splash appears once until yes is stored again. It is hidden when authentication
		// or the category load finishes.
		if(sp_share.getString("Show_Splash", "no").contains("yes"))
		{
			splashScreenLayout.setVisibility(View.VISIBLE);
		  	SharedPreferences.Editor editor=sp_share.edit();
      		editor.putString("Show_Splash","no").commit();
        }
        else
        {
        	splashScreenLayout.setVisibility(View.GONE);
        }
		
		 // Fills the metrics from the default display; every later percentage is taken of these
		 // pixel sizes.
		 DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
	     getWindowManager().getDefaultDisplay().getMetrics(metrics);
	     screenHeight= metrics.heightPixels;
	     screenWidth = metrics.widthPixels;
	     screenDensity=metrics.density;
	     scaledDensity=metrics.scaledDensity;
	     Log.d("debug", " dpHeight-"+screenHeight+" dpWidth-"+screenWidth+" screenDensity-"+screenDensity+"scaledDensity-"+scaledDensity); 
	     oriantation= this.getResources().getConfiguration().orientation;
	     Log.i("oriantation",""+oriantation);
	     
         
			     
		HeaderRLayout = (RelativeLayout) findViewById(R.id.HeaderRLayout);
		bodyReLayout = (RelativeLayout) findViewById(R.id.bodyReLayout);
		TvDvrButtonLayout = (LinearLayout) findViewById(R.id.TvDvrButtonLayout);
		homegridView=(GridView)findViewById(R.id.homegridView);
			
		acc = (TextView) findViewById(R.id.tvaccid);
		
		    
		//setting header height			
		if(!HaveTouchScreen)
		{
		
			 	// Header height is a share of screen height: 18% without touch or in landscape,
			 	// and 10% in touch portrait. A screen 1080 px tall gives 194 px or 108 px.
			 	RelativeLayout.LayoutParams HeaderRLayoutlayoutParams = new RelativeLayout.LayoutParams(
            		 RelativeLayout.LayoutParams.MATCH_PARENT,
	                (int) ((18 * screenHeight) / 100));
	         	HeaderRLayoutlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	         	HeaderRLayout.setLayoutParams(HeaderRLayoutlayoutParams);
		 }
		else
		{
			if(oriantation==Configuration.ORIENTATION_PORTRAIT)
			{
				 	RelativeLayout.LayoutParams HeaderRLayoutlayoutParams = new RelativeLayout.LayoutParams(
            		 RelativeLayout.LayoutParams.MATCH_PARENT,
	                (int) ((10 * screenHeight) / 100));
	         	HeaderRLayoutlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	         	HeaderRLayout.setLayoutParams(HeaderRLayoutlayoutParams);
			}
			else
			{
				 	RelativeLayout.LayoutParams HeaderRLayoutlayoutParams = new RelativeLayout.LayoutParams(
            		 RelativeLayout.LayoutParams.MATCH_PARENT,
	                (int) ((18 * screenHeight) / 100));
	         	HeaderRLayoutlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	         	HeaderRLayout.setLayoutParams(HeaderRLayoutlayoutParams);
			}
		}

	 	
		// The body is placed between the header and the bottom bar by layout rules; without touch
		// it is also fixed at 76% of the height.
		if(!HaveTouchScreen)
		{
				 	RelativeLayout.LayoutParams bodyReLayoutLayoutParams = new RelativeLayout.LayoutParams(
	                RelativeLayout.LayoutParams.MATCH_PARENT,
	                (int) ((76 * screenHeight) / 100));
	         	bodyReLayoutLayoutParams.addRule(RelativeLayout.BELOW,HeaderRLayout.getId());
	        	bodyReLayoutLayoutParams.addRule(RelativeLayout.ABOVE,TvDvrButtonLayout.getId());
	        	bodyReLayout.setLayoutParams(bodyReLayoutLayoutParams);
	        	bodyReLayout.setGravity(Gravity.CENTER_VERTICAL);
		 }
		else
		{
				 	RelativeLayout.LayoutParams bodyReLayoutLayoutParams = new RelativeLayout.LayoutParams(
	                RelativeLayout.LayoutParams.MATCH_PARENT,
	               RelativeLayout.LayoutParams.MATCH_PARENT);
	         	bodyReLayoutLayoutParams.addRule(RelativeLayout.BELOW,HeaderRLayout.getId());
	        	bodyReLayoutLayoutParams.addRule(RelativeLayout.ABOVE,TvDvrButtonLayout.getId());
	        	bodyReLayout.setLayoutParams(bodyReLayoutLayoutParams);
	        	bodyReLayout.setGravity(Gravity.CENTER_VERTICAL);
		}
		
		
		 // Without touch, the TV/DVR bar at the bottom is 5% of the height. With touch the bar is
		 // hidden, so the body reaches down to the bottom.
		 if(!HaveTouchScreen)
    	 {
    		 
	         RelativeLayout.LayoutParams TvDvrButtonLayoutlayoutParams = new RelativeLayout.LayoutParams(
	                 RelativeLayout.LayoutParams.MATCH_PARENT,
	                (int) ((5 * screenHeight) / 100));
	         TvDvrButtonLayoutlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	         TvDvrButtonLayout.setLayoutParams(TvDvrButtonLayoutlayoutParams);
	         TvDvrButtonLayout.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
    	 }
    	 else
    	 {
         	 TvDvrButtonLayout.setVisibility(View.GONE);
    	 }
		
		 
		  imgmainlogo=(ImageView)findViewById(R.id.imgmainlogo);
			// Sizes multiply two percentages: 18*H*60/10000 is 60% of an 18% header, i.e. 10.8% of
			// the height. On a 1920x1080 landscape screen the logo is 116 px tall and 480 px wide,
			// with a 76 px left margin and a 48 px top margin.
			if(oriantation != Configuration.ORIENTATION_PORTRAIT )
			{
				RelativeLayout.LayoutParams layoutParams=((RelativeLayout.LayoutParams)imgmainlogo.getLayoutParams());
			    layoutParams.height=(int) (( ( 18 ) * screenHeight * 60 ) / 10000);
				layoutParams.width=(int) (( ( 100 ) * screenWidth * 25 ) / 10000);
				layoutParams.setMargins( (int) (( ( 100 ) * screenWidth * 4 ) / 10000), (int) (( ( 18 ) * screenHeight * 25 ) / 10000), 0, 0);
				imgmainlogo.setLayoutParams(layoutParams);
				
				// In landscape the account button is 40% of a 25% share of the height by 6% of the
				// width, i.e. 108 by 115 px on 1920x1080.
				but_UserInfo = (ImageButton)findViewById(R.id.accoutnInfobut);
				but_UserInfo.getLayoutParams().height=(int) (( ( 25 ) * screenHeight * 40 ) / 10000);
				but_UserInfo.getLayoutParams().width=(int) (( ( 100 ) * screenWidth * 6 ) / 10000);
			}
			else
			  {
				  // In portrait the header is 10%, so the logo is 6% of the height by 40% of the
				  // width; a 1080x1920 screen gives 115 by 432 px.
				  RelativeLayout.LayoutParams layoutParams=((RelativeLayout.LayoutParams)imgmainlogo.getLayoutParams());
				  layoutParams.height=(int) (( ( 10 ) * screenHeight * 60 ) / 10000);
				  layoutParams.width=(int) (( ( 100 ) * screenWidth * 40 ) / 10000);
				  layoutParams.setMargins( (int) (( ( 100 ) * screenWidth * 4 ) / 10000), (int) (( ( 10 ) * screenHeight * 25 ) / 10000), 0, 0);
				  imgmainlogo.setLayoutParams(layoutParams);
				  
				  // In portrait the account button is 5.4% of the height by 9% of the width.
				  but_UserInfo = (ImageButton)findViewById(R.id.accoutnInfobut);
				  but_UserInfo.getLayoutParams().height=(int) (( ( 18 ) * screenHeight * 30 ) / 10000);
				  but_UserInfo.getLayoutParams().width=(int) (( ( 100 ) * screenWidth * 9 ) / 10000);
				  
			  }
		// In landscape the logo block collapses to zero height, and the title and carousel are
		// sized inside the 76% body. For example, 76*H*45/10000 makes the carousel 34.2% of the
		// height, which is 369 px on a 1080 px screen.
		if(oriantation != Configuration.ORIENTATION_PORTRAIT )
		{
			 RelativeLayoutLogo =(RelativeLayout)findViewById(R.id.RelativeLayoutLogo);
			 RelativeLayoutLogo.setLayoutParams(new RelativeLayout.LayoutParams(
						 RelativeLayout.LayoutParams.MATCH_PARENT,0));
				
			  txt_cat_text = (TextView)findViewById(R.id.txt_cat_text);
			  RelativeLayout.LayoutParams layoutparam2=((RelativeLayout.LayoutParams)txt_cat_text.getLayoutParams());
			  layoutparam2.setMargins(0, (int) (( ( 76 ) * screenHeight * 9 ) / 10000), 0, (int) (( ( 76 ) * screenHeight * 4 ) / 10000));
			  txt_cat_text.setLayoutParams(layoutparam2);
					
			  hGallery=(CoverFlow)findViewById(R.id.coverflow);
			  RelativeLayout.LayoutParams layoutParams3=((RelativeLayout.LayoutParams)hGallery.getLayoutParams());
			  layoutParams3.height=(int) (( ( 76 ) * screenHeight * 45 ) / 10000);
			  layoutParams3.setMargins( 0, (int) (( ( 76 ) * screenHeight * 3 ) / 10000), 0, 0);
			  hGallery.setLayoutParams(layoutParams3);
			  // Focus goes to the carousel so that D-pad keys move its selection.
			  hGallery.setFocusable(true);
		      hGallery.requestFocus();
			  
		}
		
		
		loading = (TextView)findViewById(R.id.txtloading);
		   img_add = (ImageView)findViewById(R.id.imgbanner);
		   RelativeLayout.LayoutParams layoutParams=((RelativeLayout.LayoutParams)img_add.getLayoutParams());
		   // The banner is 15.2% of the height (76% by 20%) with a 3.8% bottom margin in
		   // landscape, and 11.4% with no margins in portrait.
		   if(oriantation != Configuration.ORIENTATION_PORTRAIT) {
		   layoutParams.height = (int) (( ( 76 ) * screenHeight * 20 ) / 10000);
		   layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		   layoutParams.setMargins(0,0,0,(int) (( ( 76 ) * screenHeight * 5 ) / 10000));
		   }
		   else
		   {
			   layoutParams.height = (int) (( ( 76 ) * screenHeight * 15 ) / 10000);
			   layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			   layoutParams.setMargins(0, 0, 0, 0);
			   
		   }
		   img_add.setLayoutParams(layoutParams);
		   
		   
		// The first choice is the eth0 address from sysfs. Its first 17 characters hold the colon
		// form, so "aa:bb:cc:dd:ee:ff\n" becomes "AABBCCDDEEFF". A missing file or a shorter text
		// throws, and the catch falls back to Wi-Fi.
		try{	
		      android_id = LauncherActivity.loadFileAsString("/sys/class/net/eth0/address")
			         .toUpperCase().substring(0, 17);
		      if(!android_id.equals("") && android_id.contains(":"))
			        android_id = android_id.replaceAll(":", "");
		      Log.i("LA:MacAddress:firstStep",""+android_id);
		}
		catch(Exception e)
		{
		      try{
			       Log.i("LA","finding wifi mac");
			       // The Wi-Fi address is the fallback. If this also throws, android_id keeps
			       // whatever value it had before.
			       WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
			        WifiInfo wInfo = wifiManager.getConnectionInfo();
			        String macAddress = wInfo.getMacAddress();
			        android_id = macAddress;
				     if(!android_id.equals("") && android_id.contains(":"))
					        android_id = android_id.replaceAll(":", "");
				     Log.i("LA:MacAddress:2nd Step",""+android_id);

				}
			catch(Exception e1){
			       e1.printStackTrace();
				}

		}
		// When the address read equals this fixed value, getMacAddr is tried. On success it writes
		// android_id itself; on failure android_id keeps this value.
		if(android_id.equals("020000000000")){
		
			getMacAddr();
		}
		
	      
	  	// Stored token and account ID; both are empty when nothing was saved.
	  	regtoken="";regtoken=sp_share.getString("token", "");	  
	  	acc_id=sp_share.getString("id_account","");
	  	Log.d("token-string",regtoken);
		Log.d("acc-ID",""+acc_id);
		acc.setText(acc_id);
		// The package version code and name are appended to the login URL.
		try {
		    pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		}	
      // Only a fresh start authenticates here; on recreation onRestoreInstanceState resends the
      // saved URL.
      if(!onOriantation)
      {
          // A yes in GuestAccountRequest adds enable_guest=1 to this single request and is reset
          // to no, so later starts leave the parameter out.
          if(sp_share.getString("GuestAccountRequest","").contains("yes"))
          {
          	login_feed="http://media.example/android/portal/register/get_reg_token.php?deviceID="+ android_id + "&regToken=" + regtoken+"&ver_code"+"="+pInfo.versionCode+"&ver_name="+pInfo.versionName+ "&enable_guest=1";
          	SharedPreferences.Editor editor=sp_share.edit();
          	editor.putString("GuestAccountRequest", "no").commit();
          }
          else
          {
          	login_feed="http://media.example/android/portal/register/get_reg_token.php?deviceID="+ android_id + "&regToken=" + regtoken+"&ver_code"+"="+pInfo.versionCode+"&ver_name="+pInfo.versionName;
          }
  		// AuthenticationWorker requests login_feed and answers through onFinishAuthentication.
  		AuthenticationWorker authenticationWorker=new AuthenticationWorker(this,android_id);
  		authenticationWorker.execute(login_feed);  
      }
	} // onCreate end 

	
	/**
	 * Scans the network interfaces for wlan0 and formats its hardware address as lowercase hex
	 * without colons, storing the result in android_id and returning it. Each byte is printed
	 * without padding, so 0x0A becomes a rather than 0a. When there is no wlan0 or an exception
	 * occurs, the fixed fallback string is returned; a wlan0 without an address returns empty. In
	 * both cases android_id is left unchanged.
	 */
	public static String getMacAddr() {
	   
		try {
						Log.d("6.0mac","1");
		        				List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
		        				for (NetworkInterface nif : interfaces) {
		 		            if (nif.getName().equalsIgnoreCase("wlan0")) {
								byte[] macBytes = nif.getHardwareAddress();
		                if (macBytes == null) {
		                    return "";
		                }
		 
		     					StringBuilder macStringBuilder = new StringBuilder();
		 				 		for (byte b : macBytes) {
		 							macStringBuilder.append(Integer.toHexString(b & 0xFF) + ":");
		     					}
		 
		     					// Drops the colon appended after the last byte.
		     					if (macStringBuilder.length() > 0) {
		 								macStringBuilder.deleteCharAt(macStringBuilder.length() - 1);
		  					}
		  					android_id = macStringBuilder.toString();
								if(!android_id.equals("") && android_id.contains(":"))
							        android_id = android_id.replaceAll(":", "");
								Log.d("6.0mac",""+android_id);
		     					return android_id;

		         	   }
		        }

		    } catch (Exception e) {
		    }
			return "020000000000";
		}
		
		/**
		 * Only the login URL is saved; the rest is rebuilt by onCreate and by the callbacks of the
		 * resent authentication.
		 */
		@Override
		public void onSaveInstanceState(Bundle savedInstanceState)
		{
			super.onSaveInstanceState(savedInstanceState);
			Log.i("CDA123:onSaveInstanceState mainLink",""+login_feed);
			savedInstanceState.putString("login_feed",login_feed);
		}
		 
		/**
		 * Runs after an onCreate that skipped authentication because of saved state. It restarts
		 * authentication with the saved URL, so the category list and the timers are rebuilt
		 * through the callbacks.
		 */
		@Override
		public void onRestoreInstanceState(Bundle savedInstanceState)
		{
			super.onRestoreInstanceState(savedInstanceState);
			login_feed=savedInstanceState.getString("login_feed");
			AuthenticationWorker authenticationWorker=new AuthenticationWorker(this,android_id);
			authenticationWorker.execute(login_feed);
			Log.i("CDA123: mainLink",""+login_feed);
		}
	
	
	@Override
	protected void onResume()                   //it will be called after onStart() from where user press back and comes in home its called.
	{
		super.onResume();
	}
	

	/**
	 * Red or F1 opens the TV guide and blue or F4 opens the DVR guide, each with the account ID
	 * and its refresh value under request code 4. The timers stop first and onActivityResult
	 * restarts them. Handled keys return true; other keys return the default handling's result.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		Log.i("hyyy",""+keyCode);
		boolean return_response = true;
		Intent i;
		switch (keyCode) 
		{
	    case KeyEvent.KEYCODE_F1:// opens the TV guide
		case KeyEvent.KEYCODE_PROG_RED:
			i = new Intent();
			i.setComponent(new ComponentName(this,FullGuideLimitedActivity.class));
			i.putExtra("accountid", acc_id);
			i.putExtra("guide_refresh", tvguide_refresh);
			cancelimageBannerTimer();
			cancelGallaryTimer();
			startActivityForResult(i, 4);
			Log.d("second finish","yes");
		    break;
		case KeyEvent.KEYCODE_F4:// opens the DVR guide
		case KeyEvent.KEYCODE_PROG_BLUE:
			i = new Intent();
			i.setComponent(new ComponentName(this,DVRGuideActivity.class));
			i.putExtra("accountid", acc_id);
			i.putExtra("guide_refresh", dvrguide_refresh);
			cancelimageBannerTimer();
			cancelGallaryTimer();
			startActivityForResult(i, 4);
			Log.d("second finish","yes");
		    break;
	
		default:
			return_response= super.onKeyDown(keyCode, event);
		}
		return return_response;
					
	}
	

	/**
	 * Only landscape ever creates the feed reload timer, so portrait has nothing to cancel. The
	 * cancelled Timer stays referenced until a restart replaces it.
	 */
	public void cancelGallaryTimer() 
	{
		if(oriantation != Configuration.ORIENTATION_PORTRAIT) 
		{
			if(gallaryRefreshTimer != null)
			{
				gallaryRefreshTimer.cancel();
			}
		}
	}

	/**
	 * Stops further banner ticks; a download that is already running is not touched here.
	 */
	public void cancelimageBannerTimer() 
	{
		if(imageBannerTimer != null)
		{
			imageBannerTimer.cancel();
		}
	
	}
	
	/**
	 * Installs the listeners on every start: carousel selection and click in landscape, grid click
	 * in portrait, and in both cases the account menu on the button that onCreate looked up.
	 */
	@Override
	protected void onStart () {
		super.onStart();
		if(oriantation != Configuration.ORIENTATION_PORTRAIT)
		{
			hGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
			{

					public void onItemSelected(AdapterView<?> parent, View view, int pos,
								long id) 
					{

							// The title comes from category_list at the selected position, so the
							// adapter and the list must match.
							hGallery_pre_selected_position=pos;
							txt_cat_text.setText(category_list.get(hGallery_pre_selected_position).getTitle().toString().trim());

							// The previously enlarged item is shrunk back and its highlight
							// removed. In landscape on 1920x1080 it becomes 55%/3 of the width by
							// 28.5% of the height, which is 352 by 307 px.
							if(lview!=null)
							{
									if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
									{
											lview.setLayoutParams(new Gallery.LayoutParams((int) ((77 * LauncherActivity.screenWidth) / 100 / 3),(int) ( 15.5 * screenHeight / 100)));
									}
									else
									{
											lview.setLayoutParams(new Gallery.LayoutParams((int) ((55 * LauncherActivity.screenWidth) / 100 / 3),(int) ( 28.5 * screenHeight / 100)));
									}
								lview.setBackgroundResource(0);
							}
							// The new selection is enlarged to 85%/3 of the width by 40% of the
							// height (544 by 432 px on 1920x1080), or in portrait to 90% of the
							// width by 32.5% of the height. It is kept as lview for the next
							// change. Here the current configuration is tested, not the
							// orientation stored in oriantation.
							iview = (ImageView) parent.getSelectedView();
							if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
							{
								iview.setLayoutParams(new Gallery.LayoutParams((int) ((90 * LauncherActivity.screenWidth) / 100)/1,(int) (32.5 * LauncherActivity.screenHeight / 100)));
							}
							else
							{
								iview.setLayoutParams(new Gallery.LayoutParams((int) ((85 * LauncherActivity.screenWidth) / 100)/3,(int) ((40 * LauncherActivity.screenHeight) / 100)));
							}
							lview=iview;
							loading.setText("");

					}

					public void onNothingSelected(AdapterView<?> parent) {

					}

				});

					
	
					hGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() 
					{
							public void onItemClick(AdapterView<?> parent, View v,int position, long id) 
							{
								catOnClick(position);
							}
					});
		}
		else
		{
				homegridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id)
					{
						catOnClick(position);
					}
					
				});
		}
			    

		// The menu is rebuilt on every tap, so the LogIn or Logout entry follows the latest
		// loginRequired.
		but_UserInfo.setOnClickListener(new View.OnClickListener() 
		{
	        public void onClick(View v) {
	        	
	        	 	
	                IconizedMenu popup =new IconizedMenu(LauncherActivity.this,but_UserInfo);
	                
	                Log.i("login button clicked","Login button clicked");
	                popup.getMenu().add(1,11,1,acc_id).setIcon(R.drawable.icon_user);
	                if(loginRequired == 0)
	                {
	                	popup.getMenu().add(1,21,2,"Logout").setIcon(R.drawable.icon_logout);
	                }
	                else	
	                {
	                	popup.getMenu().add(1,21,2,"LogIn").setIcon(R.drawable.icon_logout);
	                }
	                popup.setOnMenuItemClickListener(new IconizedMenu.OnMenuItemClickListener() {
	    			    public boolean onMenuItemClick(MenuItem item) 
	    			    {
	    			        // Entries are told apart by their title text, so these strings must
	    			        // match the ones added above.
	    			        if(item.getTitle().equals("LogIn")== true)
	    			        {
	    			        
								// LogIn opens the login activity with guest skip enabled, stops
								// the timers and closes this screen.
								Intent intent=new Intent();
								intent.setComponent(new ComponentName(LauncherActivity.this,ReliableIPTVActivity.class));
								intent.putExtra("guestSkipEnable","1");
								intent.putExtra("guestButtonName","Skip");
								startActivity(intent);
								cancelimageBannerTimer();
								cancelGallaryTimer();
								finish();
	    			        } 
	    			        else if(item.getTitle().equals("Logout")== true)
	    			        {
	    			        	// Logout asks for confirmation first; Yes starts LogoutWorker,
	    			        	// which answers through onFinishLogout.
	    			        	new AlertDialog.Builder(LauncherActivity.this)
	    			        	    .setTitle("Alert")
	    			        	    .setMessage("Do you really want to log out? ")
	    			        	    .setIcon(android.R.drawable.ic_dialog_alert)
	    			        	    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

	    			        	        @Override
	    			        	        public void onClick(DialogInterface dialog, int which) {
	    			        	        	LogoutWorker logoutWorker=new LogoutWorker(LauncherActivity.this);
	    			        	        	logoutWorker.execute();
	    			        	          
	    			        	        }

	    			        	    })
	    			        	    .setNegativeButton("No", new DialogInterface.OnClickListener() {

	    			        	        @Override
	    			        	        public void onClick(DialogInterface dialog, int which) {
		    			        	        			// No only restores carousel focus on non-touch
		    			        	        			// devices.
		    			        	        			if(!HaveTouchScreen)
		    			        	        			hGallery.requestFocus();
		    			        	        		

	    			        	        }
	    			        	    })
	    			        	    .show();
	    			        }
	    			        
	    			        return true;
	    			    }
	    			});

	                
	            
	            popup.show();
	        }
	    });

	}
	
	
	
	/**
	 * Opens the category at position. A directplay_epg of 0 shows its channel list under request
	 * code 1, and 1 plays a feed directly in VideoPlayer under request code 2; any other value
	 * opens nothing. The timers are cancelled before either launch and restarted when the child
	 * activity returns.
	 */
	public void catOnClick(int position )
	{

		hGallery_pre_selected_position=position;
		if(category_list.get(position).getCategory_type()==null) return; // a category without leaves opens nothing
		if(category_list.get(position).getCategory_directplay_epg().equals("0"))
		{
			
			Intent i = new Intent(this,ChanneDisplayActivity.class);
			
			// The channel list receives the first feed of the leaf list or of the special-category
			// list. A type that matches neither still opens the list, but without these extras.
			if(category_list.get(position).getCategory_type().contains("categoryLeaf")==true)
			{
				Log.i("sELECTED cAT","categoryLeaf");
				i.putExtra("selectedPosition",position);
				i.putExtra("selectedCatType","categoryLeaf");
				i.putExtra("refresh_time", category_list.get(position).getCategory_refresh_time());
				i.putExtra("MainLink",""+category_list.get(position).categoryleaf_list.get(0).getFeed().trim());
			}
			else if(category_list.get(position).getCategory_type().contains("specialCategory")==true)
			{
				Log.i("sELECTED cAT","specialCategory");	
				i.putExtra("selectedPosition",position);
				i.putExtra("selectedCatType","specialCategory");
				i.putExtra("refresh_time", category_list.get(position).getCategory_refresh_time());
				i.putExtra("MainLink",""+category_list.get(position).specialcategory_list.get(0).getFeed().trim());
			}
			cancelimageBannerTimer();
			cancelGallaryTimer();
			startActivityForResult(i,1);
			
		}
		else if(category_list.get(position).getCategory_directplay_epg().equals("1"))			
		{
			
			Intent intent=new Intent();
			intent.setComponent(new ComponentName(this,VideoPlayer.class));
			intent.putExtra("streamurl_path","get");
			intent.putExtra("acc_id",acc_id);
			intent.putExtra("category_name","Direct");
			// Direct play uses the last entry of categoryleaf_list, e.g. index 2 when there are
			// three leaves.
			intent.putExtra("Diret_link",category_list.get(position).categoryleaf_list.get(category_list.get(position).categoryleaf_list.size()-1).getFeed().trim());
			intent.putExtra("selectedItemNumber",0);
			intent.putExtra("android_id",android_id);
			Log.i("Directlinkrefresh",""+category_list.get(position).getEpg_refresh_time());
			intent.putExtra("refresh_time", category_list.get(position).getEpg_refresh_time());
			intent.putExtra("resume_id", "");
			cancelimageBannerTimer();
			cancelGallaryTimer();
			startActivityForResult(intent, 2);
			
		}			 
	
	}
	
	/**
	 * Runs for every request code and every result, restarting what was cancelled before the
	 * launch. In landscape, when enable_refresh holds yes, the feed reload runs at once (delay 0)
	 * and then every home_refresh seconds.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("LA:requestCode",""+requestCode);
		Log.i("LA:resultCode",""+resultCode);
		if (oriantation != Configuration.ORIENTATION_PORTRAIT)
		{
			
			if(getResources().getString(R.string.enable_refresh).contains("yes")==true)
			{
		  
		  gallaryRefreshTimer = new Timer();
		  refreshGallaryTimeTask = null;
		  refreshGallaryTimeTask = new RefreshGallaryTimeTask();
		  gallaryRefreshTimer.scheduleAtFixedRate(refreshGallaryTimeTask, 0, home_refresh*1000);
		}
		
		
			// With animation off, the restored selection is resized at once to the enlarged size,
			// and lview is set so that the next selection shrinks it back.
			hGallery.setAnimationDuration(0);
			iview = (ImageView) hGallery.getSelectedView();
			if(iview != null)
			{
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				{
					iview.setLayoutParams(new Gallery.LayoutParams((int) ((110 * LauncherActivity.screenWidth) / 100)/3,(int) ( 20.5 * screenHeight / 100)));
				}
				else
				{
					iview.setLayoutParams(new Gallery.LayoutParams((int) ((85 * LauncherActivity.screenWidth) / 100)/3,(int) ((40 * LauncherActivity.screenHeight) / 100)));
				}
				lview=iview;
			}
		}
		
		// Banner downloads restart at once and then repeat every banner_refresh seconds; any old
		// task is cancelled first.
		imageBannerTimer = new Timer();
		
  		if(getImageBannerTimeTask != null)
  		{
  			getImageBannerTimeTask.cancel();
  		}
  		getImageBannerTimeTask = null;
  		getImageBannerTimeTask = new GetImageBannerTimeTask();
  		if(imageBannerTimer != null)
  		{
  			imageBannerTimer.scheduleAtFixedRate(getImageBannerTimeTask,0,banner_refresh*1000);
  		} 
		
	}

	
	
    /**
     * Reads the whole file as text in 1024-character chunks until read returns -1. Errors reach
     * the caller as IOException.
     */
    public static String loadFileAsString(String filePath) throws IOException 
    {
        
	    StringBuffer fileData = new StringBuffer(1000);
	    BufferedReader reader = new BufferedReader(
	            new FileReader(filePath));
	    char[] buf = new char[1024];
	    int numRead=0;
	    while((numRead=reader.read(buf)) != -1){
	        String readData = String.valueOf(buf, 0, numRead);
	        fileData.append(readData);
	    }
	    reader.close();
	    return fileData.toString();
	}


	/**
	 * A link containing LoginPage means the device must log in: the login activity opens, with
	 * guestSkipEnable set to 1 when the given value is empty, and this screen finishes. Any other
	 * link is the category feed, which a new CategoryWorker loads.
	 */
	@Override
	public void onFinishAuthentication(String Responce, String catlink,String guestSkipEnable,String guestButtonName) 
	{
		Log.i("LA:onFinishAuthentication:Responce",Responce);
		Log.i("LA:onFinishAuthentication:catlink",catlink);
		if(catlink.contains("LoginPage"))
		{	
			splashScreenLayout.setVisibility(View.GONE);
			Intent intent=new Intent();
			intent.setComponent(new ComponentName(this,ReliableIPTVActivity.class));
			if(guestSkipEnable.length()>0 )
			{
				intent.putExtra("guestSkipEnable",guestSkipEnable);
			}
			else
			{
				intent.putExtra("guestSkipEnable","1");
			}
			intent.putExtra("guestButtonName",guestButtonName);
			startActivity(intent);	
			cancelimageBannerTimer();
			cancelGallaryTimer();
			finish();
		}
		else
		{
			
			this.catlink=catlink;
			categoryWorker=new CategoryWorker(this,oldxml);
  			categoryWorker.execute(new String[] { catlink });
  			// The account ID is read again after authentication and shown in the header.
  			acc_id=sp_share.getString("id_account","");
  			acc.setText(acc_id);
	}	
	}
	
	   /**
	    * Applies a loaded feed: it stores the refresh intervals, banner URL and login flag, swaps
	    * in the new category list, rebinds the carousel or grid and restarts the timers. It runs
	    * for the first load and for every periodic reload.
	    */
	   @Override
		public void onFinishCategoryWorker(String oldxml,int home_refresh,int banner_refresh,int tvguide_refresh,int dvrguide_refresh,int player_timeout,int loginRequired,String homescreen_hd_img,
				ArrayList<Category> category_list_temp)
		{
			   splashScreenLayout.setVisibility(View.GONE);
				this.oldxml=oldxml;
				// The old list object is cleared, and then the static field is pointed at the
				// worker's list.
				if(category_list.size()>0) category_list.clear();
				category_list=category_list_temp;
				Log.i("category_list",""+category_list.size());
				Log.i("category_list",""+dvrguide_refresh);
				Log.i("category_list",""+home_refresh);
				this.home_refresh=home_refresh;
				this.banner_refresh=banner_refresh;
				LauncherActivity.tvguide_refresh=tvguide_refresh;
				LauncherActivity.dvrguide_refresh=dvrguide_refresh;
				this.player_timeout=player_timeout;
				this.homescreen_hd_img=homescreen_hd_img;
				this.loginRequired = loginRequired;
			if (oriantation != Configuration.ORIENTATION_PORTRAIT) {
				// The first binding picks a start item by count: a single category selects 0, more
				// than four select 3, and 2 to 4 select 1. Later reloads rebuild the adapter and
				// return to the remembered position if it still exists; position 5, for example,
				// needs at least 6 entries.
				if (homeCoverFlowAdapter == null) {
					homeCoverFlowAdapter = new HomeCoverFlowAdapter(this,category_list);
					hGallery.setAdapter(homeCoverFlowAdapter);
					hGallery.setSpacing(1);
					hGallery.setAnimationDuration(0);
					if (category_list.size() == 1) { hGallery.setSelection(0); }
					else if (category_list.size() > 4) {
						hGallery.setSelection(3);
					} else {hGallery.setSelection(1); }
				} else {
					homeCoverFlowAdapter = new HomeCoverFlowAdapter(this,category_list);
					hGallery.setAdapter(homeCoverFlowAdapter);
					if (category_list.size() > hGallery_pre_selected_position) {
						hGallery.setSelection(hGallery_pre_selected_position);
						hGallery.requestFocus();
					}
				}

				// The reload timer first fires one full interval from now, because this callback
				// is itself the result of a load.
				if (getResources().getString(R.string.enable_refresh).contains("yes") == true) {
					cancelGallaryTimer();
					gallaryRefreshTimer = new Timer();
					if (refreshGallaryTimeTask != null) {
						refreshGallaryTimeTask.cancel();
					}
					refreshGallaryTimeTask = null;
					refreshGallaryTimeTask = new RefreshGallaryTimeTask();
					if (gallaryRefreshTimer != null) {
						gallaryRefreshTimer.scheduleAtFixedRate(refreshGallaryTimeTask, home_refresh * 1000, home_refresh * 1000);
					}
				}
			}
			else
			{
				homeGridImageAdapter = new HomeGridImageAdapter(this,category_list);
				homegridView.setAdapter(homeGridImageAdapter);
				// The portrait column count is the display width divided by 110 dp in pixels; a
				// 1080 px wide screen at density 3 gets 1080/330 = 3 columns.
				float scalefactor=this.getResources().getDisplayMetrics().density * 110;
				int displayWidth=this.getWindowManager().getDefaultDisplay().getWidth();
				int columns = (int) (displayWidth/scalefactor);
				homegridView.setNumColumns(columns);
			
				loading.setText("");
				
			}

			// The banner timer restarts so that a new banner_refresh or banner URL takes effect,
			// with a first download right away.
			cancelimageBannerTimer();
			imageBannerTimer = new Timer();

			if(getImageBannerTimeTask != null)
			{
				getImageBannerTimeTask.cancel();
			}
			getImageBannerTimeTask = null;
			getImageBannerTimeTask = new GetImageBannerTimeTask();
			if(imageBannerTimer != null)
			{
				imageBannerTimer.scheduleAtFixedRate(getImageBannerTimeTask,0,banner_refresh*1000);
			}
		}
	   
	   
		/**
		 * Confirms the logout, opens the login activity with guest skip, stops the timers and
		 * closes this screen.
		 */
		@Override
		public void onFinishLogout(String Responce)
		{
			 Toast.makeText(this,"you have logged out successfully",Toast.LENGTH_LONG).show();
			
			Intent intent=new Intent();
			intent.setComponent(new ComponentName(this,ReliableIPTVActivity.class));
			intent.putExtra("guestSkipEnable","1");
			intent.putExtra("guestButtonName","Skip");
			startActivity(intent);	
			cancelimageBannerTimer();
			cancelGallaryTimer();
			finish();
		}
	
	
	
   /**
    * Runs on the Timer's own thread and switches to the UI thread, where views and AsyncTask
    * starts belong. There it starts a new CategoryWorker with the stored catlink and oldxml, but
    * only once a first worker exists. The worker's callback then rebinds the carousel and
    * reschedules this timer.
    */
   private class RefreshGallaryTimeTask extends TimerTask 
	{
    
		@Override
		 public void run() 
		{
  	 
			runOnUiThread(new Runnable() 
			{
				public void run() 
				{										
					if(categoryWorker != null)
					{
						categoryWorker=null;
						categoryWorker=new CategoryWorker(LauncherActivity.this,oldxml);
		  	  			categoryWorker.execute(new String[] { catlink });
		  	  			
					}
	 	}
			});             
		}
	}
	/**
	 * Stopping both timers keeps their tasks from reaching views after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelimageBannerTimer();
		cancelGallaryTimer();
		// A feed load still running would report to this closed activity.
		if (categoryWorker != null) categoryWorker.cancel(true);
	}
	  
   
	/**
	 * On each tick, on the UI thread, it cancels any running banner download and starts a new one
	 * for the current banner URL, unless that URL is empty.
	 */
	private class GetImageBannerTimeTask extends TimerTask 
	  {
	    
	      
		@Override
			 public void run() 
			{
	    	  
	 
				runOnUiThread(new Runnable() 
				{
					public void run() 
					{
					
						if(!"".equals(homescreen_hd_img))
						{	
							
							if(downloadBannerImageAsyncTask !=null)
							{
								downloadBannerImageAsyncTask.cancel(true);
								downloadBannerImageAsyncTask =null;
							}
							downloadBannerImageAsyncTask = new DownloadBannerImageAsyncTask(img_add);
							downloadBannerImageAsyncTask .execute(homescreen_hd_img); 
						}
					}
				});
	        
			}
	  }


	/**
	 * Downloads and decodes the banner in the background and sets the result on the ImageView
	 * given to the constructor.
	 */
	private class DownloadBannerImageAsyncTask extends AsyncTask<String, Void, Bitmap> 
	  {
	    ImageView bmImage;

	 
	    public DownloadBannerImageAsyncTask(ImageView bmImage) {
	      this.bmImage = bmImage;
	      	
	      	
	    }

	    protected Bitmap doInBackground(String... urls) 
	    {
	    	Log.d("AsyncTask","LauncherActivity:DownloadImageTask:doInBackground");
	    	
	      // Only the first URL is used. bannerBitmap is cleared first, so a failed stream or
	      // decode makes the method return null.
	      String urldisplay = urls[0];
	    
	      bannerBitmap= null;
	      System.gc();
	      try 
	      {
	    	  Log.d("url---",""+urldisplay);
	        InputStream in = new URL(urldisplay).openStream();
	        
	        try {
	          bannerBitmap = BitmapFactory.decodeStream(in);
	        } finally {
	          in.close();
	        }
	        
	    	  
	      
	      } 
	      catch (Exception e) 
	      {
	    	  Log.d("url---Error",""+e.getMessage());
	        e.printStackTrace();
	      }
	      
	      return bannerBitmap;
	    }

	    /**
	     * A null result leaves the previous banner in place. A task cancelled by the next tick
	     * never reaches this method, because AsyncTask reports cancellation through onCancelled
	     * instead.
	     */
	    protected void onPostExecute(Bitmap result) 
	    {
	    	if(result != null) 
	    	{  
	    	
	    		bmImage.setImageBitmap(result);
	    		
	    		
	    	}
	    }
	    
	  }
}

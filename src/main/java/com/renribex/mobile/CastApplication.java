package com.renribex.mobile;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

/**
 * A singleton class as a way of providing global configuration settings for
 * this application. A key to make it work is to have this class name
 * registered in the AndroidManifest file, as an attribute to application
 * element.
 */
public class CastApplication extends Application {

    private static String APPLICATION_ID;
    public static final double VOLUME_INCREMENT = 0.05;
    private SharedPreferences sp_share = null;

    @Override
    public void onCreate() {
        super.onCreate();
        APPLICATION_ID = getString(R.string.app_id);
        Log.i("Application onCreate", "onCreate");
        
        sp_share = getSharedPreferences("androidauthentication",
				Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp_share.edit();
		editor.putString("GuestAccountRequest", "no");
		editor.putString("Show_Splash", "yes");
		editor.commit();
		// ChromeCast
		VideoCastManager mCastMgr = VideoCastManager.initialize(this,
				APPLICATION_ID, null, null);
		mCastMgr.setVolumeStep(VOLUME_INCREMENT);

		mCastMgr.enableFeatures(31);

    }

}

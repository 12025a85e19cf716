// Plain stand-in for the Cast Companion Library's VideoCastManager, for this project's build and
// tests only: no cast device is used. It counts as connected once its media-route menu item is
// clicked, and it keeps (and logs) the MediaInfo it is asked to cast.
package com.google.android.libraries.cast.companionlibrary.cast;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.widgets.MiniController;

public class VideoCastManager implements MiniController.OnMiniControllerChangedListener {

    private static final String TAG = "VideoCastManager";
    private static VideoCastManager sInstance;

    private boolean mConnected;
    private MediaInfo mRemoteMediaInfo;

    /** One manager per application start; it starts out not connected. */
    public static VideoCastManager initialize(Context context, String applicationId,
            Class<?> targetActivity, String dataNamespace) {
        sInstance = new VideoCastManager();
        return sInstance;
    }

    public static VideoCastManager getInstance() {
        return sInstance;
    }

    public static boolean checkGooglePlayServices(Activity activity) {
        return true;
    }

    public void setVolumeStep(double step) {
    }

    public void enableFeatures(int capabilities) {
    }

    public void addMiniController(MiniController miniController) {
    }

    public void removeMiniController(MiniController miniController) {
    }

    public void addVideoCastConsumer(VideoCastConsumer consumer) {
    }

    public void removeVideoCastConsumer(VideoCastConsumer consumer) {
    }

    public void incrementUiCounter() {
    }

    public void decrementUiCounter() {
    }

    public void reconnectSessionIfPossible(int timeoutInSeconds) {
    }

    /** A click on the menu item with this id connects to the (stand-in) device. */
    public MenuItem addMediaRouterButton(Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem clicked) {
                mConnected = true;
                Log.i(TAG, "connected");
                return true;
            }
        });
        return item;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void startVideoCastControllerActivity(Context context, MediaInfo mediaInfo,
            int position, boolean shouldStart) {
        mRemoteMediaInfo = mediaInfo;
        Log.i(TAG, "casting " + mediaInfo.toJson());
    }

    /** The MediaInfo last handed to startVideoCastControllerActivity, or null. */
    public MediaInfo getRemoteMediaInformation() {
        return mRemoteMediaInfo;
    }
}

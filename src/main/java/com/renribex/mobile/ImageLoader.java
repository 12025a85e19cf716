package com.renribex.mobile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads images off the UI thread and sets them on their ImageView. Bitmaps are kept in a
 * memory cache shared by all loaders, keyed by URL.
 */
public class ImageLoader {

	private static Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private static ExecutorService executorService = Executors.newFixedThreadPool(4);
	/** The URL each view should show last, so a recycled row is not given an older image. */
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private Activity activity;

	public ImageLoader(Activity activity) {
		this.activity = activity;
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executorService.submit(new Runnable() {
			public void run() {
				final Bitmap downloaded = getBitmap(url);
				if (downloaded == null)
					return;
				memoryCache.put(url, downloaded);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (url.equals(imageViews.get(imageView)))
							imageView.setImageBitmap(downloaded);
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		try {
			HttpURLConnection urlconnect = (HttpURLConnection) new URL(url).openConnection();
			urlconnect.setConnectTimeout(8000);
			urlconnect.setReadTimeout(8000);
			InputStream in = urlconnect.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			urlconnect.disconnect();
			return bitmap;
		} catch (Exception e) {
			Log.i("ImageLoader:getBitmap", "" + url + " " + e.getMessage());
			return null;
		}
	}
}

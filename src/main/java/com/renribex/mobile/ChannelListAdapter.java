/*
 * Binds channel rows, showing each channel's name and its hdImg picture, using a view holder kept
 * in each row's tag. It plays an entry animation every time a row is bound. mode picks the
 * animation and is fixed at 13, which slides rows in from the direction of scrolling. An empty
 * list still yields one row that reads "No Data".
 */
package com.renribex.mobile;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ChannelListAdapter extends BaseAdapter implements
		View.OnClickListener {

	private Activity activity;
	private ArrayList<ChannelDetails> data;
	/**
	 * Static, so the inflater is shared by all instances and replaced by each new adapter's
	 * constructor.
	 */
	private static LayoutInflater inflater = null;
	public ChannelDetails res;

	/** Animation Variables **/
	private DisplayMetrics metrics;

	public ImageLoader imageLoader;
	int i = 0;

	private int mode = 13;

	/** Last animation position variable */
	private int lastPosition = -1;

	public ChannelListAdapter(Activity a, ArrayList<ChannelDetails> d) {

		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoader = new ImageLoader(activity);

	}

	@Override
	public int getCount() {

		// Reporting 1 for an empty list gives the single placeholder row that getView fills with
		// "No Data".
		if (data.size() <= 0)
			return 1;
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public static class ViewHolder {

		public TextView text;

		public TextView txtChno;

		public ImageView image;
	}

	public View getView(int position, View convertview, ViewGroup parent) {
		View vi = convertview;
		ViewHolder holder;
		// A row is inflated only when there is no recycled view. The holder is stored in its tag,
		// so later binds skip the findViewById lookups.
		if (convertview == null) {
			vi = inflater.inflate(R.layout.dvr_channel_list_row, null);
			holder = new ViewHolder();

			holder.text = (TextView) vi.findViewById(R.id.txtChName);
			holder.image = (ImageView) vi.findViewById(R.id.channelImage);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		// When the list is empty, position 0 is the placeholder, so data.get is never reached.
		if (data.size() <= 0) {
			holder.text.setText("No Data");	
		} else {
			holder.text.setText(data.get(position).getchannel_name());
			imageLoader.DisplayImage(data.get(position).gethdImg().trim(), holder.image);
		}
		Animation animation = null;
		switch (mode) {
		case 1:
			animation = new TranslateAnimation(metrics.widthPixels / 2, 0, 0, 0);
			break;
		case 2:
			animation = new TranslateAnimation(0, 0, metrics.heightPixels, 0);
			break;
		case 3:
			animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
			break;
		case 4:
			animation = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
			break;
		case 5:
			animation = AnimationUtils.loadAnimation(activity,
					R.anim.hyperspace_in);
			break;
		case 6:
			animation = AnimationUtils.loadAnimation(activity,
					R.anim.hyperspace_out);
			break;
		case 7:
			animation = AnimationUtils.loadAnimation(activity, R.anim.wave_scale);
			break;
		case 8:
			animation = AnimationUtils.loadAnimation(activity, R.anim.push_left_in);
			break;
		case 9:
			animation = AnimationUtils
					.loadAnimation(activity, R.anim.push_left_out);
			break;
		case 10:
			animation = AnimationUtils.loadAnimation(activity, R.anim.push_up_in);
			break;
		case 11:
			animation = AnimationUtils.loadAnimation(activity, R.anim.push_up_out);
			break;
		case 12:
			animation = AnimationUtils.loadAnimation(activity, R.anim.shake);
			break;
		case 13:
			// Slide in from the direction of scrolling
			animation = AnimationUtils.loadAnimation(activity,
					position > lastPosition ? R.anim.up_from_bottom
							: R.anim.down_from_top);
			break;
		}
		// The animation restarts on every bind, including rebinds of a row already on screen.
		vi.startAnimation(animation);
		// Recording the position here sets the slide direction for the next bind.
		lastPosition = position;
		return vi;
	}

	/**
	 * Only logs. Nothing in this class registers the adapter as a click listener.
	 */
	public void onClick(View v) {
		Log.v("CustomAdapter", "=====Row button clicked=====");
	}

}

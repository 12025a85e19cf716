/*
 * Binds a list of channel records to rows that show each channel's name, number and logo. Each row
 * also shows the first entry of the channel's program list as the current show, with its start and
 * end times. Row views are built from one layout and cached through a holder stored in the view's
 * tag. Rows slide in from below or above depending on scroll direction. An empty list still yields
 * one row reading "No Channel Found", and a separate helper reports whether any network is
 * connected.
 */
package com.renribex.mobile;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ChannelListWithEpgAdapter extends BaseAdapter {

	String genvergeIP;
	String rboxIp;

	String clientIp;
	String genvergePort1;
	String genvergePort2;
	String hdHoerunIp;
	public ImageLoader imageLoader;
	private Activity activity;
	int i=0;
	ChannelDetails tempdata;
	private DisplayMetrics metrics;
	/**
	 * This field is static, so each new adapter replaces the inflater that every instance shares.
	 */
	private static LayoutInflater inflater = null;
	private int mode = 13;
	/**
	 * Holds the position of the last row bound; starting at -1 makes the first row bound count as
	 * scrolling down.
	 */
	private int lastPosition = -1;
	private ArrayList<ChannelDetails> data;
	
	public ChannelListWithEpgAdapter(Activity act, ArrayList<ChannelDetails> videoList) {
		activity = act;
		data = videoList;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity);
		metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

	}

	/**
	 * Returns 1 for an empty list so getView still draws the single "No Channel Found" row.
	 */
	public int getCount() {
		return ((data.size()) > 0 ? data.size() : 1);
	}

	/**
	 * Returns the position itself rather than the channel record.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches a row's child views so a recycled row skips the findViewById lookups; the two buttons
	 * are never filled in by this adapter.
	 */
	public static class ViewHolder {

		public TextView txtChName, txtChno;
		public ImageView image;
		public TextView txtCurrentprogram, txtCurrentprogramtime;
		Button butRecord, butPlay;

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		// A recycled view already carries its holder in its tag, so only brand-new views are
		// inflated and searched.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.channel_list_with_epg_row, null);
			holder = new ViewHolder();
			holder.txtChName = (TextView) vi.findViewById(R.id.txtChName);
			holder.txtChno = (TextView) vi.findViewById(R.id.txtChN0);
			holder.image = (ImageView) vi.findViewById(R.id.channelImage);
			holder.txtCurrentprogram = (TextView) vi
					.findViewById(R.id.txtCurrentprogram);
			holder.txtCurrentprogramtime = (TextView) vi
					.findViewById(R.id.txtCurrentprogramtime);
			vi.setTag(holder);
		} else {

			holder = (ViewHolder) vi.getTag();
		}
		
	
		// Placeholder row: the time line is hidden and the logo cleared so a recycled row shows no
		// stale channel data.
		if (data.size() <= 0) {

			holder.txtChName.setText("No Channel Found");
			holder.txtChno.setText("");
			holder.txtCurrentprogram.setText("");
			holder.txtCurrentprogramtime.setVisibility(View.GONE);
			holder.image.setImageDrawable(null);
		} else {

			tempdata = null;
			tempdata = data.get(position);
			
			
			holder.txtChName.setText(tempdata.getchannel_name());

			holder.txtChno.setText(tempdata.getchno()+"");

			// Only element 0 of program_list is shown; with no programs the time line is hidden
			// and "Data Not Found" replaces the show name.
			if (tempdata.program_list.size()>0) {

				// put the current program time
				holder.txtCurrentprogramtime
						.setText(tempdata.program_list.get(0).getProgramStart()
								.toString()+" - "+
								tempdata.program_list.get(0).getProgramEnd()
								.toString());
				holder.txtCurrentprogram.setText(tempdata.program_list.get(0)
						.getProgramName());
				holder.txtCurrentprogramtime.setVisibility(View.VISIBLE);

			} else {
				holder.txtCurrentprogramtime.setVisibility(View.GONE);
				holder.txtCurrentprogram.setText("Data Not Found");
			}
 
			// The image string is trimmed before loading, so leading or trailing spaces do not
			// reach the image loader.
			imageLoader.DisplayImage(tempdata.getchImg()
					.trim(), holder.image);
		}

		// Here you apply the animation when the view is bound
		Animation animation = AnimationUtils.loadAnimation(activity,
				(position > lastPosition) ? R.anim.up_from_bottom
						: R.anim.down_from_top);
		// Binding position 5 after 4 used up_from_bottom, and binding 3 next would use
		// down_from_top; lastPosition is updated afterwards so the following row compares against
		// this one.
		vi.startAnimation(animation);
		lastPosition = position;

		return vi;
	}

	/**
	 * Returns true as soon as any network reported by the connectivity service is CONNECTED, and
	 * false when none is or when the service or its list is null.
	 */
	public boolean isConnectingToInternet() {

		ConnectivityManager connectivity = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}

				}
			}
		}
		return false;
	}

}

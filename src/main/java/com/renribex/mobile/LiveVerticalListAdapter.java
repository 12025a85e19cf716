/*
 * Backs a vertical list of titles and colours the row at ChanneDisplayActivity.verticalSelectorNo
 * yellow and the others white. getView reuses convertView when one is given and otherwise inflates
 * live_vertical_list_row. It also reads and clears the static flag vertical_list_has_focus, so the
 * list's selection moves to verticalSelectorNo only once each time that flag is set to 1.
 */
package com.renribex.mobile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class LiveVerticalListAdapter extends BaseAdapter {

	private Activity activity;

	/**
	 * Static, so each new adapter replaces the inflater shared by all instances.
	 */
	private static LayoutInflater inflater = null;

	private ArrayList<CategoryVertical> data;
	public ImageLoader imageLoader; 

	public LiveVerticalListAdapter(Activity a, ArrayList<CategoryVertical> categoryVertical_list){
		activity = a;
		data = categoryVertical_list;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=new ImageLoader(activity);

	}

	public int getCount() {

		return data.size();
	}

	public Object getItem(int position) {

		return position;
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		

		if(convertView==null){

			vi = inflater.inflate(R.layout.live_vertical_list_row, null);
		}
		// One-shot request: the flag is cleared right after the selection is applied, so later row
		// builds leave the selection alone.
		if(ChanneDisplayActivity.vertical_list_has_focus==1)
		{
			ChanneDisplayActivity.verticallistview.setSelection(ChanneDisplayActivity.verticalSelectorNo);
			ChanneDisplayActivity.vertical_list_has_focus=0;
			Log.i("LIstview", "selection change");
		}
		
		TextView title = (TextView)vi.findViewById(R.id.title);	
		title.setText(data.get(position).getTitle().toString());
		
		
		// The colour is set in both branches because a reused row may still carry the highlight
		// from its previous position.
		if(position==ChanneDisplayActivity.verticalSelectorNo)
			title.setTextColor(Color.parseColor("#FACC2E"));
		else
	    title.setTextColor(Color.parseColor("#FFFFFF"));
		return vi;

	}
}

/*
 * Shows category titles in a vertical list and highlights the row whose position matches a
 * selected index kept as a static field on ChanneDisplayActivity. That activity also raises a
 * one-shot flag asking this adapter to move the list selection to that index. The move happens
 * during the next row binding, so it depends on getView being called after the flag is set.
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

public class DvrVerticalListAdapter extends BaseAdapter {

	private Activity activity;
	private static LayoutInflater inflater = null;
	private ArrayList<CategoryVertical> data;

	public DvrVerticalListAdapter(Activity a, ArrayList<CategoryVertical> categoryVertical_list) {
		activity = a;
		data = categoryVertical_list;
		// The inflater is static, so each new adapter replaces the one shared by every instance.
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			// Without a holder, the title view is looked up again on every bind.
			vi=inflater.inflate(R.layout.dvr_vertical_list_row, null);
		}
		TextView category = (TextView) vi.findViewById(R.id.title);
		category.setText(data.get(position).getTitle().toString());

		// move the list selection to the selected row once, then clear the flag
		if (ChanneDisplayActivity.vertical_list_has_focus == 1) {
			ChanneDisplayActivity.verticallistview.setSelection(ChanneDisplayActivity.verticalSelectorNo);
			ChanneDisplayActivity.vertical_list_has_focus = 0;
			Log.i("LIstview", "selection change");
		}

		// Yellow marks the selected row and white every other row; both branches set a color so a
		// recycled row never keeps the previous highlight.
		if (position == ChanneDisplayActivity.verticalSelectorNo) {
			category.setTextColor( Color.parseColor("#FACC2E"));	
		
		} 
		
		else 
		{
			category.setTextColor( Color.parseColor("#FFFFFF"));
		}
		return vi;
	}

}

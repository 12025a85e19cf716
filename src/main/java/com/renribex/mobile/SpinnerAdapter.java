/*
 * The closed spinner and its drop-down rows both go through getCustomView, which inflates the row
 * layout only when no view is recycled and then sets the title of the category at that position.
 */
package com.renribex.mobile;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The vertical categories' titles for the action bar's list navigation. It wraps the caller's
 * list itself, so notifyDataSetChanged shows a refilled list.
 */
public class SpinnerAdapter extends ArrayAdapter<CategoryVertical> {

	private LayoutInflater inflater;
	private int rowLayout;

	public SpinnerAdapter(Activity activity, int textViewResourceId,
			ArrayList<CategoryVertical> categoryVertical_list, Resources res) {
		super(activity, textViewResourceId, categoryVertical_list);
		// The id passed as textViewResourceId is inflated as the whole row, so that layout must
		// hold a TextView with id title.
		rowLayout = textViewResourceId;
		inflater = activity.getLayoutInflater();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	private View getCustomView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row keeps its views and gets only a new title, so a row that showed "Live TV"
		// can come back showing "Sports".
		if (row == null) {
			row = inflater.inflate(rowLayout, parent, false);
		}
		TextView title = (TextView) row.findViewById(R.id.title);
		title.setText(getItem(position).getTitle());
		return row;
	}
}

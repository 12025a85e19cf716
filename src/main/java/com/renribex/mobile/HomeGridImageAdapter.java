/*
 * Fills a grid with one cell per category, showing its title and an image loaded through
 * ImageLoader. getView inflates a new channel_grid_item layout on each call and sets the image to
 * a 95 by 95 dp square stretched with FIT_XY. getItem and getItemId return the position, so
 * callers read items from the list themselves.
 */
package com.renribex.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class HomeGridImageAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	int[] imageId;
	private Activity activity;
	ArrayList<Category> categoryHome_list;
	public ImageLoader imageLoader; 

	public HomeGridImageAdapter(Activity context, ArrayList<Category> category_list) {
		activity = context;
		categoryHome_list =category_list;
		imageLoader = new ImageLoader(activity);
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	
	@Override
	public int getCount() {
		
		return categoryHome_list.size();
	}

	@Override
	public Object getItem(int position) {
		
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Holder only groups this cell's two views while it is set up; it is not attached to the
		// row.
		final Holder holder = new Holder();
		View rowView;
		rowView = inflater.inflate(R.layout.channel_grid_item, null);
		holder.txtChName = (TextView) rowView.findViewById(R.id.txtChName);
		holder.img = (ImageView) rowView.findViewById(R.id.chimage);
		holder.txtChName.setText(categoryHome_list.get(position).getTitle());
		imageLoader.DisplayImage(categoryHome_list.get(position).getch_img().toString(), holder.img);
		
		Resources r = Resources.getSystem();
	    // 95 dp is converted with the system display metrics, so at a density of 2.0 it becomes
	    // 190 px.
	    float widthpx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP , 95,r.getDisplayMetrics());
	    float heightpx= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP , 95,r.getDisplayMetrics());
	    
	    holder.img.setLayoutParams(new LinearLayout.LayoutParams((int)widthpx, (int)heightpx));
		holder.img.setScaleType(ScaleType.FIT_XY);
	
		return rowView;
	}

	public class Holder {
		
		
		TextView txtChName;
		ImageView img;
				
	}

}

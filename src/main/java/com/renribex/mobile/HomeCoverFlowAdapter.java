/*
 * Supplies Gallery items, one image per home category. When no recycled view is passed, getView
 * loads the category image through ImageLoader and sizes the view from LauncherActivity's screen
 * size for the current orientation. getItem and getItemId both return the position.
 */
package com.renribex.mobile;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.util.ArrayList;

public class HomeCoverFlowAdapter extends BaseAdapter {


	private Activity activity;
	ArrayList<Category> categoryHome_list;
	public ImageLoader imageLoader;

	public HomeCoverFlowAdapter(Activity context,ArrayList<Category> _categoryHome_list){
		
		activity= context ;
		categoryHome_list = _categoryHome_list;
		imageLoader = new ImageLoader(activity);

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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView  = new ImageView(activity);

		if(convertView == null)
		{       
			if(categoryHome_list.size() >0 ){ 
			imageLoader.DisplayImage(categoryHome_list.get(position).getch_img(), imageView);
			}

			int orientation = activity.getResources().getConfiguration().orientation; 

			if(orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				// Portrait: the width is 77% of screen width split three ways and the height 15.5%
				// of screen height, so a 1080 by 1920 px screen gives 277 by 297 px.
				imageView.setLayoutParams(new Gallery.LayoutParams((int)(77.0f*LauncherActivity.screenWidth/100.0f/3.0f), (int) (15.5*LauncherActivity.screenHeight/100)));
			}
			else
			{
				// Landscape: 55% of width over three and 28.5% of height, so a 1920 by 1080 px
				// screen gives 352 by 307 px.
				imageView.setLayoutParams(new Gallery.LayoutParams((int)(55.0f*LauncherActivity.screenWidth/100.0f/3.0f), (int) (28.5*LauncherActivity.screenHeight/100)));
			}

			imageView.setScaleType(ScaleType.FIT_XY);
		}
		return imageView;

		
	}

	private Object getResources() {
		return null;
	}

}

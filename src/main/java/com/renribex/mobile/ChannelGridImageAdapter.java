/*
 * Supplies one ImageView per channel to a grid, loads the channel's image into it with
 * ImageLoader, and sizes the cell as a percentage of the screen size held in
 * ChanneDisplayActivity's static fields. The currently selected LauncherActivity category and the
 * full-screen flag decide which image is used and how large the cell is.
 */
package com.renribex.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class ChannelGridImageAdapter extends BaseAdapter {
    private Activity activity;
    ArrayList<ChannelDetails> channels_list;
    public ImageLoader imageLoader;
 
    // Constructor
    public ChannelGridImageAdapter(Activity act,ArrayList<ChannelDetails> channels_list){
        activity = act;
        // The caller's list is stored by reference, so the grid reflects later changes to it once
        // the adapter is notified.
        this.channels_list = channels_list;
        imageLoader=new ImageLoader(activity);
    }
 
    @Override
    public int getCount() {
        return channels_list.size();
    }
 
    @Override
    public Object getItem(int position) {     
        return null;
    }
 
    @Override
    public long getItemId(int position) {
        return 0;
    }
     
    // Creates the image view for each grid cell
    public View getView(int position, View convertView, ViewGroup parent) {
 
    	 LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	 // A new ImageView is built on every call and convertView is ignored, so grid cells are
    	 // not reused.
    	 ImageView Movie_Image = new ImageView(activity);
    	// Sizing depends on the title of the currently selected launcher category. "Telugu
    	// Channels" shows the trimmed chImg, while others show hdImg. In portrait, for example, a
    	// 1080-pixel width gives 1080*31/100 = 334.8, truncated to 334 pixels.
    	if(LauncherActivity.category_list.get(LauncherActivity.hGallery_pre_selected_position).getTitle().equals("Telugu Channels")){
    		 
    		imageLoader.DisplayImage(channels_list.get(position).getchImg().toString().trim(), Movie_Image);
        	Movie_Image.setScaleType(ImageView.ScaleType.FIT_XY);
        	if(activity.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
				Movie_Image.setLayoutParams(new AbsListView.LayoutParams((int)((ChanneDisplayActivity.cscreenWidth*31)/100), (int)((ChanneDisplayActivity.cscreenHeight*18.5)/100)));
			}else{
				Movie_Image.setLayoutParams(new AbsListView.LayoutParams((int)((ChanneDisplayActivity.cscreenWidth*15.2)/100), (int)((ChanneDisplayActivity.cscreenHeight*25)/100)));
			}
    	}else{
    		// With the flag at 1, the cell takes 96% of the width and 80% of the height whatever
    		// the orientation. A 1080-pixel width, for example, gives 1036 pixels.
    		if(ChanneDisplayActivity.fullscreenImageFlag==1){
    			
    			Movie_Image.setLayoutParams(new AbsListView.LayoutParams((int)((ChanneDisplayActivity.cscreenWidth*96)/100), (int)((ChanneDisplayActivity.cscreenHeight*80)/100)));
    			
    		}else{
    			if(activity.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
    				// Portrait cells use 22.2% of the width. A 1080-pixel width gives 239.76,
    				// truncated to 239.
    				Movie_Image.setLayoutParams(new AbsListView.LayoutParams((int)((ChanneDisplayActivity.cscreenWidth*22.2)/100), (int)((ChanneDisplayActivity.cscreenHeight*18)/100)));
    			}else{
    				Movie_Image.setLayoutParams(new AbsListView.LayoutParams((int)((ChanneDisplayActivity.cscreenWidth*18.2)/100), (int)((ChanneDisplayActivity.cscreenHeight*40)/100)));
    			}
    		}
    		 // Unlike chImg in the other branch, hdImg is passed without trimming.
    		 imageLoader.DisplayImage(channels_list.get(position).gethdImg().toString(), Movie_Image);
        	Movie_Image.setScaleType(ImageView.ScaleType.FIT_XY);
    	}
    	
    	 
    	 return Movie_Image;
      
    }
      
}

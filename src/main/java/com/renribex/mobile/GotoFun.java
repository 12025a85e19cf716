/*
 * Lets the user pick a time in the playing video with hardware keys and seek to it. onCreate reads
 * the current position and duration from VideoPlayer.videoView and splits each into hours, minutes
 * and seconds. It fills three entry fields with the current time and shows both times as text, so
 * that static view must already exist when the activity starts. Each field has its own key
 * listener: digit keys type up to two digits, up and down step the value with wrap-around, and the
 * centre key adds the fields into milliseconds and seeks if the result is before the end. All
 * three listeners share the digit-entry flag count.
 */
package com.renribex.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

public class GotoFun extends Activity{
	EditText hh,mm,ss;
	TextView current_podition;
	TextView totalduretion;
	TextView Invalid;
	/**
	 * The current position split into parts; these set the starting text of the three fields.
	 */
	int hours,minutes,seconds;
	/**
	 * Each holds its field's text as read for the latest up or down step, before it is parsed and
	 * changed.
	 */
	String hhi=null;
	String mmi=null;
	String ssi=null;
	// 0 = next digit key starts a new value, 1 = next digit key is appended
	int count=0;
	/**
	 * Whole hours of the video's duration, the top of the hour field's up/down wrap range.
	 */
	int hours_t;
	/**
	 * Target position in milliseconds, rebuilt on each centre key press.
	 */
	int seekto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gotosamp);
        hh=(EditText)findViewById(R.id.hh);
        mm=(EditText)findViewById(R.id.mm);
        ss=(EditText)findViewById(R.id.ss);
        Invalid=(TextView)findViewById(R.id.txtinvalid);
        Invalid.setVisibility(View.INVISIBLE);
        // With TYPE_NULL the fields take no typed content from an input method, so their text
        // changes through the key listeners below.
        hh.setInputType(InputType.TYPE_NULL);
        mm.setInputType(InputType.TYPE_NULL);
        ss.setInputType(InputType.TYPE_NULL);
        current_podition=(TextView)findViewById(R.id.txtvideocurrent_g);
        totalduretion=(TextView)findViewById(R.id.txtvideototal_g);
        // Milliseconds become whole seconds and are then split: 3723456 ms gives 3723 s, that is 1
        // hour with 123 s left, so 2 minutes and 3 seconds. The floor and ceil calls get values
        // that are already whole, so they change nothing.
        int time_to_sec=VideoPlayer.videoView.getCurrentPosition()/1000;
		hours = (int)Math.floor(time_to_sec/3600);
		int divisor_for_minutes = time_to_sec % 3600;
		minutes = (int)Math.floor(divisor_for_minutes / 60);
		int divisor_for_seconds = divisor_for_minutes % 60;
		seconds = (int)Math.ceil(divisor_for_seconds);
		// Same split for the total duration; only hours_t is kept in a field, for the hour wrap.
		int time_to_sec_t=VideoPlayer.videoView.getDuration()/1000;
		hours_t = (int)Math.floor(time_to_sec_t/3600);
		int divisor_for_minutes_t = time_to_sec_t % 3600;
		int minutes_t = (int)Math.floor(divisor_for_minutes_t / 60);
		int divisor_for_seconds_t = divisor_for_minutes_t % 60;
		int seconds_t = (int)Math.ceil(divisor_for_seconds_t);
		
        // Fields start at the current position without zero padding, e.g. 1, 2 and 3.
        hh.setText(""+hours);
        mm.setText(""+minutes);
        ss.setText(""+seconds);
        current_podition.setText("Video Current Position   : "+hours+":"+minutes+":"+seconds);
        totalduretion.setText("Video Total duration   : "+hours_t+":"+minutes_t+":"+seconds_t);
        
        // Digit keys type the value, up/down step it, centre seeks the video
        hh.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Stays false for left, right and other keys, so the view's default handling, such
				// as moving focus, still runs.
				boolean consume=false;
				
				Log.i("key",""+keyCode);
				Log.i("KeyEvent",""+event.getAction());
				// keyCode minus KEYCODE_0 gives the digit because KEYCODE_0 to KEYCODE_9 are
				// consecutive codes.
				if(keyCode <=KeyEvent.KEYCODE_9 && keyCode>=KeyEvent.KEYCODE_0 && event.getAction()==KeyEvent.ACTION_DOWN)
				{
					// The first digit after a reset replaces the field, the second is appended and
					// the flag returns to 0, so a third digit starts over: keys 1, 2, 5 leave 5.
					if(count==0)
						{
							hh.setText("");
							Log.i("count == 0", "count == 0");
							hh.setText(""+(keyCode-KeyEvent.KEYCODE_0));
							count=1;
						}
					else if(count==1)
						{	
							String temp=hh.getText().toString();
							Log.i("count == 1", "count == 1");
							hh.setText("");
							hh.setText(temp+(keyCode-KeyEvent.KEYCODE_0));
							
							count=0;
						}
					
					consume=true;
				}
				else if(keyCode==KeyEvent.KEYCODE_DPAD_UP && event.getAction()==KeyEvent.ACTION_DOWN)
				{
					consume=true;
					hhi=hh.getText().toString();
					int hht=Integer.parseInt(hhi);
					// Wraps from hours_t to 0: with hours_t 2, a value of 2 becomes -1 and then 0.
					if(hht>=hours_t)
						hht=-1;
					hht++;
					hh.setText(""+hht);
					Log.i("hhi", ""+hhi);
				}
				else if(keyCode==KeyEvent.KEYCODE_DPAD_DOWN && event.getAction()==KeyEvent.ACTION_DOWN)
				{
					consume=true;
					hhi=hh.getText().toString();
					// Stepping below 0 wraps to hours_t.
					int hht=Integer.parseInt(hhi);
					hht--;
					if(hht<0)
						hht=hours_t;
					hh.setText(""+hht);
					Log.i("hhi", ""+hhi);
				}
				else if(keyCode==KeyEvent.KEYCODE_DPAD_LEFT && event.getAction()==KeyEvent.ACTION_DOWN)
				{
					// Only resets digit entry, so the next digit in any field starts a new value.
					count=0;
				}
				else if(keyCode==KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction()==KeyEvent.ACTION_DOWN)
				{
					// Moves the caret to the end and resets digit entry.
					hh.setSelection(hh.getText().length());
					count=0;
				}
				else if(keyCode==KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction()==KeyEvent.ACTION_UP)
				{
				}
				else if(keyCode==KeyEvent.KEYCODE_DPAD_CENTER && event.getAction()==KeyEvent.ACTION_UP)
				{
					// The hour and minute fields seek on the centre key's release; the seconds
					// field seeks on its press.
					consume=true;
					
					// Fields summed in milliseconds: 1, 2, 3 gives 3600000 + 120000 + 3000 =
					// 3723000.
					seekto=(Integer.parseInt(hh.getText().toString())*3600000)+(Integer.parseInt(mm.getText().toString())*60000)+((Integer.parseInt(ss.getText().toString())*1000));
					// Only a target before the end is sought, and the activity then closes;
					// otherwise the invalid message shows and the fields stay open for editing.
					if(seekto<VideoPlayer.videoView.getDuration())
					{
						Log.i("seek toooooo", ""+seekto);
						VideoPlayer.videoView.seekTo(seekto);
						finish();
					}
					else
						Invalid.setVisibility(View.VISIBLE);
					
				}
				
				return consume;
			}
		});
        // Same digit entry as the hour field, but up and down wrap over 0 to 59.
        mm.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean consume=false;
				
				Log.i("mm",""+keyCode);
				
				if(keyCode <=KeyEvent.KEYCODE_9 && keyCode>=KeyEvent.KEYCODE_0 && event.getAction()==KeyEvent.ACTION_DOWN)
				{
					if(count==0)
					{
						mm.setText("");
						Log.i("count == 0", "count == 0");
						mm.setText(""+(keyCode-KeyEvent.KEYCODE_0));
						count=1;
					}
					else if(count==1)
					{	
						Log.i("count == 1", "count == 1");
						String temp=mm.getText().toString();
						mm.setText("");
						mm.setText(temp+(keyCode-KeyEvent.KEYCODE_0));
						count=0;
					}
					consume=true;
				}
				else if(keyCode==KeyEvent.KEYCODE_DPAD_UP && event.getAction()==KeyEvent.ACTION_DOWN)
				{
					consume =true;
					mmi=mm.getText().toString();
					int mmt=Integer.parseInt(mmi);
					// 59 steps up to 0, and 0 steps down to 59.
					if(mmt>=59)
						mmt=-1;
					mmt++;
					mm.setText(""+mmt);
					Log.i("mmi", ""+mmi);
				}
				else if(keyCode==KeyEvent.KEYCODE_DPAD_DOWN && event.getAction()==KeyEvent.ACTION_DOWN)
				{
					consume =true;
					mmi=mm.getText().toString();
					int mmt=Integer.parseInt(mmi);
					mmt--;
					if(mmt<0)
						mmt=59;
					mm.setText(""+mmt);
					Log.i("mmi", ""+mmi);
				}
				else if(keyCode==KeyEvent.KEYCODE_DPAD_LEFT && event.getAction()==KeyEvent.ACTION_DOWN)
				{
					// Besides resetting digit entry, puts the caret at the start.
					count=0;
					mm.setSelection(0);
				}
				else if(keyCode==KeyEvent.KEYCODE_DPAD_LEFT && event.getAction()==KeyEvent.ACTION_UP)
				{
				}
				else if(keyCode==KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction()==KeyEvent.ACTION_DOWN)
				{
					mm.setSelection(mm.getText().length());
					count=0;
				}
				else if(keyCode==KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction()==KeyEvent.ACTION_UP)
				{
					// Releasing right makes the seconds field focusable; the key is still not
					// consumed.
					ss.setFocusable(true);
				}
				else if(keyCode==KeyEvent.KEYCODE_DPAD_CENTER && event.getAction()==KeyEvent.ACTION_UP)
				{
					consume=true;
					seekto=(Integer.parseInt(hh.getText().toString())*3600000)+(Integer.parseInt(mm.getText().toString())*60000)+((Integer.parseInt(ss.getText().toString())*1000));
					if(seekto<VideoPlayer.videoView.getDuration())
					{
						Log.i("seek toooooo", ""+seekto);
						VideoPlayer.videoView.seekTo(seekto);
						finish();
					}
					else
						Invalid.setVisibility(View.VISIBLE);
				}
				return consume;
			}
		});
        
        // Works like the minute field, except that the centre key seeks on press.
        ss.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				boolean consume=false;
				
				if(keyCode <=KeyEvent.KEYCODE_9 && keyCode>=KeyEvent.KEYCODE_0 && event.getAction()==KeyEvent.ACTION_DOWN)
				{
					if(count==0)
					{
						ss.setText("");
						Log.i("count == 0", "count == 0");
						ss.setText(""+(keyCode-KeyEvent.KEYCODE_0));
						count=1;
					}
					else if(count==1)
					{	
						Log.i("count == 1", "count == 1");
						String temp=ss.getText().toString();
						ss.setText("");
						ss.setText(temp+(keyCode-KeyEvent.KEYCODE_0));
						count=0;
					}
					consume=true;
				}
				else if(keyCode==KeyEvent.KEYCODE_DPAD_UP && event.getAction()==KeyEvent.ACTION_DOWN)
				{
					consume=true;
					ssi=ss.getText().toString();
					int sst=Integer.parseInt(ssi);
					if(sst>=59)
					{	sst=-1;	}
					
					sst++;
					ss.setText(""+sst);
					Log.i("ssi", ""+ssi);
				}
				else if(keyCode==KeyEvent.KEYCODE_DPAD_DOWN && event.getAction()==KeyEvent.ACTION_DOWN)
				{
					consume=true;
					ssi=ss.getText().toString();
					int sst=Integer.parseInt(ssi);
					sst=sst-1;
					if(sst<0)
					{	sst=59;	}
					
					ss.setText(""+sst);
					Log.i("ssi", ""+ssi);
				}
				else if(keyCode==KeyEvent.KEYCODE_DPAD_LEFT && event.getAction()==KeyEvent.ACTION_UP)
				{
				}
				else if(keyCode==KeyEvent.KEYCODE_DPAD_LEFT && event.getAction()==KeyEvent.ACTION_DOWN)
				{
					count=0;
					ss.setSelection(0);
				}
				else if(keyCode==KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction()==KeyEvent.ACTION_DOWN)
				{
					ss.setSelection(ss.getText().length());
					count=0;
				}
				else if(keyCode==KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction()==KeyEvent.ACTION_UP)
				{
					ss.setFocusable(true);
				}
				else if(keyCode==KeyEvent.KEYCODE_DPAD_CENTER && event.getAction()==KeyEvent.ACTION_DOWN)
				{
					consume=true;
					seekto=(Integer.parseInt(hh.getText().toString())*3600000)+(Integer.parseInt(mm.getText().toString())*60000)+((Integer.parseInt(ss.getText().toString())*1000));
					if(seekto<VideoPlayer.videoView.getDuration())
					{
						Log.i("seek toooooo", ""+seekto);
						VideoPlayer.videoView.seekTo(seekto);
						finish();
					}
					else
					Invalid.setVisibility(View.VISIBLE);
				}
				return consume;
			}
		});
        Log.i("test",""+ss.getText().length());
    }
}

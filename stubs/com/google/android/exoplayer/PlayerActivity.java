// Plain stand-in for ExoPlayer's PlayerActivity, for this project's build and tests only: it
// plays nothing and shows the CONTENT_NAME and STREAM_URL it was started with.
package com.google.android.exoplayer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class PlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("CONTENT_NAME") + "\n"
                + getIntent().getStringExtra("STREAM_URL"));
        setContentView(text);
    }
}

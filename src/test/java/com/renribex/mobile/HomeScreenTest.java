package com.renribex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends AppTestBase {

	@Test
	public void portraitGridShowsEachCategoryTitle() throws Exception {
		startServer();
		RuntimeEnvironment.getApplication().getSharedPreferences("androidauthentication", Context.MODE_PRIVATE)
				.edit().putString("token", "tok-alice").putString("id_account", "ACC-1001").commit();
		LauncherActivity activity = Robolectric.setupActivity(LauncherActivity.class);
		GridView grid = (GridView) activity.findViewById(R.id.homegridView);
		waitFor("the categories", () -> grid.getAdapter() != null);
		assertEquals(4, grid.getAdapter().getCount());
		TextView title = (TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.txtChName);
		assertEquals("Featured", title.getText().toString());
		assertEquals("ACC-1001", ((TextView) activity.findViewById(R.id.tvaccid)).getText().toString());
		ImageView banner = (ImageView) activity.findViewById(R.id.imgbanner);
		waitFor("the banner", () -> banner.getDrawable() != null);
	}
}

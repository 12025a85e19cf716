/*
 * The login button builds a URL from the device id, the entered name and password and the app's
 * version, then runs AuthenticationWorker, which reports back through onFinishAuthentication. A
 * catlink that lacks "LoginPage" counts as success. Success and the guest button both end in
 * openHome, which replaces this screen with LauncherActivity.
 */
package com.renribex.mobile;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The login screen. A login goes through AuthenticationWorker, which stores the new token and
 * account id on success; the guest button asks the home screen for a guest account instead.
 */
public class ReliableIPTVActivity extends Activity implements AuthenticationWorker.OnFinishAuthentication {

	private EditText username;
	private EditText password;
	private Button but_login;
	private Button but_guest;
	/**
	 * Read once in onCreate; its versionCode and versionName go into every login URL.
	 */
	private PackageInfo pInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		but_login = (Button) findViewById(R.id.butlogin);
		but_guest = (Button) findViewById(R.id.butguest);

		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Started without extras (from a channel that needs a login) the guest button stays hidden
		if ("1".equals(getIntent().getStringExtra("guestSkipEnable"))) {
			but_guest.setText(getIntent().getStringExtra("guestButtonName"));
			but_guest.setVisibility(View.VISIBLE);
		} else {
			but_guest.setVisibility(View.GONE);
		}

		but_login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the user name is trimmed, so spaces around a password are sent as typed.
				String user = username.getText().toString().trim();
				String pass = password.getText().toString();
				// A name of only spaces trims to "" and is refused here without any request.
				if (user.length() == 0 || pass.length() == 0) {
					Toast.makeText(ReliableIPTVActivity.this, "Please enter user name and password", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					// Name and password are URL-encoded, so "a b&c" is sent as "a+b%26c" and
					// cannot split the query; the version fields are appended as they are.
					String login_feed = "http://media.example/android/portal/register/login.php?deviceID=" + LauncherActivity.android_id
							+ "&username=" + URLEncoder.encode(user, "UTF-8") + "&password=" + URLEncoder.encode(pass, "UTF-8")
							+ "&ver_code=" + pInfo.versionCode + "&ver_name=" + pInfo.versionName;
					new AuthenticationWorker(ReliableIPTVActivity.this, LauncherActivity.android_id).execute(login_feed);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});

		but_guest.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences.Editor editor = getSharedPreferences("androidauthentication", MODE_PRIVATE).edit();
				// commit writes the flag before it returns, so it is stored before
				// LauncherActivity starts.
				editor.putString("GuestAccountRequest", "yes").commit();
				openHome();
			}
		});
	}

	@Override
	public void onFinishAuthentication(String Responce, String catlink, String guestSkipEnable, String guestButtonName) {
		Log.i("RIA:onFinishAuthentication:catlink", catlink);
		// Only catlink decides the outcome; the response and guest fields passed in are not read
		// here.
		if (catlink.contains("LoginPage")) {
			Toast.makeText(this, "Invalid user name or password", Toast.LENGTH_SHORT).show();
		} else {
			openHome();
		}
	}

	private void openHome() {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(this, LauncherActivity.class));
		startActivity(intent);
		// Finishing takes the login screen off the back stack, so Back from the home screen does
		// not return to it.
		finish();
	}
}

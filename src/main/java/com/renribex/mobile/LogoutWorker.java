/*
 * Logs the device out on a background thread and reports the outcome to the calling activity.
 * onPreExecute reads the stored token and account id from the androidauthentication preferences.
 * doInBackground sends the device id and token to a logout page and, on HTTP 200, fetches the same
 * address again and parses the XML reply. getLogoutResult stores the first child text of a lone
 * result element. onPostExecute clears AuthenticationWorker.auth_table and calls the activity back
 * if that text contains success, and otherwise shows a toast, so the context passed in must
 * implement OnFinishLogout.
 */
package com.renribex.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class LogoutWorker extends AsyncTask<Void, Void, String>{

	
	private Activity context;
	
	private String logout_feed = "";
	private String regtoken = "";
	private String android_id  = "";
	private String acc_id = "";
	private String login_feed = "";
	/**
	 * Stays empty unless parsing finds a result, and onPostExecute treats empty as failure.
	 */
	private String logout_result = "";

	private Document doc = null;

	/**
	 * Holds the text of up to two non-text children of result; only slot 0 decides the outcome.
	 */
	String[] response_value1 = new String[2];
	
	private PackageInfo pInfo = null;
	private SharedPreferences sp_share = null;
		
	public LogoutWorker(Activity context){
		super();
		this.context = context;
	}
	

	

	
	protected void onPreExecute() {
		super.onPreExecute();
		
		// Runs on the UI thread before doInBackground, so the token is already read when the
		// request address is built.
		sp_share = context.getSharedPreferences("androidauthentication", Context.MODE_PRIVATE);
		regtoken = sp_share.getString("token", "");
		acc_id = sp_share.getString("id_account", "");
		
		try {
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	
	
		login_feed = 
				"http://vod.streamhost.example/android/streamapp/register/get_reg_token.php?deviceID="+LauncherActivity.android_id+"&regToken="+regtoken+"&ver_code="+pInfo.versionCode;
	}
	
	
	@Override
	protected String doInBackground(Void... urls) {
		Log.d("AsyncTask","LauncherActivity:Logout:doInBackground");
		
		// Built from the device id in LauncherActivity, the token read in onPreExecute and a path
		// segment from the string resource.
		logout_feed = 
				"http://vod.streamhost.example/android/"+context.getResources().getString(R.string.http_link_c_name)+"/register/logout.php?deviceID="+LauncherActivity.android_id+"&regToken="+regtoken;
		
		// The logged address leaves out the token.
		Log.d("logout_feed", 
				"http://vod.streamhost.example/android/"+context.getResources().getString(R.string.http_link_c_name)+"/register/logout.php?deviceID="+LauncherActivity.android_id);
			
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(logout_feed);

		HttpParams httpparams = httpClient.getParams();
		// 8-second limits for connecting and for each read; the second connection below sets the
		// same limits.
		HttpConnectionParams.setConnectionTimeout(httpparams, 8000);
		HttpConnectionParams.setSoTimeout(httpparams,8000);

		try{
			HttpResponse response = httpClient.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();

			// The first request only checks the status; any other code, or any exception, leaves
			// logout_result empty.
			if(statusCode == 200){

				URL url = new URL(logout_feed);
				HttpURLConnection urlconnect =(HttpURLConnection)url.openConnection();
				
				urlconnect.setConnectTimeout(8000);
				urlconnect.setReadTimeout(8000);

				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// Entity references are not expanded while parsing.
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db =dbf.newDocumentBuilder();
				InputStream uis = urlconnect.getInputStream();
				// The finally block closes the stream and disconnects even if parsing throws.
				try {
					doc = db.parse(new InputSource(uis));
				} finally {
					uis.close();
					urlconnect.disconnect();
				}
				doc.getDocumentElement().normalize();

				
				getLogoutResult(doc,0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Shuts down the HttpClient's connections whatever the outcome.
			httpClient.getConnectionManager().shutdown();
		}
		// Always returns null; the outcome reaches onPostExecute through logout_result.
		return null;
	}



	protected void onPostExecute(String result) {
		
		Log.i("LogoutonPostExecute","onPostExecute");
		
		
		if(logout_result.contains("success")){
			AuthenticationWorker.auth_table.clear();
			((OnFinishLogout) context).onFinishLogout("Success");
		}else{
			Toast.makeText(context,"Logout failed. Please check your Network connection.",Toast.LENGTH_LONG).show();
		}
		
	}

	public interface OnFinishLogout{
		void onFinishLogout(String result);
	}
	
	
	
/**
 * Looks only at the given node's children, which must be exactly one element named result. Each
 * child of result that is not a text node fills the next slot of response_value1, and
 * logout_result is set again from slot 0 each time. For example, a result element holding one
 * status element with text success gives success.
 */
public void getLogoutResult(Node node, int level)
	{
		NodeList nl = node.getChildNodes();

		 if (nl.getLength() == 1 && nl.item(0).getNodeName().equals("result")) {

			 
			 int k1=0;
			 for(int k=0;k< nl.item(0).getChildNodes().getLength();k++)
			   {
				 
				  if(!nl.item(0).getChildNodes().item(k).getNodeName().equals("#text"))
				  {
					  if(nl.item(0).getChildNodes().item(k).getTextContent()!=null)
				        response_value1[k1]=nl.item(0).getChildNodes().item(k).getTextContent();
					  
				       logout_result=response_value1[0];
				       Log.i("LogoutResultfinal", ""+logout_result);
				       k1++;
				  }
			   }
		 }
	}

}

/*
 * Checks a stored registration token against a server on a background thread and reports the
 * outcome to the hosting activity. onPreExecute reads the saved token and account id from the
 * "androidauthentication" preferences and the app's package info. doInBackground fetches and
 * parses the XML at the URL passed as the first parameter, and getLoginResult fills the shared
 * auth_table and the guest-button fields. onPostExecute reads those on the UI thread and either
 * calls the activity's onFinishAuthentication callback or shows an error dialog whose OK button
 * finishes the activity. The hosting activity must implement OnFinishAuthentication, because
 * onPostExecute casts it to that interface.
 */
package com.renribex.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.URL;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class AuthenticationWorker extends AsyncTask<String, Void, String> {
	private Activity context;
	/**
	 * Every call in this class passes "Success" as result; catlink is either the category-list URL
	 * or the literal "LoginPage".
	 */
	public static interface OnFinishAuthentication {
		public void onFinishAuthentication(String result, String catlink, String guestSkip, String guestButtonName);

	}

	HttpURLConnection urlconnect;
	private InputStream uis;
	private boolean success_flag = false;
	private Document doc = null;
	private Document doc1 = null;
	private Document home_doc = null;
	private String response_value = "";

	/**
	 * Static, so one table is shared by every instance; getLoginResult clears it before each parse
	 * and fills only the keys status, regToken and accountId.
	 */
	public static Hashtable<String, String> auth_table = new Hashtable<String, String>();

	private String acc_id = "";
	private String fetch_url = "";

	private String title = "";
	private String message = "";
	private String regtoken = "";
	private String android_id = "";
	private String login_feed = null;
	private boolean authentication_status = true;
	private PackageInfo pInfo = null;
	private SharedPreferences sp_share = null;
	private AlertDialog alertDialog1 = null;
	/**
	 * Taken from the enable and button_name attributes of a guestAccount element, and left empty
	 * if the response has none.
	 */
	private String guestSkip = "";
	private String guestButtonName = "";

	

	public AuthenticationWorker(Activity context, String android_id) {
		this.context = context;
		this.android_id = android_id;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		Log.i("AW:onPreExecute", "Entered");
		// Read on the UI thread before doInBackground, so the token used in this run is fixed
		// here; a renew response later overwrites both keys.
		sp_share = context.getSharedPreferences("androidauthentication",
				Context.MODE_PRIVATE);
		regtoken = sp_share.getString("token", "");
		acc_id = sp_share.getString("id_account", "");
		try {
			pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);

		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		Log.i("AW:onPreExecute", "end");
	}

	@Override
	protected String doInBackground(String... params) {
		
		Log.d("AsyncTask", "LauncherActivity:MainActivity:doInBackground");
		
		Log.i("regtoken", regtoken.isEmpty() ? "empty" : "present");
		Log.i("pInfo.versionCode", "" + pInfo.versionCode);
		// Only the first parameter is used, and it is trimmed before being parsed as a URL.
		login_feed = params[0].trim();
		Log.d("login_feed", "" + login_feed);
		try {
			URL url = new URL(login_feed);

			urlconnect = (HttpURLConnection) url.openConnection();
			// A timeout on connect or read raises SocketTimeoutException, a subclass of
			// InterruptedIOException, so it ends up returning "InterruptedIOException".
			urlconnect.setConnectTimeout(8000);
			urlconnect.setReadTimeout(8000);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();

			uis = urlconnect.getInputStream();
			doc1 = db.parse(new InputSource(uis));
			doc1.getDocumentElement().normalize();
			// Level 0 makes getLoginResult scan the document's top-level children for a result
			// element.
			getLoginResult(doc1, 0);

		} catch (ConnectException error) {
			error.printStackTrace();
			return "ConnectException";
		} catch (NoRouteToHostException error) {
			error.printStackTrace();
			return "NoRouteToHostException";
		} catch (InterruptedIOException error) {
			error.printStackTrace();
			return "InterruptedIOException";
		} catch (SocketException error) {
			error.printStackTrace();
			return "SocketException";
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return "NETWORK-ERROR";
		} catch (IOException e) {
			e.printStackTrace();
			return "NETWORK-ERROR";
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return "NETWORK-ERROR";
		} catch (SAXException e) {
			e.printStackTrace();
			return "NETWORK-ERROR";
		} catch (Exception e) {
			e.printStackTrace();
			return "NETWORK-ERROR";
		} finally {
			// Runs on every path, including the early returns, so the stream and connection are
			// released whether parsing succeeded or not.
			Log.i("finally", "executed");
			if (this.uis != null) {
				try {
					this.uis.close();
				} catch (IOException e) {
					
					e.printStackTrace();
				}
			}
			if (urlconnect != null) {
				urlconnect.disconnect();
			}
		}
		// Reached only after parsing finished; this says nothing about the server's verdict, which
		// onPostExecute reads from auth_table.
		return "SUCCESS-LIST";
	}

	@Override
	protected void onPostExecute(String result) {
		Log.i("AW:onPostExecute", "" + result);
		if (result.equals("SUCCESS-LIST")) {
			Log.d("yes", "------------------------------");
			// Without a status key, for example when the response had no result element, result
			// becomes FAILURE-AUTHENTICATION and the dialog path below runs.
			if (auth_table.size() > 0 && auth_table.containsKey("status")) {
				Log.d("auth_tag", "entered");
				// A status of "success" means the stored token is still accepted, so it goes into
				// the category-list URL together with the app's version code and name.
				if (auth_table.get("status").toString().equals("success")) {
					Log.d("auth_tag", "success");

					acc_id = auth_table.get("accountId").toString();
					Log.d("accccccccccid", "" + acc_id);

					success_flag = true;
					fetch_url = "http://vod.streamhost.example/android/"
							+ context.getResources().getString(
									R.string.http_link_c_name)
							+ "/xml/categories_xml_android.php?regToken="
							+ regtoken + "&category=0&ver_code="
							+ pInfo.versionCode + "&ver_name="
							+ pInfo.versionName;
					Log.i("fetch_url", "" + fetch_url);
					((OnFinishAuthentication) context).onFinishAuthentication(
							"Success", fetch_url, guestSkip, guestButtonName);
				} else if (auth_table.get("status").toString().equals("renew")
						&& auth_table.get("regToken") != null
						&& !auth_table.get("regToken").equals("")) {
					// A renew status with a non-empty regToken replaces the saved token and
					// account id before the URL is built, and commit writes them synchronously so
					// the next run reads the new values.
					Log.d("auth_tag", "renew");
					success_flag = true;
					acc_id = auth_table.get("accountId").toString();
					regtoken = auth_table.get("regToken");
					SharedPreferences.Editor editor = sp_share.edit();
					editor.putString("token", regtoken);
					editor.putString("id_account", acc_id);
					editor.commit();
					fetch_url = "http://vod.streamhost.example/android/"
							+ context.getResources().getString(
									R.string.http_link_c_name)
							+ "/xml/categories_xml_android.php?regToken="
							+ regtoken + "&category=0&ver_code="
							+ pInfo.versionCode + "&ver_name="
							+ pInfo.versionName;
					((OnFinishAuthentication) context).onFinishAuthentication(
							"Success", fetch_url, guestSkip, guestButtonName);
				}

				else if (auth_table.get("status").toString().equals("reject")) {
					// A reject sends the activity to the login page instead of a category URL.
					Log.d("auth_tag", "failure");
					fetch_url = "LoginPage";
					((OnFinishAuthentication) context).onFinishAuthentication(
							"Success", fetch_url, guestSkip, guestButtonName);
				} else
					result = "FAILURE-AUTHENTICATION";

			} else
				result = "FAILURE-AUTHENTICATION";
		}

		// From here result only selects a title and message; exception names map to themselves,
		// while FAILURE-AUTHENTICATION and NETWORK-ERROR get user-facing text.
		if (result.equals("FAILURE-AUTHENTICATION")) {
			title = "EXCEPTION DETAILS";
			message = "Token authentication failure. please check your network connection.";
		}

		else if (result.equals("LOGIN-PAGE")) {
			Log.i("AA", "Goto Login Page");
			authentication_status = false;
			((OnFinishAuthentication) context).onFinishAuthentication(
					"Success", "LoginPage", guestSkip, guestButtonName);
			Log.d("second finish", "yes");
		} else if (result.equals("NETWORK-ERROR")) {
			title = "EXCEPTION DETAILS";
			message = "Please check your Network connection.";
		} else if (result.equals("ConnectException")) {
			title = "ConnectException";
			message = "ConnectException";
		} else if (result.equals("NoRouteToHostException")) {
			title = "NoRouteToHostException";
			message = "NoRouteToHostException";
		} else if (result.equals("InterruptedIOException")) {
			title = "InterruptedIOException";
			message = "InterruptedIOException";
		} else if (result.equals("InterruptedIOException")) {
			title = "InterruptedIOException";
			message = "InterruptedIOException";
		} else if (result.equals("SocketException")) {
			title = "SocketException";
			message = "SocketException";
		} else if (result.equals("MalformedURLException")) {
			title = "MalformedURLException";
			message = "MalformedURLException";
		} else if (result.equals("IOException")) {
			title = "IOException";
			message = "IOException";
		} else if (result.equals("ParserConfigurationException")) {
			title = "ParserConfigurationException";
			message = "ParserConfigurationException";
		} else if (result.equals("SAXException")) {
			title = "SAXException";
			message = "SAXException";
		} else if (result.equals("MAC-ADDRESS")) {
			title = "EXCEPTION DETAILS";
			message = "Can't read Device Mac Address.";
		}

		// Title and message start empty and are set only by the error branches, so after a
		// callback both are still empty and no dialog is shown.
		if (!title.equals("") && !message.equals("")) {
			alertDialog1 = new AlertDialog.Builder(context).create();
			alertDialog1.setTitle(title);
			alertDialog1.setMessage(message);
			// Pressing OK finishes the activity, so any error closes the screen that started the
			// check.
			alertDialog1.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					context.finish();
					return;
				}
			});
			alertDialog1.setIcon(R.drawable.exception);
			if (alertDialog1.isShowing())
				alertDialog1.dismiss();
			alertDialog1.show();
		}
	}

	/**
	 * Clears auth_table and walks the children of node. At level 0 it copies the text of a result
	 * element's status, regToken and accountId children into auth_table, and its guestAccount
	 * attributes into the guest fields; at level 2 it only logs.
	 */
	public void getLoginResult(Node node, int level) {
		// Clearing first keeps keys from an earlier response out of this one; because the table is
		// static, this also empties it for other instances.
		auth_table.clear();
		NodeList nl = node.getChildNodes();

		// For level above 0 the scan starts at index 1, skipping the first child; text nodes such
		// as whitespace between elements are skipped.
		for (int i = ((level > 0) ? 1 : 0); i <= nl.getLength() - 1; i++) {
			if (nl.item(i).getNodeType() == Node.TEXT_NODE) {
				continue;
			}
			if (nl.item(i).getNodeName().equals("result") && level == 0) {

				Log.d("level", nl.item(i).getNodeName().toString() + " &&&& "
						+ level);
				NodeList nl2 = nl.item(i).getChildNodes();
				for (int k = 0; k < nl2.getLength(); k++) {
					// guestAccount needs both enable and button_name attributes; getNamedItem
					// returns null for a missing one, the chain then throws, and doInBackground
					// turns that into NETWORK-ERROR.
					if (nl2.item(k).getNodeName().equals("guestAccount")) {
						Log.d("attributes",
								""
										+ nl2.item(k)
												.getAttributes()
												.getNamedItem("button_name")
												.getNodeValue());

						Log.d("attributes",
								""
										+ nl2.item(k).getAttributes()
												.getNamedItem("enable")
												.getNodeValue());

						guestSkip = nl2.item(k).getAttributes()
								.getNamedItem("enable").getNodeValue();
						guestButtonName = nl2.item(k).getAttributes()
								.getNamedItem("button_name").getNodeValue();

					}

					// Each key is stored under its element name, so a later element with the same
					// name overwrites the earlier text.
					if (nl2.item(k).getNodeName().equals("status")) {
						Log.d("attributes", "" + nl2.item(k).getTextContent());

						response_value = nl2.item(k).getTextContent();
						auth_table
								.put(nl2.item(k).getNodeName().toString(),
										response_value);
					}
					if (nl2.item(k).getNodeName().equals("regToken")) {
						Log.d("attributes", "" + nl2.item(k).getTextContent());

						response_value = nl2.item(k).getTextContent();
						auth_table
								.put(nl2.item(k).getNodeName().toString(),
										response_value);
					}

					if (nl2.item(k).getNodeName().equals("accountId")) {
						Log.d("attributes", "" + nl2.item(k).getTextContent());

						response_value = nl2.item(k).getTextContent();
						auth_table
								.put(nl2.item(k).getNodeName().toString(),
										response_value);
					}
					Log.d("level", "" + nl2.item(k).getNodeName());

				}
			} else if (level == 2) {
				Log.d("level", " level 2 &&&& " + level);

			}

		}

	}

	
}

/*
 * Downloads an XML feed from the first URL passed to execute and parses it off the UI thread into
 * vertical categories, horizontal categories and channel items with their program schedules.
 * doInBackground fills instance fields (type, layout, full-screen flag, selected indices and three
 * lists) and returns a status string. onPostExecute runs on the UI thread, reads those same
 * fields, and either hands them to the launching Activity through OnFinishChannelDisplayActivity
 * or shows an error dialog. If the downloaded text equals the XML given to the constructor, the
 * task cancels itself, so AsyncTask skips onPostExecute and nothing is delivered. The context must
 * implement the callback interface, or the cast in onPostExecute throws ClassCastException.
 */
package com.renribex.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ChannelDisplayActivityWorker extends AsyncTask<String, Void, String> {
	Activity context;

	/**
	 * Holds the previous feed text for the equality check, then the new text once it differs, and
	 * is passed back so the caller can supply it on the next refresh. A null value makes
	 * oldxml.length() throw, which the catch turns into FAILURE-DATA-ERROR.
	 */
	private String oldxml = "";
	private String loadingType = "";
	private String layoutType="";
	/**
	 * Stays 0 unless the feed has a full_screen_img_flag element. That text goes through
	 * Integer.parseInt, so non-numeric text throws and the whole parse ends as FAILURE-DATA-ERROR.
	 */
	int full_screen_img_flag=0;
	private CategoryVertical temp_category = null;
	private ArrayList<CategoryVertical> categoryVertical_list_temp = new ArrayList<CategoryVertical>();
	private Categoryhorizontal temp_Categoryhorizontal = null;
	private ArrayList<Categoryhorizontal> categoryhorizontal_list_temp = new ArrayList<Categoryhorizontal>();
	private ArrayList<ChannelDetails> channels_list_temp = new ArrayList<ChannelDetails>();
	ChannelDetails temp_channels;

	Programclass temp_programclass;

	/**
	 * -1 means no category carried selected="true". When several do, the last one wins, because
	 * each match overwrites the index.
	 */
	private int verticalSelectorNo1 = -1;
	private int horizontalSelectorNo1 = -1;
	/**
	 * Not read during parsing; it is handed back unchanged to the callback.
	 */
	int refreshFlag = 0;

	public ChannelDisplayActivityWorker(Activity act, String oldXML,int refresh) {
		this.context = act;
		this.oldxml = oldXML;
		this.refreshFlag = refresh;
	}

	/**
	 * Implemented by the Activity passed as context. It receives every parsed value in one call,
	 * and only when the result is SUCCESS-LIST.
	 */
	public interface OnFinishChannelDisplayActivity {
		public void onFinishChannelDisplayActivity(String oldxml,
				String loadingType,String layout, int verticalSelectorNo, int horizontalSelectorNo,
				ArrayList<CategoryVertical> categoryVertical_list,
				ArrayList<Categoryhorizontal> categoryhorizontal_list,
				ArrayList<ChannelDetails> channel_list, int refresh,int fullScreenimageFlag);
	}


	@Override
	protected String doInBackground(String... url_string) {
		Log.d("AsyncTask", "ChanneDisplayActivity:GetData:doInBackground");

		try {
			// Only the first argument is used. Calling execute with no arguments throws
			// ArrayIndexOutOfBoundsException, which the outer catch reports as FAILURE-DATA-ERROR.
			String HomeURL = url_string[0];
			Log.i("RRRRRRRRRR", "" + HomeURL);
			Log.i("11", "11");
			XMLParser parser = new XMLParser();
			Log.i("22", "22");
			String xml = parser.getXmlFromUrl(HomeURL); // getting XML

			Log.i("33", "33");
			Document home_doc = parser.getDomElement(xml); // getting DOM
															// element
			Log.i("44", "44");

			Log.i("Special_cat:new xml length", "" + xml.length());
			Log.i("Special_cat:old xml length", "" + oldxml.length());

			// Unchanged feed: nothing to update
			if (xml.equals(oldxml)) {
				Log.i("Special_cat:333333333333333333333333333333333333333:-",
						"" + oldxml.length());
				// cancel(true) makes AsyncTask call onCancelled instead of onPostExecute. That
				// matters because onPostExecute calls result.contains and would throw on this
				// null.
				cancel(true);
				return null;
			} else {
				oldxml = xml;
			}

			Log.i("ssssssssssssssss", ""
					+ home_doc.getFirstChild().getNodeName());

			// The document's first child decides the outcome. A root named categories means
			// authentication failed. If the first child is neither categories nor feed (for
			// example a comment node placed before the root), both branches are skipped and
			// SUCCESS-LIST is returned with empty lists and default values.
			if (home_doc.getFirstChild().getNodeName().equals("categories")) {
				return "Authentication-Fail";

			} else if (home_doc.getFirstChild().getNodeName().equals("feed")) {

				NodeList categoryListFeed = home_doc
						.getElementsByTagName("feed");

				Node thecategoryListFeed = categoryListFeed.item(0);
				Element categoryListFeedElement = (Element) thecategoryListFeed;

				// getElementsByTagName searches all descendants, not just direct children, so a
				// type element nested anywhere under feed makes this count non-zero.
				NodeList category_type = categoryListFeedElement
						.getElementsByTagName("type");
				Log.i("Loading Typeeeeeeeeee",
						""
								+ categoryListFeedElement.getChildNodes()
										.equals("type"));

				// loadingType falls back to "live" when the feed has no type element.
				if (category_type.getLength() != 0) {
					loadingType = parser
							.getValue(categoryListFeedElement, "type");
				} else {
					loadingType = "live";
				}
				
				
				NodeList layout_typenode = categoryListFeedElement
						.getElementsByTagName("layout");
				Log.i("layout Typeeeeeeeeee",
						""
								+ categoryListFeedElement.getChildNodes()
										.equals("layout"));

				// layoutType also falls back to "live" when there is no layout element.
				if (layout_typenode.getLength() != 0) {
					layoutType = parser
							.getValue(categoryListFeedElement, "layout");
				} else {
					layoutType = "live";
				}
				
				
				NodeList full_screen_img_flagnode = categoryListFeedElement
						.getElementsByTagName("full_screen_img_flag");
				Log.i("full_screen_img_flagnode",
						""
								+ categoryListFeedElement.getChildNodes()
										.equals("full_screen_img_flag"));

				if (full_screen_img_flagnode.getLength() != 0) {
					full_screen_img_flag = Integer.parseInt(parser
							.getValue(categoryListFeedElement, "full_screen_img_flag"));
				} else {
					full_screen_img_flag = 0;
				}

				
				Log.i("full_screen_img_flag",
						""+full_screen_img_flag);
				
				

				Log.i("Loading Typeeeeeeeeee",
						""
								+ categoryListFeedElement.getChildNodes()
										.equals("vertical"));
				// Vertical Category List
				NodeList categoryListVertical = categoryListFeedElement
						.getElementsByTagName("vertical");
				Log.i("rrrrrrrrrr", "" + categoryListVertical.getLength());

				// Check if "vertical" tag exist
				if (categoryListVertical.getLength() != 0) {

					// Only the first vertical element is read. Its category descendants at any
					// depth become CategoryVertical entries in document order.
					Node thecategoryListVertical = categoryListVertical.item(0);
					Element categoryListVerticalElement = (Element) thecategoryListVertical;

					NodeList categoryList = categoryListVerticalElement
							.getElementsByTagName("category");

					for (int i = 0; i < categoryList.getLength(); i++) {
						Node thecategory = categoryList.item(i);
						Element categoryElement = (Element) thecategory;

						temp_category = new CategoryVertical(categoryElement
								.getAttribute("title").trim(), categoryElement
								.getAttribute("description").trim(),
								categoryElement.getAttribute("hd_img").trim());

						// The index i is the element's position in categoryList. Every element is
						// appended to the list, which starts empty for each task, so i is also its
						// index in categoryVertical_list_temp. For example, a third category
						// marked selected gives verticalSelectorNo1 = 2.
						if (categoryElement.getAttribute("selected").trim()
								.equals("true")) {
							verticalSelectorNo1 = i;
							Log.i("selected verticalSelectorNo1", "" + i);

						}

						Log.i("categoryVertical_listITEM", ""
								+ categoryElement.getAttribute("title"));

						temp_category.setFeed(categoryElement.getAttribute(
								"feed").trim());

						categoryVertical_list_temp.add(temp_category);
					}

				}

				Log.i("Has vertical tag", "NO");

				Log.i("Has horizontal tag", "yes");

				// HorizontalList
				NodeList categoryListhorizontal = categoryListFeedElement
						.getElementsByTagName("horizontal");

				// Check if "horizontal" tag exists
				if (categoryListhorizontal.getLength() != 0) {

					Node thecategoryListhorizontal = categoryListhorizontal
							.item(0);
					Element categoryListhorizontalElement = (Element) thecategoryListhorizontal;

					NodeList horizontalCategoryList = categoryListhorizontalElement
							.getElementsByTagName("categoryLeaf");
					// categoryLeaf elements are preferred. The category elements are read only
					// when the first horizontal element has no categoryLeaf descendant at all, so
					// the two kinds are never mixed.
					if (horizontalCategoryList.getLength() != 0) {

						for (int i1 = 0; i1 < horizontalCategoryList
								.getLength(); i1++) {
							Node thecategory = horizontalCategoryList.item(i1);
							Element categoryElement = (Element) thecategory;

							temp_Categoryhorizontal = new Categoryhorizontal(
									categoryElement.getAttribute("title")
											.trim(),
									categoryElement.getAttribute("description")
											.trim(), categoryElement.getAttribute(
											"feed").trim());

							if (categoryElement.getAttribute("selected").trim()
									.equals("true")) {
								horizontalSelectorNo1 = i1;
								Log.i("selected horizontalSelectorNo", "" + i1);

							}

							Log.i("categoryhorizontal_listITEM", ""
									+ categoryElement.getAttribute("title"));

							categoryhorizontal_list_temp
									.add(temp_Categoryhorizontal);
							Log.i("categoryhorizontal_list_temp Count", ""
									+ categoryhorizontal_list_temp.size());

						}
					}

					else {

						// Re-reads the same first horizontal element as the categoryLeaf branch,
						// this time collecting category descendants.
						Node thecategoryListHorizontal = categoryListhorizontal
								.item(0);
						Element categoryListHorizontalElement = (Element) thecategoryListHorizontal;

						NodeList categoryList = categoryListHorizontalElement
								.getElementsByTagName("category");

						for (int i = 0; i < categoryList.getLength(); i++) {
							Node thecategory = categoryList.item(i);
							Element categoryElement = (Element) thecategory;

							temp_Categoryhorizontal = new Categoryhorizontal(
									categoryElement.getAttribute("title")
											.trim(),
									categoryElement.getAttribute("description")
											.trim(), categoryElement.getAttribute(
											"feed").trim());

							if (categoryElement.getAttribute("selected").trim()
									.equals("true")) {
								// As in the vertical list, the last selected match wins, and the
								// index lines up with categoryhorizontal_list_temp.
								horizontalSelectorNo1 = i;
								Log.i("selected horizontalSelectorNo", "" + i);

							}

							Log.i("categoryhorizontal_listITEM", ""
									+ categoryElement.getAttribute("title"));

							categoryhorizontal_list_temp
									.add(temp_Categoryhorizontal);
							Log.i("categoryhorizontal_list Count", ""
									+ categoryhorizontal_list_temp.size());

						}
					}

				}

				Log.i("Has horizontal tag", "NO");

				// channelList
				NodeList itemList = categoryListFeedElement
						.getElementsByTagName("item");

				for (int i = 0; i < itemList.getLength(); i++) {

					Node theitemList = itemList.item(i);
					Element itemListElement = (Element) theitemList;

					NodeList mediaList = itemListElement
							.getElementsByTagName("media");
					// Only the first media element of an item supplies streamUrl.
					Node mediaListNode = mediaList.item(0);
					Element mediaListElement = (Element) mediaListNode;

					Log.i("streamUrl",
							""
									+ parser.getValue(mediaListElement,
											"streamUrl"));

					Log.i("title", parser.getValue(itemListElement, "title"));

					Log.i("hdImg", itemListElement.getAttribute("hdImg"));

					Log.i("title",
							parser.getValue(mediaListElement, "streamUrl"));
					Log.i("contentTypee",
							parser.getValue(itemListElement, "contentType"));

					Log.i("::::::::",
							"" + itemListElement.getElementsByTagName("scrollFlag").getLength());
					Log.i("itemListElement.getChildNodes().item(1).getNodeName()",
							"" + itemListElement.getElementsByTagName("currentTime").getLength());

					// hdImg and chImg come from attributes of item. Every other field comes from
					// child elements through parser.getValue, in the order the ChannelDetails
					// constructor expects.
					temp_channels = new ChannelDetails(
							itemListElement.getAttribute("hdImg"),
							itemListElement.getAttribute("chImg"),
							parser.getValue(itemListElement, "title"),
							parser.getValue(mediaListElement, "streamUrl"),
							parser.getValue(itemListElement, "contentType"),
							parser.getValue(itemListElement, "categorytype"),
							parser.getValue(itemListElement, "analytics"),
							parser.getValue(itemListElement, "contentId"),
							parser.getValue(itemListElement, "resumeId"),
							parser.getValue(itemListElement, "slNo"),
							parser.getValue(itemListElement, "synopsis"),
							parser.getValue(itemListElement, "Live"),
							parser.getValue(itemListElement, "streamFormat"));
					
					Log.i("45454545454", "1");
					
					// loginRequired defaults to "0" when the item has no such element.
					if(itemListElement.getElementsByTagName("loginRequired").getLength() != 0){
						temp_channels.setloginRequired(parser
								.getValue(itemListElement, "loginRequired"));
					}else{
						temp_channels.setloginRequired("0");
					}
					
					
									
					temp_channels.setcurrentTime(parser
							.getValue(itemListElement, "currentTime"));
					
					Log.i("45454545454", "2");
					
					temp_channels.setScrollData(parser
							.getValue(itemListElement, "scrollFlag"),
							parser.getValue(itemListElement, "scrollSpeed"),
							parser.getValue(itemListElement, "scrollTxt"),
							parser
									.getValue(itemListElement,
											"scrollTxtColor"),
							parser
									.getValue(itemListElement,
											"scrollBgColor"),
							parser.getValue(itemListElement, "scrollTime"),
							parser
									.getValue(itemListElement,
											"scrollFontSize"));

					Log.i("45454545454", "3");
					
					NodeList programList = itemListElement
							.getElementsByTagName("program");
					// Each program element under the item becomes a Programclass appended to this
					// channel's program_list.
					for (int j = 0; j < programList.getLength(); j++) {
						Node programListNode = programList.item(j);
						Element programListElement = (Element) programListNode;

						Log.i("programName", ""
								+ parser.getValue(programListElement,
										"programName"));
						Log.i("programStart", ""
								+ parser.getValue(programListElement,
										"programStart"));
						Log.i("programEnd", ""
								+ parser.getValue(programListElement,
										"programEnd"));

						temp_programclass = new Programclass(parser.getValue(
								programListElement, "programName"), parser
								.getValue(programListElement, "programStart"),
								parser.getValue(programListElement,
										"programEnd"));
						// A failure while adding one program is only printed, so the rest of the
						// programs and the channel itself are still kept.
						try {
							temp_channels.program_list
									.add(temp_programclass);

							Log
									.i(
											"temp_category.categoryleaf_list.size",
											""
													+ temp_channels.program_list
															.size());

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					// The channel is added only after its programs are attached. This keeps the
					// list order the same as the item order in the feed.
					channels_list_temp.add(temp_channels);

					Log.i("count of channel urls", ""
							+ parser.getValue(itemListElement, "chImg"));
					Log.i("++++++++++++++++++++",
							"++++++++++++++++++++++++++++++");

				}

			}

			return "SUCCESS-LIST";

		} catch (final Exception e) {
			e.printStackTrace();
			Log.i("FAILURE-DATA-ERROR", "FAILURE-DATA-ERROR");
			try {
				return "FAILURE-DATA-ERROR";
			} catch (Exception ex) {
				return "FAILURE-DATA-ERROR";
			}

		}

	}

	@Override
	protected void onPostExecute(String result) {
		// Success delivers every field filled by doInBackground, together with the updated oldxml,
		// to the Activity callback.
		if (result.contains("SUCCESS-LIST")) {
			((OnFinishChannelDisplayActivity) context)
					.onFinishChannelDisplayActivity(oldxml, loadingType,layoutType,
							verticalSelectorNo1, horizontalSelectorNo1,
							categoryVertical_list_temp,
							categoryhorizontal_list_temp, channels_list_temp,
							refreshFlag,full_screen_img_flag);
		} else if (result.equals("Authentication-Fail")) {
			new AlertDialog.Builder(context).setTitle("Error Message")
					.setMessage("Authentication Fail").setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// An authentication failure closes the Activity once the user
									// presses Ok.
									context.finish();
								}
							}).show();
		} else if (result.equals("FAILURE-DATA-ERROR")) {
			// A network or parse failure only shows the dialog; pressing Ok dismisses it and
			// leaves the Activity open.
			new AlertDialog.Builder(context).setTitle("Error Message")
					.setMessage("Network Error...").setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

								}
							}).show();
		} else {
			new AlertDialog.Builder(context).setTitle("Error Message")
					.setMessage("Unknown Error...").setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

								}
							}).show();
		}

	}

}

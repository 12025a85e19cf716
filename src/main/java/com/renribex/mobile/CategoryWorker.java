/*
 * Downloads an XML feed on a background thread and, when its text differs from the XML given to
 * the constructor, parses the "categories" root into refresh intervals, a player timeout, a login
 * flag, banner images and a list of Category objects. Each Category holds either leaf entries or a
 * single special or next entry. On success the values and the new XML text go back on the UI
 * thread to the activity, which must implement OnFinishCategoryWorker. Any exception instead shows
 * a dialog that can finish the activity, and unchanged XML cancels the task so no callback is
 * made.
 */
package com.renribex.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Fields carry the parse results from doInBackground on the worker thread to onPostExecute on the
 * UI thread.
 */
public class CategoryWorker extends AsyncTask<String, Void, String> {
	private Activity context;
	/**
	 * Each value keeps its default when its element is absent from the feed, so home_refresh stays
	 * 6000 and the others stay -1 or 0.
	 */
	private int loginRequired = 0,home_refresh=6000,banner_refresh=-1,tvguide_refresh=-1,dvrguide_refresh=-1,player_timeout=-1;
	/**
	 * oldxml starts as the caller's last XML and is replaced only when the download differs; it is
	 * handed back so the caller can pass it into the next run.
	 */
	private String homescreen_hd_img=null,homescreen_sd_img=null,image_feed=null,oldxml="";
	private CategoryLeaf temp_categoryleaf=null;
	private Category temp_category=null;
	private SpecialCategory temp_specialcategory=null;

	/**
	 * This same list object is handed to the callback, not a copy of it.
	 */
	private ArrayList<Category> category_list_temp = new ArrayList<Category>();

	public CategoryWorker(Activity activity,String xml) {
		this.context = activity;
		this.oldxml=xml;
	}

	protected void onPreExecute() {
		super.onPreExecute();

		// Makes sure parsing starts from an empty list, so categories are not duplicated.
		if (category_list_temp.size() > 0)
			category_list_temp.clear();
	}

	@Override
	protected String doInBackground(String... params) {
		Log.d("AsyncTask", "LauncherActivity:HomeDownloader:doInBackground");

		try {

			// params[0] is the feed URL; calling execute with no argument throws here, and the
			// catch below turns that into the failure result.
			image_feed = params[0];
			Log.d("image_feed", "" + image_feed);

			XMLParser parser = new XMLParser();

			String xml = parser.getXmlFromUrl(image_feed);

			// Identical text skips all parsing, so the stored values and list from an earlier run
			// are not rebuilt.
			if (xml.equals(oldxml) != true) {
				oldxml = xml;
				Document home_doc = parser.getDomElement(xml);

				// Only the first "categories" element is used; if there is none, rootElement is
				// null and the next call throws into the failure path.
				NodeList rootNodes = home_doc.getElementsByTagName("categories");
				Node rootNode = rootNodes.item(0);
				Element rootElement = (Element) rootNode;

				NodeList loginRequired_List = rootElement.getElementsByTagName("loginRequired");

				if(loginRequired_List.getLength()!=0){
					// A non-numeric value throws NumberFormatException, which fails the whole run
					// rather than keeping the default.
					loginRequired = Integer.parseInt(parser.getValue(rootElement, "loginRequired").toString().trim());
				}

				Log.i("++++++++++loginRequired+++++++++++", "" + loginRequired);

				NodeList home_refresh_List = rootElement.getElementsByTagName("home_refresh");
				if(home_refresh_List.getLength()!=0){
					Node thehome_refresh_List = home_refresh_List.item(0);
					Element home_refresh_Element = (Element) thehome_refresh_List;
					// DOM getAttribute returns "" for a missing attribute, so an element with no
					// "refresh" attribute makes parseInt("") throw and fails the run.
					home_refresh =  Integer.parseInt((home_refresh_Element.getAttribute("refresh")).trim());

					Log.i("++++++++++home_refresh+++++++++++", "" + home_refresh);
				}

				NodeList banner_refresh_List = rootElement.getElementsByTagName("banner_ad");
				if(banner_refresh_List.getLength()!=0){
					Node thebanner_refresh_List = banner_refresh_List.item(0);
					Element banner_refresh_Element = (Element) thebanner_refresh_List;
					// banner_refresh and both image names come from attributes of the first
					// banner_ad element.
					banner_refresh =  Integer.parseInt((banner_refresh_Element.getAttribute("banner_refresh")).trim());
					homescreen_hd_img=(banner_refresh_Element.getAttribute("hd_img")).trim();
					homescreen_sd_img=(banner_refresh_Element.getAttribute("sd_img")).trim();

					Log.i("++++++++++banner_refresh+++++++++++", "" + banner_refresh);
				}



				NodeList dvr_guide_refresh_List = rootElement.getElementsByTagName("dvr_guide_refresh");
				if(dvr_guide_refresh_List.getLength()!=0){
					Node thedvr_guide_refresh_List = dvr_guide_refresh_List.item(0);
					Element dvr_guide_refresh_Element = (Element) thedvr_guide_refresh_List;
					dvrguide_refresh =  Integer.parseInt((dvr_guide_refresh_Element.getAttribute("refresh")).trim());

					Log.i("++++++++++dvrguide_refresh+++++++++++", "" + dvrguide_refresh);
				}

				NodeList tv_guide_refresh_List = rootElement.getElementsByTagName("tv_guide_refresh");
				if(tv_guide_refresh_List.getLength()!=0){
					Node thetv_guide_refresh_List = tv_guide_refresh_List.item(0);
					Element tv_guide_refresh_Element = (Element) thetv_guide_refresh_List;
					tvguide_refresh =  Integer.parseInt((tv_guide_refresh_Element.getAttribute("refresh")).trim());

					Log.i("++++++++++tvguide_refresh+++++++++++", "" + tvguide_refresh);
				}

				NodeList player_timeout_List = rootElement.getElementsByTagName("player_timeout");
				if(player_timeout_List.getLength()!=0){
					Node theplayer_timeout_List = player_timeout_List.item(0);
					Element player_timeout_Element = (Element) theplayer_timeout_List;
					player_timeout =  Integer.parseInt((player_timeout_Element.getAttribute("timeout")).trim());

					Log.i("++++++++++player_timeout+++++++++++", "" + player_timeout);
				}



				// getElementsByTagName matches "category" elements at any depth below the root, in
				// document order.
				NodeList categoryList = rootElement.getElementsByTagName("category");
				for (int categoryIndex = 0; categoryIndex < categoryList.getLength(); categoryIndex++) {

					HashMap<String, String> PAmap = new HashMap<String, String>();

					Node thecategory = categoryList.item(categoryIndex);
					Element categoryElement = (Element) thecategory;

					// All eight attributes are trimmed, and a missing one becomes an empty string.
					temp_category= new Category (categoryElement.getAttribute("title").trim(),categoryElement.getAttribute("description").trim(),categoryElement.getAttribute("sd_img").trim(),categoryElement.getAttribute("hd_img").trim(),
							categoryElement.getAttribute("ch_img").trim(),categoryElement.getAttribute("refresh").trim(),categoryElement.getAttribute("directplay_epg").trim(),categoryElement.getAttribute("epg_refresh_time").trim());

					Log.i("CategoryITEM", "" + categoryElement.getAttribute("title"));
					Log.i("directplay_epg", "" + categoryElement.getAttribute("directplay_epg").trim());

					// The type is the name of the first child element, with or without whitespace
					// between the elements; a category without one gets no type.
					NodeList childElements = categoryElement.getElementsByTagName("*");
					String firstChildName = (childElements.getLength() > 0) ? childElements.item(0).getNodeName() : "";
					if (firstChildName.equals("categoryLeaf")){
						temp_category.setCategory_type("categoryLeaf");
						
						// Every categoryLeaf descendant is collected, not only the direct
						// children.
						NodeList categoryLeafList = categoryElement.getElementsByTagName("categoryLeaf");

						for (int categoryLeafIndex = 0; categoryLeafIndex < categoryLeafList.getLength(); categoryLeafIndex++) {
							
							Node thecategoryLeaf = categoryLeafList.item(categoryLeafIndex);
							Element categoryLeafElement = (Element) thecategoryLeaf;

							Log.i("categoryLeafITEM", "" + categoryLeafElement.getAttribute("title"));

							// For the category titled exactly "Telugu Channels_ss" (untrimmed),
							// only the leaf titled "ALL" is kept and its other leaves are dropped;
							// all other categories keep every leaf.
							if(categoryElement.getAttribute("title").equals("Telugu Channels_ss")){
								if(categoryLeafElement.getAttribute("title").equals("ALL")){
									temp_categoryleaf=new  CategoryLeaf(categoryLeafElement.getAttribute("title").trim(),categoryLeafElement.getAttribute("description").trim(),categoryLeafElement.getAttribute("feed").trim());


									try{
										// A failing add is printed and the loop moves on to the
										// next leaf instead of failing the run.
										temp_category.categoryleaf_list.add(temp_categoryleaf);
									}catch(Exception ef){
										ef.printStackTrace();
									}
								}

							}
							else{
								temp_categoryleaf=new  CategoryLeaf(categoryLeafElement.getAttribute("title").trim(),categoryLeafElement.getAttribute("description").trim(),categoryLeafElement.getAttribute("feed").trim());

								try{
									temp_category.categoryleaf_list.add(temp_categoryleaf);
								}catch(Exception ef){
									ef.printStackTrace();
								}
							}

						}


					}
					else if(firstChildName.equals("specialCategory")){
						temp_category.setCategory_type("specialCategory");
						NodeList special_categoryList = categoryElement.getElementsByTagName("specialCategory");

						// Only the first specialCategory element is used, even if the category
						// contains several.
						Node thespecial_category = special_categoryList.item(0);
						Element special_categoryElement = (Element) thespecial_category;

						// Unlike Category and CategoryLeaf, these attributes are passed untrimmed.
						temp_specialcategory= new SpecialCategory(special_categoryElement.getAttribute("type"),special_categoryElement.getAttribute("title"),special_categoryElement.getAttribute("description"),special_categoryElement.getAttribute("feed"),special_categoryElement.getAttribute("show_preview"));

						Log.i("special_category_titel", "" + special_categoryElement.getAttribute("title"));

						temp_category.specialcategory_list.add(temp_specialcategory);
					}
					else if(firstChildName.equals("nextCategory")){
						temp_category.setCategory_type("nextCategory");

						NodeList sub_categoryList = categoryElement.getElementsByTagName("nextCategory");

						Node thesub_category = sub_categoryList.item(0);
						Element special_categoryElement = (Element) thesub_category;

						// A nextCategory entry is stored as a SpecialCategory in the same
						// specialcategory_list, so the category type is what tells the two apart.
						temp_specialcategory= new SpecialCategory(special_categoryElement.getAttribute("type"),special_categoryElement.getAttribute("title"),special_categoryElement.getAttribute("description"),special_categoryElement.getAttribute("feed"),special_categoryElement.getAttribute("show_preview"));
						temp_category.specialcategory_list.add(temp_specialcategory);
					}

					// A category whose first child element matches none of the three names is
					// still added, with no type set and no children.
					category_list_temp.add(temp_category);
				}

				// onPostExecute matches on this marker string.
				return "SUCCESS-LIST";

			} else {
				Log.i("Special_cat:333333333333333333333333333333333333333:-", "" + oldxml.length());

				// Once cancelled, AsyncTask calls onCancelled instead of onPostExecute, so neither
				// the dialog nor the callback runs.
				cancel(true);
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Network, parse and number errors all reach here, and any categories already added
			// are not delivered.
			return "FAILURE-DATA-ERROR";
		}

	}

	protected void onPostExecute(String result) {

		if (result.contains("FAILURE-DATA-ERROR")) {
			new AlertDialog.Builder(context)
			.setTitle("Network Error...")
			.setMessage("Please check Your Network Connection")
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// The "Yes" button is the dialog's only button, and it closes the hosting
					// activity.
					context.finish();
				}
			}).show();
		} else if (result.contains("SUCCESS-LIST")) {

			Log.i("categoryworkersize",""+category_list_temp.size());
			  ((OnFinishCategoryWorker)context).onFinishCategoryWorker(oldxml, home_refresh,banner_refresh, tvguide_refresh, dvrguide_refresh, player_timeout,loginRequired,homescreen_hd_img, category_list_temp);
		}
	}

	public interface OnFinishCategoryWorker {
		public abstract void onFinishCategoryWorker(String xmlData,int home_refresh_2,int banner_refresh_2,int tvguide_refresh_2,int dvrguide_refresh_2,int player_timeout_2,int loginRequired_2,String homescreen_hd_img_2, ArrayList<Category> category_list_2);
	}

}

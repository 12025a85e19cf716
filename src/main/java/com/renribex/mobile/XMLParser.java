package com.renribex.mobile;

import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Fetches a feed and reads it as DOM. Failures are thrown, so the workers' catch blocks report
 * them as FAILURE-DATA-ERROR.
 */
public class XMLParser {

	public String getXmlFromUrl(String url) throws IOException {
		Log.i("XMLParser:getXmlFromUrl", "" + url);
		HttpURLConnection urlconnect = (HttpURLConnection) new URL(url).openConnection();
		urlconnect.setConnectTimeout(8000);
		urlconnect.setReadTimeout(8000);
		try {
			Reader reader = new InputStreamReader(urlconnect.getInputStream(), "UTF-8");
			StringBuilder xml = new StringBuilder();
			char[] buf = new char[1024];
			int numRead;
			while ((numRead = reader.read(buf)) != -1) {
				xml.append(buf, 0, numRead);
			}
			reader.close();
			return xml.toString();
		} finally {
			urlconnect.disconnect();
		}
	}

	public Document getDomElement(String xml) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		return db.parse(new InputSource(new StringReader(xml)));
	}

	/** Text of the first element named str below item, "" when there is none. */
	public String getValue(Element item, String str) {
		NodeList n = item.getElementsByTagName(str);
		if (n.getLength() == 0)
			return "";
		return n.item(0).getTextContent();
	}
}

/*
 * Holds one public static string constant used as a developer key.
 */
package com.renribex.mobile;

public class DeveloperKey {

	public static final String DEVELOPER_KEY = "YOUR_API_KEY";
}

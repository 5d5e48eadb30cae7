package com.dorrenix.minifc.miniawt;

public class Application {

	/**
	 * Gives the text to show for a key. This build is English and ships no translation table, so
	 * the text given is shown.
	 */
	public static String LT_TEXT(String aKey, String aText) {
		return aText;
	}

	public static boolean checkResourceExistence(String aBase, String aName) {
		return Application.class.getResource(aBase + aName) != null;
	}

	public static void sleep(long aMillis) {
		try {
			Thread.sleep(aMillis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return;
	}
}

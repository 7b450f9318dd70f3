/*
 * Small static helpers: number parsing that falls back to a default, hiding the soft keyboard for
 * the focused view or a given view, and an MD5 digest as lowercase hex. Each helper stands alone,
 * and failures become defaults or null instead of exceptions.
 */
package com.lanreza.vmplayer.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.security.MessageDigest;
import java.util.Formatter;

public class MiscUtils {
	static StringBuilder builder = new StringBuilder();
	static Formatter formatter = null;
	
	public static int parseIntOrDefault(String str, int defValue) {
		try {
			// Integer.parseInt also throws NumberFormatException for null. So "12" gives 12, while
			// null or "12a" gives defValue.
			return Integer.parseInt(str);
		} catch (NumberFormatException nfe) {
		}

		return defValue;
	}

	public static long parseLongOrDefault(String str, long defValue) {
		// Same as above for long. Only NumberFormatException is caught.
		try {
			return Long.parseLong(str);
		} catch (NumberFormatException nfe) {
		}

		return defValue;
	}
	
	public static void hideKeyboard(Activity activity) {
		// With no focused view there is no window token, so nothing is done.
		View view = activity.getCurrentFocus();
		if (view != null)
		{
			hideKeyboard(activity, view);
		}
	}

	public static void hideKeyboard(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
		{
			// Flags 0 hides the keyboard whether it was opened explicitly or implicitly.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	public static String md5(String input) {
		String md5str = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Uses the platform default charset. A null input throws here, which the catch turns
			// into a null result.
			md.update(input.getBytes());

			byte[] output = md.digest();

			StringBuffer buf = new StringBuffer("");

			int value = 0;
			for (int i = 0; i < output.length; i++) {
				value = output[i];
				if (value < 0) {
					// Java bytes are signed, so -1 is shifted to 255 and prints as "ff".
					value += 256;
				}
				// Adds a leading zero to single hex digits, for example 10 becomes "0a". The 16
				// digest bytes therefore always give 32 characters.
				if (value < 16) {
					buf.append("0");
				}
				buf.append(Integer.toHexString(value));
			}

			md5str = buf.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return md5str;
	}
	
}

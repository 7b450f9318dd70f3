/*
 * Works out a country code and builds a category list from it. getCountryCode tries the SIM
 * country first, then the default locale's country, and returns an empty string if both are empty
 * or the lookup throws. filterCategories upper-cases the code, so "in" matches "IN". It leaves the
 * list untouched for an empty code or any listed two- or three-letter code, and otherwise appends
 * eight category keys in a fixed order.
 */
package com.lanreza.vmplayer.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Locale;

public class CategoryConfig {
	public static String favoriteCategory = "favorite";
	public static String fullMovieCategory = "fullmovie";
	public static String musicCategory = "music";
	public static String tvShowCategory = "tvshow";
	public static String rankingCategory = "ranking";
	public static String liveTvCategory = "livetv";
	public static String vmSearchCategory = "VM Search";
	public static String nineAppCategory = "9app";

	/**
	 * Filled only by filterCategories; each call that passes the check appends all eight keys
	 * again, so two such calls give sixteen entries.
	 */
	ArrayList categories = new ArrayList();

	public String getCountryCode(Context context) {
		String result = "";
		try {
			TelephonyManager telemanager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			result = telemanager.getSimCountryIso();
			if (result == null || result.equals("")) {
				result = Locale.getDefault().getCountry();
				if (result == null || result.equals("")) {
					result = "";
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			result = "";
		}

		return result;
	}

	void filterCategories(String countryCode) {
		if (countryCode == null || countryCode.equals(""))
			return;
		countryCode = countryCode.toUpperCase();
		if (countryCode.equals("") || countryCode.equals("IN")
				|| countryCode.equals("IND") || countryCode.equals("BD")
				|| countryCode.equals("BGD") || countryCode.equals("PK")
				|| countryCode.equals("PAK"))
			return;

		categories.add(favoriteCategory);
		categories.add(fullMovieCategory);
		categories.add(musicCategory);
		categories.add(tvShowCategory);
		categories.add(liveTvCategory);
		categories.add(rankingCategory);
		categories.add(vmSearchCategory);
		categories.add(nineAppCategory);
	}
}

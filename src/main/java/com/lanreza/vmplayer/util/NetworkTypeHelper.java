/*
 * Labels the current network connection with a short string. The ConnectivityManager is stored in
 * a static field on first construction, and every later instance reuses it. getNetworkType returns
 * "Disconnect" when there is no active network and a fixed label for ethernet, Bluetooth, dummy,
 * Wi-Fi and WiMAX. It returns "OTHER" for any other type and defers to getMobileSubtype for the
 * five mobile types.
 */
package com.lanreza.vmplayer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkTypeHelper {
	static ConnectivityManager connectivityManager;
	
	public NetworkTypeHelper(Context ctx) {
		if (connectivityManager == null) {
			connectivityManager = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
	}

	public String getNetworkType() {
		// Asked on every call, so the label follows connection changes.
		NetworkInfo info = connectivityManager
				.getActiveNetworkInfo();
		if (info == null) {
			return "Disconnect";
		}
		int netType = info.getType();
		switch (netType) {
		// All five mobile variants share one branch, so an MMS connection on LTE reports "LTE",
		// not its connection type.
		case ConnectivityManager.TYPE_MOBILE:
		case ConnectivityManager.TYPE_MOBILE_MMS:
		case ConnectivityManager.TYPE_MOBILE_DUN:
		case ConnectivityManager.TYPE_MOBILE_HIPRI:
		case ConnectivityManager.TYPE_MOBILE_SUPL:
			return getMobileSubtype(info);
		case ConnectivityManager.TYPE_ETHERNET:
			return "ETHERNET";
		case ConnectivityManager.TYPE_BLUETOOTH:
			return "BLUETOOTH";
		case ConnectivityManager.TYPE_DUMMY:
			return "DUMMY";
		case ConnectivityManager.TYPE_WIFI:
			return "WIFI";
		case ConnectivityManager.TYPE_WIMAX:
			return "WIMAX";
		default:
			return "OTHER";
		}

	}

	/**
	 * Maps the radio subtype to its name; any subtype not listed gives "UNKNOWN".
	 */
	private String getMobileSubtype(NetworkInfo info) {
		String result = "UNKNOWN";
		int type = info.getSubtype();
		switch (type) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			result = "1xRTT";
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			result = "CDMA";
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			result = "EDGE";
			break;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			result = "EHRPD";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			result = "EVDO0";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			result = "EVDOA";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			result = "EVDOB";
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			result = "GPRS";
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			result = "HSDPA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			result = "HSPA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			result = "HSPAP";
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			result = "HSUPA";
			break;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			result = "IDEN";
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			result = "LTE";
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			result = "UMTS";
			break;

		default:
			result = "UNKNOWN";
			break;
		}
		return result;
	}
}

/*
 * Runs a check-in at most once per process. The first time no client id is stored, it creates one,
 * records setup events and posts a device profile. Otherwise it goes straight to an update
 * request. The setup reply, through CheckinCallback, also ends in UpdateManager.requestUpdate, so
 * both paths end in an update check.
 */
package com.lanreza.vmplayer.util;

import android.app.Activity;
import android.os.Build;

import com.lanreza.vmplayer.util.network.ApiRequest;

public class CheckinManager {
	Activity activity;
	/**
	 * The flag is static, so it is shared by every instance and lasts for the life of the process.
	 */
	static boolean checked = false;

	public CheckinManager(Activity activity) {
		this.activity = activity;
	}

	public void checkIn() {

		// The flag is set before any work runs, so a second call returns at once even if the first
		// call failed partway.
		if (!CheckinManager.checked) {
			CheckinManager.checked = true;
		} else {
			return;
		}

		if (RunTime.Get("clientid") == null) {
			// The id is stored before the setup is sent, so on the next run this branch is skipped
			// even if the send below fails.
			RunTime.Set("clientid", UuidGenerator.generate());
			AnalyticsTracker.getInstance().sendEvent("setup", RunTime.Get("appid"), RunTime.Get("appver"));
			sendSetup();
			
			Analytics.getInstance().track("checkin", "type", "setup");
		} else {
			UpdateManager updateManager = new UpdateManager(activity);
			updateManager.requestUpdate();
		}
	}

	/**
	 * Package-private because UpdateManager.onResponse calls it again when the server replies with
	 * resetup = 1.
	 */
	void sendSetup() {
		ApiRequest request = new ApiRequest();
		// The identifiers go through addEncrypt, while the plain device fields below go through
		// add.
		request.params.addEncrypt("imei", RunTime.Get("imei"));
		request.params.addEncrypt("imsi", RunTime.Get("imsi"));
		request.params.addEncrypt("mac_address", RunTime.Get("mac_address"));
		request.params.add("os_ver", Build.VERSION.SDK_INT);
		request.params.add("screen_width", RunTime.GetInt("w"));
		request.params.add("screen_height", RunTime.GetInt("h"));
		request.params.add("model_brand", Build.BRAND);
		request.params.add("model", Build.MODEL);
		request.params.add("cpu", DeviceInfo.getCpuInfo());
		request.params.add("cpu_frequency", DeviceInfo.getMaxCpuFrequency() / 1000);
		// Divides by 1024 before casting to int.
		request.params.add("ram", (int) (DeviceInfo.getTotalMemory() / 1024));
		request.params.add("hash", RunTime.Get("navid"));
		// The request is sent asynchronously, and CheckinCallback handles its reply.
		request.init("url_setup", 0, new CheckinCallback(this));
		request.loadAsync();
	}

}

package com.lanreza.vmplayer.util;

import android.app.Activity;
import android.os.Build;

import com.lanreza.vmplayer.util.network.ApiRequest;

public class CheckinManager {
	Activity activity;
	static boolean checked = false;

	public CheckinManager(Activity activity) {
		this.activity = activity;
	}

	public void checkIn() {

		if (!CheckinManager.checked) {
			CheckinManager.checked = true;
		} else {
			return;
		}

		if (RunTime.Get("clientid") == null) {
			RunTime.Set("clientid", UuidGenerator.generate());
			AnalyticsTracker.getInstance().sendEvent("setup", RunTime.Get("appid"), RunTime.Get("appver"));
			sendSetup();
			
			Analytics.getInstance().track("checkin", "type", "setup");
		} else {
			UpdateManager um = new UpdateManager(activity);
			um.requestUpdate();
		}
	}

	void sendSetup() {
		ApiRequest http = new ApiRequest();
		http.params.addEncrypt("imei", RunTime.Get("imei"));
		http.params.addEncrypt("imsi", RunTime.Get("imsi"));
		http.params.addEncrypt("mac_address", RunTime.Get("mac_address"));
		http.params.add("os_ver", Build.VERSION.SDK_INT);
		http.params.add("screen_width", RunTime.GetInt("w"));
		http.params.add("screen_height", RunTime.GetInt("h"));
		http.params.add("model_brand", Build.BRAND);
		http.params.add("model", Build.MODEL);
		http.params.add("cpu", DeviceInfo.getCpuInfo());
		http.params.add("cpu_frequency", DeviceInfo.getMaxCpuFrequency() / 1000);
		http.params.add("ram", (int) (DeviceInfo.getTotalMemory() / 1024));
		http.params.add("hash", RunTime.Get("navid"));
		http.init("url_setup", 0, new CheckinCallback(this));
		http.loadAsync();
	}

}

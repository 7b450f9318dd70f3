/*
 * Saves each change of the "recognize_no_media" toggle through RunTime and logs a matching
 * analytics event. When SettingAppFragment is destroyed, it compares the final toggle state with
 * its starting value to decide whether to reload the caches.
 */
package com.lanreza.vmplayer.ui.module.main;

import android.widget.CompoundButton;

import com.lanreza.vmplayer.util.Analytics;
import com.lanreza.vmplayer.util.RunTime;

class RecognizeNoMediaListener implements CompoundButton.OnCheckedChangeListener {

	final SettingAppFragment outerFragment;

	RecognizeNoMediaListener(SettingAppFragment outerFragment) {
		this.outerFragment = outerFragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (isChecked) {
			RunTime.SetBoolean("recognize_no_media", true);

			Analytics.getInstance().track("click_setting_app_recognize_no_media_checked");
		} else {
			RunTime.SetBoolean("recognize_no_media", false);

			Analytics.getInstance().track("click_setting_app_recognize_no_media_unchecked");
		}

	}
}

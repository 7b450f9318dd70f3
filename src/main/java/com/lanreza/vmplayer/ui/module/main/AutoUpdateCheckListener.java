/*
 * Saves the auto-update choice under "@pau" each time the toggle changes and logs a checked or
 * unchecked event; MoreFragment reads the same key to set the toggle's starting state.
 */
package com.lanreza.vmplayer.ui.module.main;

import android.widget.CompoundButton;

import com.lanreza.vmplayer.util.Analytics;
import com.lanreza.vmplayer.util.RunTime;

class AutoUpdateCheckListener implements CompoundButton.OnCheckedChangeListener {

	final MoreFragment outerFragment;

	AutoUpdateCheckListener(MoreFragment outerFragment) {
		this.outerFragment = outerFragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (isChecked) {
			RunTime.SetBoolean("@pau", true);

			Analytics.getInstance().track("click_more_auto_update_checked");
		} else {
			RunTime.SetBoolean("@pau", false);

			Analytics.getInstance().track("click_more_auto_update_unchecked");
		}

	}
}

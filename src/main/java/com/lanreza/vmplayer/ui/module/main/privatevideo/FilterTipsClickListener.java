/*
 * Positive-button handler for the filter tips dialog. It saves whether the checkbox is ticked
 * under private_video_filter_tips and closes the dialog, so showFilterTipsIfNeeded skips the
 * dialog once that flag is true.
 */
package com.lanreza.vmplayer.ui.module.main.privatevideo;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.lanreza.vmplayer.util.RunTime;

/**
 * @category 提示点击监听类
 */
class FilterTipsClickListener implements DialogInterface.OnClickListener {
	final PrivateVideoImportFragment fragment;
	final CheckBox checkBox;

	/**
	 * 构造方法
	 * 
	 * @param fragment
	 * @param checkBox
	 */
	FilterTipsClickListener(PrivateVideoImportFragment fragment,
			CheckBox checkBox) {
		this.fragment = fragment;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		RunTime.SetBoolean("private_video_filter_tips", checkBox.isChecked());
		dialog.dismiss();
	}
}

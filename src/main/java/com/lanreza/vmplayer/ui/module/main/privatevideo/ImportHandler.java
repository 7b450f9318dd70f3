/*
 * Handler that turns message 1, posted by ImportDataListener and PlayerStateListener, into a
 * reload of the import list; other message codes are ignored.
 */
package com.lanreza.vmplayer.ui.module.main.privatevideo;

import android.os.Handler;
import android.os.Message;

/**
 * @category 列表刷新消息处理类
 */
class ImportHandler extends Handler {
	final PrivateVideoImportFragment fragment;

	/**
	 * 构造方法
	 * 
	 * @param fragment
	 */
	ImportHandler(PrivateVideoImportFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			// A reload posted by another thread may arrive after the page has left its activity.
			if (fragment.isAdded()) fragment.reloadList();
			break;
		}
	}
}

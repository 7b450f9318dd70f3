/*
 * Data observer that, on any change, posts message 1 to the fragment's handler so the list reload
 * runs on the handler's thread instead of the notifying thread.
 */
package com.lanreza.vmplayer.ui.module.main.privatevideo;

import com.lanreza.vmplayer.api.data.base.DataObserver;

/**
 * @category 导入数据监听类
 */
class ImportDataListener implements DataObserver {
	final PrivateVideoImportFragment fragment;

	/**
	 * 构造方法
	 * 
	 * @param fragment
	 */
	ImportDataListener(PrivateVideoImportFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onChanged() {
		fragment.handler.obtainMessage(1).sendToTarget();
	}
}

/*
 * Background task that imports the checked videos. onPreExecute shows the fragment's progress
 * dialog, the worker thread runs importSelected, and onPostExecute hands control back to
 * onImportFinished, which dismisses that dialog and leaves the page.
 */
package com.lanreza.vmplayer.ui.module.main.privatevideo;

import android.os.AsyncTask;

/**
 * 导入任务
 */
class ImportTask extends AsyncTask<Void, Void, Boolean> {
	final PrivateVideoImportFragment fragment;

	/**
	 * 构造方法
	 * 
	 * @param fragment
	 */
	ImportTask(PrivateVideoImportFragment fragment) {
		this.fragment = fragment;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Boolean doInBackground(Void... params) {
		return importInBackground(params);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Boolean result) {
		finishImport(result);
	}

	@Override
	protected void onPreExecute() {
		fragment.progressDialog.show();

	}

	/**
	 * 后台执行import任务
	 * 
	 * @param params
	 * @return true/false
	 */
	protected Boolean importInBackground(Void... params) {

		// Gives false only when importSelected caught an exception; videos that fail to import
		// still give true.
		return fragment.importSelected();
	}

	/**
	 * import任务执行完成后的操作
	 * 
	 * @param success
	 */
	protected void finishImport(Boolean success) {
		fragment.onImportFinished();
	}
}

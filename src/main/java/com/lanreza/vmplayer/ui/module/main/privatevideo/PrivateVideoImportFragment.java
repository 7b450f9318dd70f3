/*
 * Import page: lists videos from the HistoryRepository store with multiple selection and moves the
 * checked ones into the private area through PrivacyVideoScanCache. initViews wires up the adapter
 * and registers dataListener on the path cache and thumbnailListener on the thumbnail cache.
 * onDestroyView unregisters both and sets needsReload so the next onResume clears the selection.
 * Both listeners post to handler, which calls reloadList. An ImportTask runs importSelected, which
 * fills processedCount and successCount; onImportFinished reports them, restarts the folder
 * loader, resets the selection and leaves the page.
 */
package com.lanreza.vmplayer.ui.module.main.privatevideo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanreza.vmplayer.api.common.DeviceUtils;
import com.lanreza.vmplayer.api.data.base.DataObserver;
import com.lanreza.vmplayer.api.data.privacy.FolderLoaderHub;
import com.lanreza.vmplayer.api.data.privacy.PrivacyVideoScanCache;
import com.lanreza.vmplayer.api.data.video.HistoryRepository;
import com.lanreza.vmplayer.api.data.video.VideoPathCache;
import com.lanreza.vmplayer.api.data.video.VideoPlayerCache;
import com.lanreza.vmplayer.api.data.model.VideoInfo;
import com.lanreza.vmplayer.api.player.ThumbnailLoader;
import com.lanreza.vmplayer.api.player.thumbnail.VideoThumbnailCache;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.util.Analytics;
import com.lanreza.vmplayer.util.RunTime;
import com.prinetor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 私密视频导入页面
 * 
 */
public class PrivateVideoImportFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Package-visible so ImportDataListener and PlayerStateListener can post reload messages to
	 * it.
	 */
	Handler handler;
	private PrivateVideoAdapter adapter;
	private VideoPathCache repository;
	private DataObserver dataListener;
	private ImageView refreshButton;
	private ProgressBar loadingBar;
	private TextView loadingText;
	private LinearLayout emptyTips;
	private LinearLayout footer;
	private ListView listView;
	private TextView importButton;
	private VideoPlayerCache mediaStatus;
	private PrivacyVideoScanCache importer;

	private ThumbnailLoader thumbnailLoader;

	private final String logTag;

	/**
	 * Set when the view is destroyed so the next onResume clears the old selection and counters.
	 */
	private boolean needsReload;
	/**
	 * Filled by importSelected and read by onImportFinished; both counters add up across imports
	 * until resetSelection sets them back to 0.
	 */
	private int processedCount;
	private int successCount;

	private AsyncTask importTask;

	/**
	 * Package-visible so ImportTask can show it before the import begins.
	 */
	ProgressDialog progressDialog;

	/**
	 * 构造方法
	 */
	public PrivateVideoImportFragment() {
		super();
		this.logTag = "PrivateVideoImport";
		// Listeners and handler are built before any view exists, so initViews can register them
		// straight away.
		this.dataListener = new ImportDataListener(this);
		this.handler = new ImportHandler(this);
		this.thumbnailListener = new PlayerStateListener(this);
		this.processedCount = 0;
		this.successCount = 0;

		super.tag = "PrivateVideoImportFragment";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_private_video_import_list,
				container, false);

		initViews();
		afterViewCreated();

		return rootView;
	}

	/**
	 * 初始化参数
	 */
	@Override
	protected void initArgs() {
	}

	/**
	 * 初始化页面上的控件
	 */
	protected void initViews() {
		setClickListener(R.id.iv_back, this);
		setClickListener(R.id.iv_refresh, this);
		setClickListener(R.id.tv_import_video, this);
		setClickListener(R.id.tv_scan_video, this);

		refreshButton = (ImageView) findView(R.id.iv_refresh);
		loadingBar = (ProgressBar) findView(R.id.pb_loading);

		loadingText = (TextView) findView(R.id.tv_loading);
		emptyTips = (LinearLayout) findView(R.id.ll_empty_tips);
		footer = (LinearLayout) findView(R.id.ll_footer);

		importButton = (TextView) findView(R.id.tv_import_video);
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(getResources().getString(R.string.app_name));
		progressDialog.setMessage(getResources().getString(
				R.string.fragment_private_video_import_video_dialog_msg));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		listView = (ListView) findView(R.id.lv_private_video);
		adapter = new PrivateVideoAdapter(context, listView);
		listView.setAdapter(adapter);
		// Multiple choice makes the ListView toggle a row's checked state on each tap; the adapter
		// icons and the footer count both read that state.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemClickListener(this);

		// The path cache sends data-change notifications, the player cache's isRunning decides
		// whether a refresh shows the loading state, and the privacy store performs each import.
		repository = (VideoPathCache) HistoryRepository.getInstance(context)
				.getSubject();
		mediaStatus = (VideoPlayerCache) HistoryRepository.getInstance(context)
				.getLoader();
		importer = (PrivacyVideoScanCache) FolderLoaderHub.getInstance(context)
				.getStore();
		repository.addObserver(dataListener);

		thumbnailLoader = VideoThumbnailCache.getInstance(context);
		thumbnailLoader.addListener(thumbnailListener);

		// Must run after the adapter is built, because it depends on whether the adapter's first
		// reload filtered anything out.
		showFilterTipsIfNeeded();
	}

	/**
	 * 在页面创建后，初始化一些操作
	 */
	protected void afterViewCreated() {

	}

	@Override
	public void onResume() {
		super.onResume();

		// Asks the cache to load; when its data changes, dataListener triggers another reloadList.
		repository.ensureCacheLoading();
		reloadList();

		// Runs only after the view was destroyed and rebuilt, so a plain pause and resume keeps
		// the user's ticks.
		if (needsReload) {
			resetSelection();
			needsReload = false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Fragment#onDestroyView()
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Unregistering here stops further callbacks from the caches from reaching this page once
		// its view is gone.
		repository.removeObserver(dataListener);
		thumbnailLoader.removeListener(thumbnailListener);
		needsReload = true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			navigator.pop();
			break;
		case R.id.iv_refresh:
			onRefreshRequested();
			Analytics.getInstance().track(
					"click_mine_privacy_video_import_refresh");
			break;
		case R.id.tv_scan_video:
			onRefreshRequested();
			Analytics.getInstance().track(
					"click_mine_privacy_video_import_scan");
			break;
		case R.id.tv_import_video:
			// A click while a task is running shows the progress message instead of starting a
			// second import.
			if (!isImporting()) {
				startImport();
			} else {
				showToast(R.string.fragment_private_video_import_video_dialog_msg);
			}
			break;
		}
	}

	/**
	 * 展示视频被过滤的提示
	 */
	private void showFilterTipsIfNeeded() {
		// Any failure while building the dialog is printed and ignored, so page setup continues.
		try {
			// The dialog appears only on SDK 19 and later, only if the adapter dropped videos, and
			// only until the user ticks the option that FilterTipsClickListener saves.
			if (!DeviceUtils.isSdkBefore19() && adapter.isFiltered()
					&& !RunTime.GetBoolean("private_video_filter_tips", false)) {
				View view = View.inflate(context,
						R.layout.dialog_text_checkbox, null);
				TextView tipsView = (TextView) view.findViewById(R.id.tv_title);
				tipsView.setText(R.string.fragment_private_video_filter_tips_dialog_msg);
				CheckBox optionView = (CheckBox) view
						.findViewById(R.id.cb_option);
				optionView.setText(R.string.fragment_private_video_filter_tips_dialog_option_text);
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
						context);
				dialogBuilder.setTitle(context
						.getString(R.string.fragment_private_video_filter_tips_dialog_title));
				dialogBuilder.setView(view);
				dialogBuilder.setCancelable(true);
				dialogBuilder
						.setPositiveButton(
								context.getString(R.string.fragment_private_video_filter_tips_dialog_btn_positive_text),
								new FilterTipsClickListener(this, optionView));
				AlertDialog dialog = dialogBuilder.create();
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 响应刷新按钮
	 */
	private void onRefreshRequested() {
		repository.ensureCacheLoading();

		// The loading state is shown only while the player cache reports running; otherwise the
		// view stays as it is until the observer fires.
		if (this.mediaStatus.isRunning()) {
			updateViewState(true);
		}
	}

	/**
	 * 重置选择状态
	 */
	private void resetSelection() {
		processedCount = 0;
		successCount = 0;
		// Clearing the choices does not redraw the tick icons by itself, so the adapter is
		// notified as well.
		listView.clearChoices();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The ListView has already toggled the row's checked state; this redraws the icons and
		// refreshes the footer count.
		adapter.notifyDataSetChanged();
		updateViewState(false);
	}

	/**
	 * 更新视图状态
	 * 
	 * @param updating
	 */
	private void updateViewState(boolean updating) {
		// true means loading: the list stays visible only if it has rows, otherwise the loading
		// text replaces it, and the spinner replaces the refresh button. false shows either the
		// list or the empty tips, depending on the row count.
		if (updating) {
			if (adapter.getCount() > 0) {
				loadingText.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				footer.setVisibility(View.VISIBLE);
			} else {
				loadingText.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				footer.setVisibility(View.GONE);
			}

			emptyTips.setVisibility(View.GONE);
			refreshButton.setVisibility(View.GONE);
			loadingBar.setVisibility(View.VISIBLE);
		} else {
			if (adapter.getCount() > 0) {
				emptyTips.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				footer.setVisibility(View.VISIBLE);
			} else {
				emptyTips.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				footer.setVisibility(View.GONE);
			}

			loadingText.setVisibility(View.GONE);
			refreshButton.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.GONE);
		}

		updateFooter();
	}

	/**
	 * 重新加载列表
	 */
	final void reloadList() {
		adapter.reloadVideos();
		updateViewState(false);
	}

	/**
	 * 更新底部按钮信息
	 */
	private void updateFooter() {
		// Counts checked rows within the adapter's range. Example: rows 0 and 3 checked gives the
		// label "<button text> (2 <tips text>)" and enables the button, while a count of 0
		// disables it.
		int selectedCount = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			if (listView.isItemChecked(i)) {
				selectedCount++;
			}
		}

		if (selectedCount > 0) {
			importButton.setEnabled(true);
		} else {
			importButton.setEnabled(false);
		}

		importButton.setText(getResources().getString(
				R.string.fragment_private_video_import_footer_btn)
				+ " ("
				+ selectedCount
				+ " "
				+ getResources().getString(
						R.string.fragment_private_video_import_footer_btn_tips)
				+ ")");
	}

	/**
	 * 开始导入视频任务
	 */
	private void startImport() {
		cancelImport();

		importTask = null;
		// execute returns the task itself, so importTask keeps a handle for isImporting and
		// cancelImport.
		importTask = new ImportTask(this).execute();
	}

	/**
	 * 开始执行导入操作
	 * 
	 * @return true/ false
	 */
	final boolean importSelected() {
		try {
			// Collects the checked videos first, then imports them one at a time; a failed import
			// counts as processed but not as a success.
			List<VideoInfo> list = new ArrayList<VideoInfo>();
			for (int i = 0; i < adapter.getCount(); i++) {
				if (listView.isItemChecked(i)) {
					VideoInfo info = adapter.getVideo(i);
					if (info != null) {
						list.add(info);
					}
				}
			}

			Analytics.getInstance().track("mine_privacy_video_import_start",
					"totalCount", list.size());

			for (int i = 0; i < list.size(); i++) {
				VideoInfo info = list.get(i);
				if (info != null) {
					Analytics.getInstance().track("mine_privacy_video_import");
					Log.v(logTag, "mine_privacy_video_import");
					if (importer.importVideo(info)) {
						successCount++;
						Analytics.getInstance().track(
								"mine_privacy_video_import_success");
						Log.v(logTag, "mine_privacy_video_import_success");
					} else {
						Analytics.getInstance().track(
								"mine_privacy_video_import_fail");
						Log.v(logTag, "mine_privacy_video_import_fail");
					}
				}

				processedCount++;
			}

			// True once the loop ends even if every import failed; false only when an exception
			// stops the loop, leaving the counters at partial values.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 判断是否正在进行导入操作
	 * 
	 * @return true/ false
	 */
	public boolean isImporting() {
		// Only RUNNING counts, so a PENDING or FINISHED task, or no task at all, lets a new import
		// start.
		return importTask != null
				&& importTask.getStatus() == AsyncTask.Status.RUNNING;
	}

	/**
	 * 取消导入操作
	 * 
	 * @return true/false
	 */
	public boolean cancelImport() {
		// Returns true only when a running, not yet cancelled task accepts cancel(true), which
		// asks for its worker thread to be interrupted.
		if (importTask != null && isImporting()
				&& importTask.isCancelled() == false) {

			return importTask.cancel(true);
		}

		return false;
	}

	/**
	 * 导入操作完成结束后响应
	 */
	final void onImportFinished() {
		try {
			// Example: 5 processed with 3 successes reports 3 successes and 2 failures, both in
			// the analytics event and in the toast.
			Analytics.getInstance().track(
					"mine_privacy_video_import_finish",
					"totalCount",
					processedCount,
					"successCount",
					successCount,
					"failCount",
					processedCount - successCount);
			Toast.makeText(
					context,
					getResources().getString(R.string.fragment_private_video_import_success_tips_start)
							+ " "
							+ successCount
							+ " "
							+ getResources()
									.getString(
											R.string.fragment_private_video_import_success_tips_end)
							+ " "
							+ (processedCount - successCount)
							+ " "
							+ getResources()
									.getString(
											R.string.fragment_private_video_import_fail_tips),
					Toast.LENGTH_LONG).show();
			FolderLoaderHub.getInstance(context).getLoader().start();
			resetSelection();
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The page is left only while it is still attached; exceptions anywhere in this block,
			// for example from getResources on a detached fragment, are printed and swallowed.
			if (isAdded()) {
				navigator.pop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created in the constructor and registered with the thumbnail cache in initViews.
	 */
	private ThumbnailLoader.LoadListener thumbnailListener;
}

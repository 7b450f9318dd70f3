/*
 * Settings screen with one toggle for the "recognize_no_media" preference. The starting value is
 * read and remembered before the listener is attached, and RecognizeNoMediaListener saves each
 * later change. onDestroy compares the toggle with the remembered value, so the music and video
 * caches reload only when the setting ends up different.
 */
package com.lanreza.vmplayer.ui.module.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.api.data.cache.music.MusicDataManager;
import com.lanreza.vmplayer.api.data.cache.music.MusicFileFilterCache;
import com.lanreza.vmplayer.api.data.video.VideoPathCache;
import com.lanreza.vmplayer.api.data.video.HistoryRepository;
import com.lanreza.vmplayer.util.RunTime;
import com.prinetor.R;

public class SettingAppFragment extends BaseFragment implements View.OnClickListener {

	private ToggleButton recognizeToggle;

	private MusicFileFilterCache musicDataProxy;
	private VideoPathCache videoDataProxy;

	/**
	 * Value when the screen opened; turning the toggle off and back on leaves it equal, so nothing
	 * is reloaded.
	 */
	private boolean initialRecognize;

	public SettingAppFragment() {
		tag = "SettingApp";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_setting_app, container, false);

		initViews();
		onViewsReady();

		return rootView;
	}

	@Override
	protected void onInitData() {

	}

	protected void initViews() {

		setClickListener(R.id.iv_back, this);

		recognizeToggle = (ToggleButton) findView(R.id.tb_recognize_no_media);

		// 初始化state
		restoreRecognizeState();

		recognizeToggle.setOnCheckedChangeListener(new RecognizeNoMediaListener(this));

		// These are the caches reloaded in applyRecognizeChange; the casts expect each manager's
		// subject to be of these types.
		musicDataProxy = (MusicFileFilterCache) MusicDataManager.getInstance(context).getSubject();

		videoDataProxy = (VideoPathCache) HistoryRepository.getInstance(context).getSubject();
	}

	protected void onViewsReady() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The check runs once on destroy rather than on each toggle, so several flips cause at
		// most one reload.
		applyRecognizeChange();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.iv_back :
				fragmentManager.popBackStack();

				break;
		}
	}

	private void restoreRecognizeState() {
		// With no stored value, recognition counts as on.
		boolean recognize = RunTime.GetBoolean("recognize_no_media", true);

		if (recognize) {
			recognizeToggle.setChecked(true);
			initialRecognize = true;
		} else {
			recognizeToggle.setChecked(false);
			initialRecognize = false;
		}
	}

	private void applyRecognizeChange() {

		if (initialRecognize != recognizeToggle.isChecked()) {
			musicDataProxy.ensureCacheLoading();

			videoDataProxy.ensureCacheLoading();
		}
	}
}

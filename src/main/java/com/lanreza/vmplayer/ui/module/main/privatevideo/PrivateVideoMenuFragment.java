/*
 * Menu dialog page with three actions: tapping ll_top or the close text pops the navigator, and
 * the export row reports action 4 through notifyAction and records an analytics event.
 */
package com.lanreza.vmplayer.ui.module.main.privatevideo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanreza.vmplayer.ui.common.fragment.BaseDialogFragment;
import com.lanreza.vmplayer.util.Analytics;
import com.prinetor.R;

/**
 * 视频菜单页面
 * 
 */
public class PrivateVideoMenuFragment extends BaseDialogFragment implements
		View.OnClickListener {

	/**
	 * 构造方法
	 */
	public PrivateVideoMenuFragment() {
		super();
		this.tag = "PrivateVideoMenu";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.Fragment#onCreateView(android.view.LayoutInflater
	 * ,android.view.ViewGroup , android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_private_video_menu,
				container, false);

		initViews();
		afterViewCreated();

		return rootView;
	}

	/**
	 * 初始化页面上的控件
	 */
	protected void initViews() {
		// ll_top and tv_close lead to the same pop in onClick.
		setClickListener(R.id.ll_top, this);
		setClickListener(R.id.ll_export, this);
		setClickListener(R.id.tv_close, this);
	}

	/**
	 * 在页面创建后，初始化一些操作
	 */
	protected void afterViewCreated() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_top:
			navigator.pop();
			break;
		case R.id.tv_close:
			navigator.pop();
			break;
		case R.id.ll_export:
			// The menu does not pop itself here; what follows action 4 is up to the receiver of
			// notifyAction.
			notifyAction(4);
			Analytics.getInstance().track(
					"click_mine_privacy_video_menu_export");
			break;
		}
	}
}

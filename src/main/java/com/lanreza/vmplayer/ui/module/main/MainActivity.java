/*
 * Hosts the main screen. initViews sets up the window and layout, registers a receiver that
 * re-runs the Vitamio check on a broadcast, and starts crash tracking, analytics, the image loader
 * and check-in. initData passes the launch intent to the music player and adds MainFragment and
 * the mini-player footer. Back and menu keys first go to the current fragment when the back stack
 * is not empty. Otherwise back goes to MainFragment and then to a two-press exit that leaves the
 * app in the background while music plays.
 */
package com.lanreza.vmplayer.ui.module.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.lanreza.vmplayer.PlayerApplication;
import com.lanreza.vmplayer.api.player.PlayerState;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;
import com.lanreza.vmplayer.ui.common.activity.BaseFragmentActivity;
import com.lanreza.vmplayer.ui.common.fragment.KeyEventHandler;
import com.lanreza.vmplayer.ui.module.main.miniplayer.MiniPlayerFragment;
import com.lanreza.vmplayer.util.AnalyticsTracker;
import com.lanreza.vmplayer.util.CheckinManager;
import com.lanreza.vmplayer.util.CrashHandler;
import com.lanreza.vmplayer.util.player.vitamio.VitamioManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.prinetor.R;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Time of the back press that showed the exit hint; it starts at 0, so the first press always
	 * shows the hint.
	 */
	private long lastBackPressTime;

	private MainFragment mainFragment;

	private MiniPlayerFragment footerFragment;

	private VitamioDownloadReceiver receiver;

	/**
	 * Only the custom action below triggers the check; the action test repeats the filter set in
	 * initViews.
	 */
	private class VitamioDownloadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.prinetor.action.RESPONSE_SHOW_VITAMIO_DOWNLOAD_DIALOG")) {
				checkVitamioDialog();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {

		// A window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_main);

		// 注册显示Vitamio下载对话框的广播接收器
		receiver = new VitamioDownloadReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.prinetor.action.RESPONSE_SHOW_VITAMIO_DOWNLOAD_DIALOG");
		// Paired with unregisterReceiver in onDestroy; the two must stay together so the receiver
		// is not leaked.
		registerReceiver(receiver, filter);

		CrashHandler.getInstance().addActivity(MainActivity.this);

		AnalyticsTracker.getInstance().init(PlayerApplication.getInstance());

		// 初始化图片加载组件imageloader
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(MainActivity.this);
		// ImageLoader.getInstance() is a process-wide singleton, so this default configuration
		// applies to every screen that loads images through it.
		ImageLoader.getInstance().init(config);

		CheckinManager checkinManager = new CheckinManager(MainActivity.this);
		checkinManager.checkIn();

		// The Vitamio check runs once at startup as well as on each matching broadcast.
		checkVitamioDialog();
	}

	@Override
	protected void initData() {

		MusicPlayer musicPlayer = MusicPlayer.getInstance(MainActivity.this);
		// Passes the launch intent to the music player; onNewIntent does the same for intents
		// delivered later to this running activity.
		musicPlayer.playFromIntent(getIntent());

		// 初始化、添加主框架界面
		mainFragment = new MainFragment();
		navigator.addFragment(R.id.fl_container, mainFragment, mainFragment.getFragmentTag(), false);

		// 初始化、添加底部界面
		footerFragment = new MiniPlayerFragment();
		navigator.addFragment(R.id.fl_footer,footerFragment,footerFragment.getFragmentTag(),false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		MusicPlayer musicPlayer = MusicPlayer.getInstance(MainActivity.this);
		musicPlayer.playFromIntent(intent);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		}
	}

	@Override
	public boolean onBackKey() {

		boolean handled = false;
		// With a current fragment and a non-empty back stack, the back key goes to that fragment if it
		// handles keys. Otherwise the double-back exit runs and the key is always consumed.
		if (currentFragment != null && fragmentManager.getBackStackEntryCount() != 0) {
			if (currentFragment instanceof KeyEventHandler) {
				handled = ((KeyEventHandler) currentFragment).handleBackKey();
			}
		} else {
			exitOnDoubleBack();

			handled = true;
		}

		return handled;
	}

	@Override
	public boolean onMenuKey() {

		// Same routing as onBackKey. With an empty back stack the menu key is consumed (true). A
		// current fragment that is not a KeyEventHandler leaves it unconsumed (false).
		if (currentFragment != null && fragmentManager.getBackStackEntryCount() != 0) {
			if (currentFragment instanceof KeyEventHandler) {
				return ((KeyEventHandler) currentFragment).handleMenuKey();
			}
		} else {
			return true;
		}

		return false;
	}

	/**
	 * MainFragment gets the first chance, for example switching the online page back to local.
	 * Otherwise two presses within 2000 ms exit: presses at t=0 and t=1500 exit, while presses at
	 * t=0 and t=2500 show the hint again and reset the timestamp.
	 */
	private void exitOnDoubleBack() {

		try {

			// MainFragment中优先响应
			if (mainFragment.handleBackPressed())
				return;

			// 触发双击退出逻辑
			if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
				Toast.makeText(MainActivity.this,
						getResources().getString(R.string.activity_home_exit_tips),
						Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				// 退后台前，需要检查一下本地音乐的播放状态，如果在播放中，就不应该退出。
				MusicPlayer musicPlayer = MusicPlayer.getInstance(MainActivity.this);

				if (musicPlayer.getState() == PlayerState.Play) {
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_HOME);
					// Moves to the home screen instead of finishing, so the activity and playback
					// continue.
					startActivity(intent);
				} else {
					// The player is released only on a real exit, before finish.
					musicPlayer.release();
					finish();
				}
			}

		} catch (Exception e) {
			// Any exception is printed and swallowed, so a failure here leaves the activity open.
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(receiver);
	}

	private void checkVitamioDialog() {
		VitamioManager vitamioManager = VitamioManager.getInstance();
		vitamioManager.checkAndInstall(MainActivity.this);
	}

}

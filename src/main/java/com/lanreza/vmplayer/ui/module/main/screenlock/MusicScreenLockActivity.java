/*
 * A lock-screen activity shown while music plays. It displays a clock and date, the track name and
 * artist, the cover with a blurred copy, and previous, play and next buttons. It finishes on
 * unlock, when there is no current track, and on screen-on, screen-off or user-present events when
 * the player is not playing. Helper classes reach back through package-private members:
 * PlayerActionReceiver updates playButton and calls refreshMusicInfo, PlayerStateListener posts to
 * uiHandler when a thumbnail loads, and ClockHandler calls updateClock through clockHandler.
 * initViews registers the receiver and the thumbnail listener, and onDestroy removes both.
 */
package com.lanreza.vmplayer.ui.module.main.screenlock;

import android.content.BroadcastReceiver;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanreza.vmplayer.api.common.BitmapUtils;
import com.lanreza.vmplayer.api.common.DateUtils;
import com.lanreza.vmplayer.api.common.PhoneUtils;
import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.lanreza.vmplayer.api.player.PlayerController;
import com.lanreza.vmplayer.api.player.ThumbnailLoader;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;
import com.lanreza.vmplayer.api.player.music.MusicThumbnailCache;
import com.lanreza.vmplayer.ui.common.activity.BaseScreenLockActivity;
import com.lanreza.vmplayer.ui.common.screenlock.ScreenUnlockListener;
import com.lanreza.vmplayer.ui.common.screenlock.SlideScreenLockLayout;
import com.lanreza.vmplayer.util.Analytics;
import com.prinetor.R;

public class MusicScreenLockActivity extends BaseScreenLockActivity implements
		View.OnClickListener, ScreenUnlockListener {

	private SlideScreenLockLayout lockLayout;
	private TextView timeView;
	private TextView dateView;
	private TextView musicNameView;
	private TextView singerView;
	private ImageView blurCoverView;
	private ImageView blurBackgroundView;
	private ImageView prevButton;
	/**
	 * Package-private so PlayerActionReceiver can set its icon directly.
	 */
	ImageView playButton;
	private ImageView nextButton;
	private ImageView coverView;
	private ImageView unlockTipsView;
	private ThumbnailLoader thumbnailLoader;
	private Bitmap blurBitmap;
	/**
	 * Package-private so PlayerStateListener can post refresh requests to it.
	 */
	Handler uiHandler = new LockRefreshHandler(this);
	private ThumbnailLoader.LoadListener thumbnailListener = new PlayerStateListener(this);
	/**
	 * Package-private so ClockHandler can reschedule itself through this field.
	 */
	Handler clockHandler = new ClockHandler(this);
	private BroadcastReceiver playerReceiver = new PlayerActionReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected PlayerController createPlayer() {
		return MusicPlayer.getInstance(this);
	}

	@Override
	protected void onUserPresent() {
		if (player.isPlaying()) {
			clockHandler.sendEmptyMessage(1);
		} else {
			finish();
		}
	}

	@Override
	protected void onScreenOn() {
		if (!player.isPlaying()) {
			finish();
		} else {
			clockHandler.sendEmptyMessage(1);
		}
	}

	@Override
	protected void onScreenOff() {
		if (!player.isPlaying()) {
			finish();
		}
	}

	@Override
	protected void initViews() {
		// requestWindowFeature must come before setContentView, or Android throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.music_player_screen_lock);

		lockLayout = (SlideScreenLockLayout) findViewById(R.id.screen_lock_layout);
		timeView = (TextView) findViewById(R.id.tv_time);
		dateView = (TextView) findViewById(R.id.tv_date);
		musicNameView = (TextView) findViewById(R.id.tv_music_name);
		singerView = (TextView) findViewById(R.id.tv_singer_name);
		blurCoverView = (ImageView) findViewById(R.id.iv_blur_album_cover);
		blurBackgroundView = (ImageView) findViewById(R.id.iv_blur_album_cover_bg);
		prevButton = (ImageView) findViewById(R.id.iv_backward);
		playButton = (ImageView) findViewById(R.id.iv_play);
		nextButton = (ImageView) findViewById(R.id.iv_forward);
		coverView = (ImageView) findViewById(R.id.iv_album_cover);
		unlockTipsView = (ImageView) findViewById(R.id.iv_unlock_tips);

		lockLayout.setUnlockListener(this);
		prevButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		startUnlockTipAnimation();
		// Unregistered in onDestroy; the player's filter decides which broadcasts reach the
		// receiver.
		registerReceiver(playerReceiver, player.createIntentFilter());

		thumbnailLoader = MusicThumbnailCache
				.getInstance(getApplicationContext());
		// Removed again in onDestroy, so the cache does not keep calling a destroyed activity.
		thumbnailLoader.addListener(thumbnailListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the display catches up on changes made while paused;
		// refreshMusicInfo may finish the activity if no track is current.
		updateClock();
		refreshMusicInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		thumbnailLoader.removeListener(thumbnailListener);
		unregisterReceiver(playerReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_backward:
			// Previous and next go straight to the player, without the empty-list and in-call
			// checks that the play button has.
			player.playPreviousInList();
			break;
		case R.id.iv_play:
			onPlayPauseClicked();
			break;
		case R.id.iv_forward:
			player.playSibling();
			break;
		}
	}

	/**
	 * Does nothing with an empty list or during a phone call. Play pauses, pause resumes.
	 * Stop restarts the item at the current index.
	 */
	private void onPlayPauseClicked() {
		if (player.getCount() > 0) {
			if (!PhoneUtils.isInCall(getApplicationContext())) {
				switch (player.getState()) {
				case Play:
					player.pause();
					Analytics.getInstance().track(
							"click_screenlock_music_player_pause");
					break;
				case Pause:
					player.resume();
					Analytics.getInstance().track(
							"click_screenlock_music_player_resume");
					break;
				case Stop:
					int position = player.getCurrentIndex();
					player.playAt(position);
					Analytics.getInstance().track(
							"click_screenlock_music_player_play");
					break;
				}
			}
		}

	}

	/**
	 * Package-private so ClockHandler can call it. The day "07" becomes "7" while "17" is
	 * unchanged, and the date line is the weekday text, ", ", the month text, a space and the day.
	 */
	final void updateClock() {
		try {
			timeView.setText(DateUtils.formatCurrentDate("HH:mm"));
			String dayOfMonth = DateUtils.formatCurrentDate("dd");
			// drop the leading zero of the day of month
			if (dayOfMonth != null && dayOfMonth.startsWith("0")
					&& dayOfMonth.length() > 1) {
				dayOfMonth = dayOfMonth.substring(1);
			}
			dateView.setText(DateUtils.formatCurrentDate("EEEEEEEEEE")
					+ ", "
					+ DateUtils.formatCurrentDate("MMMMMMMMMM")
					+ " "
					+ dayOfMonth);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If the drawable is not an AnimationDrawable, the cast throws, the exception is printed, and
	 * the tips stay static.
	 */
	private void startUnlockTipAnimation() {
		try {
			unlockTipsView.setImageResource(R.drawable.screen_unlock_tips);
			AnimationDrawable anim = (AnimationDrawable) unlockTipsView
					.getDrawable();
			anim.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updatePlayButton() {
		switch (player.getState()) {
		case Play:
			playButton.setImageResource(R.drawable.music_player_detail_pause);
			break;
		case Pause:
			playButton.setImageResource(R.drawable.music_player_detail_play);
			break;
		case Stop:
			playButton.setImageResource(R.drawable.music_player_detail_play);
			break;
		}
	}

	/**
	 * A non-positive id or a missing cache bitmap shows the default cover. Otherwise the cover
	 * gets the bitmap and the blurred view gets its blurred copy. The previous blurred bitmap is
	 * recycled only after the view holds the new one, so the view never draws a recycled bitmap.
	 */
	private synchronized void loadCover() {
		try {
			final MusicInfo musicInfo = (MusicInfo) player.getPlayInfo();
			if (musicInfo != null) {
				if (musicInfo.getId() <= 0) {
					showDefaultCover();
				} else {
					Bitmap bitmap = MusicThumbnailCache.getInstance(
							getApplicationContext()).loadBitmap(musicInfo);
					if (bitmap == null) {
						showDefaultCover();
					} else {
						coverView.setImageBitmap(bitmap);
						Bitmap blurred = BitmapUtils.blur(bitmap, 2);
						if (blurred == null) {
							showDefaultCover();
						} else {
							blurCoverView.setImageBitmap(blurred);
							blurBackgroundView.setVisibility(View.VISIBLE);
							recycleBlurBitmap();
							blurBitmap = blurred;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The blurred view is switched to a resource before recycling, so it no longer points at the
	 * bitmap being recycled.
	 */
	private synchronized void showDefaultCover() {
		try {
			coverView
					.setImageResource(R.drawable.music_player_detail_disc_default_big);
			blurCoverView.setImageResource(R.drawable.main_container_bg);
			blurBackgroundView.setVisibility(View.GONE);
			recycleBlurBitmap();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The field is cleared after recycling, so a second call cannot recycle the same bitmap twice.
	 */
	private synchronized void recycleBlurBitmap() {
		try {
			if (blurBitmap != null) {
				blurBitmap.recycle();
				blurBitmap = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Package-private for LockRefreshHandler and PlayerActionReceiver. With no current track the
	 * lock screen closes; otherwise the texts, play icon and covers are all refreshed.
	 */
	final void refreshMusicInfo() {
		MusicInfo musicInfo = (MusicInfo) player.getPlayInfo();
		if (musicInfo == null) {
			finish();
		} else {
			musicNameView.setText(musicInfo.getDisplayName());
			singerView.setText(musicInfo.getArtist());
			updatePlayButton();
			loadCover();
		}
	}

	@Override
	public void onUnlock() {
		finish();
	}


}

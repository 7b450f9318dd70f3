/*
 * Overlay of player controls that attaches to a parent ViewGroup and reads playback state from a
 * PlayerHolder. The holder should be set before attachTo, because attachTo inflates the layout
 * once and initViews reads the holder to pick the description text and play icon. showWithTimeout
 * adds the overlay to the parent and drives ControllerHandler: message 1 hides the overlay after a
 * timeout unless keepAlive is set, and message 2 refreshes progress on each whole second of
 * playback. Seek-bar progress runs on a 0 to 1000 scale mapped to the holder's millisecond
 * duration.
 */
package com.lanreza.vmplayer.util.player;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanreza.vmplayer.util.AppUtils;
import com.prinetor.R;

import java.lang.ref.WeakReference;

public class PlayerControllerView extends FrameLayout implements View.OnClickListener {

	private ViewGroup parentView;
	private Context context;

    private View controllerView;
    private View topBar;
    private View bottomBar;
    private TextView titleView;
    private TextView descView;
    private TextView clockView;
    private ImageButton backButton;
    private ImageButton orgLockButton;
    private ImageButton unlockButton;
    private ImageButton lockButton;
    private ImageButton rewindButton;
    private ImageButton playButton;
    private ImageButton forwardButton;
    private ImageButton fullscreenButton;
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private ImageView batteryView;

	/**
	 * Used when the overlay adds itself to parentView in showWithTimeout; attachTo uses separate
	 * params for the inflated child.
	 */
	LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.BOTTOM);

	private PlayerHolder holder;
	/**
	 * Message 1 is the hide timeout and message 2 the progress tick, both handled in
	 * ControllerHandler.
	 */
	Handler handler = new ControllerHandler(this);

	/**
	 * True from the moment showWithTimeout adds the overlay until hideController removes it.
	 */
	private boolean showing;
	/**
	 * While true, each hide timeout is rescheduled 3000 ms later instead of hiding the overlay.
	 */
	public boolean keepAlive = false;
	/**
	 * While true, updateProgress leaves the bar and labels untouched and the progress tick stops
	 * rescheduling itself.
	 */
	boolean isSeeking;

    /**
     * Receives every click after the built-in handling, including back, org-lock and fullscreen,
     * which this class does not act on itself.
     */
    public View.OnClickListener clickListener;

	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBarListener(this);

	/**
	 * Each constructor stores the context that attachTo inflates the layout with.
	 */
	public PlayerControllerView(Context context) {
		super(context);
		this.context = context;
	}

	public PlayerControllerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public PlayerControllerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public void setPlayerHolder(PlayerHolder holder) {
		this.holder = holder;
	}

	/**
	 * Records the parent on every call but inflates and wires the layout only the first time; the
	 * overlay joins the parent only in showWithTimeout.
	 */
	public void attachTo(ViewGroup parentView) {
		this.parentView = parentView;
		if (controllerView == null) {
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			controllerView = inflater.inflate(R.layout.video_player_apollo_controller, null);
			initViews();
			this.addView(controllerView, params);
		}
	}

	private void initViews() {
		topBar = controllerView.findViewById(R.id.layPalyerTop);
		bottomBar = controllerView.findViewById(R.id.layPalyerBottom);
		titleView = (TextView) controllerView.findViewById(R.id.tvPlayerTitle);
		descView = (TextView) controllerView.findViewById(R.id.tvPlayerDes);
		clockView = (TextView) controllerView.findViewById(R.id.tvPlayerTime);
		//clock update
		clockView.setText(AppUtils.currentTime());
		batteryView = (ImageView) controllerView.findViewById(R.id.ivPlayerBattery);
		backButton = (ImageButton) controllerView.findViewById(R.id.btnPlayerBack);
		backButton.setOnClickListener(this);
		orgLockButton = (ImageButton) controllerView.findViewById(R.id.btnPlayerOrgLock);
		orgLockButton.setOnClickListener(this);
		unlockButton = (ImageButton) controllerView.findViewById(R.id.btnPlayerUnlock);
		unlockButton.setOnClickListener(this);
		lockButton = (ImageButton) controllerView.findViewById(R.id.btnPlayerLock);
		lockButton.setOnClickListener(this);
		rewindButton = (ImageButton) controllerView.findViewById(R.id.btnPlayerRew);
		rewindButton.setOnClickListener(this);
		playButton = (ImageButton) controllerView.findViewById(R.id.btnPlayerPlay);
		playButton.setOnClickListener(this);
		forwardButton = (ImageButton) controllerView.findViewById(R.id.btnPlayerFfwd);
		forwardButton.setOnClickListener(this);
		fullscreenButton = (ImageButton) controllerView.findViewById(R.id.btnPlayerFullsc);
		fullscreenButton.setOnClickListener(this);
		seekBar = (SeekBar) controllerView.findViewById(R.id.seekBarPlayer);
		seekBar.setOnSeekBarChangeListener(seekListener);
		// The bar runs from 0 to 1000; updateProgress and seekFromProgress convert between this
		// scale and milliseconds.
		seekBar.setMax(1000);
		currentTimeView = (TextView) controllerView.findViewById(R.id.tvPlayerCurrentTime);
		totalTimeView = (TextView) controllerView.findViewById(R.id.tvPlayerTotalTime);
		// With no holder yet, the description keeps whatever the layout gives it.
		if (holder != null) {
			descView.setVisibility(View.VISIBLE);
			if (holder.playingType == PlayerHelper.PlayingType.PlayingType_Sdcard) {
				descView.setText("Local");
			}
			else if (holder.playingType == PlayerHelper.PlayingType.PlayingType_Online) {
				descView.setText("Online");
			}
			else {
				descView.setText("");
				descView.setVisibility(View.GONE);
			}
		}
		updatePlayPauseButton();
		// Starts unlocked, with both bars visible.
		setLocked(false);
	}

	public void setTitle(String title) {
		if (titleView != null) {
			// A null or empty title leaves the current text in place.
			if(title != null && !title.equals("")) {
				titleView.setText(title);			          
			}
		}
	}

	/**
	 * Locked hides both bars and the org-lock and lock buttons and shows only unlock; unlocked
	 * reverses each of these.
	 */
	private void setLocked(boolean locked) {
		topBar.setVisibility(locked ? View.GONE : View.VISIBLE);
		bottomBar.setVisibility(locked ? View.GONE : View.VISIBLE);
		orgLockButton.setVisibility(locked ? View.GONE : View.VISIBLE);
		lockButton.setVisibility(locked ? View.GONE : View.VISIBLE);
		unlockButton.setVisibility(locked ? View.VISIBLE : View.GONE);
	}

	public boolean isShowing() {
		return showing;
	}

	public void showController() {
		showWithTimeout(3000);
	}

	/**
	 * Does nothing before attachTo. A timeout of 0 schedules no new hide and leaves any pending
	 * one in place.
	 */
	final void showWithTimeout(int timeout) {
		if (parentView == null)
			return;
        //clock update
        clockView.setText(AppUtils.currentTime());

		if (!showing) {
			updateProgress();
			// Keeps the overlay from being added a second time when it is already the parent's
			// child.
			if (getParent() != parentView) {
				parentView.addView(this, layoutParams);
			}
			showing = true;
		}
		updatePlayPauseButton();
		// Starts the progress tick right away; ControllerHandler keeps rescheduling it while
		// playing.
		handler.sendEmptyMessage(2);
		Message message = handler.obtainMessage(1);
		if (timeout != 0) {
			// Drops any earlier hide so the timeout counts from now.
			handler.removeMessages(1);
			handler.sendMessageDelayed(message, timeout);
		}
	}

	/**
	 * Removes the overlay and stops the progress tick; a pending hide message is not cancelled.
	 */
	public void hideController() {
		if (parentView == null)
			return;
		parentView.removeView(this);
		handler.removeMessages(2);
		showing = false;
	}

	public void updatePlayPauseButton() {
		if (controllerView == null || playButton == null || holder == null)
			return;
		if (holder.isPlaying()) {
			playButton.setImageResource(R.drawable.video_player_pause);
		} else {
			playButton.setImageResource(R.drawable.video_player_play);
		}
	}

	/**
	 * Returns the holder position in ms, or 0 with no holder or while seeking. Position 30000 of
	 * duration 120000 gives 1000 * 30000 / 120000 = 250 on the bar; a duration of 0 skips the bar
	 * update and avoids a division by zero.
	 */
	final int updateProgress() {
		int position = 0;
		if (holder != null && !isSeeking) {
			position = holder.getCurrentPosition();
			int duration = holder.getDuration();
			if (seekBar != null) {
				if (duration > 0) {
					long pos = 1000L * position / duration;
					seekBar.setProgress((int) pos);
				}
				// Scaled by 10, so a buffer percent of 100 fills the 1000-step bar.
				int percent = holder.getBufferPercent();
				seekBar.setSecondaryProgress(percent * 10);
			}
			if (totalTimeView != null) {
				totalTimeView.setText(AppUtils.formatTime(duration));
			}
			if (currentTimeView != null) {
				currentTimeView.setText(AppUtils.formatTime(position));
			}
		}
		return position;
	}

	/**
	 * Treats progress as milliseconds and converts it to bar units the same way as updateProgress,
	 * but leaves the time labels alone.
	 */
	public void updateSeekPosition(int progress) {
		if (holder != null) {
			int duration = holder.getDuration();
			if (seekBar != null) {
				if (duration > 0) {
					long pos = 1000L * progress / duration;
					seekBar.setProgress((int) pos);
				}
				int percent = holder.getBufferPercent();
				seekBar.setSecondaryProgress(percent * 10);
			}
		}
	}

	/**
	 * Pauses while playing and starts otherwise.
	 */
	private void togglePlayPause() {
		if (holder == null)
			return;
		if (holder.isPlaying()) {
			holder.pause();
		} else {
			holder.start();
		}
		updatePlayPauseButton();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		showController();
		return true;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		showController();
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Touches over the top bar, over the bottom bar, or left of the right edge of any lock
		// button are dispatched normally; touches in the middle area return false, so the overlay
		// does not consume them and the views behind it can.
		float y = event.getY();
		float x = event.getX();
		float topBarHeight = topBar.getHeight();
		float bottomBarTop = bottomBar.getTop();
		float orgLockX = orgLockButton.getRight();
		float lockX = lockButton.getRight();
		float unlockX = unlockButton.getRight();
		if (y < topBarHeight || y > bottomBarTop || x < orgLockX || x < lockX || x < unlockX) {
			return super.dispatchTouchEvent(event);
		}
		return false;
	}

	/**
	 * Maps bar progress back to ms: duration 120000 and progress 250 give 30000. With seek false
	 * only the time label moves.
	 */
	void seekFromProgress(boolean seek) {
		if (this.holder == null || seekBar == null || currentTimeView == null)
			return;
		try {
			long duration = this.holder.getDuration();
	        long position = duration * seekBar.getProgress() / 1000L;
	        if (seek)
	        	this.holder.seekTo((int) position);
	        currentTimeView.setText(AppUtils.formatTime((int) position));
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(final View view) {
		if (view == playButton) {
			togglePlayPause();
			showController();
		} else if (view == rewindButton) {
			// Steps back 5 s; holder.seekTo acts only in states 5 and 6.
			int pos = this.holder.getCurrentPosition() - 5000;
			this.holder.seekTo(pos);
			updateProgress();
			showController();
		} else if (view == forwardButton) {
			// Steps forward 10 s under the same state rule.
			int pos = this.holder.getCurrentPosition() + 10000;
			this.holder.seekTo(pos);
			updateProgress();
			showController();
		} else if (view == lockButton) {
			setLocked(true);
		} else if (view == unlockButton) {
			setLocked(false);
		}
        if(clickListener != null){
            clickListener.onClick(view);
        }
	}

	/**
	 * With no holder every key is consumed and ignored. Actions fire only on the first
	 * ACTION_DOWN, never on repeats, yet key-ups and repeats of the handled keys are still
	 * consumed. Volume keys go to default dispatch without showing the controller; every unlisted
	 * key shows it first.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent key) {
		boolean consumed = true;
		if(holder == null) { return consumed; }

		boolean uniqueDown = key.getRepeatCount() == 0 && key.getAction() == KeyEvent.ACTION_DOWN;

		switch(key.getKeyCode()) {

			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case KeyEvent.KEYCODE_SPACE:
				if(uniqueDown) { togglePlayPause(); showController(); }
				break;

			case KeyEvent.KEYCODE_MEDIA_PLAY:
				// Acts only when not already playing.
				if(uniqueDown && !holder.isPlaying()) { holder.start(); updatePlayPauseButton(); showController(); }
				break;

			case KeyEvent.KEYCODE_MEDIA_STOP:
			case KeyEvent.KEYCODE_MEDIA_PAUSE:
				// Stop is handled the same as pause.
				if(uniqueDown && holder.isPlaying()) { holder.pause(); updatePlayPauseButton(); showController(); }
				break;

			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_MENU:
				// Back and menu only hide the overlay here and are reported as consumed.
				if(uniqueDown) { hideController(); }
				break;

			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_VOLUME_MUTE:
				consumed = super.dispatchKeyEvent(key);
				break;

			default: showController();
			consumed = super.dispatchKeyEvent(key);
			break;
		}

		return consumed;
	}

    /**
     * Takes a drawable resource id; ignored until attachTo has inflated the layout.
     */
    public void setBatteryIcon(int batteryIcon) {
        if(batteryView != null){
            batteryView.setImageResource(batteryIcon);
        }
    }

    /**
     * Holds the view weakly so queued messages do not keep it alive; messages are dropped once the
     * view is gone or has no holder.
     */
    private static class ControllerHandler extends Handler {
		private final WeakReference<PlayerControllerView> viewRef;

		ControllerHandler(PlayerControllerView view) {
			viewRef = new WeakReference<PlayerControllerView>(view);
		}

		@Override
		public void handleMessage(Message message) {
			PlayerControllerView view = viewRef.get();
			if (view == null || view.holder == null)
				return;
			int pos;
			switch (message.what) {
			case 1:
				if (view.keepAlive) {
					Message msg = obtainMessage(1);
					removeMessages(1);
					sendMessageDelayed(msg, 3000);
				} else {
					view.hideController();
				}
				break;
			case 2:
				pos = view.updateProgress();
				// Ticks stop while seeking, once hidden, or when not playing; showWithTimeout
				// restarts them.
				if (!view.isSeeking && view.showing && view.holder.isPlaying()) {
					Message msg = obtainMessage(2);
					// Delay to the next whole second of playback: at position 12300, 12300 % 1000
					// is 300, so the next tick comes 700 ms later, at 13000.
					int ms = 1000 - (pos % 1000);
					sendMessageDelayed(msg, ms);
				}
				break;
			}
		}
	}
}

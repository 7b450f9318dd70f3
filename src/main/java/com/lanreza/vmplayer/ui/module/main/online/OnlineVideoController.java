/*
 * A full-screen, transparent popup overlay that shows a title, time labels, a seek bar and back,
 * previous, play and next buttons, and passes user actions to a ControlListener. The content panel
 * hides itself: show(), showControls() and the end of a seek drag each post message 1 with a 5000
 * ms delay. When that message fires, ControllerHandler hides the panel unless a drag is in
 * progress. Tapping the root or content layout toggles the panel. bindState pushes the player's
 * title, state, position and duration into the views, and isSeeking exposes whether a drag is
 * under way.
 */
package com.lanreza.vmplayer.ui.module.main.online;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.UCMobile.Apollo.util.StringUtils;
import com.lanreza.vmplayer.api.player.PlayerState;
import com.prinetor.R;

public class OnlineVideoController extends PopupWindow implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private Context context;
	private View contentView;
	private RelativeLayout rootLayout;
	private RelativeLayout contentLayout;
	private TextView titleView;
	private TextView currentTimeView;
	private SeekBar timelineSeekBar;
	private TextView totalTimeView;
	private ImageView playButton;
	private ControlListener listener;
	private boolean seeking;
	/**
	 * Delay before the content panel hides itself; every scheduling call pairs it with
	 * hideMessage.
	 */
	private final int hideDelayMs = 5000;
	/**
	 * Must match the what value that ControllerHandler checks (1), or the delayed messages are
	 * ignored.
	 */
	private final int hideMessage = 1;
	/**
	 * The implicit Handler() constructor binds to the current thread's Looper, so the controller
	 * must be built on a thread that has one, and hide messages run on that thread.
	 */
	private Handler hideHandler = new ControllerHandler(this);

	public OnlineVideoController(Context context) {
		super(context);
		this.context = context;

		contentView = LayoutInflater.from(context).inflate(
				R.layout.online_video_player_controller, null);
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		contentView.setOnClickListener(this);
		setContentView(contentView);

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(context.getResources().getDrawable(
				R.color.transparent));

		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(false);
		initViews();
	}

	private void initViews() {
		rootLayout = (RelativeLayout) contentView
				.findViewById(R.id.rl_controller_root);
		contentLayout = (RelativeLayout) contentView
				.findViewById(R.id.rl_controller_content);
		titleView = (TextView) contentView.findViewById(R.id.tv_title);

		currentTimeView = (TextView) contentView
				.findViewById(R.id.tv_timeline_current);
		timelineSeekBar = (SeekBar) contentView.findViewById(R.id.sb_timeline);
		totalTimeView = (TextView) contentView
				.findViewById(R.id.tv_timeline_total);
		playButton = (ImageView) contentView.findViewById(R.id.iv_play);

		rootLayout.setOnClickListener(this);
		contentLayout.setOnClickListener(this);
		contentView.findViewById(R.id.iv_back).setOnClickListener(this);
		contentView.findViewById(R.id.iv_backward).setOnClickListener(this);
		playButton.setOnClickListener(this);
		contentView.findViewById(R.id.iv_forward).setOnClickListener(this);
		timelineSeekBar.setOnSeekBarChangeListener(this);
	}

	public void setListener(ControlListener listener) {
		this.listener = listener;
	}

	/**
	 * Every dismiss, including the back button's, closes the window first and then reports onClose
	 * to the listener.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		notifyClosed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			dismiss();
			break;

		// Play, previous and next are forwarded only when a listener is set; without one these
		// taps do nothing, while back still dismisses.
		case R.id.iv_play:
			if (listener != null) {
				listener.onPlayPause();
			}
			break;

		case R.id.iv_backward:
			if (listener != null) {
				listener.onPrevious();
			}
			break;
		case R.id.iv_forward:
			if (listener != null) {
				listener.onNext();
			}
			break;
		case R.id.rl_controller_root:
			toggleControls();
			break;

		case R.id.rl_controller_content:
			toggleControls();
			break;
		}
	}

	/**
	 * Tapping a visible panel hides it at once; tapping a hidden one shows it and starts a new 5 s
	 * hide timer.
	 */
	private synchronized void toggleControls() {
		if (isControlsVisible()) {
			hideControls();
		} else {
			showControls();
		}
	}

	public boolean isSeeking() {
		return seeking;
	}

	/**
	 * Clears the drag flag without sending a seek or scheduling a hide.
	 */
	public void resetSeeking() {
		seeking = false;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		seeking = true;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags rewrite the current-time label; the setProgress call in bindState is not
		// from the user, and bindState sets the label itself.
		if (fromUser) {
			currentTimeView.setText(StringUtils.generateTime(progress));
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// On release, the drag's final progress goes to onSeekTo, the flag is cleared, and a new
		// hide is scheduled 5 s later.
		if (seekBar != null) {
			if (listener != null) {
				listener.onSeekTo(seekBar.getProgress());
			}
			seeking = false;
			hideHandler.sendEmptyMessageDelayed(hideMessage, hideDelayMs);
		}
	}

	/**
	 * Shows the popup only once; while it is showing, further calls neither reposition it nor add
	 * hide messages.
	 */
	public synchronized void show(View view) {
		if (!isShowing()) {
			showAtLocation(view, Gravity.CENTER, 0, 0);
			hideHandler.sendEmptyMessageDelayed(hideMessage, hideDelayMs);
		}
	}

	/**
	 * Only VISIBLE counts as shown; INVISIBLE and GONE both count as hidden.
	 */
	public boolean isControlsVisible() {
		return contentLayout != null
				&& contentLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * Pending hides are removed before the new one is posted, so the panel stays for a full 5 s
	 * from this show rather than from an earlier timer.
	 */
	private synchronized void showControls() {
		if (!isControlsVisible()) {
			hideHandler.removeMessages(hideMessage);
			contentLayout.setVisibility(RelativeLayout.VISIBLE);
			hideHandler.sendEmptyMessageDelayed(hideMessage, hideDelayMs);
		}
	}

	/**
	 * Package-private so ControllerHandler can call it. Pending hide messages stay queued, but one
	 * that fires on an already hidden panel does nothing because of the visibility check.
	 */
	final synchronized void hideControls() {
		if (isControlsVisible()) {
			contentLayout.setVisibility(RelativeLayout.GONE);
		}
	}

	private synchronized void notifyClosed() {
		if (listener != null) {
			listener.onClose();
		}
	}

	/**
	 * Play shows the pause icon, Pause and Stop show the play icon, and any other state leaves the
	 * icon unchanged.
	 */
	private void updatePlayButton(PlayerState state) {
		switch (state) {
		case Play:
			playButton
					.setImageResource(R.drawable.online_player_detail_pause);
			break;
		case Pause:
			playButton.setImageResource(R.drawable.online_player_detail_play);
			break;
		case Stop:
			playButton.setImageResource(R.drawable.online_player_detail_play);
			break;
		}
	}

	/**
	 * A null state hides the play button. The max is set before the progress so the new position
	 * is not clamped to the old max: with an old max of 100, setting progress 120000 first would
	 * store 100 before a max of 240000 applied. Any exception is printed and leaves the views
	 * partly updated.
	 */
	public synchronized void bindState(String title, PlayerState state,
			int currentPosition, int duration) {
		try {
			titleView.setText(title);
			if (state == null) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
				updatePlayButton(state);
			}
			currentTimeView.setText(StringUtils.generateTime(currentPosition));
			totalTimeView.setText(StringUtils.generateTime(duration));
			timelineSeekBar.setMax(duration);
			timelineSeekBar.setProgress(currentPosition);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * onSeekTo receives the seek bar's progress, in the same units that bindState used for
	 * currentPosition and duration.
	 */
	public interface ControlListener {

		void onPlayPause();

		void onPrevious();

		void onNext();

		void onSeekTo(int position);

		void onClose();
	}
}

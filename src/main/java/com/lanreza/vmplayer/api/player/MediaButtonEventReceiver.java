/*
 * Turns media button key presses into broadcasts with the app's own actions. Play, pause, stop,
 * next and previous keys broadcast at once on key down. Headset hook presses are counted in a
 * static counter during a one-second window that the first press opens; a Timer task then passes
 * the count to MediaButtonHandler, which broadcasts a once, twice or thrice action. The Context
 * from the latest accepted onReceive is kept so these later broadcasts can be sent.
 */
package com.lanreza.vmplayer.api.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.KeyEvent;

import java.util.Timer;
import java.util.TimerTask;

public class MediaButtonEventReceiver extends BroadcastReceiver {
	private Context context;
	private Handler handler;
	private PressTimeoutTask timeoutTask;
	private Timer timer;
	/**
	 * Static, so every instance of this receiver shares the count.
	 */
	private static int pressCount;
	
	public MediaButtonEventReceiver(){
		// Built on the constructing thread, so MediaButtonHandler calls sendAction on that
		// thread's looper rather than on the Timer thread.
		handler = new MediaButtonHandler(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context == null || intent == null){
			return;
		}

		String action = intent.getAction();
		if (action == null || !action.equals(Intent.ACTION_MEDIA_BUTTON)){
			return;
		}

		this.context = context;
		KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		if (event == null)
			return;
		// Only key down is handled, so one press and release counts once.
		if (event.getAction() != KeyEvent.ACTION_DOWN)
			return;

		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_HEADSETHOOK:
			// count headset hook presses; the timeout task broadcasts the result
			switch (pressCount) {
			// The first press opens the window. Two more presses within 1000 ms raise the count to
			// 3, and the task then reports 3.
			case 0: {
				pressCount = 1;

				if (timer == null)
					timer = new Timer(true);
				// A fresh task is made each time because a TimerTask can be scheduled only once;
				// the daemon Timer is created once and reused.
				timeoutTask = new PressTimeoutTask();
				timer.schedule(timeoutTask, 1000);
				break;
			}
			case 1: {
				pressCount = 2;
				break;
			}
			case 2: {
				pressCount = 3;
				break;
			}
			default: {
				// A fourth press inside the window resets the count and cancels the pending task,
				// so nothing is broadcast for that sequence.
				cancelPress();
				break;
			}
			}
			break;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			this.sendAction("com.prinetor.action.MEDIA_PREVIOUS_BUTTON_CLICKED");
			break;
		case KeyEvent.KEYCODE_MEDIA_STOP:
			this.sendAction("com.prinetor.action.MEDIA_STOP_BUTTON_CLICKED");
			break;
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			this.sendAction("com.prinetor.action.MEDIA_NEXT_BUTTON_CLICKED");
			break;
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			this.sendAction("com.prinetor.action.MEDIA_PLAY_PAUSE_BUTTON_CLICKED");
			break;
		case KeyEvent.KEYCODE_MEDIA_PLAY:
			this.sendAction("com.prinetor.action.MEDIA_PLAY_BUTTON_CLICKED");
			break;
		case KeyEvent.KEYCODE_MEDIA_PAUSE:
			this.sendAction("com.prinetor.action.MEDIA_PAUSE_BUTTON_CLICKED");
			break;

		default:
			break;
		}
	}
	
	private void cancelPress(){
		try {
			pressCount = 0;
			if (timeoutTask != null)
				timeoutTask.cancel();
		} 
		catch (Exception e) { 
			e.printStackTrace();
		}
	}

	private class PressTimeoutTask extends TimerTask {
		@Override
		public void run() {
			try {
				// Runs on the Timer thread, and the handler moves the broadcast to its own thread.
				// Resetting to 0 afterwards lets the next press open a new window.
				switch (pressCount) {
					case 1:
						handler.sendEmptyMessage(1);
						break;
					case 2:
						handler.sendEmptyMessage(2);
						break;
					case 3:
						handler.sendEmptyMessage(3);
						break;
					default:
						break;
				}
				pressCount = 0;
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	final void sendAction(String action){
		// context stays null until onReceive has accepted a media button intent.
		if (context == null || action == null)
			return;
		Intent intent = new Intent();
		intent.setAction(action);
		context.sendBroadcast(intent);
	}

	/**
	 * Lists every action that this receiver and MediaButtonHandler broadcast, for components that
	 * register to hear them.
	 */
	public static IntentFilter createIntentFilter(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.prinetor.action.MEDIA_HEADSETHOOK_BUTTON_CLICKED_ONCE");
		filter.addAction("com.prinetor.action.MEDIA_HEADSETHOOK_BUTTON_CLICKED_TWICE");
		filter.addAction("com.prinetor.action.MEDIA_HEADSETHOOK_BUTTON_CLICKED_THRICE");
		filter.addAction("com.prinetor.action.MEDIA_PLAY_PAUSE_BUTTON_CLICKED");
		filter.addAction("com.prinetor.action.MEDIA_PLAY_BUTTON_CLICKED");
		filter.addAction("com.prinetor.action.MEDIA_PAUSE_BUTTON_CLICKED");
		filter.addAction("com.prinetor.action.MEDIA_STOP_BUTTON_CLICKED");
		filter.addAction("com.prinetor.action.MEDIA_PREVIOUS_BUTTON_CLICKED");
		filter.addAction("com.prinetor.action.MEDIA_NEXT_BUTTON_CLICKED");
		return filter;
	}
}

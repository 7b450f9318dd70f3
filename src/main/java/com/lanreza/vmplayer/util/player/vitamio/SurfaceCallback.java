/*
 * Relays surface lifecycle events to the VideoView's optional surfaceListener, stores the holder
 * when the surface is created, and keeps the screen on whenever the surface changes.
 */
package com.lanreza.vmplayer.util.player.vitamio;

import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {
	final VideoView view;

	SurfaceCallback(VideoView view) {
		this.view = view;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
		holder.setKeepScreenOn(true);
		if (this.view.surfaceListener != null)
			this.view.surfaceListener.onSurfaceChanged(holder, format, width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Stored before the listener runs, so the listener can already use view.surfaceHolder.
		this.view.surfaceHolder = holder;
		if (this.view.surfaceListener != null)
			this.view.surfaceListener.onSurfaceCreated(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (this.view.surfaceListener != null)
			this.view.surfaceListener.onSurfaceDestroyed(holder);
	}
}

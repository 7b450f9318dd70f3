package com.lanreza.vmplayer.util.player.vitamio;

import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {
	final VideoView view;

	SurfaceCallback(VideoView paramVideoView) {
		this.view = paramVideoView;
	}

	@Override
	public void surfaceChanged(SurfaceHolder paramSurfaceHolder, int paramInt1,
			int paramInt2, int paramInt3) {
		paramSurfaceHolder.setKeepScreenOn(true);
		if (this.view.surfaceListener != null)
			this.view.surfaceListener.onSurfaceChanged(paramSurfaceHolder, paramInt1, paramInt2, paramInt3);
	}

	@Override
	public void surfaceCreated(SurfaceHolder paramSurfaceHolder) {
		this.view.surfaceHolder = paramSurfaceHolder;
		if (this.view.surfaceListener != null)
			this.view.surfaceListener.onSurfaceCreated(paramSurfaceHolder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder paramSurfaceHolder) {
		if (this.view.surfaceListener != null)
			this.view.surfaceListener.onSurfaceDestroyed(paramSurfaceHolder);
	}
}

/*
 * Drives IndexOverlay fades: each message moves alpha one step toward its target, redraws the list
 * and queues the next step 10 ms later.
 */
package com.lanreza.vmplayer.ui.common.layout;

import android.os.Handler;
import android.os.Message;

class OverlayFadeHandler extends Handler {

	final IndexOverlay overlay;

	OverlayFadeHandler(IndexOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (overlay.state) {
		case IndexOverlay.INDEX_FADE_IN:
			// Each step closes 20% of the gap to 1: 0, 0.2, 0.36 and so on, passing 0.9 on the
			// eleventh step.
			overlay.alpha += (1 - overlay.alpha) * 0.2;// 逐渐显现
			if (overlay.alpha > 0.9) {
				overlay.alpha = 1;
				overlay.setState(IndexOverlay.INDEX_VISIBLE); // 切换为可见状态
			}
			overlay.listView.invalidate();
			overlay.scheduleFade(10);
			break;
		case IndexOverlay.INDEX_VISIBLE:
			// Reached 10 ms after a fade-in ends, because the step that sets VISIBLE still queues
			// one more message.
			overlay.setState(IndexOverlay.INDEX_FADE_OUT); // 如果是完全可见状态，就切换为淡出状态
			break;
		case IndexOverlay.INDEX_FADE_OUT:
			// Alpha falls by 20% per step, from 1 to about 0.086 after eleven steps.
			overlay.alpha -= overlay.alpha * 0.2;// 逐渐消隐
			if (overlay.alpha < 0.1) {
				overlay.alpha = 0;
				overlay.setState(IndexOverlay.INDEX_NONE); // 消隐完毕后直接设定为INDEX_NONE
			}
			overlay.listView.invalidate();
			overlay.scheduleFade(10);
			break;
		default:
			break;
		}
	}
}

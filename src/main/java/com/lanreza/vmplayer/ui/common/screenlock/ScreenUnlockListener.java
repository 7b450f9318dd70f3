/*
 * A callback that a lock layout calls once its unlock animation has ended.
 */
package com.lanreza.vmplayer.ui.common.screenlock;

public interface ScreenUnlockListener {
	public void onUnlock();
}

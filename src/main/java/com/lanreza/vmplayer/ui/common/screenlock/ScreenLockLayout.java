/*
 * A base layout for lock screens that keeps the context, an unlocked flag and a listener for
 * subclasses to use when the screen is unlocked.
 */
package com.lanreza.vmplayer.ui.common.screenlock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class ScreenLockLayout extends RelativeLayout {
	/**
	 * Set by a subclass when a gesture completes an unlock.
	 */
	protected boolean unlocked = false;
	protected Context context;
	/**
	 * Null until setUnlockListener is called.
	 */
	protected ScreenUnlockListener unlockListener;

	public ScreenLockLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public ScreenLockLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ScreenLockLayout(Context context) {
		super(context);
		this.context = context;
	}
	/*
	 * 设置解锁回调
	 */
	public void setUnlockListener(ScreenUnlockListener unlockListener) {
		this.unlockListener = unlockListener;
	}

}

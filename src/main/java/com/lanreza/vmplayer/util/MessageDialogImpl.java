package com.lanreza.vmplayer.util;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

class MessageDialogImpl extends Dialog {
	MessageDialogImpl(MessageDialog owner, Context context, int theme, MessageDialog messageDialog) {
		super(context, theme);
		this.owner = owner;
		this.messageDialog = messageDialog;
	}
	
	final MessageDialog owner;
	final MessageDialog messageDialog;

	// back key reports a cancel to the listener instead of closing the dialog
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key; with no listener it falls
		// through, and the non-cancelable dialog stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && owner.listener != null) {
			owner.listener.onCancel(messageDialog);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}

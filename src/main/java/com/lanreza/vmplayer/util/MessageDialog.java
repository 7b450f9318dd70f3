/*
 * Builds a non-cancelable message dialog with a title, an optional message and two buttons, and
 * relays button clicks to a Listener. The dialog object is made in the constructor. Its layout,
 * texts and click handlers are set only in show, after the dialog is shown. Clicks do not close
 * it; the listener must call dismiss.
 */
package com.lanreza.vmplayer.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.prinetor.R;

public class MessageDialog implements View.OnClickListener {
	public MessageDialog(String title, String message, Boolean showNegative, String positiveText, String negativeText, Activity activity) {
		this.title = title;
		this.message = message;
		this.showNegative = showNegative;
		this.positiveText = positiveText;
		this.negativeText = negativeText;

		dialog = new MessageDialogImpl(this, activity, R.style.message_dialog, this);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
	}

	public void show(Listener listener) {
		if (dialog == null)
			return;
		this.listener = listener;
		dialog.show();
		// Content is set after show, so the findViewById calls below can find these views only
		// from this point.
		dialog.setContentView(R.layout.dialog_message_old);

		((TextView) dialog.findViewById(R.id.title)).setText(title);

		TextView tv = ((TextView) dialog.findViewById(R.id.message));
		// A null message hides the message view instead of showing empty text.
		if (message == null) {
			tv.setVisibility(View.GONE);
		}
		else {
			tv.setText(message);
		}

		Button btn = ((Button) dialog.findViewById(R.id.btn_positive));
		btn.setText(this.positiveText);
		btn.setOnClickListener(this);

		btn = ((Button) dialog.findViewById(R.id.btn_negative));
		btn.setText(this.negativeText);
		btn.setOnClickListener(this);

		// btn now refers to the negative button, so only that one is hidden.
		if (this.showNegative == false)
			btn.setVisibility(View.GONE);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();

		window.setGravity(Gravity.CENTER_HORIZONTAL);
		window.setAttributes(wlp);
	}
	
	public interface Listener {
		public void onPositive(MessageDialog messageDialog);
		public void onNegative(MessageDialog messageDialog);
		public void onCancel(MessageDialog messageDialog);
	}

	/**
	 * Package-visible so the dialog subclass can send a back-key cancel to it.
	 */
	Listener listener = null;
	private Dialog dialog;

	public String title;
	public String message;
	public Boolean showNegative;
	public String positiveText;
	public String negativeText;
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_positive) {
			if (listener != null) {
				listener.onPositive(this);
			}
		} else if (id == R.id.btn_negative) {
			if (listener != null) {
				listener.onNegative(this);
			}
		}
	}
	
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) dialog.dismiss();
	}
}

/*
 * Asks the user to confirm or cancel and reports the choice through the Callback given to setup.
 * setup has to run before the view is created, because onCreateView reads the texts from the
 * fields it fills.
 */
package com.lanreza.vmplayer.ui.common.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.prinetor.R;

/**
 * Confirmation dialog (title, message, two buttons). The left button cancels, the right button
 * confirms; either closes the dialog, and every close ends in onDismiss.
 */
public class DeleteDialog extends DialogFragment implements View.OnClickListener {

	public interface Callback {
		void onConfirm();

		void onCancel();

		void onDismiss();
	}

	private String title;
	private String content;
	private String leftText;
	private String rightText;
	private Callback callback;

	public void setup(String title, String content, String leftText, String rightText, Callback callback) {
		this.title = title;
		this.content = content;
		this.leftText = leftText;
		this.rightText = rightText;
		this.callback = callback;
	}

	/**
	 * A fixed tag that callers can use when showing this dialog or looking it up again.
	 */
	public String getDialogTag() {
		return "DeleteDialog";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Called before DialogFragment puts the returned view into its dialog, which is when
		// requestWindowFeature must run.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View rootView = inflater.inflate(R.layout.dialog_confirm, container, false);

		((TextView) rootView.findViewById(R.id.tv_title)).setText(title);
		((TextView) rootView.findViewById(R.id.tv_content)).setText(content);
		TextView leftView = (TextView) rootView.findViewById(R.id.tv_left);
		leftView.setText(leftText);
		leftView.setOnClickListener(this);
		TextView rightView = (TextView) rootView.findViewById(R.id.tv_right);
		rightView.setText(rightText);
		rightView.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The callback runs before dismiss, so a button close always reports onCancel or onConfirm
		// first and onDismiss after.
		if (id == R.id.tv_left) {
			if (callback != null) {
				callback.onCancel();
			}
			dismiss();
		} else if (id == R.id.tv_right) {
			if (callback != null) {
				callback.onConfirm();
			}
			dismiss();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Back and outside touches also end here, without onConfirm or onCancel, so onDismiss is
		// the only callback that every close reaches.
		super.onDismiss(dialog);
		if (callback != null) {
			callback.onDismiss();
		}
	}
}

/*
 * Collects one line of text and returns it through a Callback. The hint, button labels and
 * callback come from setup. The starting text comes from the arguments bundle, which
 * createArguments returns for the caller to fill. inputEdit is kept from onCreateView so that
 * onClick can clear it or read it.
 */
package com.lanreza.vmplayer.ui.common.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.prinetor.R;

/**
 * Text input dialog: the field starts with the "PreShowText" argument and shows the hint when
 * empty. The left button cancels (onCancel gets the pre-filled text), the right button confirms
 * (onConfirm gets the typed text); either closes the dialog, and every close ends in onDismiss.
 */
public class InputDialog extends DialogFragment implements View.OnClickListener {

	public interface Callback {
		void onConfirm(String text);

		void onCancel(String text);

		void onDismiss();
	}

	private String hint;
	private String leftText;
	private String rightText;
	private Callback callback;

	private EditText inputEdit;

	public void setup(String hint, String leftText, String rightText, Callback callback) {
		this.hint = hint;
		this.leftText = leftText;
		this.rightText = rightText;
		this.callback = callback;
	}

	/**
	 * @return the dialog's arguments, or a new Bundle when it has none (the caller sets it)
	 */
	public Bundle createArguments() {
		Bundle arguments = getArguments();
		return arguments != null ? arguments : new Bundle();
	}

	public String getDialogTag() {
		return "InputDialog";
	}

	private String getPreShowText() {
		// Null when there are no arguments or no "PreShowText" key; the field then starts empty
		// and shows the hint.
		return getArguments() == null ? null : getArguments().getString("PreShowText");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View rootView = inflater.inflate(R.layout.dialog_input, container, false);

		inputEdit = (EditText) rootView.findViewById(R.id.et_input);
		inputEdit.setHint(hint);
		String preShowText = getPreShowText();
		if (preShowText != null) {
			inputEdit.setText(preShowText);
			// Puts the cursor after the last character; for example, a 5-character text leaves the
			// cursor at index 5, ready to type on.
			inputEdit.setSelection(preShowText.length());
		}

		TextView leftView = (TextView) rootView.findViewById(R.id.tv_left);
		leftView.setText(leftText);
		leftView.setOnClickListener(this);
		TextView rightView = (TextView) rootView.findViewById(R.id.tv_right);
		rightView.setText(rightText);
		rightView.setOnClickListener(this);
		rootView.findViewById(R.id.iv_clear).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_clear) {
			// Empties only the field; the dialog stays open and no callback runs.
			inputEdit.setText("");
		} else if (id == R.id.tv_left) {
			if (callback != null) {
				// Cancel reports the pre-filled value, not what was typed, so the caller can keep
				// its old value; this is null when nothing was pre-filled.
				callback.onCancel(getPreShowText());
			}
			dismiss();
		} else if (id == R.id.tv_right) {
			if (callback != null) {
				// Surrounding whitespace is trimmed, so "  song  " arrives as "song" and a blank
				// field arrives as "".
				callback.onConfirm(inputEdit.getText().toString().trim());
			}
			dismiss();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (callback != null) {
			callback.onDismiss();
		}
	}
}

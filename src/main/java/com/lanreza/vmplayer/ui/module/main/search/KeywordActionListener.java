/*
 * Forwards the edit field's action key to SearchFragment, which searches the field's current text
 * and then hides the keyboard.
 */
package com.lanreza.vmplayer.ui.module.main.search;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's action key ("Go") searches once more and hides the keyboard over the results.
 */
class KeywordActionListener implements TextView.OnEditorActionListener {

	final SearchFragment fragment;

	KeywordActionListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		fragment.search(v.getText().toString());
		fragment.hideKeyboard();
		// Returning true consumes every action id, so the TextView's default handling of the
		// action key never runs.
		return true;
	}
}

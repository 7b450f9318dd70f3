/*
 * Connects the keyword field to SearchFragment.search: only afterTextChanged acts, passing the
 * whole current text, so results follow each edit, including a clear done through setText.
 */
package com.lanreza.vmplayer.ui.module.main.search;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Searches again on every change of the keyword.
 */
class KeywordWatcher implements TextWatcher {

	final SearchFragment fragment;

	KeywordWatcher(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		fragment.search(s.toString());
	}
}

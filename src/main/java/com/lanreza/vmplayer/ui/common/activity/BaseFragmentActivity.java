/*
 * Gives every screen activity one FragmentManager and one FragmentNavigator, exposed as public
 * fields that fragments copy when they attach. Subclasses supply initViews and initData.
 * Subclasses may override the two key hooks. The navigator, not this class, writes
 * currentFragment.
 */
package com.lanreza.vmplayer.ui.common.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.lanreza.vmplayer.ui.common.fragment.FragmentNavigator;

/**
 * Base of MainActivity. onCreate sets up the fragment manager and the navigator, then calls
 * initViews() (which sets the content view) and initData(). BACK and MENU go to onBackKey() and
 * onMenuKey() first; when they return false the default handling runs (back pops the back stack,
 * or finishes the activity when the stack is empty).
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	public FragmentManager fragmentManager;

	public FragmentNavigator navigator;

	/**
	 * The top fragment pushed by the navigator, or null; the navigator keeps it.
	 */
	public Fragment currentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Made before super.onCreate, which re-attaches saved fragments that read the navigator.
		fragmentManager = getSupportFragmentManager();
		// The navigator registers itself as a back stack listener on this same support manager, so
		// it is built once per activity, and BaseFragment.onAttach shares this reference.
		navigator = new FragmentNavigator(this);
		super.onCreate(savedInstanceState);
		initViews();
		initData();
	}

	protected abstract void initViews();

	protected abstract void initData();

	/**
	 * @return true when the back key was handled
	 */
	public boolean onBackKey() {
		return false;
	}

	/**
	 * @return true when the menu key was handled
	 */
	public boolean onMenuKey() {
		return false;
	}

	/**
	 * The back key arrives here (the platform turns its key-up into onBackPressed).
	 */
	@Override
	public void onBackPressed() {
		if (!onBackKey()) {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// MENU is checked on key-down only. Other keys, and a MENU that onMenuKey declines, fall
		// through to the platform.
		if (keyCode == KeyEvent.KEYCODE_MENU && onMenuKey()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

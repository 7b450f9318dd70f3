/*
 * Keeps no input of its own: every press goes to the fragment tagged "PrivateVideoVerifyFragment"
 * in the same manager, which holds the digits and acts on each id. Views are wired in
 * onCreateView. The back key goes through the same sendKey path as the buttons, so the verify page
 * handles both in one place.
 */
package com.lanreza.vmplayer.ui.module.main.privatevideo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.ui.common.fragment.KeyEventHandler;
import com.prinetor.R;

/**
 * PIN keypad: an overlay added over the verify page. Each key goes to the verify page (found by
 * its tag) as onDialogResult(getFragmentTag(), null, id, null): ids 0-9 are digits, 10 clears the
 * input, 11 deletes the last digit, 12 confirms, -1 leaves (the back key).
 */
public class VerifyKeyboardFragment extends BaseFragment implements
		View.OnClickListener, KeyEventHandler {

	public VerifyKeyboardFragment() {
		super();
		// This tag is passed as the first argument of onDialogResult, so the verify page can tell
		// keypad results apart from other dialog results.
		this.tag = "PrivateVideoVerifyKeyboardFragment";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.fragment_private_video_verify_keyboard, container,
				false);

		// Listeners are set here rather than in initListeners, which works because rootView was
		// assigned just above.
		initViews();

		return rootView;
	}

	/**
	 * Every key reports through onClick.
	 */
	protected void initViews() {
		setClickListener(R.id.btn_num_0, this);
		setClickListener(R.id.btn_num_1, this);
		setClickListener(R.id.btn_num_2, this);
		setClickListener(R.id.btn_num_3, this);
		setClickListener(R.id.btn_num_4, this);
		setClickListener(R.id.btn_num_5, this);
		setClickListener(R.id.btn_num_6, this);
		setClickListener(R.id.btn_num_7, this);
		setClickListener(R.id.btn_num_8, this);
		setClickListener(R.id.btn_num_9, this);
		setClickListener(R.id.iv_undo, this);
		setClickListener(R.id.iv_backspace, this);
		setClickListener(R.id.btn_confirm, this);
	}

	@Override
	public void onClick(View view) {
		// Views whose ids are not listed below send nothing.
		switch (view.getId()) {
		case R.id.btn_num_0:
			sendKey(0);
			break;
		case R.id.btn_num_1:
			sendKey(1);
			break;
		case R.id.btn_num_2:
			sendKey(2);
			break;
		case R.id.btn_num_3:
			sendKey(3);
			break;
		case R.id.btn_num_4:
			sendKey(4);
			break;
		case R.id.btn_num_5:
			sendKey(5);
			break;
		case R.id.btn_num_6:
			sendKey(6);
			break;
		case R.id.btn_num_7:
			sendKey(7);
			break;
		case R.id.btn_num_8:
			sendKey(8);
			break;
		case R.id.btn_num_9:
			sendKey(9);
			break;
		case R.id.iv_undo:
			// iv_undo sends 10 (clear the input) and iv_backspace sends 11 (delete the last
			// digit).
			sendKey(10);
			break;
		case R.id.iv_backspace:
			sendKey(11);
			break;
		case R.id.btn_confirm:
			sendKey(12);
			break;
		}
	}

	/**
	 * The back key leaves the verify page (id -1); without the page the activity pops as usual.
	 */
	@Override
	public boolean handleBackKey() {
		// True means consumed, so MainActivity does not pop. When the verify page is absent, false
		// lets the usual pop run.
		return sendKey(-1);
	}

	@Override
	public boolean handleMenuKey() {
		// The menu key is never consumed here.
		return false;
	}

	/**
	 * Hands a key to the verify page.
	 * 
	 * @param id
	 * @return whether the verify page was found
	 */
	private boolean sendKey(int id) {
		// getFragmentManager is null when the fragment is not attached, and the key is then
		// dropped.
		if (getFragmentManager() == null) {
			return false;
		}
		// The lookup uses the keypad's own manager, so the verify page must be added to the same
		// manager.
		Fragment host = getFragmentManager().findFragmentByTag(
				"PrivateVideoVerifyFragment");
		// instanceof also rejects null, which is what the lookup returns when no fragment has that
		// tag.
		if (host instanceof BaseFragment) {
			((BaseFragment) host).onDialogResult(getFragmentTag(), null, id,
					null);
			return true;
		}
		return false;
	}
}

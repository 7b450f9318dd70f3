/*
 * Lets an option menu report the chosen action code to a single callback and then close itself
 * through the shared navigator.
 */
package com.lanreza.vmplayer.ui.common.fragment;

/**
 * Base of the slide-up option menus. A menu is a fragment pushed by the navigator (with the slide
 * animations); a tap on an option goes to notifyAction, which hands the code to the callback and
 * then pops the menu, unless the caller put "ManualClose" = true in the menu's arguments (then the
 * callback closes it).
 */
public class BaseDialogFragment extends BaseFragment {

	public interface BaseDialogCallback {
		void onDialogAction(int action);
	}

	protected BaseDialogCallback callback;

	public void setCallback(BaseDialogCallback callback) {
		this.callback = callback;
	}

	public void notifyAction(int action) {
		if (callback != null) {
			callback.onDialogAction(action);
		}
		// The callback runs before the pop, so it can still act while the menu is on top. A
		// missing "ManualClose" key counts as false, and with a null navigator the menu stays
		// open.
		boolean manualClose = getArguments() != null && getArguments().getBoolean("ManualClose", false);
		if (!manualClose && navigator != null) {
			navigator.pop();
		}
	}
}

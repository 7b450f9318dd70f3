package com.lanreza.vmplayer.ui.common.fragment;

/**
 * Implemented by a pushed fragment that wants the hardware keys. MainActivity hands the key to the
 * current fragment; returning false lets the activity pop the back stack (back) or ignore it (menu).
 */
public interface KeyEventHandler {

	/**
	 * @return true when the back key was consumed
	 */
	boolean handleBackKey();

	/**
	 * @return true when the menu key was consumed
	 */
	boolean handleMenuKey();
}

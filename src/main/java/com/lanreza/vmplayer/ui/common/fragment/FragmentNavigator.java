/*
 * Records which fragment each back stack entry added, because FragmentManager exposes only entry
 * names, and uses that record to find the top fragment and update the activity's currentFragment.
 * A push stores its name in entries and pending. onBackStackChanged, which the manager calls after
 * each push or pop, then trims the record down to the live stack plus the pushes still to run.
 * pushCount keeps names unique within one navigator.
 */
package com.lanreza.vmplayer.ui.common.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanreza.vmplayer.ui.common.activity.BaseFragmentActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Pushes and pops screens on the activity's support FragmentManager. Every fragment pushed with
 * addToBackStack gets its own back stack entry, and the activity's currentFragment is kept as the
 * fragment of the top entry (null when the stack is empty), whoever pops the stack.
 */
public class FragmentNavigator implements FragmentManager.OnBackStackChangedListener {

	private final FragmentActivity activity;

	/**
	 * The constructor registers this object as its back stack listener for as long as the
	 * navigator lives.
	 */
	private final FragmentManager fragmentManager;

	/**
	 * Back stack entry name -> the fragment that entry added.
	 */
	private final Map<String, Fragment> entries = new HashMap<String, Fragment>();

	/**
	 * Entries pushed whose transaction has not run yet (a push made while another one runs).
	 */
	private final Set<String> pending = new HashSet<String>();

	/**
	 * Only grows, so names stay unique even when a tag repeats: pushing tag "Player" twice gives
	 * "Player#1" and "Player#2".
	 */
	private int pushCount;

	public FragmentNavigator(FragmentActivity activity) {
		this.activity = activity;
		this.fragmentManager = activity.getSupportFragmentManager();
		this.fragmentManager.addOnBackStackChangedListener(this);
	}

	public FragmentManager getFragmentManager() {
		return fragmentManager;
	}

	/**
	 * Adds the fragment into containerId, on top of what the container holds.
	 */
	public void addFragment(int containerId, Fragment fragment, String tag, boolean addToBackStack) {
		// Zero for all four animations means none are set.
		addFragment(containerId, fragment, tag, addToBackStack, 0, 0, 0, 0);
	}

	/**
	 * Same as the four-argument form, with the enter/exit animations of the push and of its pop.
	 */
	public void addFragment(int containerId, Fragment fragment, String tag, boolean addToBackStack,
			int enter, int exit, int popEnter, int popExit) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Custom animations are set only when at least one id is non-zero; otherwise the
		// transaction keeps the default.
		if (enter != 0 || exit != 0 || popEnter != 0 || popExit != 0) {
			transaction.setCustomAnimations(enter, exit, popEnter, popExit);
		}
		transaction.add(containerId, fragment, tag);
		if (addToBackStack) {
			// For example, tag "Settings" pushed third gives the entry name "Settings#3".
			String entryName = tag + "#" + (++pushCount);
			entries.put(entryName, fragment);
			// Pending keeps the fragment in entries if onBackStackChanged runs, for an earlier
			// change, before this transaction has executed.
			pending.add(entryName);
			transaction.addToBackStack(entryName);
			// currentFragment is set at once rather than waiting for the listener, so it is
			// correct as soon as this returns; an add without the back stack never becomes
			// current.
			setCurrentFragment(fragment);
		}
		// commitAllowingStateLoss lets a push happen after onSaveInstanceState without throwing.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Removes the top pushed screen (pops one back stack entry).
	 */
	public void pop() {
		// The pop runs later, and currentFragment changes only when onBackStackChanged fires.
		fragmentManager.popBackStack();
	}

	/**
	 * @return the fragment of the top back stack entry, or null
	 */
	public Fragment getTopFragment() {
		int count = fragmentManager.getBackStackEntryCount();
		if (count == 0) {
			return null;
		}
		// An entry this navigator did not push has no fragment in the map, so the result is null.
		return entries.get(fragmentManager.getBackStackEntryAt(count - 1).getName());
	}

	@Override
	public void onBackStackChanged() {
		// Forget the entries that are no longer on the stack (and not still to come).
		int count = fragmentManager.getBackStackEntryCount();
		Map<String, Fragment> alive = new HashMap<String, Fragment>();
		for (int i = 0; i < count; i++) {
			String name = fragmentManager.getBackStackEntryAt(i).getName();
			// Once an entry shows up on the stack it is no longer pending.
			pending.remove(name);
			if (entries.containsKey(name)) {
				alive.put(name, entries.get(name));
			}
		}
		// Adds back pushes that have not executed yet, so their fragments survive this rebuild.
		for (String name : pending) {
			alive.put(name, entries.get(name));
		}
		// Rebuilding from the live stack drops popped entries, so their fragments are no longer
		// held in the map.
		entries.clear();
		entries.putAll(alive);
		setCurrentFragment(getTopFragment());
	}

	private void setCurrentFragment(Fragment fragment) {
		// Other hosts have no currentFragment field, so nothing is recorded for them.
		if (activity instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) activity).currentFragment = fragment;
		}
	}
}

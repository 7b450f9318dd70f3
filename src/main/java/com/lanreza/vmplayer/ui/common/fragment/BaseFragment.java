/*
 * Gives each screen fragment the activity's shared objects, a fixed order of hooks and load-once
 * logic. The loaded flag links onViewCreated, setUserVisibleHint and onDestroyView through
 * tryLoad: data loads once the view exists and, with lazyLoad, once the page is visible, whichever
 * comes last. keepAlive and cacheEnabled decide what survives onDestroyView. The helpers work on
 * rootView, which subclasses assign in onCreateView.
 */
package com.lanreza.vmplayer.ui.common.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanreza.vmplayer.ui.common.activity.BaseFragmentActivity;
import com.prinetor.R;

/**
 * Base of every screen and page. It binds the activity, context, support FragmentManager and the
 * activity's navigator on attach, and calls the subclass hooks:
 * onCreate: initArgs, parseArguments, initData, onInitData, onPrepare (the argument readers first,
 * so onCreateView finds their results); onViewCreated: initListeners, then onLazyLoad and loadData
 * once the view exists (with lazyLoad, only when the page first becomes visible to the user).
 */
public class BaseFragment extends Fragment {

	public Context context;

	public Activity activity;

	/**
	 * The activity's support FragmentManager (the one the navigator pushes on, and dialogs show on).
	 */
	public FragmentManager fragmentManager;

	/**
	 * Pushes and pops screens over the activity; the same object for every fragment of an activity.
	 */
	public FragmentNavigator navigator;

	/**
	 * Subclasses assign this in onCreateView; findView and setClickListener read it, so calling
	 * them before that throws NullPointerException.
	 */
	protected View rootView;

	/**
	 * The name the fragment is pushed under (subclasses set it in their constructors).
	 */
	protected String tag;

	/**
	 * Defer loadData/onLazyLoad until the page is first visible to the user (pager pages).
	 */
	protected boolean lazyLoad;

	/**
	 * Load once per fragment instance: a view created again (a pager page coming back) does not
	 * reload. Without it every new view loads again.
	 */
	protected boolean keepAlive;

	/**
	 * Keep rootView after onDestroyView, detached from its old parent, so a subclass can hand the
	 * same view back from its next onCreateView.
	 */
	protected boolean cacheEnabled;

	/**
	 * The fragment is a page inside a parent fragment's child FragmentManager: it counts as visible
	 * only while its parent fragment is visible too.
	 */
	protected boolean childFragment;

	/**
	 * Makes tryLoad run onLazyLoad and loadData once per view, or once per instance when keepAlive
	 * is set.
	 */
	private boolean loaded;

	public BaseFragment() {
		// The default tag is the simple class name, such as "OnlineFragment"; subclass
		// constructors run after this and may overwrite it.
		tag = getClass().getSimpleName();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		this.context = activity;
		// This is the activity's manager even for child pages, not getChildFragmentManager.
		if (activity instanceof FragmentActivity) {
			fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
		}
		if (activity instanceof BaseFragmentActivity) {
			// Every fragment of a BaseFragmentActivity shares the single navigator and its entry
			// map, while any other FragmentActivity host gives each fragment a separate navigator.
			navigator = ((BaseFragmentActivity) activity).navigator;
		} else if (activity instanceof FragmentActivity) {
			navigator = new FragmentNavigator((FragmentActivity) activity);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initArgs();
		parseArguments();
		initData();
		onInitData();
		onPrepare();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initListeners();
		// This is the first of the two load triggers; a lazy page that is not yet visible waits
		// here for setUserVisibleHint(true).
		tryLoad();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only becoming visible triggers a load, and hiding never resets loaded. A pager may call
		// this before the view exists; tryLoad then returns, and onViewCreated loads later.
		if (isVisibleToUser) {
			tryLoad();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Without keepAlive, the next onViewCreated loads again into the new view.
		if (!keepAlive) {
			loaded = false;
		}
		// A View still attached to a parent cannot be added to another one (addView throws
		// IllegalStateException), so the cached view is detached here.
		if (cacheEnabled && rootView != null && rootView.getParent() instanceof ViewGroup) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
	}

	private void tryLoad() {
		// Trace for a lazy off-screen page: the view exists but the hint is false, so the method
		// returns at the next check. When the user swipes to it, setUserVisibleHint(true) passes
		// both checks and loads.
		if (loaded || getView() == null) {
			return;
		}
		if (lazyLoad && !isVisibleToUser()) {
			return;
		}
		// Set before the hooks run, so a hook that leads back into tryLoad does not load twice.
		loaded = true;
		onLazyLoad();
		loadData();
	}

	/**
	 * @return whether the user sees this fragment (for a child page, also its parent)
	 */
	public boolean isVisibleToUser() {
		if (!getUserVisibleHint()) {
			return false;
		}
		if (childFragment && getParentFragment() != null) {
			// Only the direct parent's hint is checked, not any ancestor above it.
			return getParentFragment().getUserVisibleHint();
		}
		return true;
	}

	// ---------------------------------------------------------------- hooks

	/**
	 * Reads the arguments (onCreate).
	 */
	protected void initArgs() {
	}

	/**
	 * Reads the arguments (onCreate, after initArgs).
	 */
	protected void parseArguments() {
	}

	/**
	 * Prepares the data the views will show (onCreate, after the argument readers).
	 */
	protected void initData() {
	}

	/**
	 * onCreate, after initData.
	 */
	protected void onInitData() {
	}

	/**
	 * onCreate, last.
	 */
	protected void onPrepare() {
	}

	/**
	 * After the view is created.
	 */
	protected void initListeners() {
	}

	/**
	 * When the data loads: after the view is created, or with lazyLoad when the page first shows.
	 */
	protected void onLazyLoad() {
	}

	/**
	 * Right after onLazyLoad.
	 */
	protected void loadData() {
	}

	/**
	 * Result of a dialog or keypad shown by this fragment.
	 */
	public void onDialogResult(String tag, String key, int id, Object param) {
	}

	// ---------------------------------------------------------------- helpers

	public String getFragmentTag() {
		return tag;
	}

	public View findView(int id) {
		// Returns null for an id that is not in rootView.
		return rootView.findViewById(id);
	}

	public void setClickListener(int id, View.OnClickListener listener) {
		View view = findView(id);
		// Missing ids are skipped quietly, so one shared handler can serve layouts that lack some
		// buttons.
		if (view != null) {
			view.setOnClickListener(listener);
		}
	}

	public void showToast(int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * @return the fragment's arguments, or a new Bundle when it has none (the caller sets it)
	 */
	public Bundle createArguments() {
		Bundle arguments = getArguments();
		return arguments != null ? arguments : new Bundle();
	}

	/**
	 * Shows a message with one button that closes it.
	 */
	public void showMessageDialog(int messageResId) {
		// Each call builds a new Dialog, and its title is always the app name.
		Dialog dialog = new Dialog(context, R.style.message_dialog);
		dialog.setContentView(R.layout.dialog_message);
		((TextView) dialog.findViewById(R.id.tv_title)).setText(R.string.app_name);
		((TextView) dialog.findViewById(R.id.tv_content)).setText(messageResId);
		dialog.findViewById(R.id.tv_confirm).setOnClickListener(new DismissClickListener(dialog));
		dialog.show();
	}

	/**
	 * Static, so the listener holds only the dialog and not the fragment.
	 */
	private static class DismissClickListener implements View.OnClickListener {

		private final Dialog dialog;

		DismissClickListener(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}
}

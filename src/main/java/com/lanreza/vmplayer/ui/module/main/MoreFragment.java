/*
 * Shows the "more" screen: the app version, rows that open settings and feedback over rl_root, a
 * manual update check, a link to rate the app in a store, and an auto-update toggle. The toggle is
 * set from the "@pau" preference before its listener is attached. As a result, setting the
 * starting value neither writes the preference nor sends analytics, and AutoUpdateCheckListener
 * records only the user's later changes. The back icon pops the fragment back stack.
 */
package com.lanreza.vmplayer.ui.module.main;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanreza.vmplayer.api.common.MarketUtils;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.ui.module.main.feedback.FeedbackFragment;
import com.lanreza.vmplayer.util.Analytics;
import com.lanreza.vmplayer.util.RunTime;
import com.lanreza.vmplayer.util.UpdateManager;
import com.prinetor.R;

public class MoreFragment extends BaseFragment implements View.OnClickListener {

	private TextView versionText;
	private ToggleButton autoUpdateToggle;

	public MoreFragment() {
		tag = "More";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_more, container, false);
		initViews();
		onViewsReady();
		return rootView;
	}

	@Override
	protected void onInitData() {

	}

	protected void initViews() {

		setClickListener(R.id.iv_back, this);
		setClickListener(R.id.rl_setting, this);
		setClickListener(R.id.rl_check_update, this);
		setClickListener(R.id.rl_auto_update, this);
		setClickListener(R.id.rl_feedback, this);
		setClickListener(R.id.rl_rate_app, this);

		versionText = (TextView) findView(R.id.tv_app_version);
		// The version comes from the package manager, with a string-resource fallback if the
		// lookup throws.
		versionText.setText(getVersionName());

		autoUpdateToggle = (ToggleButton) findView(R.id.tb_auto_update);

		syncAutoUpdateToggle();

		autoUpdateToggle.setOnCheckedChangeListener(new AutoUpdateCheckListener(this));
	}

	protected void onViewsReady() {

	}

	private String getVersionName() {

		String versionName;

		try {
			// Looks up this app's own package with no flags; any exception there, such as the
			// package not being found, falls back to the unknown-version text.
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();

			versionName = getResources().getString(R.string.fragment_more_unknown_version);
		}

		return versionName;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.iv_back : {
				fragmentManager.popBackStack();
			}
				break;

			case R.id.rl_setting : {
				SettingAppFragment settingAppFragment = new SettingAppFragment();
				navigator.addFragment(R.id.rl_root, settingAppFragment, settingAppFragment.getFragmentTag(), true);
				Analytics.getInstance().track("click_more_setting_app");
			}
				break;

			case R.id.rl_check_update : {
				// A fresh UpdateManager is made for each tap, bound to the host activity.
				UpdateManager updateManager = new UpdateManager(getActivity());
				updateManager.checkUpdate(true);
				Analytics.getInstance().track("click_more_check_update");
			}
				break;

			case R.id.rl_auto_update :
				// Tapping the whole row flips the toggle, which fires AutoUpdateCheckListener just
				// as a direct tap on the toggle does.
				autoUpdateToggle.toggle();
				break;

			case R.id.rl_feedback : {
				FeedbackFragment feedbackFragment = new FeedbackFragment();
				navigator.addFragment(R.id.rl_root, feedbackFragment, feedbackFragment.getFragmentTag(), true);
				Analytics.getInstance().track("click_more_feedback");
			}
				break;

			case R.id.rl_rate_app : {
				boolean opened;

				// If Google Play is installed, the app's details page opens there; otherwise a
				// general market link is tried. A false result from either shows an error toast,
				// and the analytics event is sent either way.
				if (MarketUtils.isGooglePlayInstalled(context)) {
					opened = MarketUtils.openMarketDetails(context, context.getPackageName(), true);
				} else {
					opened = MarketUtils.openInMarket(context, context.getPackageName());
				}

				if (!opened) {
					showToast(R.string.fragment_more_setting_rate_app_error);
				}

				Analytics.getInstance().track("click_more_rate_app");
			}
				break;

			default :
				break;
		}
	}

	private void syncAutoUpdateToggle() {

		// With no stored value, the default true counts automatic updates as allowed.
		boolean allow = RunTime.GetBoolean("@pau", true);

		if (allow) {
			autoUpdateToggle.setChecked(true);
		} else {
			autoUpdateToggle.setChecked(false);
		}
	}

}

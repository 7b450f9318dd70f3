/*
 * Builds the main screen: a ViewPager with a local page and an online page, tab labels, and
 * buttons that open search and more screens in the root layout. Tab taps go through selectTab,
 * which moves the pager and recolors the tabs. Swipes reach onPageSelected for colors and
 * onPageScrolled, which drives the ViewPagerTabView indicator. The order in the fragments list
 * fixes the page indices 0 and 1 used by every switch here. MainActivity calls handleBackPressed
 * so that back on the online page returns to the local page instead of exiting.
 */
package com.lanreza.vmplayer.ui.module.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.ui.common.viewpager.ViewPagerTabView;
import com.lanreza.vmplayer.ui.module.main.localmusic.MineFragment;
import com.lanreza.vmplayer.ui.module.main.online.OnlineFragment;
import com.lanreza.vmplayer.ui.module.main.search.SearchFragment;
import com.lanreza.vmplayer.util.Analytics;
import com.prinetor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * MainFragment作为主页面的入口
 */
public class MainFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private TextView mineTab;
	private TextView onlineTab;

	private ImageView searchButton;

	private ViewPagerTabView tabView;

	private ViewPager viewPager;

	private MainPagerAdapter pagerAdapter;

	/**
	 * Page fragments in pager order: index 0 is MineFragment, index 1 is OnlineFragment; its size
	 * sets the indicator's tab count.
	 */
	private List fragments;

	// @function fragment定义
	// ==========================================================================

	private MineFragment mineFragment;

	private OnlineFragment onlineFragment;

	private SearchFragment searchFragment;

	private MoreFragment moreFragment;
	
	
	// ==========================================================================

	public MainFragment() {
		tag = "MainFragment";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_main, container, false);

		initViews();
		onViewsReady();

		return rootView;
	}

	@Override
	protected void onInitData() {

	}

	protected void initViews() {

		mineTab = (TextView) findView(R.id.tv_tab_mine);
		onlineTab = (TextView) findView(R.id.tv_tab_online);
		searchButton = (ImageView) findView(R.id.iv_search);

		tabView = (ViewPagerTabView) findView(R.id.vt_module);

		setClickListener(R.id.tv_tab_mine, this);
		setClickListener(R.id.tv_tab_online, this);

		setClickListener(R.id.iv_more, this);
		setClickListener(R.id.iv_search, this);

		// =========================================================
		// 初始化pager+tab组件

		// 初始化主Pager管理的pager fragment
		fragments = new ArrayList();
		mineFragment = new MineFragment();
		onlineFragment = new OnlineFragment();

		fragments.add(mineFragment);
		fragments.add(onlineFragment);

		// 初始化PagerTab表头
		tabView.setup(Color.parseColor("#39B0F3"), fragments.size());

		// 初始化pager+tab组件
		viewPager = (ViewPager) findView(R.id.vp_module);
		pagerAdapter = new MainPagerAdapter(fragmentManager, context, fragments);

		// Page-change events keep both the tab colors and the indicator position in step with
		// swipes.
		viewPager.setOnPageChangeListener(this);// 监听change事件，重置表头

		viewPager.setAdapter(pagerAdapter);// 设置数据源

		// 默认显示本地模块
		viewPager.setCurrentItem(0);
		// ViewPager does not report onPageSelected when the item does not change, so colors for
		// the starting page are set directly.
		updateTabColors(0);
	}

	protected void onViewsReady() {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.iv_more : {
				// A new MoreFragment is created on each tap and placed in rl_root over the pager;
				// its back button pops the back stack.
				moreFragment = new MoreFragment();
				navigator.addFragment(R.id.rl_root, moreFragment, moreFragment.getFragmentTag(), true);
				Analytics.getInstance().track("click_more");
			}
				break;

				case R.id.iv_search : {
					// Search works the same way as more: a new fragment on each tap, added over
					// rl_root.
					searchFragment = new SearchFragment();
					navigator.addFragment(R.id.rl_root, searchFragment, searchFragment.getFragmentTag(), true);
					Analytics.getInstance().track("click_search");
				}
					break;

			case R.id.tv_tab_mine :
				selectTab(0);
				break;

			case R.id.tv_tab_online :
				selectTab(1);
				break;

			default :
				break;

		}
	}

	/**
	 * Moves the pager and sets colors at once instead of waiting for onPageSelected; the tab
	 * analytics events fire only for taps, not for swipes.
	 */
	private void selectTab(int tabIndex) {

		switch (tabIndex) {

			case 0 : { // 本地

				viewPager.setCurrentItem(0);
				updateTabColors(0);
				Analytics.getInstance().track("click_main_tab_mine");
			}
				break;

			case 1 : {// 在线

				viewPager.setCurrentItem(1);
				updateTabColors(1);
				Analytics.getInstance().track("click_main_tab_online");
			}
				break;
		}

	}

	/**
	 * The selected tab's label is white and the other gray, and the search button shows only on
	 * the local page; any index other than 0 or 1 changes nothing.
	 */
	private void updateTabColors(int tabIndex) {

		switch (tabIndex) {
			case 0 : { // 本地

				mineTab.setTextColor(Color.WHITE);
				onlineTab.setTextColor(Color.parseColor("#8e8e93"));

				searchButton.setVisibility(View.VISIBLE);
			}
				break;

			case 1 : {// 在线

				mineTab.setTextColor(Color.parseColor("#8e8e93"));
				onlineTab.setTextColor(Color.WHITE);

				searchButton.setVisibility(View.GONE);
			}
				break;
		}

	}

	/**
	 * Fires for swipes and for setCurrentItem changes, including the one in handleBackPressed, so
	 * colors follow every page change.
	 */
	@Override
	public void onPageSelected(int position) {

		switch (position) {
			case 0 : {
				updateTabColors(0);
			}
				break;

			case 1 :
				updateTabColors(1);

			break;
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Sent on every scroll frame; positionOffset runs from 0 toward 1 while moving from
		// position to position + 1.
		tabView.scrollIndicator(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * 通知MainFragment内部的子fragment处理后退事件
	 * 
	 * @return true/false,表示true已经处理，否则false没有处理，交给它的母体处理
	 */
	public boolean handleBackPressed() {
		try {
			// Only the online page consumes back. On page 0 this returns false so MainActivity
			// goes on to its double-back exit.
			int currentMainPagerIndex = viewPager.getCurrentItem();

			if (currentMainPagerIndex == 1) {

				// 如果当前是“在线”的pager，自动切换到“本地”的pager
				viewPager.setCurrentItem(0);

				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

}

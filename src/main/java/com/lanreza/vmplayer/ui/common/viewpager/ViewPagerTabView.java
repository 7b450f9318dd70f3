/*
 * Draws one colored bar that marks the selected tab and moves it by scrolling this view's own
 * content rather than moving the child. setup creates the bar and sets the tab count, which must
 * be set before layout because onLayout and scrollIndicator both divide the measured width by it.
 * MainFragment calls scrollIndicator on every pager scroll frame, turning a page position plus
 * fraction into a negative horizontal scroll. computeScroll steps a Scroller animation whenever
 * one is running.
 */
package com.lanreza.vmplayer.ui.common.viewpager;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 *
 * 继承ViewGroup，自身为容器，子View只有一个ImageView作为tab指示器
 * 
 * ImageView的宽度取决于Tab的个数，通过代码动态生成ImageView。
 * 
 * 通过scrollTo实现tab指示器的平滑移动
 * 
 */
public class ViewPagerTabView extends ViewGroup {

	private int indicatorColor;

	/**
	 * Holds the whole measured width of the strip, not one tab's width; a single tab is tabWidth /
	 * tabCount.
	 */
	private int tabWidth;
	private int tabHeight;
	
	private int tabCount;

	private Scroller scroller;

	private Context context;

	public ViewPagerTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		scroller = new Scroller(this.context);
		indicatorColor = Color.parseColor("#39B0F3");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The spec sizes are kept so that onLayout can size the bar and scrollIndicator can place
		// it.
		tabWidth = MeasureSpec.getSize(widthMeasureSpec);
		tabHeight = MeasureSpec.getSize(heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		if(getChildCount()>0){
			View child = getChildAt(0);
			// The bar is laid out at the left edge, one tab wide and full height; for example,
			// width 720 with 2 tabs gives a 360-pixel bar. After that, only the scroll offset sets
			// where it appears.
			child.layout(0, 0, tabWidth/tabCount, tabHeight);
		}
		
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// While a Scroller animation runs, its current offset is copied into the view scroll and
		// another frame is requested, so this repeats until the animation ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}

	}

	public void setup(int indicatorColor,int tabCount){
		// The bar is created only on the first call; later calls change neither color nor count
		// once a child exists.
		if(getChildCount()==0){
			this.setIndicatorColor(indicatorColor);
			
			this.setTabCount(tabCount);
			
			ImageView indicatorView = new ImageView(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
			indicatorView.setBackgroundColor(this.indicatorColor);
			indicatorView.setLayoutParams(layoutParams);
			addView(indicatorView);
		}
	}
	
	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
	}
	
	public void setTabCount(int tabCount) {
		this.tabCount = tabCount;
	}
	
	public void scrollIndicator (int position,float positionOffset ,int positionOffsetPixels ){
		
		// Scrolling content by a negative x shifts the bar right. With width 720, 2 tabs, position
		// 0 and offset 0.5: x = 0 - round(720 * 0.5 / 2) = -180, so the bar sits 180 pixels right,
		// halfway to the second tab; positionOffsetPixels is not read.
		int x = -position * tabWidth/tabCount
                 - Math.round(tabWidth * positionOffset/tabCount) ;
         scrollTo(x, 0);
	}
	
}

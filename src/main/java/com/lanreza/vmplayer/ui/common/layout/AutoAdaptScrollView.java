/*
 * A ScrollView that never scrolls on its own to bring a focused or requested child into view; only
 * the user's scrolling moves it.
 */
package com.lanreza.vmplayer.ui.common.layout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 子元素获得焦点时不自动滚动
 */
public class AutoAdaptScrollView extends ScrollView {
	public AutoAdaptScrollView(Context context) {
		super(context);
	}
	
	public AutoAdaptScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AutoAdaptScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		// Returning a zero delta tells ScrollView that no scrolling is needed for any child
		// rectangle.
		return 0;
	}
}

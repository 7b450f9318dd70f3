/*
 * A ListView that draws a section index bar over its rows through an IndexOverlay, which exists
 * only while fast scrolling is enabled. Each touch goes to the overlay first and reaches the list
 * only if the overlay does not consume it. A GestureDetector, built on first use, watches the
 * remaining touches so that a fling can bring the index into view. Adapter binding and size
 * changes are passed on so the overlay has current sections and bounds.
 */
package com.lanreza.vmplayer.ui.common.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

public class IndexListView extends ListView {

	/**
	 * Package-visible so ListViewFlingListener can reach it; null whenever fast scrolling is off.
	 */
	IndexOverlay indexOverlay = null; // 索引

	private boolean fastScrollOn = false;// 是否快速滚动
	private GestureDetector gestureDetector = null;


	public IndexListView(Context context) {
		super(context);
	}

	public IndexListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 前后内边距
	 * @param padding
	 */
	public void setIndexPadding(int padding) {
		if (indexOverlay != null) {
			indexOverlay.setIndexPadding(padding);
		}
	}

	@Override
	public boolean isFastScrollEnabled() {
		return fastScrollOn;
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		// Both accessors are overridden without calling super, so the enabled state lives here
		// rather than in the platform's fast scroller.
		fastScrollOn = enabled;
		if (fastScrollOn) {
			if (indexOverlay == null) {
				// A new overlay reads the adapter's sections at once, but its bar has no bounds
				// until the next onSizeChanged.
				indexOverlay = new IndexOverlay(getContext(), this);
			}
		} else {
			if (indexOverlay != null) {
				// Only a fully visible overlay starts a fade, and dropping the reference stops
				// drawing and touch forwarding at once either way.
				indexOverlay.fadeOut();
				indexOverlay = null;
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (indexOverlay != null) {
			indexOverlay.drawIndex(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A touch the overlay consumes never reaches the gesture detector or the list's own
		// scrolling.
		if (indexOverlay != null && indexOverlay.handleTouch(ev)) {
			return true;
		} else {
			// 处理滑动手势
			if (gestureDetector == null) {
				gestureDetector = new GestureDetector(getContext(), new ListViewFlingListener(this));
			} 
			// The detector only observes; the list still handles the event below.
			gestureDetector.onTouchEvent(ev);
			
			return super.onTouchEvent(ev);
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean fastScrolling = indexOverlay != null
				&& indexOverlay.isInIndexArea(ev.getX(), ev.getY());
		// Capturing touches that land on the bar keeps child rows from taking a drag meant for the
		// index.
		return fastScrolling ? true : super.onInterceptTouchEvent(ev);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// An adapter that is not a SectionIndexer leaves the previous sections in place.
		if (indexOverlay != null) {
			indexOverlay.bindAdapter(adapter);
		}
	}

	public void bindIndexAdapter(ListAdapter adapter) {
		// Rebinds sections without replacing the list's adapter.
		if (indexOverlay != null) {
			indexOverlay.bindAdapter(adapter);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (indexOverlay != null) {
			// Gives the overlay the bar's new rectangle and the centre used for the section
			// preview.
			indexOverlay.updateLayout(w, h, oldw, oldh);
		}
	}

	/**
	 * 自动隐藏
	 * @param autoHide
	 */
	public void setAutoHide(boolean autoHide) {
		if (indexOverlay != null) {
			indexOverlay.setAutoHide(autoHide);
		}
	}

	public void hideIndex() {
		if (indexOverlay != null) {
			indexOverlay.hide();
		}
	}
	
}

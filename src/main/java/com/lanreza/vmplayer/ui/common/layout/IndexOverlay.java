/*
 * Draws a letter index bar along the right edge of a ListView, with a large preview of the touched
 * section in the view's centre, and moves the list to the position the indexer gives for that
 * section while a finger presses or drags on the bar. Visibility moves through four states:
 * hidden, fading in, fully visible and fading out. setState sets alpha and schedules steps on an
 * OverlayFadeHandler, which changes alpha and redraws the list every 10 ms. Sections come from the
 * adapter only when it implements SectionIndexer. updateLayout must run before drawing or hit
 * testing, because it creates the bar's rectangle.
 */
package com.lanreza.vmplayer.ui.common.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class IndexOverlay {

	// 索引状态
	static final int INDEX_NONE = 0;
	/**
	 * setState ignores any value outside 0 to 3.
	 */
	static final int INDEX_FADE_IN = 1;
	static final int INDEX_VISIBLE = 2;
	static final int INDEX_FADE_OUT = 3;

	private float density; // 程序缩放密度
	private float scaledDensity;
	/**
	 * Bar width in pixels, 20 dp.
	 */
	private float indexWidth;
	/**
	 * Gap in pixels between the bar and the view's edges, and between the bar's ends and its first
	 * and last letters; derived from indexPadding.
	 */
	private float padding; // 前后内边距
	/**
	 * Margin inside the centre preview box around its letter.
	 */
	private float trackPadding;

	int state = INDEX_NONE;
	/**
	 * A value of -1 hides the centre preview.
	 */
	private int selectedSection = -1; // 当前选中
	/**
	 * Opacity from 0 to 1, written by setState and the fade handler and read by drawIndex.
	 */
	float alpha;
	private boolean touching = false; // 是否点击中
	ListView listView = null;// 当前滚动元素
	private SectionIndexer sectionIndexer = null; // 元素类别分隔
	private String[] sections = null;
	/**
	 * Null until updateLayout runs.
	 */
	private RectF indexRect;
	private int viewWidth, viewHeight;
	/**
	 * In dp; multiplied by density to give padding.
	 */
	private int indexPadding = 10;// 索引内边距
	private boolean autoHide = true;

	/**
	 * Every fade step uses message what 0, so removing 0 cancels any pending step.
	 */
	private Handler handler = new OverlayFadeHandler(this);

	public IndexOverlay(Context context, ListView listView) {
		this.density = context.getResources().getDisplayMetrics().density;
		this.scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		this.listView = listView;
		// Sections are read here and again on each bindAdapter call.
		this.bindAdapter(this.listView.getAdapter());

		indexWidth = 20 * density;
		//初始化内边距
		padding = indexPadding * density;
		trackPadding = 5 * density;
	}

	/**
	 * 设置内边距
	 * @param padding
	 */
	public void setIndexPadding(int padding) {
		if (padding < 0) {
			padding = 0;
		}
		// Negative values are clamped to 0. The bar rectangle keeps its old inset until the next
		// updateLayout, while letter spacing uses the new value at once.
		this.indexPadding = padding;
		this.padding = indexPadding * density;
	}

	public boolean isAutoHide() {
		return autoHide;
	}

	public void setAutoHide(boolean autoHide) {
		this.autoHide = autoHide;
	}

	public void drawIndex(Canvas canvas) {
		// 如果在隐藏状态，直接返回
		if (state == INDEX_NONE) {
			return;
		}

		// Background.
		Paint backgroundPaint = new Paint();
		backgroundPaint.setColor(Color.BLACK);
		// Background opacity peaks at 64 of 255 when alpha is 1.
		backgroundPaint.setAlpha((int) (alpha * 64)); // 索引栏背景色
		backgroundPaint.setAntiAlias(true);
		canvas.drawRoundRect(indexRect, 5 * density, 5 * density, backgroundPaint);

		if (sections != null && sections.length > 0) {
			//点击索引栏时，中间显示的提示底纹（语言分类的那个框框）
			if (selectedSection >= 0) {
				// 绘制阴影
				Paint showPaint = new Paint();
				showPaint.setColor(Color.BLACK);
				// The preview uses a fixed opacity, independent of the fade alpha.
				showPaint.setAlpha(96);
				showPaint.setAntiAlias(true);
				showPaint.setShadowLayer(3, 0, 0, Color.argb(64, 0, 0, 0));
				// 绘制文字
				Paint textPaint = new Paint();
				textPaint.setColor(Color.WHITE);
				textPaint.setAntiAlias(true);
				textPaint.setTextSize(50 * scaledDensity); 
				float textWidth = textPaint.measureText(sections[selectedSection]);

				// The preview is a square whose side is the letter's line height plus trackPadding
				// on both sides, centred in the view.
				float previewSize = trackPadding
						* 2
						+ (textPaint.descent() - textPaint.ascent());
				RectF previewRect = new RectF(
						(viewWidth - previewSize) / 2,
						(viewHeight - previewSize) / 2,
						(viewWidth - previewSize) / 2 + previewSize,
						(viewHeight - previewSize) / 2 + previewSize);

				canvas.drawRoundRect(previewRect, 5 * density,
						5 * density, showPaint);
				canvas.drawText(
						sections[selectedSection],
						previewRect.left + (previewSize - textWidth) / 2 - 1,
						previewRect.top + trackPadding - textPaint.ascent() + 1,
						textPaint);
			}

			// 索引样式
			Paint indexPaint = new Paint();
			indexPaint.setColor(Color.WHITE);// 文字颜色
			indexPaint.setAlpha((int) (alpha * 255)); // 文字透明度
			indexPaint.setAntiAlias(true);
			indexPaint.setTextSize(12 * scaledDensity);//字体大小
			//单个元素的高度
			float sectionHeight = (indexRect.height() - padding * 2)
					/ sections.length;
			//文字在单个元素内垂直居中的偏移
			float paddingTop = (sectionHeight - (indexPaint.descent() - indexPaint
					.ascent())) / 2;
			//依次绘制所有的元素分类
			for (int i = 0; i < sections.length; i++) {
				// Each letter is centred in the bar's width. With a 400 px bar, padding 10 and 26
				// sections, each slot is (400 - 20) / 26 ≈ 14.6 px tall, and letter i sits in the
				// slot starting at top + 10 + i * 14.6.
				float paddingLeft = (indexWidth - indexPaint
						.measureText(sections[i])) / 2;
				canvas.drawText(sections[i], paddingLeft + indexRect.left,
						indexRect.top + padding + i * sectionHeight + paddingTop
								- indexPaint.ascent(), indexPaint);
			}
		}
	}
	
	/**
	 * Returns true when the event is consumed: a press on the bar while it is shown, or any move
	 * after such a press. A press while the bar is hidden falls through to the list.
	 */
	public boolean handleTouch(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: // 按下
			if (state != INDEX_NONE) {
				boolean inIndexArea = isInIndexArea(event.getX(),
						event.getY());
				if (inIndexArea) {
					// Holding the bar keeps it fully visible, because VISIBLE cancels the pending
					// fade step.
					setState(IndexOverlay.INDEX_VISIBLE);
					touching = true;
					// The list jumps as soon as the finger lands, not on release. Without sections
					// (no indexer, or an empty list) there is no row to jump to.
					selectedSection = getSectionForY(event.getY());
					if (sections != null && sections.length > 0) {
						listView.setSelection(
								sectionIndexer
										.getPositionForSection(selectedSection));
					}
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP: // 放开
			if (touching) {
				touching = false;
				// Any release fades a visible bar, even one that was not touched.
				selectedSection = -1;
			}

			if (state == IndexOverlay.INDEX_VISIBLE) {
				setState(IndexOverlay.INDEX_FADE_OUT);
			}
			break;
		case MotionEvent.ACTION_MOVE: // 移动
			if (touching) {
				// Moves outside the bar are still consumed but leave the selection unchanged.
				if (isInIndexArea(event.getX(), event.getY())) {
					selectedSection = getSectionForY(event.getY());
					if (sections != null && sections.length > 0) {
						listView.setSelection(
								sectionIndexer
										.getPositionForSection(selectedSection));
					}
				}
				return true;
			}

			break;
		default:
			break;
		}

		return false;// 该事件没有被消耗
	}

	/**
	 * 当索引父容器大小改变后，需要重新调节悬浮条的位置啊
	 * @param w
	 * @param h
	 * @param oldw
	 * @param oldh
	 */
	public void updateLayout(int w, int h, int oldw, int oldh) {
		// Example: w 480, h 800, padding 10, width 20 gives a bar from x 450 to 470 and from y 10
		// to 790.
		this.viewWidth = w; 
		this.viewHeight = h;
		indexRect = new RectF(w - padding - indexWidth, padding, w
				- padding, h - padding);
	}

	public void show() {
		// With autoHide off, a show request hides the bar instead.
		if (!autoHide) {
			hide();
		} else {
			if (state == INDEX_NONE) {
				setState(INDEX_FADE_IN);
			} else if (state == INDEX_FADE_OUT) {
				// Re-entering FADE_OUT resets alpha to 1 and restarts the 3 s delay, so a fading
				// bar returns to full opacity.
				setState(INDEX_FADE_OUT);
			}
		}
	}

	public void fadeOut() {
		if (state == INDEX_VISIBLE) {
			setState(INDEX_FADE_OUT);
		}
	}

	public void hide() {
		setState(INDEX_NONE);
	}

	public void bindAdapter(Adapter adapter) {
		if (adapter instanceof SectionIndexer) {
			sectionIndexer = (SectionIndexer) adapter;
			sections = (String[]) sectionIndexer.getSections();
		}
	}

	/**
	 * FADE_IN steps at once from alpha 0; FADE_OUT sets alpha to 1 and waits 3000 ms before its
	 * first step; NONE and VISIBLE cancel pending steps.
	 */
	final void setState(int state) {
		if (state < INDEX_NONE || state > INDEX_FADE_OUT) {
			return;
		}

		this.state = state;
		switch (this.state) {
		case INDEX_NONE:
			handler.removeMessages(0);
			break;
		case INDEX_FADE_IN:
			alpha = 0f;
			scheduleFade(0); 
			break;
		case INDEX_VISIBLE:
			handler.removeMessages(0);
			break;
		case INDEX_FADE_OUT:
			alpha = 1f;
			scheduleFade(3000);
			break;
		default:
			break;
		}
	}

	public boolean isInIndexArea(float x, float y) {
		// Horizontally only the left edge is checked, so any x right of the bar's left side
		// counts.
		return x >= indexRect.left && y >= indexRect.top
				&& y <= indexRect.top + indexRect.height();
	}

	/**
	 * Uses the same slot height as drawIndex and clamps above the first slot and below the last.
	 * Example: top 10, height 400, padding 10, 26 sections: y 100 gives (100 - 20) / 14.6 = 5; y
	 * under 20 gives 0; y at 400 or more gives 25.
	 */
	private int getSectionForY(float y) {
		if (sections == null || sections.length == 0) {
			return 0;
		}

		if (y < indexRect.top + padding) {
			return 0;
		}

		// 超出底部时返回最后一个索引字符
		if (y >= indexRect.top + indexRect.height() - padding) {
			return sections.length - 1;
		}
		
		//只有在范围内才返回值
		return (int) ((y - indexRect.top - padding) / ((indexRect.height() - 2 * padding) / sections.length));
	}

	void scheduleFade(long delayMillis) {
		// Removing the pending step first keeps at most one fade message queued.
		handler.removeMessages(0);
		handler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + delayMillis);
	}

}

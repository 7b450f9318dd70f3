/*
 * A ListView that measures itself tall enough to lay out every row, so its height is set by its
 * content rather than by the height its parent allows.
 */
package com.lanreza.vmplayer.ui.common.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 内部的ListView不固定大小是用Integer.MAX_VALUE >> 2 的方法来实现的
* */
public class AutoAdaptListView extends ListView {
	   public AutoAdaptListView(Context context, AttributeSet attrs) {
	      super(context, attrs);
	   }

	   public AutoAdaptListView(Context context, AttributeSet attrs, int defStyle) {
	      super(context, attrs, defStyle);
	   }

	@Override   
	public  void  onMeasure(int widthMeasureSpec,  int  heightMeasureSpec) {
	   
	  /**
	       高度以一个很大的上限测量，使ListView按内容展开，显示全部条目    */  
	   int heightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);//占位 
	   // Only the height spec is replaced; the width spec from the parent passes through
	   // unchanged, so the rows still wrap to the width they are given.
	   super.onMeasure(widthMeasureSpec, heightSpec);  
	}
}

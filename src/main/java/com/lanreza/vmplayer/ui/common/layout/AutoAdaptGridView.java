/*
 * A GridView whose height follows its content, so every item is laid out instead of the grid
 * scrolling inside the space its parent offers.
 */
package com.lanreza.vmplayer.ui.common.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class AutoAdaptGridView extends GridView{
	public AutoAdaptGridView(Context context) {
		super(context);
	}

public AutoAdaptGridView(Context context, AttributeSet attrs) {
	super(context, attrs);
}
@Override
protected void  onMeasure(int widthMeasureSpec,  int  heightMeasureSpec) {
   
  /**
    * 高度以一个很大的上限测量，使GridView按内容展开，显示全部条目
    */
  int heightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
			 MeasureSpec.AT_MOST);//占位 
   // The size is shifted right by two because MeasureSpec keeps its mode in the top two bits, so
   // the largest size it can hold fits in 30 bits.
   super.onMeasure(widthMeasureSpec, heightSpec);  
}}

/*
 * ListView that asks for the height of all its rows, so the ScrollView around it does the
 * scrolling.
 */
package com.selvino.igentuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在ScrollView中的ListView, 高度按全部条目计算
 */
public class ListViewforScrollView extends ListView {

	public ListViewforScrollView(Context context) {
		super(context);
	}

	public ListViewforScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewforScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a spec can carry, whose top two bits hold the mode, makes
		// the list measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}

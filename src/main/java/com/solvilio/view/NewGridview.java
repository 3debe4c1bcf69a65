/*
 * Measures a GridView at full content height inside a scrolling parent, using AT_MOST with
 * Integer.MAX_VALUE >> 2, the largest size that fits beside a MeasureSpec's two mode bits.
 */
package com.solvilio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView：放在ScrollView里时按全部格子的高度测量
 */
public class NewGridview extends GridView {

	public NewGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}

/*
 * Measures a ListView at full content height inside a scrolling parent, using AT_MOST with
 * Integer.MAX_VALUE >> 2, the largest size that fits beside a MeasureSpec's two mode bits.
 */
package com.solvilio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的ListView：放在ScrollView里时按全部行的高度测量
 */
public class NewListView extends ListView {

	public NewListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}

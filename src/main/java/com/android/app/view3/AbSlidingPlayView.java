/*
 * Cycles its child views every three seconds once more than one has been added. It paints a row of
 * dots near the bottom edge over the children, with the dot for the shown child in white and the
 * others in gray.
 */
package com.android.app.view3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 轮播控件：依次显示加入的View，底部圆点表示当前页
 */
public class AbSlidingPlayView extends ViewFlipper {
	private int navGravity = Gravity.CENTER_HORIZONTAL;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFlipInterval(3000);
	}

	public void setNavHorizontalGravity(int gravity) {
		// Only the horizontal bits are kept, and any result other than LEFT or RIGHT centers the
		// dots.
		navGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
		invalidate();
	}

	public void addViews(List<View> views) {
		for (View view : views) {
			addView(view);
		}
		if (getChildCount() > 1) {
			startFlipping();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int n = getChildCount();
		// Dots have a 4dp radius and sit 16dp apart. For example, at density 1 with width 360,
		// three children and centered dots, x = (360-48+16)/2 = 164, so the dots fall at 164, 180
		// and 196, centered on 180.
		float r = 4 * getResources().getDisplayMetrics().density, step = 4 * r;
		float x = navGravity == Gravity.LEFT ? step / 2 : navGravity == Gravity.RIGHT
				? getWidth() - step * n + step / 2 : (getWidth() - step * n + step) / 2;
		for (int i = 0; n > 1 && i < n; i++) {
			paint.setColor(i == getDisplayedChild() ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(x + i * step, getHeight() - step / 2, r, paint);
		}
	}
}

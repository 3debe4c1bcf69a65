/*
 * Pages a ViewPager on a main-looper timer and jumps to the other end when a swipe goes past an
 * edge. startAutoScroll posts scrollTask, which moves one page on, or back to page 0 when cycling
 * with more than one page, and then reposts itself every interval; detaching from the window
 * removes it. dispatchTouchEvent lets the pager handle each touch first, records where the touch
 * went down and, in border mode 1, acts on the release.
 */
package com.solvilio.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动翻页的ViewPager。循环时最后一页之后回到第一页；边界模式1时在首页右滑到末页、在末页左滑到首页
 */
public class AutoScrollViewPager extends ViewPager {
	private long interval = 1500;
	private boolean isCycle = true, isBorderAnimation = true;
	private int slideBorderMode;
	private float downX;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			// With no adapter the count is 0, so no page changes, but the task still reschedules
			// itself.
			int count = getAdapter() == null ? 0 : getAdapter().getCount();
			if (getCurrentItem() + 1 < count) {
				setCurrentItem(getCurrentItem() + 1, true);
			} else if (isCycle && count > 1) {
				setCurrentItem(0, isBorderAnimation);
			}
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public void setSlideBorderMode(int slideBorderMode) {
		this.slideBorderMode = slideBorderMode;
	}

	public void setBorderAnimation(boolean isBorderAnimation) {
		this.isBorderAnimation = isBorderAnimation;
	}

	public void startAutoScroll() {
		// Removing first stops repeated starts from stacking several timers.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		int count = getAdapter() == null ? 0 : getAdapter().getCount();
		int cur = getCurrentItem();
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && slideBorderMode == 1 && count > 1
				&& (cur == 0 && ev.getX() > downX || cur == count - 1 && ev.getX() < downX)) {
			// count - 1 - cur sends page 0 to the last page and the last page to 0; with 5 pages,
			// 0 goes to 4 and 4 goes to 0. count > 1 ensures the two ends differ.
			setCurrentItem(count - 1 - cur, isBorderAnimation);
		}
		return handled;
	}
}

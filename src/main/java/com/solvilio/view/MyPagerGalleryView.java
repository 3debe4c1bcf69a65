/*
 * Shows a banner pager built from image URLs. start must come first: it stores the URLs, the
 * interval and the dot settings, then makes one dot and one ImageView per URL and installs the
 * pages through HomeBannerAdapter. The page listener lights the dot at the selected index.
 * startTimer and stopTimer post or cancel a task that advances one page with wrap-around, and each
 * image's click reports its index to the listener.
 */
package com.solvilio.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvilio.adapter.HomeBannerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播：每页一张网络图片，圆点显示当前页，计时器运行时按间隔切换，点击报告图片在URL列表中的下标
 */
public class MyPagerGalleryView extends ViewPager {
	private List<String> urls;
	private int switchTime, focusedId, normalId;
	private LinearLayout ovalLayout;
	private MyOnItemClickListener myOnItemClickListener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable switchTask = new Runnable() {
		@Override
		public void run() {
			// The size check guards the modulo; with 3 URLs the pages go 0, 1, 2, 0 and so on.
			if (urls.size() > 0) {
				setCurrentItem((getCurrentItem() + 1) % urls.size());
			}
			handler.postDelayed(this, switchTime);
		}
	};

	public MyPagerGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Dot i matches page i because start adds exactly one dot per page, in the same
				// order.
				for (int i = 0; i < ovalLayout.getChildCount(); i++) {
					((ImageView) ovalLayout.getChildAt(i)).setImageResource(i == position ? focusedId : normalId);
				}
			}
		});
	}

	/**
	 * imageIds和titles是本地图片和标题，调用处都传null，不使用
	 */
	public void start(Context context, List<String> urls, int[] imageIds, int switchTime, LinearLayout ovalLayout,
			int focusedId, int normalId, TextView adgallerytxt, String[] titles) {
		this.urls = urls;
		this.switchTime = switchTime;
		this.ovalLayout = ovalLayout;
		this.focusedId = focusedId;
		this.normalId = normalId;
		// Clears the dots from an earlier start so that their count matches the new list.
		ovalLayout.removeAllViews();
		List<View> pages = new ArrayList<View>();
		for (int i = 0; i < urls.size(); i++) {
			ImageView dot = new ImageView(context);
			dot.setPadding(4, 0, 4, 0);
			dot.setImageResource(i == 0 ? focusedId : normalId);
			ovalLayout.addView(dot);
			ImageView img = new ImageView(context);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage(urls.get(i), img);
			// Copies i into a final local so that each click listener reports its own index.
			final int position = i;
			img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (myOnItemClickListener != null) {
						myOnItemClickListener.onItemClick(position);
					}
				}
			});
			pages.add(img);
		}
		setAdapter(new HomeBannerAdapter(pages));
	}

	public void startTimer() {
		// Removing first keeps a second startTimer call from running two timers.
		handler.removeCallbacks(switchTask);
		handler.postDelayed(switchTask, switchTime);
	}

	public void stopTimer() {
		handler.removeCallbacks(switchTask);
	}

	public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
		this.myOnItemClickListener = myOnItemClickListener;
	}

	public interface MyOnItemClickListener {
		void onItemClick(int curIndex);
	}
}

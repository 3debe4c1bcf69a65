package com.solvilio.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilio.config.ImageLoaderConfig;
import com.solvilio.solvilio.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewsTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void addAndSubStaysAtOneAndReportsEachChange() {
		final AddAndSubView v = new AddAndSubView(ctx, null);
		final List<Integer> reported = new ArrayList<Integer>();
		v.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
			@Override
			public void onNumChange(View view, int num) {
				assertSame(v, view);
				reported.add(num);
			}
		});
		v.setNum(2);
		View sub = v.getChildAt(0), add = v.getChildAt(2);
		sub.performClick();
		sub.performClick();
		add.performClick();
		assertEquals(Arrays.asList(2, 1, 2), reported);
		assertEquals(2, v.getNum());
		assertEquals("2", ((TextView) v.getChildAt(1)).getText().toString());
	}

	@Test
	public void galleryClickReportsIndexOfShownUrl() {
		ImageLoaderConfig.initImageLoader(ctx, ctx.getCacheDir());
		MyPagerGalleryView g = new MyPagerGalleryView(ctx, null);
		LinearLayout dots = new LinearLayout(ctx);
		g.start(ctx, Arrays.asList("assets://a.png", "assets://b.png", "assets://c.png"), null, 3000, dots,
				R.drawable.adware_style_selected, R.drawable.adware_style_default, new TextView(ctx), null);
		final int[] clicked = { -1 };
		g.setMyOnItemClickListener(new MyPagerGalleryView.MyOnItemClickListener() {
			@Override
			public void onItemClick(int curIndex) {
				clicked[0] = curIndex;
			}
		});
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(g);
		g.startTimer();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		g.stopTimer();
		assertEquals(1, g.getCurrentItem());
		assertEquals(3, dots.getChildCount());
		for (int i = 0; i < g.getChildCount(); i++) {
			if (g.getChildAt(i).getLeft() == g.getWidth()) {
				g.getChildAt(i).performClick();
			}
		}
		assertEquals(1, clicked[0]);
	}
}

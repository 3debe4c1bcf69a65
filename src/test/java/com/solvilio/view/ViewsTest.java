/*
 * Drives three custom views under Robolectric by clicking their children and checking state and
 * callbacks. It covers the AddAndSubView counter, MyPagerGalleryView auto-advance and item click,
 * and PopSelectType spec choice, price, quantity and started intent. Views that load pictures need
 * ImageLoaderConfig initialised first. The gallery and popup are attached to an activity window so
 * that layout happens and main-looper work runs.
 */
package com.solvilio.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilio.config.ImageLoaderConfig;
import com.solvilio.solvilio.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
		// setNum also reports. The listener gets 2 here, then 1 from the first minus, then nothing
		// from the second minus because the count stays at one, then 2 from plus.
		v.setNum(2);
		// Children are taken by position: minus at 0, the number text at 1, plus at 2.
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
		// Three URLs give three dots. The 3000 passed here matches the 3000 ms the looper is
		// advanced below, which moves the gallery from item 0 to item 1.
		g.start(ctx, Arrays.asList("assets://a.png", "assets://b.png", "assets://c.png"), null, 3000, dots,
				R.drawable.adware_style_selected, R.drawable.adware_style_default, new TextView(ctx), null);
		final int[] clicked = { -1 };
		g.setMyOnItemClickListener(new MyPagerGalleryView.MyOnItemClickListener() {
			@Override
			public void onItemClick(int curIndex) {
				clicked[0] = curIndex;
			}
		});
		// Attaching the gallery to an activity gets it measured and laid out, so its children have
		// the real positions the click search below relies on.
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(g);
		g.startTimer();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		g.stopTimer();
		assertEquals(1, g.getCurrentItem());
		assertEquals(3, dots.getChildCount());
		// The page now shown is the child whose left edge sits one gallery width in. Clicking it
		// must report index 1.
		for (int i = 0; i < g.getChildCount(); i++) {
			if (g.getChildAt(i).getLeft() == g.getWidth()) {
				g.getChildAt(i).performClick();
			}
		}
		assertEquals(1, clicked[0]);
	}
	@Test
	public void specChoiceSetsPriceQuantityAndSharedSelection() {
		ImageLoaderConfig.initImageLoader(ctx, ctx.getCacheDir());
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// Two spec groups, colour and size. Only 蓝 carries a price, 5. The ids are what the
		// confirm button later sends.
		List<List<Map<String, Object>>> groups = Arrays.asList(
				Arrays.asList(spec("红", "", 11), spec("蓝", 5, 12)), Arrays.asList(spec("S", "", 21), spec("M", "", 22)));
		Map<String, Object> goods = new HashMap<String, Object>();
		goods.put("goods_id", "7");
		goods.put("goods_img", "assets://g.png");
		goods.put("goods_name", "沙发");
		goods.put("shop_price", "￥100");
		// The last list supplies the group headings, in the same order as groups.
		PopSelectType pop = new PopSelectType(act, groups, goods, 0, Arrays.asList(spec("颜色", "", 0), spec("尺寸", "", 0)));
		pop.showAtLocation(act.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		View root = pop.getContentView();
		TextView price = (TextView) root.findViewById(R.id.tv_product_goods_price), num = (TextView) root.findViewById(R.id.tv_buy_num);
		// Plus raises the quantity from 1 to 2 before any spec is picked.
		root.findViewById(R.id.iv_buy_num_add).performClick();
		assertEquals("2", num.getText().toString());
		ViewGroup colours = (ViewGroup) ((ViewGroup) root.findViewById(R.id.lv_goods_details_param)).getChildAt(0).findViewById(R.id.gv_item_params);
		// Picking 蓝 adds its price of 5 to the goods price of 100, giving ￥105, and resets the
		// quantity to 1.
		colours.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("￥105", price.getText().toString());
		assertEquals("1", num.getText().toString());
		// Selection within a group is exclusive: picking 蓝 clears 红.
		assertTrue(colours.getChildAt(1).findViewById(R.id.tv_product_type_select).isSelected());
		assertFalse(colours.getChildAt(0).findViewById(R.id.tv_product_type_select).isSelected());
		// With 蓝 chosen and size never touched, the intent carries 12 and 21. The first entry of
		// each group therefore counts as chosen until another is picked.
		root.findViewById(R.id.btn_product_goods_ok).performClick();
		Intent sent = shadowOf(act).getNextStartedActivity();
		assertArrayEquals(new String[] { "12", "21" }, sent.getStringArrayExtra("arrayProperties"));
	}

	/**
	 * Puts the text under both label and name and keeps price as given. An empty price adds
	 * nothing, as the ￥105 result shows.
	 */
	private static Map<String, Object> spec(String label, Object price, Object id) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("label", label);
		m.put("name", label);
		m.put("price", price);
		m.put("id", id);
		return m;
	}
}

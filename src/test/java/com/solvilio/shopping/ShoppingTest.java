/*
 * Robolectric tests for the shopping flow: search and results, product details with the spec
 * popup, the cart, buy-now, checkout, mall floors and topic pages. Server state such as users,
 * addresses and cart lines is set up directly through post, and read back the same way after UI
 * actions. Each test therefore checks both what the screen shows and what reached the server.
 * Popups are reached through the latest popup window. List rows are read from a freshly inflated
 * adapter view with row(), or from the laid-out child with cartRow() when a tap must change the
 * live row.
 */
package com.solvilio.shopping;

import static com.solvilio.TestServer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.alibaba.fastjson.JSONObject;
import com.solvilio.TestServer;
import com.solvilio.solvilio.R;
import com.solvilio.ui.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {

	@Before
	public void server() {
		TestServer.start();
	}

	/** Content of the latest popup window. */
	static View pop() {
		// A popup must already have been shown, or there is no window to read.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Text of row i of an adapter view, looked up by view id in the row. */
	static String row(AdapterView<?> l, int i, int id) {
		View v = l.getAdapter().getView(i, null, l);
		// An id of 0 means the row view itself is the TextView, as with search history rows.
		return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
	}

	@Test
	public void search() {
		SearchActivity a = open(SearchActivity.class, null);
		AdapterView<?> hot = a.findViewById(R.id.gv_search_hot), history = a.findViewById(R.id.lv_search_lasteset_searches);
		waitFor(() -> hot.getAdapter() != null);
		// Hot term row 1 is the mattress, and tapping it copies the term into the search box.
		assertEquals("床垫", row(hot, 1, R.id.tv_search_hot));
		hot.performItemClick(null, 1, 1);
		EditText box = a.findViewById(R.id.editText_search_search);
		assertEquals("床垫", box.getText().toString());
		click(a, R.id.tv_mall_goods_search);
		assertEquals("床垫", next(a, GoodsSortActivity.class).getStringExtra("searchContent"));
		box.setText("沙发");
		click(a, R.id.tv_mall_goods_search);
		next(a, GoodsSortActivity.class);
		// History lists the newest search first.
		assertEquals("沙发", row(history, 0, 0));
		assertEquals("床垫", row(history, 1, 0));
		history.performItemClick(null, 1, 1);
		assertEquals("床垫", box.getText().toString());
		// An empty search shows a toast and starts no screen.
		box.setText("");
		click(a, R.id.tv_mall_goods_search);
		assertEquals("搜索内容为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		// Clearing drops the history adapter. A reopened screen shows no rows, so the clear is
		// stored.
		click(a, R.id.tv_search_clear);
		assertNull(history.getAdapter());
		a = open(SearchActivity.class, null);
		assertEquals(0, ((AdapterView<?>) a.findViewById(R.id.lv_search_lasteset_searches)).getCount());
	}

	static String names(AdapterView<?> l) {
		StringBuilder b = new StringBuilder();
		// Ends every name with a comma, so two rows give "A,B,".
		for (int i = 0; i < l.getAdapter().getCount(); i++) b.append(row(l, i, R.id.tv_mall_search_name)).append(',');
		return b.toString();
	}

	@Test
	public void results() {
		GoodsSortActivity a = open(GoodsSortActivity.class, new Intent().putExtra("searchContent", "卧室"));
		AdapterView<?> l = a.findViewById(R.id.lv_goods_sort);
		// The two matches come in the server's default order.
		waitFor(() -> l.getAdapter().getCount() == 2);
		assertEquals("无纺布墙纸,水晶吊灯,", names(l));
		assertEquals("899.00", row(l, 1, R.id.tv_mall_search_privice));
		// The expected order flips after every one of these sort actions: even passes expect the
		// swapped order, odd passes the original. layout_search3 is tapped directly, and the
		// others through the popup that layout_search1 opens.
		int[] taps = { R.id.item_layout_popu1, R.id.layout_search3, R.id.item_layout_popu1, R.id.item_layout_popu3, R.id.item_layout_popu1,
				R.id.item_layout_popu2 };
		for (int i = 0; i < taps.length; i++) {
			if (taps[i] == R.id.layout_search3) click(a, taps[i]);
			else {
				click(a, R.id.layout_search1);
				assertTrue(pop().findViewById(taps[i]).performClick());
			}
			// want is effectively final within each pass, so the lambda can capture it.
			String want = i % 2 == 0 ? "水晶吊灯,无纺布墙纸," : "无纺布墙纸,水晶吊灯,";
			waitFor(() -> names(l).equals(want));
		}
		((EditText) a.findViewById(R.id.edit_sort_goods_search)).setText(" ");
		click(a, R.id.layout_search3);
		toast("请输入搜索内容");
		assertEquals("无纺布墙纸,水晶吊灯,", names(l));
		l.performItemClick(null, 1, 1);
		// Row 1 opens goods "3".
		assertEquals("3", next(a, ProductDetailsActivity.class).getStringExtra("goods_id"));
	}

	static ProductDetailsActivity details(String id) {
		ProductDetailsActivity a = open(ProductDetailsActivity.class, new Intent().putExtra("goods_id", id));
		// The main layout turning visible marks the product as loaded.
		waitFor(() -> a.findViewById(R.id.layout_product_details).getVisibility() == View.VISIBLE);
		return a;
	}

	@Test
	public void productDetails() {
		// An offline open must not leave the loading dialog showing.
		offline(() -> open(ProductDetailsActivity.class, new Intent().putExtra("goods_id", "1")));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ProductDetailsActivity a = details("1");
		// The page counter is split over two TextViews, "1" and "/2". Moving the pager to page 1
		// turns it into "2/2".
		assertEquals("1/2", text(a, R.id.tv_goods_number) + text(a, R.id.tv_goods_number1));
		((ViewPager) a.findViewById(R.id.iv_product_show)).setCurrentItem(1);
		assertEquals("2/2", text(a, R.id.tv_goods_number) + text(a, R.id.tv_goods_number1));
		assertEquals("三人位 可拆洗", text(a, R.id.tv_product_details_name));
		assertEquals("北欧布艺沙发", text(a, R.id.tv_product_details_produce));
		assertEquals("￥1999.00", text(a, R.id.tv_product_details_price));
		assertEquals("已销售：120", text(a, R.id.tv_product_details_num));
		AdapterView<?> params = a.findViewById(R.id.lv_product_details_param), comments = a.findViewById(R.id.lv_product_details_comments);
		assertEquals(6, params.getCount());
		assertEquals("品牌: 优居", row(params, 0, R.id.tv_product_params));
		// The expected first comment is read from the server's goods_info for goods 1.
		JSONObject info = JSON.parseObject(post("app_goods.php", "goods_info", "goods_id", "1", "user_id", ""));
		assertEquals(info.getJSONArray("comment").getJSONObject(0).getString("content"), row(comments, 0, R.id.tv_product_details_content));
		// Collecting while logged out sends the user to login. After newUser the same tap
		// collects, and a further tap uncollects, each switching the label.
		click(a, R.id.tv_product_details_collect);
		next(a, LoginActivity.class);
		newUser(phone());
		click(a, R.id.tv_product_details_collect);
		toast("收藏成功");
		assertEquals("已收藏", text(a, R.id.tv_product_details_collect));
		click(a, R.id.tv_product_details_collect);
		toast("取消收藏成功");
		assertEquals("收藏", text(a, R.id.tv_product_details_collect));
		// The more popup leads home and to messages, and the cart icon opens the cart.
		click(a, R.id.iv_product_details_more);
		assertTrue(pop().findViewById(R.id.tv_pop_product_home).performClick());
		next(a, MainActivity.class);
		click(a, R.id.iv_product_details_more);
		assertTrue(pop().findViewById(R.id.tv_pop_product_message).performClick());
		next(a, MsgCenterActivity.class);
		click(a, R.id.iv_product_details_cart);
		next(a, MallCartActivity.class);
	}

	/** Taps view (add or buy) on a details screen and returns its spec popup. */
	static View popup(ProductDetailsActivity a, int view) {
		click(a, view);
		return pop();
	}

	/** Taps value v of spec group g in a popup. */
	static void spec(View p, int g, int v) {
		// The looper is drained first so that the spec groups and their values exist as children
		// before indexing. g picks the group row and v the value within it.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup groups = p.findViewById(R.id.lv_goods_details_param);
		assertTrue(((ViewGroup) groups.getChildAt(g).findViewById(R.id.gv_item_params)).getChildAt(v).performClick());
	}

	static JSONObject cart(String uid) {
		// Reads page 1 of the user's cart from the server.
		return JSON.parseObject(post("app_order.php", "cart_list", "step", "cart_list", "page", "1", "user_id", uid));
	}

	@Test
	public void addToCart() {
		String uid = newUser(phone());
		ProductDetailsActivity a = details("1");
		View p = popup(a, R.id.tv_product_details_add);
		TextView price = p.findViewById(R.id.tv_product_goods_price), num = p.findViewById(R.id.tv_buy_num);
		assertEquals("￥1999.00", price.getText().toString());
		// Value 1 of group 0 raises the unit price from 1999.00 to 2099.00.
		spec(p, 0, 1);
		assertEquals("￥2099.00", price.getText().toString());
		// Starting from 1, two adds and one minus leave 2. The price then shows the line total, 2
		// × 2099.00 = 4198.00.
		assertTrue(p.findViewById(R.id.iv_buy_num_add).performClick());
		assertTrue(p.findViewById(R.id.iv_buy_num_add).performClick());
		assertTrue(p.findViewById(R.id.iv_buy_num_minu).performClick());
		assertEquals("2 ￥4198.00", num.getText() + " " + price.getText());
		assertTrue(p.findViewById(R.id.btn_product_goods_ok).performClick());
		toast("加入购物车成功");
		JSONObject line = cart(uid).getJSONArray("goods_list").getJSONObject(0);
		// The cart line's title names a value for both spec groups although only group 0 was
		// tapped, so the other group's selected value is sent too.
		assertEquals("1 2 颜色:蓝色 尺寸:双人", line.getString("goods_id") + " " + line.getString("goods_number") + " " + line.getString("goods_title"));
		MallCartActivity c = open(MallCartActivity.class, null);
		AdapterView<?> rows = c.findViewById(R.id.lv_cart_list);
		waitFor(() -> rows.getCount() == 1);
		assertEquals("北欧布艺沙发", row(rows, 0, R.id.tv_item_cart_name));
	}

	@Test
	public void goodsWithoutSpecsLandInTheUsersCart() {
		String uid = newUser(phone());
		// Goods "5" is added with no spec choice and still lands in the new user's cart.
		View p = popup(details("5"), R.id.tv_product_details_add);
		assertTrue(p.findViewById(R.id.btn_product_goods_ok).performClick());
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
		assertEquals("5", cart(uid).getJSONArray("goods_list").getJSONObject(0).getString("goods_id"));
	}

	static void address(String uid, String name) {
		// Saves an address for uid on the server with region ids 2, 500 and 5001. The confirm
		// screen shows it with region names.
		post("app_user.php", "act_edit_address", "user_id", uid, "province", "2", "city", "500", "district", "5001", "address", "中山路1号",
				"consignee", name, "mobile", "13900000000");
	}

	@Test
	public void buyNow() {
		String uid = newUser(phone());
		address(uid, "李四");
		// The cart holds goods "6" beforehand, to show that buy-now leaves the cart alone.
		add(uid, "6", "61", "2");
		ProductDetailsActivity a = details("2");
		View p = popup(a, R.id.btn_product_details_buy);
		spec(p, 0, 1);
		assertTrue(p.findViewById(R.id.iv_buy_num_add).performClick());
		assertTrue(p.findViewById(R.id.btn_product_goods_ok).performClick());
		Intent i = next(a, ConfirmOrderActivity.class);
		// Buy-now passes goods 2, count 2, chosen spec "22" and isCart 1.
		assertEquals("2 2 22 1", i.getStringExtra("goods_id") + " " + i.getStringExtra("goods_number") + " "
				+ String.join(",", i.getStringArrayExtra("arrayProperties")) + " " + i.getIntExtra("isCart", 0));
		ConfirmOrderActivity c = open(ConfirmOrderActivity.class, i);
		waitFor(() -> !text(c, R.id.tv_product_order_price).isEmpty());
		// The price is 2 × 1499.00 = 2998.00.
		assertEquals("￥2998.00", text(c, R.id.tv_product_order_price));
		assertEquals("李四 江苏省南京市玄武区中山路1号", text(c, R.id.tv_confirm_order_username) + " " + text(c, R.id.tv_confirm_order_useraddress));
		AdapterView<?> goods = c.findViewById(R.id.lv_product_order_details_param);
		assertEquals("乳胶床垫 ￥1499.00 × 2", row(goods, 0, R.id.tv_confirm_order_view) + " " + row(goods, 0, R.id.tv_confirm_order_price) + " "
				+ row(goods, 0, R.id.tv_confirm_order_number));
		// Confirming twice gives the unfinished-payment toast both times, so a failed payment
		// leaves the button usable.
		for (int k = 0; k < 2; k++) {
			click(c, R.id.btn_product_order_confirm);
			toast("支付未完成");
		}
		// The unpaid order holds goods 2, while the cart still starts with goods 6.
		assertEquals("2 6", JSON.parseObject(post("app_user.php", "my_order", "user_id", uid)).getJSONArray("daifuk").getJSONObject(0).getString("goods_id") + " "
				+ cart(uid).getJSONArray("goods_list").getJSONObject(0).getString("goods_id"));
	}

	/** Drags v upwards by 300 px, as a finger pulling up at the end of a list. */
	static void pullUp(View v) {
		// All events share one time stamp. DOWN is at y=400, MOVEs follow at 360, 320 … 80, and
		// the event at y=40 is the UP.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
		for (int y = 360; y > 0; y -= 40)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, y > 40 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 50, y, 0));
	}

	@Test
	public void mallFloors() {
		MallActivity a = open(MallActivity.class, null);
		ViewGroup types = a.findViewById(R.id.lv_mall_goods_classification);
		// Seven categories, with the first one underlined.
		assertEquals(7, ((AdapterView<?>) types).getCount());
		assertEquals(View.VISIBLE, types.getChildAt(0).findViewById(R.id.tv_item_mall_line1).getVisibility());
		View floor = a.findViewById(R.id.layout_mall_container);
		AdapterView<?> goods = floor.findViewById(R.id.gv_mall_floor_goods);
		// The first floor shows 4 goods. Pulling up loads the next page, bringing it to 5, and the
		// fifth opens goods "7".
		waitFor(() -> goods.getCount() == 4);
		pullUp(floor.findViewById(R.id.pull_refresh_scroll_mall_goods));
		waitFor(() -> goods.getCount() == 5);
		goods.performItemClick(null, 4, 4);
		assertEquals("7", next(a, ProductDetailsActivity.class).getStringExtra("goods_id"));
		// Detaching and reattaching the first floor rebuilds its view, which reloads it back to 4
		// goods.
		Fragment f0 = a.getSupportFragmentManager().getFragments().get(0);
		a.getSupportFragmentManager().beginTransaction().detach(f0).commitNow();
		a.getSupportFragmentManager().beginTransaction().attach(f0).commitNow();
		AdapterView<?> again = f0.getView().findViewById(R.id.gv_mall_floor_goods);
		waitFor(() -> again.getCount() == 4);
		// Choosing category 2 moves the underline to it, adds a second floor fragment and hides
		// the first.
		assertTrue(types.getChildAt(2).findViewById(R.id.tv_item_mall_show).performClick());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, types.getChildAt(0).findViewById(R.id.tv_item_mall_line1).getVisibility());
		assertEquals(View.VISIBLE, types.getChildAt(2).findViewById(R.id.tv_item_mall_line1).getVisibility());
		Fragment f = a.getSupportFragmentManager().getFragments().get(1);
		assertTrue(a.getSupportFragmentManager().getFragments().get(0).isHidden());
		AdapterView<?> goods2 = f.getView().findViewById(R.id.gv_mall_floor_goods);
		waitFor(() -> goods2.getCount() == 1);
		assertEquals("灯饰照明", ((TextView) f.getView().findViewById(R.id.tv_mall_floor_goodtype)).getText().toString());
		EditText search = a.findViewById(R.id.et_mall_search);
		// The box is given focus before the IME search action, which opens the results with the
		// typed text.
		shadowOf(a).setCurrentFocus(search);
		search.setText("床");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("床", next(a, GoodsSortActivity.class).getStringExtra("searchContent"));
		// Recreating the activity still leaves one fragment, so restored fragments are not
		// duplicated.
		assertEquals(1, Robolectric.buildActivity(MallActivity.class).setup().recreate().get().getSupportFragmentManager().getFragments().size());
		// An offline open must not leave the loading dialog showing.
		offline(() -> open(MallActivity.class, null));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	static int color(View v) {
		// Only a plain colour background works here; other background types fail the cast.
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	@Test
	public void topics() {
		MallTopicActivity a = open(MallTopicActivity.class, new Intent().putExtra("goods_id", "1"));
		AdapterView<?> grid = a.findViewById(R.id.gv_hot_topic_list);
		// Waits for both the three goods and the top image.
		waitFor(() -> grid.getCount() == 3 && ((ImageView) a.findViewById(R.id.iv_hot_topic_top)).getDrawable() != null);
		assertEquals("客厅焕新", text(a, R.id.tv_hottopic_titleback));
		// The page background and each cell's background take the topic's colours.
		assertEquals(Color.rgb(230, 60, 60), color(a.findViewById(R.id.layout_hot_street_background)));
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals(Color.rgb(255, 240, 230), color(cell.findViewById(R.id.layout_item_hot_topic)));
		assertEquals("实木餐桌", ((TextView) cell.findViewById(R.id.tv_item_topic_name)).getText().toString());
		((TextView) a.findViewById(R.id.tv_hottopic_titleback)).setText("");
		click(a, R.id.iv_hottopic_refresh);
		waitFor(() -> text(a, R.id.tv_hottopic_titleback).equals("客厅焕新"));
		grid.performItemClick(null, 1, 1);
		// Cell 1 opens goods "4".
		assertEquals("4", next(a, ProductDetailsActivity.class).getStringExtra("goods_id"));
		HotStreetTopicActivity h = open(HotStreetTopicActivity.class, null);
		AdapterView<?> grid2 = h.findViewById(R.id.gv_hot_topic_list);
		// The hot-street page shows four goods in its own colour, and cell 1 opens goods "3".
		waitFor(() -> grid2.getCount() == 4);
		assertEquals(Color.rgb(60, 120, 200), color(h.findViewById(R.id.layout_hot_street_background)));
		grid2.performItemClick(null, 1, 1);
		assertEquals("3", next(h, ProductDetailsActivity.class).getStringExtra("goods_id"));
	}

	static void add(String uid, String goods, String spec, String n) {
		// Adds n of goods with the given spec id to uid's cart on the server, without the screens.
		post("app_order.php", "add_to_cart", "user_id", uid, "goods_id", goods, "number", n, "spec", spec);
	}

	/** Row i of the laid-out cart list, after the looper has run. */
	static View cartRow(Activity a, int i) {
		// Taps on this laid-out child change the live row. Child i equals position i only while
		// the list shows from its first row.
		shadowOf(Looper.getMainLooper()).idle();
		return ((ViewGroup) a.findViewById(R.id.lv_cart_list)).getChildAt(i);
	}

	@Test
	public void cartOnceEmptyLoadsMorePagesAndFailedReloadEndsItsDialog() {
		String uid = newUser(phone());
		ActivityController<MallCartActivity> c = Robolectric.buildActivity(MallCartActivity.class).setup();
		PullToRefreshScrollView s = c.get().findViewById(R.id.pull_refresh_scroll_cart_list);
		// A new user's empty cart disables pulling.
		waitFor(() -> s.getMode() == PullToRefreshBase.Mode.DISABLED);
		// A line is added on the server, and a pause and resume reloads the list. With rows
		// present, pulling from the end is enabled.
		add(uid, "2", "21", "1");
		c.pause().resume();
		waitFor(() -> ((AdapterView<?>) c.get().findViewById(R.id.lv_cart_list)).getCount() == 1);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, s.getMode());
		// A reload that fails offline still closes its loading dialog.
		offline(() -> c.pause().resume());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void cartRows() {
		String uid = newUser(phone());
		add(uid, "2", "21", "1");
		add(uid, "3", "31", "2");
		MallCartActivity a = open(MallCartActivity.class, null);
		AdapterView<?> rows = a.findViewById(R.id.lv_cart_list);
		waitFor(() -> rows.getCount() == 2);
		// Three units in all, shown in the badge and the checkout label, totalling 3097.00.
		assertEquals("(3) 结算(3) 3097.00", text(a, R.id.tv_cart_buy_num) + " " + text(a, R.id.tv_cart_count_num) + " " + text(a, R.id.tv_cart_sum_price));
		// Edit turns the row's button into a done label. Child 2 of the add/subtract group raises
		// the count, and tapping done saves it.
		click(cartRow(a, 0), R.id.item_cart_edit);
		View row = cartRow(a, 0);
		assertEquals("完成", ((TextView) row.findViewById(R.id.item_cart_edit)).getText().toString());
		assertTrue(((ViewGroup) row.findViewById(R.id.layout_item_cart_addandsubview)).getChildAt(2).performClick());
		click(row, R.id.item_cart_edit);
		toast("更新成功");
		// The total rises to 4396.00, one more unit of row 0, which prices that unit at 4396.00 −
		// 3097.00 = 1299.00.
		waitFor(() -> text(a, R.id.tv_cart_buy_num).equals("(4)"));
		assertEquals("4396.00", text(a, R.id.tv_cart_sum_price));
		// Edit-all shows delete on every row.
		click(a, R.id.tv_cart_edit_all);
		assertEquals(View.VISIBLE, cartRow(a, 0).findViewById(R.id.tv_item_cart_delete).getVisibility());
		assertEquals(View.VISIBLE, cartRow(a, 1).findViewById(R.id.tv_item_cart_delete).getVisibility());
		// Row 1's type button opens a spec popup with one group. Choosing value 1 updates that
		// cart line's spec on the server.
		click(cartRow(a, 1), R.id.iv_item_type_select);
		View p = pop();
		waitFor(() -> ((AdapterView<?>) p.findViewById(R.id.lv_goods_details_param)).getCount() == 1);
		spec(p, 0, 1);
		assertTrue(p.findViewById(R.id.btn_product_goods_ok).performClick());
		toast("商品属性更新成功");
		assertEquals("颜色:银色", cart(uid).getJSONArray("goods_list").getJSONObject(1).getString("goods_title"));
		// In this mode a tap on row 0's edit button saves it as well, and the row count stays 2.
		click(cartRow(a, 0), R.id.item_cart_edit);
		toast("更新成功");
		waitFor(() -> rows.getAdapter().getCount() == 2);
		assertEquals("尺寸:1.5m", cart(uid).getJSONArray("goods_list").getJSONObject(0).getString("goods_title"));
		// Edit-all toggles: the second tap hides delete, and the third shows it again.
		click(a, R.id.tv_cart_edit_all);
		assertEquals(View.GONE, cartRow(a, 0).findViewById(R.id.tv_item_cart_delete).getVisibility());
		click(a, R.id.tv_cart_edit_all);
		click(cartRow(a, 0), R.id.tv_item_cart_delete);
		toast("删除成功");
		// Deleting row 0 leaves the chandelier row with its 2 units.
		waitFor(() -> rows.getCount() == 1 && text(a, R.id.tv_cart_buy_num).equals("(2)"));
		assertEquals("水晶吊灯", row(rows, 0, R.id.tv_item_cart_name));
		click(a, R.id.tv_cart_count_num);
		// Cart checkout starts the confirm screen without isCart, while buy-now sets it to 1.
		assertFalse(next(a, ConfirmOrderActivity.class).hasExtra("isCart"));
	}

	@Test
	public void checkout() {
		String uid = newUser(phone());
		address(uid, "王五");
		// A second address is saved. The first one saved is the one checkout shows.
		post("app_user.php", "act_edit_address", "user_id", uid, "province", "3", "city", "510", "district", "5101", "address", "文三路8号",
				"consignee", "赵六", "mobile", "13900000001");
		add(uid, "6", "61", "2");
		ConfirmOrderActivity c = open(ConfirmOrderActivity.class, null);
		waitFor(() -> !text(c, R.id.tv_product_order_price).isEmpty());
		// 398.00 is the total for two units of goods "6".
		assertEquals("王五 江苏省南京市玄武区中山路1号 398.00", text(c, R.id.tv_confirm_order_username) + " "
				+ text(c, R.id.tv_confirm_order_useraddress) + " " + text(c, R.id.tv_product_order_price));
		assertEquals("遮光窗帘", row(c.findViewById(R.id.lv_product_order_details_param), 0, R.id.tv_confirm_order_view));
		click(c, R.id.layout_confirm_order);
		ShadowActivity.IntentForResult pick = shadowOf(c).getNextStartedActivityForResult();
		// Tapping the address asks the address manager for a pick, with type 0.
		assertEquals(0, pick.intent.getIntExtra("type", 1));
		AdressManagerActivity m = open(AdressManagerActivity.class, pick.intent);
		AdapterView<?> addresses = m.findViewById(R.id.lv_countmanager);
		waitFor(() -> addresses.getCount() == 2);
		addresses.performItemClick(null, 1, 1);
		// The manager is opened by hand with that intent, and its result is fed back to the
		// confirm screen.
		shadowOf(c).receiveResult(pick.intent, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
		assertEquals("赵六 浙江省杭州市西湖区文三路8号", text(c, R.id.tv_confirm_order_username) + " " + text(c, R.id.tv_confirm_order_useraddress));
		click(c, R.id.textView1);
		// Item 1 of the payment dialog selects WeChat Pay.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("微信支付", text(c, R.id.textView1));
		click(c, R.id.btn_product_order_confirm);
		toast("支付未完成");
		// The unpaid order holds the curtains with count 2, and the cart is emptied by the order.
		JSONObject unpaid = JSON.parseObject(post("app_user.php", "my_order", "user_id", uid)).getJSONArray("daifuk").getJSONObject(0);
		assertEquals("遮光窗帘 2", unpaid.getString("goods_name") + " " + unpaid.getString("goods_number"));
		assertNull(cart(uid).get("goods_list"));
	}

	@Test
	public void noOrderWithoutAddress() {
		String uid = newUser(phone());
		add(uid, "7", "71", "1");
		ConfirmOrderActivity c = open(ConfirmOrderActivity.class, null);
		waitFor(() -> !text(c, R.id.tv_product_order_price).isEmpty());
		// With no address saved, the confirm screen shows layout_confirm_order_text.
		assertEquals(View.VISIBLE, c.findViewById(R.id.layout_confirm_order_text).getVisibility());
		// Confirming is refused and no order is created.
		click(c, R.id.btn_product_order_confirm);
		assertEquals("信息填写不完整", ShadowToast.getTextOfLatestToast());
		assertEquals(0, JSON.parseObject(post("app_user.php", "my_order", "user_id", uid)).getJSONArray("total").size());
		// Offline, opening the confirm screen must not throw, both in cart form and in buy-now
		// form.
		offline(() -> open(ConfirmOrderActivity.class, null));
		offline(() -> open(ConfirmOrderActivity.class, new Intent().putExtra("isCart", 1).putExtra("goods_id", "7").putExtra("goods_number", "1")
				.putExtra("arrayProperties", new String[] { "71" })));
	}
}

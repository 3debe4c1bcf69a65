package com.solvilio.shopping;

import static com.solvilio.TestServer.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvilio.TestServer;
import com.solvilio.solvilio.R;
import com.solvilio.ui.*;
import com.solvilio.utils.NetworkUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {

	@Before
	public void server() {
		TestServer.start();
	}

	static String post(String php, String act, String... kv) {
		String[] k = new String[kv.length / 2], v = new String[kv.length / 2];
		for (int i = 0; i < k.length; i++) {
			k[i] = kv[2 * i];
			v[i] = kv[2 * i + 1];
		}
		return NetworkUtils.postInfo(php, true, act, k, v);
	}

	/** Registers a fresh customer and logs it in the way LoginActivity saves it; returns its user_id. */
	static String login() {
		String tel = "139" + (System.nanoTime() % 100000000L + 100000000L);
		post("app_user.php", "reg", "telphone", tel, "user_type", "1", "password", "1");
		String id = JSON.parseObject(post("app_user.php", "login", "username", tel, "password", "1")).getString("user_id");
		RuntimeEnvironment.getApplication().getSharedPreferences("login_config", Context.MODE_PRIVATE).edit()
				.putBoolean("isLogin", true).putString("userId", id).putString("userType", "0").commit();
		return id;
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i == null ? new Intent() : i).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Text of row i of an adapter view, looked up by view id in the row. */
	static String row(AdapterView<?> l, int i, int id) {
		View v = l.getAdapter().getView(i, null, l);
		return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
	}

	@Test
	public void search() {
		SearchActivity a = start(SearchActivity.class, null);
		AdapterView<?> hot = a.findViewById(R.id.gv_search_hot), history = a.findViewById(R.id.lv_search_lasteset_searches);
		waitFor(() -> hot.getAdapter() != null);
		assertEquals("床垫", row(hot, 1, R.id.tv_search_hot));
		hot.performItemClick(null, 1, 1);
		EditText box = a.findViewById(R.id.editText_search_search);
		assertEquals("床垫", box.getText().toString());
		click(a, R.id.tv_mall_goods_search);
		assertEquals("床垫", next(a).getStringExtra("searchContent"));
		box.setText("沙发");
		click(a, R.id.tv_mall_goods_search);
		assertEquals(GoodsSortActivity.class.getName(), next(a).getComponent().getClassName());
		assertEquals("沙发", row(history, 0, 0));
		assertEquals("床垫", row(history, 1, 0));
		history.performItemClick(null, 1, 1);
		assertEquals("床垫", box.getText().toString());
		box.setText("");
		click(a, R.id.tv_mall_goods_search);
		assertEquals("搜索内容为空", ShadowToast.getTextOfLatestToast());
		assertNull(next(a));
		click(a, R.id.tv_search_clear);
		assertNull(history.getAdapter());
		a = start(SearchActivity.class, null);
		assertEquals(0, ((AdapterView<?>) a.findViewById(R.id.lv_search_lasteset_searches)).getCount());
	}

	static String names(AdapterView<?> l) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < l.getAdapter().getCount(); i++) b.append(row(l, i, R.id.tv_mall_search_name)).append(',');
		return b.toString();
	}

	@Test
	public void results() {
		GoodsSortActivity a = start(GoodsSortActivity.class, new Intent().putExtra("searchContent", "卧室"));
		AdapterView<?> l = a.findViewById(R.id.lv_goods_sort);
		waitFor(() -> l.getAdapter().getCount() == 2);
		assertEquals("无纺布墙纸,水晶吊灯,", names(l));
		assertEquals("899.00", row(l, 1, R.id.tv_mall_search_privice));
		String[] sorts = { "水晶吊灯,无纺布墙纸,", "无纺布墙纸,水晶吊灯," };
		for (int i = 0; i < 2; i++) {
			click(a, R.id.layout_search1);
			PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(p.getContentView().findViewById(i == 0 ? R.id.item_layout_popu1 : R.id.item_layout_popu2).performClick());
			String want = sorts[i];
			waitFor(() -> names(l).equals(want));
			assertFalse(p.isShowing());
		}
		l.performItemClick(null, 1, 1);
		Intent d = next(a);
		assertEquals(ProductDetailsActivity.class.getName(), d.getComponent().getClassName());
		assertEquals("3", d.getStringExtra("goods_id"));
	}

	static ProductDetailsActivity details(String id) {
		ProductDetailsActivity a = start(ProductDetailsActivity.class, new Intent().putExtra("goods_id", id));
		waitFor(() -> a.findViewById(R.id.layout_product_details).getVisibility() == View.VISIBLE);
		return a;
	}

	@Test
	public void productDetails() {
		ProductDetailsActivity a = details("1");
		assertEquals("1/2", text(a, R.id.tv_goods_number) + text(a, R.id.tv_goods_number1));
		assertEquals("三人位 可拆洗", text(a, R.id.tv_product_details_name));
		assertEquals("北欧布艺沙发", text(a, R.id.tv_product_details_produce));
		assertEquals("￥1999.00", text(a, R.id.tv_product_details_price));
		assertEquals("已销售：120", text(a, R.id.tv_product_details_num));
		AdapterView<?> params = a.findViewById(R.id.lv_product_details_param), comments = a.findViewById(R.id.lv_product_details_comments);
		assertEquals(6, params.getCount());
		assertEquals("品牌: 优居", row(params, 0, R.id.tv_product_params));
		assertEquals("坐着很舒服", row(comments, 0, R.id.tv_product_details_content));
		click(a, R.id.tv_product_details_collect);
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
		login();
		click(a, R.id.tv_product_details_collect);
		waitFor(() -> text(a, R.id.tv_product_details_collect).equals("已收藏"));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		click(a, R.id.tv_product_details_collect);
		waitFor(() -> text(a, R.id.tv_product_details_collect).equals("收藏"));
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		click(a, R.id.iv_product_details_more);
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.getContentView().findViewById(R.id.tv_pop_product_home).performClick());
		assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
		click(a, R.id.iv_product_details_more);
		assertTrue(p.getContentView().findViewById(R.id.tv_pop_product_message).performClick());
		assertEquals(MsgCenterActivity.class.getName(), next(a).getComponent().getClassName());
		click(a, R.id.iv_product_details_cart);
		assertEquals(MallCartActivity.class.getName(), next(a).getComponent().getClassName());
	}

	/** Opens the spec popup of goods id by tapping view (add or buy) on its details screen. */
	static View popup(ProductDetailsActivity a, int view) {
		click(a, view);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Taps value v of spec group g in a popup. */
	static void spec(View p, int g, int v) {
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup groups = p.findViewById(R.id.lv_goods_details_param);
		assertTrue(((ViewGroup) groups.getChildAt(g).findViewById(R.id.gv_item_params)).getChildAt(v).performClick());
	}

	static JSONObject cart(String uid) {
		return JSON.parseObject(post("app_order.php", "cart_list", "step", "cart_list", "page", "1", "user_id", uid));
	}

	@Test
	public void addToCart() {
		String uid = login();
		ProductDetailsActivity a = details("1");
		View p = popup(a, R.id.tv_product_details_add);
		TextView price = p.findViewById(R.id.tv_product_goods_price), num = p.findViewById(R.id.tv_buy_num);
		assertEquals("￥1999.00", price.getText().toString());
		spec(p, 0, 1);
		assertEquals("￥2099.00", price.getText().toString());
		assertTrue(p.findViewById(R.id.iv_buy_num_add).performClick());
		assertTrue(p.findViewById(R.id.iv_buy_num_add).performClick());
		assertTrue(p.findViewById(R.id.iv_buy_num_minu).performClick());
		assertEquals("2 ￥4198.00", num.getText() + " " + price.getText());
		assertTrue(p.findViewById(R.id.btn_product_goods_ok).performClick());
		waitFor(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject line = cart(uid).getJSONArray("goods_list").getJSONObject(0);
		assertEquals("1 2 颜色:蓝色 尺寸:双人", line.getString("goods_id") + " " + line.getString("goods_number") + " " + line.getString("goods_title"));
		MallCartActivity c = start(MallCartActivity.class, null);
		AdapterView<?> rows = c.findViewById(R.id.lv_cart_list);
		waitFor(() -> rows.getCount() == 1);
		assertEquals("北欧布艺沙发", row(rows, 0, R.id.tv_item_cart_name));
	}

	@Test
	public void goodsWithoutSpecsLandInTheUsersCart() {
		String uid = login();
		View p = popup(details("5"), R.id.tv_product_details_add);
		assertTrue(p.findViewById(R.id.btn_product_goods_ok).performClick());
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
		assertEquals("5", cart(uid).getJSONArray("goods_list").getJSONObject(0).getString("goods_id"));
	}

	static void address(String uid, String name) {
		post("app_user.php", "act_edit_address", "user_id", uid, "province", "2", "city", "500", "district", "5001", "address", "中山路1号",
				"consignee", name, "mobile", "13900000000");
	}

	@Test
	public void buyNow() {
		address(login(), "李四");
		ProductDetailsActivity a = details("2");
		View p = popup(a, R.id.btn_product_details_buy);
		spec(p, 0, 1);
		assertTrue(p.findViewById(R.id.iv_buy_num_add).performClick());
		assertTrue(p.findViewById(R.id.btn_product_goods_ok).performClick());
		Intent i = next(a);
		assertEquals("2 2 22 1", i.getStringExtra("goods_id") + " " + i.getStringExtra("goods_number") + " "
				+ String.join(",", i.getStringArrayExtra("arrayProperties")) + " " + i.getIntExtra("isCart", 0));
		ConfirmOrderActivity c = start(ConfirmOrderActivity.class, i);
		waitFor(() -> !text(c, R.id.tv_product_order_price).isEmpty());
		assertEquals("￥2998.00", text(c, R.id.tv_product_order_price));
		assertEquals("李四 江苏省南京市玄武区中山路1号", text(c, R.id.tv_confirm_order_username) + " " + text(c, R.id.tv_confirm_order_useraddress));
		AdapterView<?> goods = c.findViewById(R.id.lv_product_order_details_param);
		assertEquals("乳胶床垫 ￥1499.00 × 2", row(goods, 0, R.id.tv_confirm_order_view) + " " + row(goods, 0, R.id.tv_confirm_order_price) + " "
				+ row(goods, 0, R.id.tv_confirm_order_number));
	}
}

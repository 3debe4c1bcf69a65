/*
 * Robolectric tests for the order screens: the my-orders tabs and row actions, order details,
 * per-order goods reviews, publishing a review, browsing history and collections. Static helpers
 * seed the test server (userWithOrder), open screens with string extras (start), and poll launched
 * intents for one class (started). books, rows and shown read the order list's adapter and render
 * its order ids as a comma-terminated string. ids builds the same format from server JSON, so
 * comparing the screen with the server is a string equality. Most expected values are fetched
 * through post just before the screen is checked.
 */
package com.solvilio.orders;

import static com.solvilio.TestServer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvilio.TestServer;
import com.solvilio.adapter.MyBooksAllAdapter;
import com.solvilio.entity.MyBooksGoods;
import com.solvilio.solvilio.R;
import com.solvilio.ui.*;
import com.solvilio.utils.JSONHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	/**
	 * Colour of the selected tab's label and underline; unselected tabs use black text and a
	 * transparent line.
	 */
	static final int RED = Color.rgb(0xcc, 0, 0);

	@Before
	public void setUp() {
		TestServer.start();
	}

	/** A new customer, logged in, with one unpaid order of goods g; returns {user_id, order_id}. */
	static String[] userWithOrder(String g) throws Exception {
		String tel = phone(), uid = newUser(tel);
		// With null goods only the new user id is returned, with no address or order.
		if (g == null) return new String[] { uid };
		post("app_user.php", "act_edit_address", "user_id", uid, "consignee", "王五", "mobile", tel, "province", "2", "city", "500",
				"district", "", "address", "一号");
		post("app_order.php", "add_to_cart", "user_id", uid, "goods_id", g, "number", "1", "spec", "");
		// order_done turns the cart into an order; its out_trade_no is what the review screens
		// take as order_id.
		return new String[] { uid, new JSONObject(post("app_order.php", "order_done", "user_id", uid)).getString("out_trade_no") };
	}

	static <T extends Activity> T start(Class<T> c, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		// Extras come in key/value pairs. An odd count throws ArrayIndexOutOfBoundsException on
		// the last key.
		for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
		return open(c, i);
	}

	/** Waits for the next started screen of class c (skipping others). */
	static Intent started(Activity a, Class<?> c) {
		// A one-slot array, because the lambda cannot assign a local variable.
		Intent[] got = { null };
		waitFor(() -> {
			// Each poll removes one queued intent, so intents for other classes are discarded and
			// no later check can see them.
			Intent i = shadowOf(a).getNextStartedActivity();
			if (i != null && i.getComponent().getClassName().equals(c.getName())) got[0] = i;
			return got[0] != null;
		});
		return got[0];
	}

	static MyBooksAllAdapter books(Activity a) {
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_mybooks_all)).getRefreshableView();
		// PullToRefreshListView wraps the adapter in a HeaderViewListAdapter, which is unwrapped
		// to reach MyBooksAllAdapter.
		return (MyBooksAllAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	static List<MyBooksGoods> rows(Activity a) {
		List<MyBooksGoods> l = new ArrayList<>();
		for (int i = 0; i < books(a).getCount(); i++) l.add((MyBooksGoods) books(a).getItem(i));
		return l;
	}

	static String shown(Activity a) {
		String s = "";
		// Orders 4 and 7 render as "4,7,", the same format ids produces.
		for (MyBooksGoods g : rows(a)) s += g.getOrder_id() + ",";
		return s;
	}

	static String ids(JSONArray a, String key) throws Exception {
		String s = "";
		for (int i = 0; i < a.length(); i++) s += a.getJSONObject(i).getString(key) + ",";
		return s;
	}

	@Test
	public void myOrdersTabsListOrdersOfTheirState() throws Exception {
		logIn("1", "0", null);
		MyBookActivity a = start(MyBookActivity.class);
		int[] tabs = { R.id.tv_mybook_all, R.id.tv_wait_pay, R.id.tv_wait_send, R.id.tv_wait_rece, R.id.tv_wait_eval };
		int[] lines = { R.id.v_all, R.id.v_wait_pay, R.id.v_wait_send, R.id.v_wait_rece, R.id.v_wait_eval };
		String[] keys = { "total", "daifuk", "daifah", "daishouh", "wancheng" };
		for (int t = 4; t >= 0; t--) {
			a.findViewById(tabs[t]).performClick();
			String want = ids(new JSONObject(post("app_user.php", "my_order", "user_id", "1")).getJSONArray(keys[t]), "order_id");
			waitFor(() -> want.equals(shown(a)));
			for (int u = 0; u < 5; u++) {
				// Only the selected tab has red text and a red underline.
				assertEquals(u == t ? RED : Color.BLACK, ((TextView) a.findViewById(tabs[u])).getCurrentTextColor());
				assertEquals(u == t ? RED : Color.TRANSPARENT, ((ColorDrawable) a.findViewById(lines[u]).getBackground()).getColor());
			}
		}
		assertTrue(shown(a).split(",").length >= 5);
		Robolectric.buildActivity(MyBookActivity.class).setup().recreate();
		// Opening the screen offline must still leave the loading dialog closed.
		offline(() -> start(MyBookActivity.class));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void orderRowsActByStatus() throws Exception {
		logIn("1", "0", null);
		MyBookActivity a = start(MyBookActivity.class);
		waitFor(() -> shown(a).length() > 0);
		List<MyBooksGoods> l = rows(a);
		int pay = -1, rece = -1;
		// Walking backwards leaves pay and rece at the first row with each status.
		for (int i = l.size() - 1; i >= 0; i--) {
			if (l.get(i).getStatus().equals("待付款")) pay = i;
			if (l.get(i).getStatus().equals("待收货")) rece = i;
		}
		MyBooksGoods g = l.get(pay);
		View row = books(a).getView(pay, null, null);
		assertEquals("待付款", text(row, R.id.tv_mybook_status));
		assertEquals(g.getGoods_name(), text(row, R.id.tv_mybook_good_name));
		assertEquals("￥" + g.getGoods_price(), text(row, R.id.tv_mybooks_goods_price));
		assertEquals("x " + g.getGoods_number(), text(row, R.id.tv_mybooks_goods_number));
		assertEquals("订单详情", text(row, R.id.tv_mybook_center));
		assertEquals("确认付款", text(row, R.id.tv_mybook_right));
		// The goods area, the centre button and the right button each open a different screen, and
		// each passes the row's order_id.
		row.findViewById(R.id.layout_item_cart_info_describe).performClick();
		assertEquals(g.getOrder_id(), started(a, OrdersOfGoodsListActivity.class).getStringExtra("order_id"));
		row.findViewById(R.id.tv_mybook_center).performClick();
		assertEquals(g.getOrder_id(), started(a, OrderDetailsActivity.class).getStringExtra("order_id"));
		row.findViewById(R.id.tv_mybook_right).performClick();
		Intent i = started(a, OrderDetailActivity.class);
		// The pay button opens OrderDetailActivity with type 1, and its button reads "去支付".
		assertEquals(1, i.getIntExtra("type", 0));
		OrderDetailActivity d = open(OrderDetailActivity.class, i);
		waitFor(() -> text(d, R.id.tv_confirm_order_username).length() > 0);
		TextView payBtn = d.findViewById(R.id.btn_product_publish_comments);
		assertEquals("去支付", payBtn.getText().toString());
		ShadowToast.reset();
		payBtn.performClick();
		waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));

		String order = l.get(rece).getOrder_id();
		View r = books(a).getView(rece, null, null);
		// On a row awaiting receipt, the centre button confirms receipt. It opens the review
		// screen for that order and goods, toasts success, and moves the order on the server from
		// daishouh to wancheng.
		assertEquals("确认收货", text(r, R.id.tv_mybook_center));
		r.findViewById(R.id.tv_mybook_center).performClick();
		i = started(a, EvaluateActivity.class);
		assertEquals(order, i.getStringExtra("order_id"));
		assertEquals(l.get(rece).getGoods_id(), i.getStringExtra("goods_id"));
		assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
		JSONObject now = new JSONObject(post("app_user.php", "my_order", "user_id", "1"));
		assertFalse(ids(now.getJSONArray("daishouh"), "order_id").contains(order + ","));
		// The leading comma makes the match a whole id, so order 4 is not found inside "14,".
		assertTrue(("," + ids(now.getJSONArray("wancheng"), "order_id")).contains("," + order + ","));
		// Confirming the same order again fails. The drain loop then allows only
		// OrderDetailsActivity intents, so no second review screen opened.
		r.findViewById(R.id.tv_mybook_center).performClick();
		toast("确认收货失败");
		for (Intent n; (n = shadowOf(a).getNextStartedActivity()) != null;)
			assertEquals(OrderDetailsActivity.class.getName(), n.getComponent().getClassName());
	}

	@Test
	public void orderDetailsShowConsigneeAndGoods() throws Exception {
		logIn("1", "0", null);
		JSONObject info = new JSONObject(post("app_user.php", "order_info", "order_id", "4", "user_id", "1"));
		JSONArray goods = info.getJSONArray("goods_list");
		// Both detail screens share one layout and must show the same consignee, address and goods
		// for order 4.
		for (Class<? extends Activity> c : new Class[] { OrderDetailsActivity.class, OrderDetailActivity.class }) {
			Activity a = start(c, "order_id", "4");
			View root = a.getWindow().getDecorView();
			waitFor(() -> text(root, R.id.tv_confirm_order_useraddress).length() > 0);
			JSONObject o = info.getJSONObject("order");
			assertEquals(o.getString("consignee"), text(root, R.id.tv_confirm_order_username));
			assertEquals(o.getString("mobile"), text(root, R.id.tv_confirm_order_phone));
			assertEquals(o.getString("new_address"), text(root, R.id.tv_confirm_order_useraddress));
			ListView lv = a.findViewById(R.id.lv_product_order_details);
			assertEquals(goods.length(), lv.getAdapter().getCount());
			// getChildAt(1) is position 1 only because the list is laid out from the top with no
			// scrolling.
			assertEquals(goods.getJSONObject(1).getString("goods_name"), text(lv.getChildAt(1), R.id.tv_confirm_order_view));
			lv.performItemClick(lv.getChildAt(1), 1, 1);
			assertEquals(goods.getJSONObject(1).getString("goods_id"),
					started(a, ProductDetailsActivity.class).getStringExtra("goods_id"));
		}
	}

	@Test
	public void orderGoodsOfferReviewOrGreyReviewed() throws Exception {
		logIn("1", "0", null);
		JSONArray goods = new JSONArray(post("app_user.php", "order_goods_list", "order_id", "4", "user_id", "1"));
		OrdersOfGoodsListActivity a = start(OrdersOfGoodsListActivity.class, "order_id", "4");
		ListView lv = a.findViewById(R.id.lv_ordersOfgoods_list);
		// Waits for the adapter count and for the laid-out children as well, because rows are read
		// through getChildAt.
		waitFor(() -> lv.getAdapter().getCount() == goods.length() && lv.getChildCount() == goods.length());
		boolean both[] = new boolean[2];
		for (int k = 0; k < goods.length(); k++) {
			JSONObject g = goods.getJSONObject(k);
			View row = lv.getChildAt(k);
			TextView b = row.findViewById(R.id.btn_evaluate_goods_list_item);
			assertEquals(g.getString("goods_name"), text(row, R.id.tv_goodsName_item_order_list));
			boolean done = g.getString("is_comment").equals("1");
			both[done ? 1 : 0] = true;
			assertEquals(done ? "已评价" : "评价", b.getText().toString());
			assertEquals(!done, b.isClickable());
			if (!done) {
				b.performClick();
				Intent i = started(a, EvaluateActivity.class);
				assertEquals("4", i.getStringExtra("order_id"));
				assertEquals(g.getString("goods_id"), i.getStringExtra("goods_id"));
			}
		}
		assertTrue(both[0] && both[1]);
		// Row 1's view is recycled for row 0. Row 0 is unreviewed (is_comment "0,1,"), so the
		// recycled view must be reset to "评价".
		assertEquals("评价", text(lv.getAdapter().getView(0, lv.getAdapter().getView(1, null, lv), lv), R.id.btn_evaluate_goods_list_item));
	}

	@Test
	public void evaluatePublishesReview() throws Exception {
		// A fresh order for goods 6, so publishing a review leaves the shared order 4 untouched.
		String[] u = userWithOrder("6");
		JSONObject before = new JSONObject(post("app_user.php", "comment_show", "order_id", u[1], "user_id", u[0], "goods_id", "6"));
		EvaluateActivity a = start(EvaluateActivity.class, "order_id", u[1], "goods_id", "6");
		ListView lv = a.findViewById(R.id.lv_evaluate);
		int n = before.getJSONArray("comment").length();
		waitFor(() -> lv.getAdapter().getCount() == n && text(a, R.id.tv_goodsname_evaluate).length() > 0);
		assertEquals(before.getString("goods_name"), text(a, R.id.tv_goodsname_evaluate));
		a.findViewById(R.id.rb_goal4).performClick();
		((TextView) a.findViewById(R.id.et_evalu_content)).setText("结实耐用");
		a.findViewById(R.id.bt_publish_evalu).performClick();
		waitFor(() -> lv.getAdapter().getCount() == n + 1 && lv.getChildCount() > 0);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		assertEquals("结实耐用", text(lv.getChildAt(0), R.id.tv_evaluate_content));
		// The new top row shows iv_evaluate_04 as icon_grade_star_fause and iv_evaluate_05 as
		// icon_grade_star.
		for (int k = 0; k < 2; k++) assertEquals(k == 0 ? R.drawable.icon_grade_star_fause : R.drawable.icon_grade_star, shadowOf(
				((ImageView) lv.getChildAt(0).findViewById(k == 0 ? R.id.iv_evaluate_04 : R.id.iv_evaluate_05)).getDrawable()).getCreatedFromResId());
		JSONObject c = new JSONObject(post("app_user.php", "comment_show", "order_id", u[1], "user_id", u[0], "goods_id", "6"))
				.getJSONArray("comment").getJSONObject(0);
		// The server stores rank "4", the clicked radio button, and marks the goods reviewed.
		assertEquals("4", c.getString("comment_rank"));
		assertEquals("1", new JSONArray(post("app_user.php", "order_goods_list", "order_id", u[1], "user_id", u[0]))
				.getJSONObject(0).getString("is_comment"));
	}

	@Test
	public void historyNewestFirstClearEmpties() throws Exception {
		String uid = userWithOrder(null)[0];
		// Viewing a product's details records it in history, so goods 2 then 5 are opened. Each is
		// waited for on the server before the next.
		for (String g : new String[] { "2", "5" }) {
			start(ProductDetailsActivity.class, "goods_id", g);
			waitFor(() -> post("app_user.php", "my_history", "user_id", uid).contains("\"goods_id\":\"" + g + "\""));
		}
		JSONArray want = new JSONArray(post("app_user.php", "my_history", "user_id", uid));
		// History is newest first.
		assertEquals("5,2,", ids(want, "goods_id"));
		HistoryActivity a = start(HistoryActivity.class);
		ListView lv = a.findViewById(R.id.lv_history);
		waitFor(() -> lv.getAdapter().getCount() == 2 && lv.getChildCount() == 2);
		assertEquals(want.getJSONObject(0).getString("goods_name"), text(lv.getChildAt(0), R.id.tv_Goods_Info));
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertEquals("2", started(a, ProductDetailsActivity.class).getStringExtra("goods_id"));
		// Clearing while offline must keep both rows.
		offline(() -> a.findViewById(R.id.tv_empty_history).performClick());
		assertEquals(2, lv.getAdapter().getCount());
		a.findViewById(R.id.tv_empty_history).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 0);
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("[]", post("app_user.php", "my_history", "user_id", uid));
	}

	@Test
	public void collectionListsCollectedGoods() throws Exception {
		String uid = userWithOrder(null)[0];
		post("app_goods.php", "collect", "goods_id", "3", "user_id", uid);
		post("app_goods.php", "collect", "goods_id", "5", "user_id", uid);
		JSONArray want = new JSONArray(post("app_user.php", "my_collect", "user_id", uid));
		MyCollectionActivity a = start(MyCollectionActivity.class);
		ListView lv = a.findViewById(R.id.lv_myImportView);
		waitFor(() -> lv.getAdapter() != null && lv.getChildCount() == 2);
		assertEquals(want.getJSONObject(1).getString("goods_name"), text(lv.getChildAt(1), R.id.tvDengju));
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertEquals(want.getJSONObject(1).getString("goods_id"),
				started(a, ProductDetailsActivity.class).getStringExtra("goods_id"));
	}

	@Test
	public void recycledOrderRowShowsItsOwnActions() {
		// A bare activity hosts the adapter, so no server or login is involved.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// Three rows: order 8 awaiting shipment, order 9 awaiting payment with price 5.00 and
		// quantity 2, and order 7 shipped.
		MyBooksAllAdapter ad = new MyBooksAllAdapter(a, JSONHelper.parseMyBooksPageJson("{\"total\":[{\"order_id\":\"8\",\"status\":\"待发货\"},"
				+ "{\"order_id\":\"9\",\"status\":\"待付款\",\"goods_price\":\"5.00\",\"goods_number\":\"2\"},{\"order_id\":\"7\",\"status\":\"卖家已发货\"}]}", "total"));
		// Row 0's view is recycled for row 1, and then row 1's view for row 2. Each getView must
		// reset visibility and labels instead of keeping the previous row's.
		View row = ad.getView(1, ad.getView(0, null, null), null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_mybook_center).getVisibility());
		assertEquals("确认付款", text(row, R.id.tv_mybook_right));
		assertEquals("￥5.00", text(row, R.id.tv_mybooks_goods_price));
		assertEquals("订单详情", text(ad.getView(2, row, null), R.id.tv_mybook_right));
	}

	@Test
	public void emptyReviewRefusedAndNotListed() throws Exception {
		logIn("1", "0", null);
		// Order 4's goods 4 is already reviewed, and the publish button is clicked without a rank
		// or text.
		EvaluateActivity a = start(EvaluateActivity.class, "order_id", "4", "goods_id", "4");
		ListView lv = a.findViewById(R.id.lv_evaluate);
		waitFor(() -> text(a, R.id.tv_goodsname_evaluate).length() > 0);
		int n = lv.getAdapter().getCount();
		a.findViewById(R.id.bt_publish_evalu).performClick();
		waitFor(() -> "评价失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(n, lv.getAdapter().getCount());
		// The refused review leaves the server's is_comment flags unchanged at "0,1,".
		assertEquals("0,1,", ids(new JSONArray(post("app_user.php", "order_goods_list", "order_id", "4", "user_id", "1")), "is_comment"));
	}
}

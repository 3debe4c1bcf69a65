/*
 * Robolectric tests for the main tabbed screen, checked against a local test server. The @Before
 * method starts that server, and each test then calls start() to build MainActivity into field a.
 * The helpers tab, text, count and pull all read from a. Expected values are fetched from the same
 * server through NetworkUtils.postInfo or post, so the checks follow whatever the server data
 * holds rather than fixed constants. The one test that edits the server's home data restores it in
 * a finally block.
 */
package com.solvilio.main;

import static com.solvilio.TestServer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvilio.TestServer;
import com.solvilio.entity.Goods;
import com.solvilio.solvilio.R;
import com.solvilio.ui.IntallDetailActivity;
import com.solvilio.ui.LoginActivity;
import com.solvilio.ui.MainActivity;
import com.solvilio.ui.MallActivity;
import com.solvilio.ui.ProductDetailsActivity;
import com.solvilio.ui.SearchActivity;
import com.solvilio.utils.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	/**
	 * The activity under test, replaced on every call to start(). Every view helper reads it, so
	 * start() must run before tab, text, count or pull.
	 */
	private MainActivity a;

	@Before
	public void server() {
		// Runs before each test, so the server is up before start() builds MainActivity and before
		// any post call seeds data.
		TestServer.start();
	}

	@Test
	public void startShowsServerHomeAndOpensItsScreens() throws Exception {
		start();
		// Startup side effects: the cities database file exists, ImageLoader is initialised, and
		// the push library's static context has been set.
		assertTrue(new File("/data/data/com.solvilio.solvilio/databases/cities.db").exists());
		assertTrue(ImageLoader.getInstance().isInited());
		// The JPushInterface "context" field is private and static, so it is read by reflection
		// with a null receiver.
		java.lang.reflect.Field push = JPushInterface.class.getDeclaredField("context");
		push.setAccessible(true);
		assertNotNull(push.get(null));
		// Requests the same home payload (step index, page 1) that the activity shows, so every
		// expected value comes from the server.
		JSONObject home = new JSONObject(NetworkUtils.postInfo("app_index.php", false, "index",
				new String[] { "step", "page" }, new String[] { "index", "1" }));
		AdapterView<?> best = a.findViewById(R.id.gv_mall_home_best);
		// The grid gets its adapter only after the load finishes, so its count is read only once
		// the adapter is non-null.
		waitFor(() -> best.getAdapter() != null);
		JSONArray dptj = home.getJSONArray("dptj_goods");
		assertEquals(dptj.length(), best.getAdapter().getCount());
		assertEquals(home.getString("roll_new"), text(R.id.tv_heyejia_headline));
		assertEquals(home.getJSONArray("lunbo_pic").length(), ((LinearLayout) a.findViewById(R.id.lla_viewPager_home_banner)).getChildCount());
		assertEquals(home.getJSONArray("lunbo1_goods").length(), ((LinearLayout) a.findViewById(R.id.lla_viewPager_item_home_theme_home)).getChildCount());
		assertEquals(home.getJSONArray("xsqg_goods").getJSONObject(0).getString("goods_name"), text(R.id.tv_sales_goods_name));
		assertEquals(home.getJSONArray("jpsc_goods").getJSONObject(1).getString("goods_name"), text(R.id.tv_home_quality_goods_right_name));

		// Position 1 is clicked rather than 0, so a mismatch between the clicked row and the
		// goods_id passed on would show up. The adapter item at that position must carry the same
		// id.
		best.performItemClick(null, 1, 1);
		assertEquals(dptj.getJSONObject(1).getString("goods_id"), next(a, ProductDetailsActivity.class).getStringExtra("goods_id"));
		assertEquals(dptj.getJSONObject(1).getString("goods_id"), ((Goods) best.getItemAtPosition(1)).getGoods_id());
		a.findViewById(R.id.layout_home_search).performClick();
		next(a, SearchActivity.class);
		((AdapterView<?>) a.findViewById(R.id.gv_mall_home_feature)).performItemClick(null, 2, 2);
		// The feature and floor extras equal the clicked position: 2 here and 3 below.
		assertEquals(2, next(a, IntallDetailActivity.class).getIntExtra("feature", -1));
		((AdapterView<?>) a.findViewById(R.id.gv_mall_home_market)).performItemClick(null, 3, 3);
		assertEquals(3, next(a, MallActivity.class).getIntExtra("floor", -1));
	}

	@Test
	public void tabsShowTheUsersServerData() throws Exception {
		// Three cart goods, one collected good and two viewed goods. This is why the tabs expect
		// three cart rows, a collection count of "1" and a history count of "2".
		String id = login("1", "2", "3");
		post("app_goods.php", "collect", "goods_id", "4", "user_id", id);
		post("app_goods.php", "goods_info", "goods_id", "1", "user_id", id);
		post("app_goods.php", "goods_info", "goods_id", "2", "user_id", id);
		// The activity is built only after seeding, so its first loads already see this user's
		// data.
		start();
		JSONObject per = new JSONObject(post("app_user.php", "my_per", "user_id", id));
		JSONArray big = new JSONObject(NetworkUtils.postInfo("app_index.php", false, "best_seller", new String[] { "step" },
				new String[] { "best_seller" })).getJSONArray("autoScrollImg_goods");
		tab(R.id.rb_main_best_seller);
		waitFor(() -> count(R.id.lv_best_goods) == big.length());
		AdapterView<?> lv = a.findViewById(R.id.lv_best_goods);
		// The banner inside list row 0 is tapped, and the first autoScrollImg goods id must reach
		// the details screen.
		click(lv.getAdapter().getView(0, null, lv), R.id.viewPager_best_banner);
		assertEquals(big.getJSONObject(0).getString("goods_id"), next(a, ProductDetailsActivity.class).getStringExtra("goods_id"));
		tab(R.id.rb_main_cart);
		waitFor(() -> count(R.id.lv_cart_list) == 3);
		assertEquals("(3)", text(R.id.tv_cart_buy_num));
		assertEquals("去结算(3)", text(R.id.tv_cart_count_num));
		tab(R.id.rb_main_personal);
		int like = per.getJSONArray("like").length();
		waitFor(() -> count(R.id.gv_mall_person_favourite) == like);
		assertEquals("1", text(R.id.tv_personal_collection_number));
		assertEquals("2", text(R.id.tv_personal_histroy_number));
		// The login prompt is hidden because a user is logged in.
		assertEquals(View.GONE, a.findViewById(R.id.tv_personal_user_login).getVisibility());
	}

	@Test
	public void loggedOutTabsOfferLoginAndHideCart() {
		// No login call here, so the personal tab offers login, and the cart list and badge stay
		// hidden with a count of zero.
		start();
		tab(R.id.rb_main_personal);
		assertEquals("登录/注册", text(R.id.tv_personal_user_login));
		a.findViewById(R.id.tv_personal_user_login).performClick();
		next(a, LoginActivity.class);
		tab(R.id.rb_main_cart);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.lv_cart_list).getVisibility());
		assertEquals("(0)", text(R.id.tv_cart_buy_num));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_mall_cart_number).getVisibility());
	}

	@Test
	public void cartBadgeShowsServerCountAndHidesAtZero() throws Exception {
		// A user with an empty cart, so the badge starts hidden.
		String id = login();
		start();
		tab(R.id.rb_main_cart);
		waitFor(() -> a.findViewById(R.id.rla_cart).getVisibility() == View.VISIBLE);
		tab(R.id.rb_main_home);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_mall_cart_number).getVisibility());
		// A single cart line with quantity 2, so the badge's "2" reflects the number sent to the
		// server.
		post("app_order.php", "add_to_cart", "user_id", id, "goods_id", "5", "number", "2", "spec", "");
		// Called directly to refresh the badge without rebuilding the activity.
		a.inLoadNumber();
		waitFor(() -> a.findViewById(R.id.iv_mall_cart_number).getVisibility() == View.VISIBLE);
		assertEquals("2", text(R.id.iv_mall_cart_number));
		// A refresh while offline must leave the last count, "2", showing.
		offline(a::inLoadNumber);
		tab(R.id.rb_main_personal);
		assertEquals("2", text(R.id.iv_mall_cart_number));
	}

	@Test
	public void backGoesHomeThenAsksThenFinishes() {
		// Back from a non-home tab first returns to tab 0. A second back only shows the exit
		// toast, and only the third finishes the activity.
		start();
		tab(R.id.rb_main_personal);
		a.onBackPressed();
		waitFor(() -> ((RadioButton) a.findViewById(R.id.rb_main_home)).isChecked());
		assertFalse(a.isFinishing());
		assertEquals(0, ((android.widget.TabHost) a.findViewById(android.R.id.tabhost)).getCurrentTab());
		a.onBackPressed();
		assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void pullDownReloadsHomePullUpPagesCartFromPageOneOnReturn() throws Exception {
		// Five cart goods; page1 is how many of them the server returns on the first cart page.
		String id = login("1", "2", "3", "4", "5");
		int page1 = new JSONObject(post("app_order.php", "cart_list", "step", "cart_list", "page", "1", "user_id", id))
				.getJSONArray("goods_list").length();
		start();
		AdapterView<?> best = a.findViewById(R.id.gv_mall_home_best);
		waitFor(() -> best.getAdapter() != null);
		// The adapter instance is kept because a pull-down reload installs a new one. The
		// reference check is what detects the reload.
		Object first = best.getAdapter();
		pull(R.id.pull_refresh_scroll_home, true);
		waitFor(() -> best.getAdapter() != first);
		tab(R.id.rb_main_cart);
		waitFor(() -> count(R.id.lv_cart_list) == page1);
		// Pulling up loads further pages until all 5 rows show. Leaving the tab and coming back
		// reloads from page one, while the total still reads "(5)".
		pull(R.id.pull_refresh_scroll_cart_list, false);
		waitFor(() -> count(R.id.lv_cart_list) == 5);
		tab(R.id.rb_main_home);
		tab(R.id.rb_main_cart);
		waitFor(() -> count(R.id.lv_cart_list) == page1);
		assertEquals("(5)", text(R.id.tv_cart_buy_num));
	}

	@Test
	public void failedLoadsCloseTheDialogAndLeaveHomeUsable() {
		// Everything inside runs offline. Every failed load must still close the progress dialog.
		offline(() -> {
			start();
			logIn("1", "0", null);
			tab(R.id.rb_main_personal);
			tab(R.id.rb_main_cart);
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		});
		// Back online, the home tab still works: the flash-sale image starts nothing, and a
		// pull-up loads three best goods.
		tab(R.id.rb_main_home);
		a.findViewById(R.id.iv_home_haste_kill_left).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		pull(R.id.pull_refresh_scroll_home, false);
		waitFor(() -> count(R.id.gv_mall_home_best) == 3);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void homeIgnoresTapsWithoutGoodsIdAndEmptySections() throws Exception {
		// The server's static db map is reached by reflection. Its "home" entry is the payload
		// served for the home page, and it is copied into saved so finally can restore it.
		java.lang.reflect.Field db = Class.forName("ShopServer").getDeclaredField("db");
		db.setAccessible(true);
		Map<String, Object> home = (Map<String, Object>) ((Map<String, Object>) db.get(null)).get("home"), saved = new HashMap<>(home);
		try {
			// Every entry of these five lists loses its goods_id, so tapping them has nothing to
			// open.
			for (String k : new String[] { "lunbo_pic", "lunbo1_goods", "lunbo2_goods", "jpsc_pic", "jpsc_goods" }) {
				List<Object> l = new ArrayList<>();
				for (Object o : (List<Object>) saved.get(k)) {
					Map<String, Object> m = new HashMap<>((Map<String, Object>) o);
					m.remove("goods_id");
					l.add(m);
				}
				home.put(k, l);
			}
			home.put("ztjj2_pic", new ArrayList<>());
			start();
			waitFor(() -> count(R.id.gv_mall_home_best) > 0);
			((ViewGroup) a.findViewById(R.id.viewPager_home_banner)).getChildAt(0).performClick();
			((ViewGroup) a.findViewById(R.id.viewPager_item_home_theme_home)).getChildAt(0).performClick();
			// These clicks may not throw. Robolectric queues started intents, so the assertNull
			// below also proves none of these clicks started a screen.
			for (int id : new int[] { R.id.viewPager_item_home_fashion_ants, R.id.iv_home_quality_goods_top, R.id.iv_home_quality_goods_right })
				a.findViewById(id).performClick();
			// Empties the fashion list, then pulls down so the home screen reloads with the empty
			// section before it is tapped.
			home.put("lunbo2_goods", new ArrayList<>());
			Object first = ((AdapterView<?>) a.findViewById(R.id.gv_mall_home_best)).getAdapter();
			pull(R.id.pull_refresh_scroll_home, true);
			waitFor(() -> ((AdapterView<?>) a.findViewById(R.id.gv_mall_home_best)).getAdapter() != first);
			a.findViewById(R.id.viewPager_item_home_fashion_ants).performClick();
			assertNull(shadowOf(a).getNextStartedActivity());
		} finally {
			// Puts back every overwritten list, so later tests see the original home data.
			home.putAll(saved);
		}
	}

	private void start() {
		// setup() drives the activity through create, start and resume, so the views and first
		// loads exist on return.
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void tab(int id) {
		((RadioButton) a.findViewById(id)).setChecked(true);
		waitFor(() -> true);
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private int count(int id) {
		View v = a.findViewById(id);
		// Returns -1 when the view is missing or has no adapter yet. A wait for an expected count,
		// even 0, therefore cannot pass before loading.
		return v == null || ((AdapterView<?>) v).getAdapter() == null ? -1 : ((AdapterView<?>) v).getAdapter().getCount();
	}

	/** Drags the pull-to-refresh view down from its top (or up from its bottom) and lets go. */
	private void pull(int id, boolean down) {
		PullToRefreshScrollView v = a.findViewById(id);
		// 100000 exceeds any content height; ScrollView clamps it, so the view sits at the edge
		// the pull starts from.
		v.getRefreshableView().scrollTo(0, down ? 0 : 100000);
		long t = SystemClock.uptimeMillis();
		// The gesture starts 10 px inside the top or bottom edge. d is +1 for a drag down and -1
		// for a drag up.
		int y0 = down ? 10 : v.getHeight() - 10, d = down ? 1 : -1;
		int[] act = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		// For a pull down, y runs 10, 50, 70, 610, 610: small moves to begin the drag, a 600 px
		// stretch, then release at the same point.
		int[] y = { y0, y0 + d * 40, y0 + d * 60, y0 + d * 600, y0 + d * 600 };
		for (int i = 0; i < 5; i++) {
			// Events are 20 ms apart at a fixed x of 50, all with down time t.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, act[i], 50, y[i], 0));
		}
	}

	/** A fresh logged-in customer with one of each goods in its cart. */
	private static String login(String... goods) {
		// Each call uses a fresh phone number, so users never share a cart. Every goods id is
		// added once with quantity 1.
		String id = newUser(phone());
		for (String g : goods) {
			post("app_order.php", "add_to_cart", "user_id", id, "goods_id", g, "number", "1", "spec", "");
		}
		return id;
	}
}

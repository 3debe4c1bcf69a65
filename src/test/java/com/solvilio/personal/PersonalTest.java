/*
 * Robolectric tests that drive the personal-center screens as a user would: the more menu,
 * settings, push options, messages, feedback, coins and account. The test server is started before
 * each test. Login is planted straight into the "login_config" preferences. Each tap is followed
 * by running the main looper so that posted work lands. The next screen is reached by opening
 * whatever intent the current one queued. Assertions read views, toasts, dialogs, preferences and
 * JPushInterface static fields, so each test relies on the order of its own taps.
 */
package com.solvilio.personal;

import static com.solvilio.TestServer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.solvilio.TestServer;
import com.solvilio.config.Constants;
import com.solvilio.solvilio.R;
import com.solvilio.ui.*;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.NetworkUtils;

import java.io.File;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import net.simonvt.numberpicker.NumberPicker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
	/**
	 * Drawable resource ids of a switch icon when on and when off. icon() returns the id that an
	 * ImageView's drawable was built from, so comparing it with these gives the toggle's state.
	 */
	static final int ON = R.drawable.order_checkbox_goods_on, OFF = R.drawable.order_checkbox_goods_normal;
	Application app;

	@Before
	public void setUp() {
		// Runs before every test, so the screens and postStep always have a server to talk to.
		TestServer.start();
		// This application handle is the one prefs() uses, and it is the same context the
		// activities read their preferences from.
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Marks a customer as logged in by writing "login_config" directly, without going through the
	 * login screen. commit() writes synchronously, so the values are in place before the next
	 * activity reads them. The logout test later sees CommonTools.getIsLogin turn false.
	 */
	void login() {
		prefs("login_config").edit().putBoolean("isLogin", true).putString("name", "13800000001").putString("pwd", "123456")
				.putString("userId", "1").putString("userType", "0").commit();
	}

	SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Runs every task queued on the main looper, so dialogs, toasts and view updates posted by a
	 * tap or broadcast have happened before the next assertion.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Taps v and then drains the looper, so the caller can assert on the outcome at once.
	 */
	static void click(View v) {
		v.performClick();
		idle();
	}

	static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	/** Starts the screen the activity asked for. */
	static Activity follow(Activity from) throws Exception {
		// getNextStartedActivity removes the intent from the queue, so each started screen can be
		// followed only once. An intent without an explicit component fails here with a
		// NullPointerException. A class that is not an Activity fails in asSubclass.
		Intent i = shadowOf(from).getNextStartedActivity();
		return open(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
	}

	static int icon(Activity a, int id) {
		// The view must be an ImageView. The result is compared with ON or OFF.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static View personalTab(Activity main) {
		// click drains the looper, so the tab's fragment transaction has run before the fragment
		// tagged "3" is looked up. If that tag is missing, getView fails on null.
		click(main, R.id.rb_main_personal);
		return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("3").getView();
	}

	static int mainDot(Activity main) {
		// The main screen's unread dot is found under the parent of the rg_main bar. The personal
		// tab's own dot, which has the same id, is checked separately through the tab view.
		return ((View) main.findViewById(R.id.rg_main).getParent()).findViewById(R.id.iv_remain_point).getVisibility();
	}

	static String postStep(String step) {
		// Asks app_user.php for one step directly, so a test can take its expected text from the
		// same data the screen loads.
		return NetworkUtils.postInfo("app_user.php", false, "step", new String[] { "step" }, new String[] { step });
	}

	@Test
	public void moreEntriesAndLogout() throws Exception {
		login();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		View tab = personalTab(main.get());
		click(tab.findViewById(R.id.tv_personal_more));
		// Pausing main here lets main.resume() run its resume path later, which is where the tab
		// must show the logout.
		main.pause();
		Activity more = follow(main.get());
		click(more, R.id.tvSetting);
		// The settings screen is only checked as started here; it is not opened.
		next(more, SettingActivity.class);
		click(more, R.id.tvUpdate);
		// Checking for an update ends in a toast saying the app is already the latest version.
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
		click(more, R.id.tvAbout);
		Activity about = follow(more);
		click(about, R.id.ivSettingback);
		assertTrue(about.isFinishing());
		// Confirming the exit dialog both finishes the more screen and clears the login state.
		click(more, R.id.btnExit);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出该账号吗？", shadowOf(d).getTitle());
		click(d.getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(more.isFinishing());
		assertFalse(CommonTools.getIsLogin(app));
		main.resume();
		// After resume the personal tab shows the login/register label again.
		assertEquals("登录/注册", text(tab, R.id.tv_personal_user_login));
		// A freshly opened more screen labels its exit button as already logged out.
		assertEquals("已退出", text(open(PersonalMoreActivity.class, null), R.id.btnExit));
	}

	static void userPicks(NumberPicker p, int v) {
		// Calls the picker's private setValueInternal with notify set to true, so its value-change
		// listener runs as it would for a user scroll. The end-hour reaction checked below depends
		// on that listener.
		ReflectionHelpers.callInstanceMethod(p, "setValueInternal", ClassParameter.from(int.class, v), ClassParameter.from(boolean.class, true));
	}

	static boolean pushStopped() {
		// Reads the static "stopped" flag of JPushInterface, which flips below as the
		// receive-message switch is turned off and on.
		return ReflectionHelpers.<Boolean>getStaticField(JPushInterface.class, "stopped");
	}

	@Test
	public void settingsPushHoursClearAndInformationPush() throws Exception {
		login();
		ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
		// Turning the receive-message switch off changes its icon and also stops push.
		click(c.get(), R.id.ivReceivemessag);
		assertEquals(OFF, icon(c.get(), R.id.ivReceivemessag));
		assertTrue(pushStopped());
		click(c.get(), R.id.tSettingtime);
		Dialog d = ShadowDialog.getLatestDialog();
		NumberPicker from = d.findViewById(R.id.numberPickerHour), to = d.findViewById(R.id.numberPickerMinute);
		// The end is kept after the start. Choosing start hour 10 moves the end picker to 11, and
		// choosing end 8 afterwards still leaves 11.
		userPicks(from, 10);
		assertEquals(11, to.getValue());
		userPicks(to, 8);
		assertEquals(11, to.getValue());
		click(d.findViewById(R.id.btn_ensure));
		assertFalse(d.isShowing());
		// Confirming hands the start hour to JPushInterface.
		assertEquals(10, (int) ReflectionHelpers.getStaticField(JPushInterface.class, "startHour"));
		// The first screen is destroyed and a new one opened, to show that both choices survive.
		// The switch stays off, and the "time" preferences hold end 11; 23 is only the fallback if
		// the key were missing.
		c.pause().stop().destroy();
		SettingActivity s = open(SettingActivity.class, null);
		assertEquals(OFF, icon(s, R.id.ivReceivemessag));
		assertEquals(11, prefs("time").getInt("end", 23));
		click(s, R.id.ivReceivemessag);
		assertEquals(ON, icon(s, R.id.ivReceivemessag));
		assertFalse(pushStopped());

		click(s, R.id.tvInformationPush);
		Activity push = follow(s);
		// Each of the six information-push switches turns on with one tap and back off with the
		// next.
		for (int id : new int[] { R.id.ivBroadcastNews, R.id.ivSyetemmessage, R.id.ivPriceDown, R.id.ivArrivalNotice,
				R.id.ivLogisticInformation, R.id.ivBigorder }) {
			click(push, id);
			assertEquals(ON, icon(push, id));
			click(push, id);
			assertEquals(OFF, icon(push, id));
		}
		// With broadcast news switched on first, a tap on system message still turns that switch
		// on.
		click(push, R.id.ivBroadcastNews);
		click(push, R.id.ivSyetemmessage);
		assertEquals(ON, icon(push, R.id.ivSyetemmessage));

		File image = new File(Constants.BASE_IMAGE_CACHE, "1.png");
		image.getParentFile().mkdirs();
		// createNewFile returns false if the file already exists, so this proves the clear step
		// has a real file to delete.
		assertTrue(image.createNewFile());
		click(s, R.id.tvClearData);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确认清除缓存吗？", shadowOf(ask).getMessage());
		click(ask.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
		// Clearing removes the whole image cache directory, not just the file. It also empties the
		// login and push-time preferences.
		assertFalse(image.getParentFile().exists());
		assertTrue(prefs("login_config").getAll().isEmpty());
		assertTrue(prefs("time").getAll().isEmpty());
	}

	@Test
	public void settingsShowsDeviceLocation() {
		SettingActivity s = open(SettingActivity.class, null);
		click(s, R.id.tvSettingAddress);
		Address a = new Address(Locale.CHINA);
		a.setAdminArea("广东省");
		a.setLocality("深圳市");
		a.setSubLocality("南山区");
		// This reflection path reaches the Geocoder used by the screen's location manager. The
		// canned address is set before the fix is simulated, so the lookup that the fix triggers
		// returns it.
		Object proxy = ReflectionHelpers.getField(ReflectionHelpers.getField(s, "manager"), "mLocationManagerProxy");
		shadowOf((Geocoder) ReflectionHelpers.getField(proxy, "geocoder")).setFromLocation(Collections.singletonList(a));
		// These coordinates only need to be a valid fix; the shadow Geocoder answers with the
		// canned address whatever the position.
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(22.53);
		l.setLongitude(113.93);
		shadowOf((LocationManager) s.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(l);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The message joins the admin area, a newline, then locality and sub-locality.
		assertEquals("您现在的位置是广东省\n深圳市南山区", shadowOf(d).getMessage());
		// The address entry stays unclickable while the location dialog is up. It becomes
		// clickable again once the dialog is dismissed and the looper has run.
		assertFalse(s.findViewById(R.id.tvSettingAddress).isClickable());
		d.dismiss();
		idle();
		assertTrue(s.findViewById(R.id.tvSettingAddress).isClickable());
		// A second screen starts a request and is destroyed before any fix arrives. Afterwards no
		// listener may remain on the shared LocationManager, and this covers the first screen's
		// listener too.
		ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
		click(c.get(), R.id.tvSettingAddress);
		c.pause().stop().destroy();
		assertTrue(shadowOf((LocationManager) s.getSystemService(Activity.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void messagesListCategoriesAndDetail() throws Exception {
		// Writing true for "isVisible" in the "invisible" preferences makes the main screen start
		// with its unread dot shown.
		prefs("invisible").edit().putBoolean("isVisible", true).commit();
		Activity main = open(MainActivity.class, null);
		View tab = personalTab(main);
		assertEquals(View.VISIBLE, mainDot(main));
		click(tab.findViewById(R.id.layout_personal_message));
		Activity center = follow(main);
		// Opening the message center hides the dot both on the main bar and in the personal tab.
		assertEquals(View.GONE, mainDot(main));
		assertEquals(View.GONE, tab.findViewById(R.id.iv_remain_point).getVisibility());
		// The expected categories come straight from the server. The list must show one row per
		// category, with the first row titled by its list_name.
		JSONArray cats = new JSONArray(postStep("message_list"));
		ListView list = center.findViewById(R.id.lv_msg);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(cats.length(), list.getAdapter().getCount());
		assertEquals(cats.getJSONObject(0).getString("list_name"), text(list.getAdapter().getView(0, null, list), R.id.tv_msg_center));
		list.performItemClick(null, 0, 0);
		// The category screen takes the tapped category's name as its title.
		Activity discount = follow(center);
		assertEquals(cats.getJSONObject(0).getString("list_name"), text(discount, R.id.tv_youhui_title));
		ListView msgs = discount.findViewById(R.id.lvYouhui);
		waitFor(() -> msgs.getAdapter() != null && msgs.getAdapter().getCount() > 0);
		// The first message's map is captured before the tap, so the detail fields can be compared
		// with its message_title, message_content and message_time.
		Map<?, ?> m = (Map<?, ?>) msgs.getAdapter().getItem(0);
		msgs.performItemClick(null, 0, 0);
		Activity detail = follow(discount);
		waitFor(() -> text(detail, R.id.tv_title_msg_detail).length() > 0);
		assertEquals(m.get("message_title"), text(detail, R.id.tv_title_msg_detail));
		assertEquals(m.get("message_content"), text(detail, R.id.tv_content_msg_detail));
		assertEquals(m.get("message_time"), text(detail, R.id.tv_time_msg_detail));
	}

	@Test
	public void pushShowsDotAfterRestartAndOpensMessages() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Waiting for the home grid means main's startup loading has finished before any broadcast
		// is sent.
		waitFor(() -> ((AdapterView<?>) main.get().findViewById(R.id.gv_mall_home_best)).getAdapter() != null);
		View tab = personalTab(main.get());
		assertEquals(View.GONE, mainDot(main.get()));
		// A JPush receive broadcast in the app's package category lights the dot on both the main
		// bar and the personal tab.
		app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").addCategory("com.solvilio.solvilio"));
		idle();
		assertEquals(View.VISIBLE, mainDot(main.get()));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_remain_point).getVisibility());
		// Once main is destroyed, no dynamically registered receiver may remain for these two
		// actions.
		main.pause().stop().destroy();
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("com.solvilio.msg")));
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("cn.jpush.android.intent.NOTIFICATION")));
		// A new main screen shows the dot again, so the unread state outlives the activity.
		Activity again = open(MainActivity.class, null);
		assertEquals(View.VISIBLE, mainDot(again));
		assertEquals(View.VISIBLE, personalTab(again).findViewById(R.id.iv_remain_point).getVisibility());
		app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory("com.solvilio.solvilio"));
		idle();
		// The message center is looked for on the application's queue of started activities,
		// because the open comes from a broadcast rather than from an activity.
		assertEquals(MsgCenterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void feedbackSentWithUsersPhone() {
		login();
		Activity f = open(FeedbackActivity.class, null);
		EditText phone = f.findViewById(R.id.etUserNews);
		// The phone field is prefilled with the login name that login() stored.
		assertEquals("13800000001", phone.getText().toString());
		// Submitting without feedback text is refused with a toast, and the screen stays open.
		click(f, R.id.btnSubmit);
		assertEquals("请完善信息！", ShadowToast.getTextOfLatestToast());
		assertFalse(f.isFinishing());
		((EditText) f.findViewById(R.id.etContentBcak)).setText("送货很快");
		// With text filled in, the screen finishes at once. The success toast only arrives after
		// the request returns, hence the wait.
		click(f, R.id.btnSubmit);
		assertTrue(f.isFinishing());
		waitFor(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void coinsShowServersDescription() throws Exception {
		login();
		Activity main = open(MainActivity.class, null);
		click(personalTab(main).findViewById(R.id.layout_personal_heyemoney));
		Activity coins = follow(main);
		// The description is fetched from the server's heye_curr step and must appear once the
		// screen's own request completes.
		String des = new JSONObject(postStep("heye_curr")).getString("des");
		waitFor(() -> des.equals(text(coins, R.id.tv_heyebi_desc)));
	}

	@Test
	public void myAccountOpensAddressesAndSecurity() throws Exception {
		login();
		Activity main = open(MainActivity.class, null);
		click(personalTab(main).findViewById(R.id.layout_personal_myaccount));
		Activity account = follow(main);
		click(account, R.id.rl_address);
		// The account screen starts the address manager with type 1. Checkout in ShoppingTest
		// starts it with type 0 and gets the tapped address back as a result.
		assertEquals(1, next(account, AdressManagerActivity.class).getIntExtra("type", 0));
		click(account, R.id.rl_countsafe);
		next(account, CountSafeActivity.class);
	}
}

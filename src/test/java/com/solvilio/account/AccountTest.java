/*
 * Drives the account screens end to end under Robolectric against ShopServer, which TestServer
 * starts and sets as the HTTP proxy. The flows covered are login, customer and worker
 * registration, password reset and change, phone and bank-card binding, the region picker and the
 * address book. Tests type into fields, click by view id, follow the intents each screen starts,
 * and wait on the main looper for toasts or server replies. Helpers read sent SMS codes and stored
 * rows from ShopServer's static fields by reflection. Tests that change accounts register a fresh
 * phone number first, while the others log in as users the server already has.
 */
package com.solvilio.account;

import static com.solvilio.TestServer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solvilio.TestServer;
import com.solvilio.solvilio.R;
import com.solvilio.ui.*;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Before
	public void server() {
		TestServer.start();
	}

	/** Ends the screens' 60 s code countdown threads, which would otherwise post into later tests. */
	@After
	public void stopCountdowns() throws InterruptedException {
		// Threads are matched by their class's simple name, and join(2000) waits at most 2 s per
		// thread, so one that ignores the interrupt only slows teardown.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getSimpleName().equals("TimerLeftThread")) {
				t.interrupt();
				t.join(2000);
			}
		}
	}

	/**
	 * Looks the field up on the object's own class only, so a field inherited from a superclass is
	 * not found and surfaces as a RuntimeException.
	 */
	static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The code the server sent to tel, as the user reads it from the SMS, once screen a has the reply (in its field f, which holds no code). */
	static String code(Activity a, String f, String tel) {
		// Waits for the field to leave null and requires it to equal the empty string, then reads
		// the real code on the server side with sms.
		waitFor(() -> field(a, f) != null);
		assertEquals("", field(a, f));
		return sms(tel);
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> server(String table) throws Exception {
		Field f = Class.forName("ShopServer").getDeclaredField("db");
		f.setAccessible(true);
		return (List<Map<String, Object>>) ((Map<?, ?>) f.get(null)).get(table);
	}

	static void startedNext(Activity from, Class<?> c) {
		// peek lets waitFor poll without consuming the record; getNextStartedActivity then
		// consumes it and checks the class.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		assertEquals(c.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Declared here, it hides the statically imported TestServer.toast in this class. It passes if
	 * s was shown at any time since the last reset, not only as the latest toast, and then clears
	 * the record.
	 */
	static void toast(String s) {
		waitFor(() -> ShadowToast.showedToast(s));
		ShadowToast.reset();
	}

	static void choose(int item) {
		// Clicks the given row of the latest alert dialog, such as the type or sex choice.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	static IntentForResult forResult(Activity a) {
		// A for-result start is recorded both as a started activity and as a for-result start;
		// consuming the first record keeps later next or follow calls from picking up this intent
		// again.
		shadowOf(a).getNextStartedActivity();
		return shadowOf(a).getNextStartedActivityForResult();
	}

	/** Walks the region picker the caller started, taking row 0 at each level, and hands back its result. */
	static Intent pickRegion(Activity caller) {
		IntentForResult r = forResult(caller);
		LocationActivity loc = open(LocationActivity.class, r.intent);
		ListView lv = loc.findViewById(R.id.lv_show_city);
		while (!loc.isFinishing()) lv.performItemClick(null, 0, 0);
		// Hands the picker's result code and data to the caller's onActivityResult, as happens
		// when the picker closes.
		shadowOf(caller).receiveResult(r.intent, shadowOf(loc).getResultCode(), shadowOf(loc).getResultIntent());
		return shadowOf(loc).getResultIntent();
	}

	/** Quick registration up to the chosen type (0 工人, 1 客户), checking the refusal before a code is sent. */
	static Activity quickRegister(String tel, int kind) {
		Activity quick = open(QuickRegisterActivity.class, null);
		type(quick, R.id.edit_input_mobile_numbers, tel);
		click(quick, R.id.tV_quick_register_classification);
		choose(kind);
		// A code is typed before any was requested, so the next-step click must be refused with
		// the toast checked below.
		type(quick, R.id.edit_input_message_code, "1");
		click(quick, R.id.tV_quick_register_next_step);
		assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
		click(quick, R.id.tV_to_obtain_the);
		String code = code(quick, "verityCode", tel);
		View send = quick.findViewById(R.id.tV_to_obtain_the);
		// Waits until the send button becomes unclickable, which shows the countdown has started.
		waitFor(() -> !send.isClickable());
		type(quick, R.id.edit_input_message_code, code);
		// This click unticks the agreement box, which therefore starts ticked, so next step is
		// refused; the click after that ticks it again.
		quick.findViewById(R.id.checkBox_quick_register).performClick();
		click(quick, R.id.tV_quick_register_next_step);
		assertEquals("请先同意注册协议", ShadowToast.getTextOfLatestToast());
		quick.findViewById(R.id.checkBox_quick_register).performClick();
		// This click starts the type-specific next screen, which the caller follows.
		click(quick, R.id.tV_quick_register_next_step);
		return quick;
	}

	@Test
	public void loginRemembersAndShowsCounts() {
		// Keeps the controller so that the main screen can be paused and resumed later, after
		// login.
		org.robolectric.android.controller.ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mc.get();
		main.findViewById(R.id.rb_main_personal).performClick();
		// The personal tab's login link is absent until the looper runs, so wait for it before
		// clicking.
		waitFor(() -> main.findViewById(R.id.tv_personal_user_login) != null);
		click(main, R.id.tv_personal_user_login);
		LoginActivity login = follow(main, LoginActivity.class);
		// Empty fields are refused without a server call, so the toast is already the latest one
		// and needs no wait.
		click(login, R.id.tv_personal_login_press);
		assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.edit_user_name, "13800000001");
		type(login, R.id.edit_user_pwd, "bad");
		click(login, R.id.tv_personal_login_press);
		toast("用户名或密码错误");
		type(login, R.id.edit_user_pwd, "123456");
		// Ticks the remember box, so a later fresh LoginActivity must show the saved name and
		// password.
		login.findViewById(R.id.checkBox_login).performClick();
		click(login, R.id.tv_personal_login_press);
		toast("登录成功");
		assertTrue(login.isFinishing());
		assertEquals("1", prefs().getString("userId", null));
		assertEquals("0", prefs().getString("userType", null));
		// The expected count comes straight from the server's my_per reply for user 1, so the
		// check follows whatever the server holds.
		String collect = JSON.parseObject(post("app_user.php", "my_per", "user_id", "1")).getString("collect");
		// Pauses and resumes the main screen; the collection count on it must then match the
		// server value.
		mc.pause().resume();
		waitFor(() -> collect.equals(text(main, R.id.tv_personal_collection_number)));
		LoginActivity again = open(LoginActivity.class, null);
		assertEquals("13800000001", text(again, R.id.edit_user_name));
		assertEquals("123456", text(again, R.id.edit_user_pwd));
	}

	@Test
	public void workerLoginKeepsTypeAndSeesCardRow() {
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.edit_user_name, "13800000002");
		type(login, R.id.edit_user_pwd, "123456");
		click(login, R.id.tv_personal_login_press);
		toast("登录成功");
		// This account logs in as type "1", and a type "1" user sees the bank-card row;
		// accountSecurityRowsAndPhoneBinding sees that row hidden for type "0".
		assertEquals("1", prefs().getString("userType", null));
		assertEquals(View.VISIBLE, open(CountSafeActivity.class, null).findViewById(R.id.rlbindcard).getVisibility());
	}

	@Test
	public void customerRegistersAndIsLoggedIn() {
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.layout_register_now);
		Activity quick0 = follow(login, QuickRegisterActivity.class);
		// Only checks that the agreement page opens; registration then runs from a fresh
		// quick-register screen.
		click(quick0, R.id.tv_regist_agreement_into);
		follow(quick0, RegisterAgreementActivity.class);
		String tel = phone();
		// Kind 1 leads to PersonalRegisterActivity, which must show the phone as the name.
		Activity reg = follow(quickRegister(tel, 1), PersonalRegisterActivity.class);
		assertEquals(tel, text(reg, R.id.edit_person_info_name));
		type(reg, R.id.edit_person_info_password2, "abc123");
		type(reg, R.id.edit_person_confirm_password, "abc123");
		click(reg, R.id.tV_improve_personal_C_info_next_step);
		Activity done = follow(reg, CompletePersonalRegisterActivity.class);
		click(done, R.id.tV_improve_personal_C_info_next_step);
		startedNext(done, MainActivity.class);
		// The stored userId must match what a new login with the chosen password returns, which
		// proves both the registration and the automatic login.
		assertEquals(loginId(tel, "abc123"), prefs().getString("userId", null));
		assertEquals("0", prefs().getString("userType", null));
		assertEquals(tel, prefs().getString("name", null));
	}

	@Test
	public void workerRegistersWithAreaAndEmergencyPhone() throws Exception {
		String tel = phone();
		ImprovePersonalInfoActivity imp = follow(quickRegister(tel, 0), ImprovePersonalInfoActivity.class);
		type(imp, R.id.edit_name, "王师傅");
		type(imp, R.id.edit_password, "abc123");
		type(imp, R.id.edit_confirm_password, "abc123");
		type(imp, R.id.edit_emergency_telephone, "13900001111");
		// Waits for the work types to load so that the popup has a row 0 to pick.
		waitFor(() -> !((List<?>) field(imp, "workClassList")).isEmpty());
		click(imp, R.id.edit_type_of_work);
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) pop.findViewById(R.id.pop_install_address)).performItemClick(null, 0, 0);
		click(imp, R.id.tv_service_area1);
		// Row 0 at each level gives 江苏省南京市玄武区, stored as server_area "5001".
		pickRegion(imp);
		click(imp, R.id.tv_sex1);
		// Sex choice 0 is stored on the server as "1", as the last assertion shows.
		choose(0);
		click(imp, R.id.tV_improve_personal_info_next_step);
		Activity done = follow(imp, CompleteRegisterActivity.class);
		assertEquals("江苏省南京市玄武区", text(done, R.id.tV_service_area_content));
		click(done, R.id.tV_improve_personal_info_next_step);
		startedNext(done, MainActivity.class);
		assertEquals("1", prefs().getString("userType", null));
		assertEquals(tel, prefs().getString("name", null));
		Map<String, Object> u = null;
		// Keeps the last row whose phone matches; with no match u stays null and the next line
		// throws.
		for (Map<String, Object> e : server("users")) if (tel.equals(e.get("telphone"))) u = e;
		assertEquals("13900001111", u.get("need_telphone"));
		assertEquals("5001", u.get("server_area"));
		assertEquals("1", u.get("work_type"));
		assertEquals("1", u.get("sex"));
	}

	@Test
	public void forgottenPasswordIsReset() {
		String tel = phone();
		newUser(tel);
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.layout_find_password);
		Activity ret = follow(login, RetrievePasswordActivity.class);
		assertEquals("找回密码", text(ret, R.id.tvRetrievepassord));
		type(ret, R.id.et_Inputtel, tel);
		click(ret, R.id.tvSend_retrive);
		String code = code(ret, "verityCode", tel);
		// Opens the reset screen directly with a made-up code "1"; the server must refuse it, and
		// the null login shows the password did not change.
		Activity forged = open(ResetPasswordActivity.class, new Intent().putExtra("phoneNum", tel).putExtra("verityCode", "1"));
		type(forged, R.id.etNewpassword, "bad888");
		type(forged, R.id.etConfirmnewpassword, "bad888");
		click(forged, R.id.btnConfirm);
		toast("验证码错误");
		assertNull(loginId(tel, "bad888"));
		// The real code goes into the retrieve screen, whose confirm button then opens the reset
		// screen.
		type(ret, R.id.etIdentifyingcod, code);
		click(ret, R.id.btnetRievepassord);
		Activity reset = follow(ret, ResetPasswordActivity.class);
		type(reset, R.id.etNewpassword, "new888");
		type(reset, R.id.etConfirmnewpassword, "new888");
		click(reset, R.id.btnConfirm);
		startedNext(reset, LoginActivity.class);
		LoginActivity again = open(LoginActivity.class, null);
		type(again, R.id.edit_user_name, tel);
		type(again, R.id.edit_user_pwd, "new888");
		click(again, R.id.tv_personal_login_press);
		toast("登录成功");
	}

	@Test
	public void accountSecurityRowsAndPhoneBinding() {
		// old is registered and logged in; tel becomes the newly bound phone.
		String old = phone(), tel = phone();
		newUser(old);
		Activity acc = open(MyAccountActivity.class, null);
		click(acc, R.id.rl_countsafe);
		Activity safe = follow(acc, CountSafeActivity.class);
		// A customer (type "0") gets no bank-card row.
		assertEquals(View.GONE, safe.findViewById(R.id.rlbindcard).getVisibility());
		click(safe, R.id.rlRetrievepassword);
		assertEquals("修改密码", text(follow(safe, RetrievePasswordActivity.class), R.id.tvRetrievepassord));
		click(safe, R.id.rlSafeTips);
		follow(safe, SafeTipsActivity.class);
		click(safe, R.id.rlbindtel);
		Activity confirm = follow(safe, LoginPassWordConfirmActivity.class);
		click(confirm, R.id.btn_login_confirm_again);
		// After the code request, the confirm screen's text includes the current phone.
		assertTrue(text(confirm, R.id.tv_login_pass_word_confirm).contains(old));
		type(confirm, R.id.edt_message_authentication, code(confirm, "verity_code", old));
		click(confirm, R.id.btn_login_confirm_next);
		Activity modify = follow(confirm, LoginPassWordModifyActivity.class);
		type(modify, R.id.edt_phonenumber_authentication, tel);
		click(modify, R.id.btn_login_modify_again);
		String code = code(modify, "verity_code", tel);
		// Sends a wrong code first and expects the server's refusal, then sends the real code.
		type(modify, R.id.edt_sms_authentication, "1");
		click(modify, R.id.btn_login_modify_next);
		toast("验证码错误");
		type(modify, R.id.edt_sms_authentication, code);
		click(modify, R.id.btn_login_modify_next);
		// The modify screen must finish before the finish screen it started is read.
		waitFor(modify::isFinishing);
		Activity finish = follow(modify, LoginPassWordFinishActivity.class);
		click(finish, R.id.btn_login_finish_next);
		assertTrue(finish.isFinishing());
		// Binding changes both the stored name and the server login: the new phone works with the
		// old password, and the old phone no longer logs in.
		assertEquals(tel, prefs().getString("name", null));
		assertNotNull(loginId(tel, "123456"));
		assertNull(loginId(old, "123456"));
	}

	@Test
	public void bankCardBound() throws Exception {
		// Logs in without the UI as user 2 with type "1", so the card row is shown.
		logIn("2", "1", "13800000002");
		Activity safe = open(CountSafeActivity.class, null);
		click(safe, R.id.rlbindcard);
		Activity card = follow(safe, BindcardActivity.class);
		click(card, R.id.btn_next);
		assertEquals("请完善您的信息", ShadowToast.getTextOfLatestToast());
		type(card, R.id.et_inputtelnum, "李师傅");
		// A 9-digit number fails the local format check, and the toast appears at once.
		type(card, R.id.et_inputcardnum, "622202123");
		click(card, R.id.btn_next);
		assertEquals("卡号不符合规范，请检查！", ShadowToast.getTextOfLatestToast());
		// 6 prefix digits plus the last 10 digits of an 11-digit phone make 16 digits; for
		// example, 13901234567 gives 6222023901234567.
		String num = "622202" + phone().substring(1);
		type(card, R.id.et_inputcardnum, num);
		click(card, R.id.btn_next);
		Activity bank = follow(card, BindtheBankCardActivity.class);
		assertEquals("中国工商银行", text(bank, R.id.tv_card));
		View btn = bank.findViewById(R.id.btn_next);
		// The next button stays unclickable until the agreement box is ticked.
		assertFalse(btn.isClickable());
		bank.findViewById(R.id.cb_agree).performClick();
		assertTrue(btn.isClickable());
		// A 7-digit phone is refused locally, so the toast is already the latest one.
		type(bank, R.id.et_inputtel, "1380000");
		click(bank, R.id.btn_next);
		assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());
		type(bank, R.id.et_inputtel, "13800000002");
		click(bank, R.id.btn_next);
		startedNext(bank, BindSuccessActivity.class);
		boolean bound = false;
		// Looks for a cards row with this number, owner "2" and the bank name shown on screen.
		for (Map<String, Object> c : server("cards"))
			bound |= num.equals(c.get("num")) && "2".equals(c.get("user_id")) && "中国工商银行".equals(c.get("type"));
		assertTrue(bound);
	}

	@Test
	public void fixPasswordSetsTheUsersPassword() {
		String tel = phone();
		newUser(tel);
		Activity land = open(LandpassordActivity.class, null);
		// This path asks for no code; success is checked by logging in with the new password.
		click(land, R.id.btnNext);
		Activity fix = follow(land, FixPassordActivity.class);
		type(fix, R.id.etNewpassword, "fix777");
		type(fix, R.id.etConfirmnewpassword, "fix777");
		click(fix, R.id.btnConfirm);
		toast("修改成功");
		assertNotNull(loginId(tel, "fix777"));
	}

	@Test
	public void regionPickerWalksThreeLevels() {
		LocationActivity loc = open(LocationActivity.class, null);
		ListView lv = loc.findViewById(R.id.lv_show_city);
		String[] want = { "江苏省", "苏州市", "吴中区" };
		// Row index per level: the first province, then the second city, then the second district.
		int[] pos = { 0, 1, 1 };
		for (int i = 0; i < 3; i++) {
			assertEquals(want[i], ((Map<?, ?>) lv.getAdapter().getItem(pos[i])).get("region_name"));
			lv.performItemClick(null, pos[i], pos[i]);
		}
		assertTrue(loc.isFinishing());
		// Result code 1 carries the three ids and the joined name, e.g. 2/501/5012 for 江苏省苏州市吴中区.
		assertEquals(1, shadowOf(loc).getResultCode());
		Intent r = shadowOf(loc).getResultIntent();
		assertEquals("2/501/5012/江苏省苏州市吴中区", r.getStringExtra("provinceId") + "/" + r.getStringExtra("cityId") + "/"
				+ r.getStringExtra("townID") + "/" + r.getStringExtra("result"));
	}

	@Test
	public void addressesAddedEditedPickedAndDeleted() {
		String tel = phone();
		newUser(tel);
		Activity acc = open(MyAccountActivity.class, null);
		click(acc, R.id.rl_address);
		AdressManagerActivity mgr = follow(acc, AdressManagerActivity.class);
		ListView lv = mgr.findViewById(R.id.lv_countmanager);
		// Adds a first address; the list must then show one row whose text joins the region and
		// the street.
		click(mgr, R.id.btn_newaddress);
		saveAddress(mgr, true, "赵六");
		waitFor(() -> lv.getAdapter().getCount() == 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("江苏省南京市玄武区中山路1号", ((TextView) row.findViewById(R.id.tv_address)).getText().toString());
		// Tapping a row in the manager opens the editor for that address, and saving renames the
		// consignee.
		lv.performItemClick(null, 0, 0);
		saveAddress(mgr, false, "钱七");
		waitFor(() -> "钱七".equals(((Map<?, ?>) lv.getAdapter().getItem(0)).get("consignee")));

		// With type 0 the manager acts as a picker: tapping a row finishes with code 120, and the
		// user_id extra carries the consignee's name.
		AdressManagerActivity pick = open(AdressManagerActivity.class, new Intent().putExtra("type", 0));
		ListView plv = pick.findViewById(R.id.lv_countmanager);
		waitFor(() -> plv.getAdapter().getCount() == 1);
		plv.performItemClick(null, 0, 0);
		assertTrue(pick.isFinishing());
		assertEquals(120, shadowOf(pick).getResultCode());
		Intent r = shadowOf(pick).getResultIntent();
		assertEquals("钱七/" + tel + "/江苏省南京市玄武区中山路1号",
				r.getStringExtra("user_id") + "/" + r.getStringExtra("mobile") + "/" + r.getStringExtra("new_address"));

		// Adds a second address, then deletes both through long press and the confirm dialog.
		click(mgr, R.id.btn_newaddress);
		saveAddress(mgr, true, "孙八");
		waitFor(() -> lv.getAdapter().getCount() == 2);
		for (int i = 0; i < 2; i++) {
			// Each long press must be consumed and open the delete confirmation, whose positive
			// button sends the delete.
			assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, null, i, 0));
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("确定删除吗？", shadowOf(d).getMessage());
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		waitFor(() -> lv.getAdapter().getCount() == 0);
		// This is the class's own toast, so a success toast from either delete counts.
		toast("删除成功");
	}

	/** Fills NewAddressActivity (new, or editing the tapped address), saves it and returns to the list. */
	static void saveAddress(AdressManagerActivity mgr, boolean isNew, String name) {
		IntentForResult r = forResult(mgr);
		NewAddressActivity na = open(NewAddressActivity.class, r.intent);
		if (isNew) {
			// The phone field gets the stored name, which newUser sets to the phone.
			type(na, R.id.tvTel, prefs().getString("name", null));
			type(na, R.id.tvAddress, "中山路1号");
			click(na, R.id.rlRegion);
			pickRegion(na);
		} else {
			// The edited address loads asynchronously, so wait for its street before renaming.
			waitFor(() -> text(na, R.id.tvAddress).equals("中山路1号"));
		}
		assertEquals("江苏省南京市玄武区", text(na, R.id.tvRegion));
		type(na, R.id.tvName, name);
		click(na, R.id.btnSave);
		toast("保存成功");
		assertTrue(na.isFinishing());
		// Hands only the editor's result code back to the manager; callers then wait for the list
		// to change.
		shadowOf(mgr).receiveResult(r.intent, shadowOf(na).getResultCode(), null);
	}
}

/*
 * Unit checks on three helpers outside the screens: bank lookup from a card number prefix, the
 * unfinished-payment toast from both payment wrappers, and the region database queried with no
 * test server started.
 */
package com.solvilio.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.solvilio.alipay.Payment;
import com.solvilio.utils.BankCard;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.DbCityManager;
import com.solvilio.wxpay.WxPayment;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	@Test
	public void bankNamedByPrefixUnknownEmpty() {
		// A known prefix yields the bank's name, and an unknown prefix yields the empty string.
		assertEquals("中国工商银行", BankCard.getNameOfBank("6222021234567890123".toCharArray(), 0));
		assertEquals("", BankCard.getNameOfBank("9999991234567890".toCharArray(), 0));
	}

	@Test
	public void unpaidPaymentsToldToUser() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new WxPayment(activity).sendPay("商品", "T1", "1990");
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		// Reset so that the next assertion can only see Payment's toast.
		ShadowToast.reset();
		new Payment(activity).pay("商品", "描述", "19.90", "T1");
		// Payment's toast arrives asynchronously. The loop polls up to 100 times, 20 ms apart
		// (about two seconds), draining the main looper on each pass.
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void provincesUnderParentOneAfterStart() {
		DbCityManager manager = new DbCityManager(RuntimeEnvironment.getApplication());
		List<Map<String, Object>> provinces = CommonTools.cursorToList(manager.queryCursor(
				"select region_id,region_name from ecs_region where parent_id=?", new String[] { "1" }));
		manager.closeDb();
		boolean region2 = false;
		// Passes if any child of "1" has region_id "2".
		for (Map<String, Object> p : provinces) region2 |= p.get("region_id").toString().equals("2");
		assertTrue(region2);
	}
}

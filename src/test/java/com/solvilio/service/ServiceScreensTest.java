/*
 * Robolectric tests for the home-service screens: the service grid, booking with cascading region
 * pickers, the order lists, the progress and assessment pages, the small assistant, the after-sale
 * photo slots and city search. Expected region names are read from the ecs_region table through
 * DbCityManager. Orders are checked both in the list screen and through the server's order page.
 * orders() opens a new list screen on every call, so the tests call it again after each change to
 * see the current state. logIn("2", "1", null) is the login the booking screen refuses as a
 * worker, and which orders a test finds depends on the login it uses.
 */
package com.solvilio.service;

import static com.solvilio.TestServer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvilio.TestServer;
import com.solvilio.solvilio.R;
import com.solvilio.ui.*;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.DbCityManager;
import com.solvilio.utils.NetworkUtils;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServiceScreensTest {

	@Before
	public void setUp() {
		// Started before every test, since each screen here loads its data from it.
		TestServer.start();
	}

	static List<Map<String, Object>> regions(String parent) {
		// Reads the child regions of a parent id as rows of region_id and region_name, so a test
		// knows what each picker should list. The database is closed in finally even when the
		// query throws.
		DbCityManager m = new DbCityManager(RuntimeEnvironment.getApplication());
		try {
			return CommonTools.cursorToList(m.queryCursor("select region_id,region_name from ecs_region where parent_id=?", new String[] { parent }));
		} finally {
			m.closeDb();
		}
	}

	static String name(List<Map<String, Object>> l, int i) {
		// Values are typed as Object, hence the toString.
		return l.get(i).get("region_name").toString();
	}

	static void pick(Activity a, int anchor, int pos) {
		// Tapping the anchor must open a popup, because the list is taken from whichever popup was
		// shown last. The range assertion makes a list that is too short fail with a clear message
		// rather than an index error.
		a.findViewById(anchor).performClick();
		ListView lv = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_install_address);
		assertTrue(pos < lv.getAdapter().getCount());
		lv.performItemClick(null, pos, pos);
	}

	/** The service orders list of the logged-in user, loaded. */
	static ListView orders() {
		// Each call opens a new list screen, so the rows reflect the orders as they are now, for
		// whoever is logged in.
		MyServiceAActivity a = open(MyServiceAActivity.class, null);
		ListView lv = a.findViewById(R.id.lv_myservice);
		waitFor(() -> lv.getAdapter() != null);
		return lv;
	}

	static int row(ListView lv, String orderId) {
		// Linear search by the row map's "id". equals compares the stored value with the String,
		// so only an id held as a String matches. An order that is absent ends in an
		// AssertionError.
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (((Map<?, ?>) lv.getAdapter().getItem(i)).get("id").equals(orderId)) return i;
		throw new AssertionError("no order " + orderId);
	}

	static View rowView(ListView lv, int i) {
		// Inflates a fresh row with no convertView, so it reflects only the adapter's data for
		// that position.
		return lv.getAdapter().getView(i, null, lv);
	}

	/** Taps the row's progress button and follows it. */
	static <T extends Activity> T progress(ListView lv, String orderId, Class<T> c) {
		// The button is clicked on a row inflated outside the list, so this works only through the
		// listener the adapter sets in getView. The started screen is then followed from the
		// list's own activity.
		rowView(lv, row(lv, orderId)).findViewById(R.id.ll_worker_service_state).performClick();
		return follow((Activity) lv.getContext(), c);
	}

	@Test
	public void moreServicesOpenBookingOfTappedService() {
		MoreServiceActivity a = open(MoreServiceActivity.class, null);
		AdapterView<?> g = a.findViewById(R.id.moerservice_gridview);
		// The grid offers nine services. The tapped position becomes the booking screen's
		// "feature" extra, so position 5 gives feature 5, and the more screen finishes.
		assertEquals(9, g.getAdapter().getCount());
		g.performItemClick(null, 5, 5);
		assertEquals(5, next(a, IntallDetailActivity.class).getIntExtra("feature", -1));
		assertTrue(a.isFinishing());
	}

	@Test
	public void bookingSentAndListedInCustomersOrders() {
		// A fresh user, so the order list further down holds only this booking.
		newUser(phone());
		IntallDetailActivity a = open(IntallDetailActivity.class, new Intent().putExtra("feature", 7));
		// Feature 7 gives the repair title and, once loaded, a description mentioning repair.
		assertEquals("做维修", text(a, R.id.tv_intall_title));
		waitFor(() -> text(a, R.id.tv_content_intalldetail).contains("维修"));
		pick(a, R.id.tv_intall_town, 1);
		// Before any province or city is chosen, the town picker lists the regions under parent
		// "500".
		assertEquals(name(regions("500"), 1), text(a, R.id.tv_intall_town));
		// The expected provinces are the children of "1", and the cities are those of the second
		// province.
		List<Map<String, Object>> pro = regions("1"), city = regions(pro.get(1).get("region_id").toString());
		pick(a, R.id.tv_intall_province, 1);
		assertEquals(name(pro, 1), text(a, R.id.tv_intall_province));
		// Choosing a province resets the city to that province's first city.
		assertEquals(name(city, 0), text(a, R.id.tv_intall_city));
		pick(a, R.id.tv_intall_city, 1);
		List<Map<String, Object>> town = regions(city.get(1).get("region_id").toString());
		// Choosing a city resets the town to that city's first town.
		assertEquals(name(town, 0), text(a, R.id.tv_intall_town));
		type(a, R.id.et_intall_name, "王五");
		type(a, R.id.et_intall_address_detail, "解放路8号");
		type(a, R.id.et_intall_phone, "13900000000");
		a.findViewById(R.id.btn_intall_commit).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Submitting shows an "under review" dialog, and confirming it finishes the booking
		// screen.
		assertEquals("审核中", shadowOf(d).getTitle());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(a::isFinishing);

		ListView lv = orders();
		assertEquals(1, lv.getAdapter().getCount());
		View r = rowView(lv, 0);
		// The single row shows the repair title and the unhandled state.
		assertEquals("做维修", ((TextView) r.findViewById(R.id.tv_con)).getText());
		assertEquals("未处理", ((TextView) r.findViewById(R.id.tv_zax)).getText());
		// The server's page for this order must contain the picked province, city and town
		// followed by the street. The town is index 0 because the city pick reset it.
		String page = NetworkUtils.PostInfo("http://api.service.example/port/con_khdd.php", CommonTools.subinfo(
				new String[] { "id", "memberbid" }, new String[] { ((Map<?, ?>) lv.getAdapter().getItem(0)).get("id").toString(), "0" }));
		assertTrue(page, page.contains(name(pro, 1) + name(city, 1) + name(town, 0) + "解放路8号"));
	}

	@Test
	public void bookingRefusedLoggedOutWorkerOrIncomplete() {
		IntallDetailActivity a = open(IntallDetailActivity.class, null);
		View commit = a.findViewById(R.id.btn_intall_commit);
		// The checks run in this order: not logged in, then logged in as a worker, then an
		// incomplete form with only the name filled.
		commit.performClick();
		assertEquals("还没有登录", ShadowToast.getTextOfLatestToast());
		logIn("2", "1", null);
		commit.performClick();
		assertEquals("工人不能发布订单", ShadowToast.getTextOfLatestToast());
		logIn("1", "0", null);
		type(a, R.id.et_intall_name, "张三");
		commit.performClick();
		assertEquals("填写信息不完整", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serviceOrdersOpenStatePageAndPayUnpaid() {
		logIn("1", "0", null);
		ListView lv = orders();
		int i = row(lv, "2");
		// Order "2" of this customer is shown as unpaid.
		assertEquals("未付款", ((TextView) rowView(lv, i).findViewById(R.id.tv_zax)).getText());
		Activity list = (Activity) lv.getContext();
		// Tapping a row finishes the list and starts the state screen. The intent is also opened
		// by hand so its price extra can be checked.
		lv.performItemClick(null, i, i);
		assertTrue(list.isFinishing());
		Intent in = next(list, MyServiceStateActivity.class);
		MyServiceStateActivity s = open(MyServiceStateActivity.class, in);
		assertEquals("300.00", in.getStringExtra("privice"));
		TextView pay = s.findViewById(R.id.btn_product_confirm_order);
		assertEquals(View.VISIBLE, pay.getVisibility());
		assertEquals("订单支付", pay.getText().toString());
		// Paying ends with the payment-unfinished toast, as WxPayment and Payment do in
		// ServicesTest.
		pay.performClick();
		toast("支付未完成");
		// The customer's progress screen for order "1" keeps its confirm button disabled.
		assertFalse(progress(orders(), "1", MyServiceCustomerActivity.class).findViewById(R.id.btn_service_confirm).isEnabled());

		logIn("2", "1", null);
		lv = orders();
		i = row(lv, "3");
		// For the worker login, order "3" has not been accepted yet, and its state screen shows no
		// pay button.
		assertEquals("未接单", ((TextView) rowView(lv, i).findViewById(R.id.tv_worker_state)).getText());
		lv.performItemClick(null, i, i);
		s = follow((Activity) lv.getContext(), MyServiceStateActivity.class);
		assertEquals(View.GONE, s.findViewById(R.id.btn_product_confirm_order).getVisibility());
	}

	@Test
	public void workerFinishesAcceptedOrder() {
		logIn("2", "1", null);
		// The progress screen of the unaccepted order "3" cannot be confirmed.
		assertFalse(progress(orders(), "3", MyServiceActivity.class).findViewById(R.id.btn_worker_service_confirm).isEnabled());
		MyServiceActivity a = progress(orders(), "4", MyServiceActivity.class);
		ListView steps = a.findViewById(R.id.lv_worker_myservice);
		// Order "4" has four steps, and row 2's title is red.
		assertEquals(4, steps.getAdapter().getCount());
		assertEquals(Color.RED, ((TextView) steps.getAdapter().getView(2, null, steps).findViewById(R.id.tv_myservice_title)).getCurrentTextColor());
		// Row 2's view is recycled into row 3, and that view into row 0. Row 0 must therefore undo
		// everything row 2 set: no red title, time and end text visible, and the default state
		// image.
		View r = steps.getAdapter().getView(0, steps.getAdapter().getView(3, steps.getAdapter().getView(2, null, steps), steps), steps);
		assertNotEquals(Color.RED, ((TextView) r.findViewById(R.id.tv_myservice_title)).getCurrentTextColor());
		assertEquals(View.VISIBLE, r.findViewById(R.id.tv_time_myservice).getVisibility());
		assertEquals(View.VISIBLE, r.findViewById(R.id.tv_seek_end).getVisibility());
		assertEquals(R.drawable.adware_style_default, shadowOf(((ImageView) r.findViewById(R.id.iv_myservice_state)).getDrawable()).getCreatedFromResId());
		View done = a.findViewById(R.id.btn_worker_service_confirm);
		assertTrue(done.isEnabled());
		// A failed submit shows a failure toast and leaves the screen open. The retry then
		// succeeds and finishes it.
		offline(done::performClick);
		assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		done.performClick();
		toast("施工完成");
		assertTrue(a.isFinishing());
		ListView lv = orders();
		// The list then shows order "4" as complete.
		assertEquals("订单完成", ((TextView) rowView(lv, row(lv, "4")).findViewById(R.id.tv_worker_state)).getText());
	}

	@Test
	public void customerAssessesFinishedOrderOnce() {
		logIn("1", "0", null);
		ListView lv = orders();
		MyServiceCustomerActivity a = progress(lv, "5", MyServiceCustomerActivity.class);
		ListView steps = a.findViewById(R.id.lv_myservice);
		// Finished order "5" has five steps, with row 1 reading paid, and its confirm button is
		// enabled.
		assertEquals(5, steps.getAdapter().getCount());
		assertEquals("已支付", ((TextView) steps.getAdapter().getView(1, null, steps).findViewById(R.id.tv_myservice_title)).getText());
		assertTrue(a.findViewById(R.id.btn_service_confirm).isEnabled());
		// Choosing not satisfied, writing a comment and confirming submits the assessment and
		// closes the screen.
		a.findViewById(R.id.btn_no_satisfy).performClick();
		type(a, R.id.et_order_content, "工期太长");
		a.findViewById(R.id.btn_service_confirm).performClick();
		toast("订单评论提交成功1");
		assertTrue(a.isFinishing());

		// The earlier list screen is reused for the second visit. That visit shows the saved
		// comment, disables the choice and hides confirm, so an order is assessed once.
		MyServiceCustomerActivity b = progress(lv, "5", MyServiceCustomerActivity.class);
		waitFor(() -> b.findViewById(R.id.tv_order_content).getVisibility() == View.VISIBLE);
		assertEquals("工期太长", text(b, R.id.tv_order_content));
		assertFalse(b.findViewById(R.id.btn_no_satisfy).isEnabled());
		assertEquals(View.GONE, b.findViewById(R.id.btn_service_confirm).getVisibility());
	}

	@Test
	public void smallAssistantDialsAndQueriesRegions() {
		SmallAssistantActivity a = open(SmallAssistantActivity.class, null);
		for (int id : new int[] { R.id.layout_repair, R.id.layout_custom_service }) {
			a.findViewById(id).performClick();
			// Both entries place a call to the same number. Each pass takes its own intent off the
			// queue.
			Intent call = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals("tel:4000000000", call.getDataString());
		}
		a.findViewById(R.id.layout_service_query).performClick();
		ServiceQueryActivity q = follow(a, ServiceQueryActivity.class);
		// The query screen opens with the first region under parent "2" as its area.
		assertEquals(name(regions("2"), 0), text(q, R.id.tV_area));
		// The same cascade as booking: a province pick resets the area to that province's first
		// city, and an area pick resets the cycle to that area's first region.
		pick(q, R.id.tV_cycle, 1);
		assertEquals(name(regions("500"), 1), text(q, R.id.tV_cycle));
		List<Map<String, Object>> pro = regions("1"), city = regions(pro.get(2).get("region_id").toString());
		pick(q, R.id.tV_province, 2);
		assertEquals(name(pro, 2), text(q, R.id.tV_province));
		assertEquals(name(city, 0), text(q, R.id.tV_area));
		pick(q, R.id.tV_area, 1);
		assertEquals(name(city, 1), text(q, R.id.tV_area));
		assertEquals(name(regions(city.get(1).get("region_id").toString()), 0), text(q, R.id.tV_cycle));
	}

	@Test
	public void salePhotoFromCameraOrAlbumCroppedIntoTappedSlot() {
		SaleServiceActivity a = open(SaleServiceActivity.class, null);
		Bitmap bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		for (int slot : new int[] { R.id.layout_upload_photo2, R.id.layout_upload_photo3 }) {
			// Slot 2 goes through the camera, which is dialog item 1, and slot 3 through the
			// album, item 2.
			boolean camera = slot == R.id.layout_upload_photo2;
			a.findViewById(slot).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(camera ? 1 : 2);
			IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
			assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, r.intent.getAction());
			// For the camera the photo URI is the one the screen put in EXTRA_OUTPUT; for the
			// album it is a fixed content URI.
			Uri photo = camera ? (Uri) r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT) : Uri.parse("content://media/external/images/media/7");
			shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(photo));
			// Either result leads to a crop request on that same URI.
			Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
			assertEquals("com.android.camera.action.CROP", crop.getAction());
			assertEquals(photo, crop.getData());
			shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bmp));
			// The cropped bitmap from the "data" extra lands, as the same instance, in the tapped
			// slot only. Slot 1 stays empty throughout.
			assertSame(bmp, ((BitmapDrawable) ((ImageView) a.findViewById(camera ? R.id.iV_upload_photo2 : R.id.iV_upload_photo3)).getDrawable()).getBitmap());
			assertNull(((ImageView) a.findViewById(R.id.iV_upload_photo1)).getDrawable());
		}
	}

	@Test
	public void scanResultShowsText() {
		ScanResultActivity a = open(ScanResultActivity.class, new Intent().putExtra("result", "6901234567892"));
		// The "result" extra is shown verbatim as the title.
		assertEquals("6901234567892", text(a, R.id.tv_scan_result_title));
	}

	@Test
	public void searchCityReturnsPickedCity() {
		SearchCityActivity a = open(SearchCityActivity.class, null);
		ListView lv = a.findViewById(R.id.lv_selectcity);
		// Tapping row 2 returns result code 1 with that row's region_name as "cityName", and
		// closes the screen.
		lv.performItemClick(null, 2, 2);
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals(((Map<?, ?>) lv.getAdapter().getItem(2)).get("region_name"), shadowOf(a).getResultIntent().getStringExtra("cityName"));
		assertTrue(a.isFinishing());
	}
}

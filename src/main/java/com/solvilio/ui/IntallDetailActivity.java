/*
 * Builds a service-order form. The caller's "feature" extra picks one of nine titles and the order
 * type, and a background task fetches the matching intro text. Three cascading popups pick
 * province, city and town from a local region table: choosing a province reloads the cities and
 * defaults to the first city and its first town, while choosing a city reloads only the towns. The
 * city and town lists are refilled in place, so their adapters always see the current data. On
 * commit the form is checked for user type, login and empty fields, then a second task posts the
 * region ids and contact fields and acts on the server's reply.
 */
package com.solvilio.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solvilio.adapter.InstallAddressAdapter;
import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.DbCityManager;
import com.solvilio.utils.DialogUtil;
import com.solvilio.utils.NetworkUtils;
import com.solvilio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class IntallDetailActivity extends Activity implements View.OnClickListener {
	private ImageView ivBack;
	private EditText etName;
	private TextView tvTitle;
	private TextView tvProvince;
	private TextView tvCity;
	private TextView tvTown;
	private EditText etAddress;
	private EditText etPhone;
	private Button btnCommit;
	private String city;
	private String detailAddress;
	private String name;
	/**
	 * Index taken from the "feature" extra, default 0. It indexes list_title, so it must be 0 to
	 * 8, and feature + 1 is what the server receives as the type.
	 */
	private int feature;
	private String province;
	private String phone;
	/**
	 * proList holds the top-level regions. cityList and townList are created once and then
	 * refilled in place, because cityAdapter and townAdapter keep references to these same list
	 * objects.
	 */
	private List<Map<String, Object>> proList;
	private List<Map<String, Object>> cityList;
	private List<Map<String, Object>> townList;
	private PopAddress prAddress;
	private PopAddress cityAddress;
	private PopAddress townAddress;
	/**
	 * prShow tracks whether the province popup is open. ciShow is toggled by both the city popup
	 * and the town popup, and either one's dismiss listener resets it.
	 */
	private boolean prShow;
	private boolean ciShow;
	private List<String> list_title = new ArrayList<String>();
	private InstallAddressAdapter provinceAdapter;
	private InstallAddressAdapter cityAdapter;
	private InstallAddressAdapter townAdapter;
	private String town = "";
	/**
	 * Starting region ids that onCreate uses to preload the city and town lists. They are replaced
	 * as soon as the user picks from a popup.
	 */
	private String provinceId = "2";
	private String cityId = "500";
	private String townId = "";
	/**
	 * Width of the province label, captured after its first layout pass. Each PopAddress copies it
	 * as its own width when built, so it is 0 until layout has run.
	 */
	private int textWidth;
	private TextView tv_title_intalldetail;
	private TextView tv_content_intalldetail;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		//设置content
		setContentView(R.layout.activity_intalldetail);
		initView();
		//判断网络
		if(!NetworkUtils.isNetworkAvailable(this)){
			CommonTools.makeToast(this, "网络不可用", Toast.LENGTH_SHORT);
		}
		// With no extra the value is 0. For example, feature 2 shows the third entry of list_title
		// and later sends "3" as both the content type and the order's bid.
		feature = getIntent().getIntExtra("feature", 0);
		// The intro task applies its result in onPostExecute on the main thread, so starting it
		// before the title is set does not race with the views.
		new IntallContentTask().execute();
		tvTitle.setText(list_title.get(feature));
		cityList = new ArrayList<Map<String, Object>>();
		townList = new ArrayList<Map<String, Object>>();
		bindListener();
	
		// Loads the provinces and builds provinceAdapter. This must happen before the province
		// popup is first shown, because the popup binds this adapter only once.
		setDataToFrist();
		setSize();
		// Only registers a one-shot layout listener; textWidth is filled in later, not during this
		// call.
		getViewWidth(tvProvince);
		// Fills cityList and townList and creates their adapters before either popup can be opened.
		setCityData(provinceId);
		setTownData(cityId);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		list_title.add("装地板");
		list_title.add("装壁纸");
		list_title.add("装窗帘");
		list_title.add("装灯饰");
		list_title.add("装洁具");
		list_title.add("做设计");
		list_title.add("做装修");
		list_title.add("做维修");
		list_title.add("做保养");

		tvTitle = (TextView) findViewById(R.id.tv_intall_title);
		etName = (EditText) findViewById(R.id.et_intall_name);
		tvProvince = (TextView) findViewById(R.id.tv_intall_province);
		tvCity = (TextView) findViewById(R.id.tv_intall_city);
		tvTown = (TextView) findViewById(R.id.tv_intall_town);
		etAddress = (EditText) findViewById(R.id.et_intall_address_detail);
		etPhone = (EditText) findViewById(R.id.et_intall_phone);
		btnCommit = (Button) findViewById(R.id.btn_intall_commit);
		ivBack = (ImageView) findViewById(R.id.iv_intall_back);
		tv_title_intalldetail = (TextView) findViewById(R.id.tv_title_intalldetail);
		tv_content_intalldetail = (TextView) findViewById(R.id.tv_content_intalldetail);
	}

	private void commitInfo() {
		new CommitTask().execute();
	}

	private void bindListener() {
		ivBack.setOnClickListener(this);
		btnCommit.setOnClickListener(this);
		tvProvince.setOnClickListener(this);
		tvCity.setOnClickListener(this);
		tvTown.setOnClickListener(this);
	}

	private void setDataToFrist() {
		proList = getCityData("1");
		provinceAdapter = new InstallAddressAdapter(this, proList);
	}

	/**
	 * Returns the direct children of the given region id from the local ecs_region table, as maps
	 * with region_id and region_name keys. Any exception is printed and yields an empty list, and
	 * the database is closed in every case.
	 */
	private List<Map<String, Object>> getCityData(String id) {
		DbCityManager cityManager = new DbCityManager(this);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Cursor cursor = null;
		try {
			cursor = cityManager.queryCursor(
					"select region_id,region_name from ecs_region where parent_id=?",
					new String[] { id });
			list = CommonTools.cursorToList(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cityManager.closeDb();
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_intall_province:
			showProPop(v);
			break;
		case R.id.tv_intall_city:
			showCityPop(v);
			break;
		case R.id.tv_intall_town:
			showTownPop(v);
			break;
		case R.id.iv_intall_back:
			AppManager.getInstance().killActivity(this);
			break;
		case R.id.btn_intall_commit:
			//判断如果当前用户是工人工人不能发布订单
			if (CommonTools.getUserType(this).equals("1")) {
				ToastUtil.showToast(getApplicationContext(), "工人不能发布订单",
						Toast.LENGTH_SHORT);
				return;
			}
			if (!CommonTools.getIsLogin(this)) {
				ToastUtil.showToast(getApplicationContext(), "还没有登录",
						Toast.LENGTH_SHORT);
				return;
			}
			// 进入判断非空
			getAllInfo();
			// The non-short-circuit | evaluates all three tests; an empty name, phone or address
			// blocks submission.
			if (etName.getText().toString().equals("") |
					etPhone.getText().toString().equals("") |
					etAddress.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "填写信息不完整",
						Toast.LENGTH_SHORT).show();
			} else {
				if (!CommonTools.getIsLogin(this)) {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				} else {
					// The progress dialog opened here is closed by CommitTask.onPostExecute
					// whatever the outcome.
					DialogUtil.showDialog(this);
					commitInfo();
				}
			}
			break;
		}
	}

	private void setSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int winW = dm.widthPixels;// 截取屏幕宽度
		ViewGroup.LayoutParams params = btnCommit
				.getLayoutParams();
		// Integer division happens first. A 1080-pixel screen gives 1080 / 6 * 5 = 900, and a
		// 1000-pixel screen gives 166 * 5 = 830.
		params.width = winW / 6 * 5;// 设置控件尺寸为屏幕宽度的6分之5
		btnCommit.setLayoutParams(params);
	}

	private void getViewWidth(final TextView textView) {
		ViewTreeObserver vob = textView.getViewTreeObserver(); // 取得观察者
		vob.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			// Suppressed because removeOnGlobalLayoutListener requires API level 16.
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				// Removing itself keeps the width from being recaptured on every later layout
				// pass.
				textView.getViewTreeObserver()
						.removeOnGlobalLayoutListener(this); // 移除监听器
				textWidth = textView.getWidth();
			}

		});
	}

	private void showProPop(View view) {
		// The popup and its item listener are built only on the first tap and then reused.
		if (prAddress == null) {
			prAddress = new PopAddress(this);
			ListView listView = prAddress.getListview();
			listView.setAdapter(provinceAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					tvProvince.setText(proList.get(position).get("region_name")
							.toString());
					prAddress.dismiss();
					provinceId = proList.get(position).get("region_id")
							.toString();
					// Refills cityList and notifies cityAdapter, then makes the first city the
					// default. For example, a province whose first child is city A sets tvCity to
					// A and loads A's towns.
					setCityData(provinceId);
					tvCity.setText(cityList.get(0).get("region_name")
							.toString());
					cityId = cityList.get(0).get("region_id").toString();
					setTownData(cityId);
					// A city with no child regions leaves the town blank and townId empty, and
					// CommitTask then sends that empty id.
					if (townList.size() == 0) {
						tvTown.setText("");
						townId = "";
					} else {
						tvTown.setText(townList.get(0).get("region_name")
								.toString());
						townId = townList.get(0).get("region_id").toString();
					}
				}
			});
		}
		// Tapping the field while the popup is open closes it; otherwise the popup opens under the
		// tapped view. The dismiss listener also clears the flag when an item pick or a touch
		// closes the popup.
		if (prShow) {
			prAddress.dismiss();
		} else {
			prShow = true;
			prAddress.showAsDropDown(view);
		}
		prAddress.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (prShow) {
					prShow = false;
				}
			}
		});
	}

	private void showCityPop(View view) {
		if (cityAddress == null) {
			cityAddress = new PopAddress(this);
			ListView listView = cityAddress.getListview();
			listView.setAdapter(cityAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					tvCity.setText(cityList.get(position).get("region_name")
							.toString());
					cityAddress.dismiss();
					// Changing the city reloads only the towns; the province label and provinceId
					// stay as they were.
					cityId = cityList.get(position).get("region_id").toString();
					setTownData(cityId);
					if (townList.size() == 0) {
						tvTown.setText("");
						townId = "";
					} else {
						tvTown.setText(townList.get(0).get("region_name")
								.toString());
						townId = townList.get(0).get("region_id").toString();
					}
				}
			});
		}
		// Same toggle pattern as the province popup, using ciShow.
		if (ciShow) {
			ciShow = false;
			cityAddress.dismiss();
		} else {
			ciShow = true;
			cityAddress.showAsDropDown(view);
		}
		cityAddress.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (ciShow) {
					ciShow = false;
				}
			}
		});

	}

	private void showTownPop(View view) {
		if (townAddress == null) {
			townAddress = new PopAddress(this);
			ListView listView = townAddress.getListview();
			listView.setAdapter(townAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Picking a town only updates townId and the label; no further level is
					// loaded.
					townId = townList.get(position).get("region_id").toString();
					tvTown.setText(townList.get(position).get("region_name")
							.toString());
					townAddress.dismiss();
				}
			});
		}
		// Toggles on ciShow, the same flag the city popup uses.
		if (ciShow) {
			ciShow = false;
			townAddress.dismiss();
		} else {
			ciShow = true;
			townAddress.showAsDropDown(view);
		}
		townAddress.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (ciShow) {
					ciShow = false;
				}
			}
		});
	}

	
	/**
	 * Popup that inflates popupwindow_address. Its width is textWidth at construction time, so
	 * later changes to textWidth do not resize a popup that already exists.
	 */
	private class PopAddress extends PopupWindow {

		private View parentView;

		public PopAddress(Context context) {
			parentView = LayoutInflater.from(context).inflate(
					R.layout.popupwindow_address, null);
			setContentView(parentView);
			setWidth(textWidth);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setBackgroundDrawable(new ColorDrawable(Color.rgb(253, 253, 253)));
			setOutsideTouchable(false);
			setFocusable(true);

		}

		public ListView getListview() {
			// Looked up on every call. The show methods call it once, when they build the popup.
			return (ListView) parentView.findViewById(R.id.pop_install_address);
		}
	}

	private void getAllInfo() {
		name = etName.getText().toString().trim();
		province = tvProvince.getText().toString().trim();
		city = tvCity.getText().toString().trim();
		town = tvTown.getText().toString().trim();
		detailAddress = etAddress.getText().toString().trim();
		phone = etPhone.getText().toString().trim();
	}

	private void getPhone() {
	}

	/**
	 * cityList is cleared and refilled rather than replaced, so the adapter built on the first
	 * call keeps seeing the current data; later calls only notify it.
	 */
	private void setCityData(String areaId) {
		cityList.clear();
		cityList.addAll(getCityData(areaId));
		if (cityAdapter == null) {
			cityAdapter = new InstallAddressAdapter(this, cityList);
		} else {
			cityAdapter.notifyDataSetChanged();
		}
	}

	private void setTownData(String areaId) {
		townList.clear();
		townList.addAll(getCityData(areaId));
		if (townAdapter == null) {
			townAdapter = new InstallAddressAdapter(this, townList);
		} else {
			townAdapter.notifyDataSetChanged();
		}
	}

	private class CommitTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Region ids are sent rather than the province, city and town names. bid is feature +
			// 1, and memberid comes from the stored user id.
			List<NameValuePair> subinfo = CommonTools.subinfo(
					new String[] { "name", "ssff", "ccss", "xxqq", "address",
							"phone", "bid", "memberid" },
					new String[] { name, provinceId, cityId, townId,
							detailAddress, phone, feature + 1 + "",
							CommonTools.getUserID(IntallDetailActivity.this) });

			String info = NetworkUtils.PostInfo(
					"http://app.example/port/add.php", subinfo);
			CommonTools.makeLog("信息", "信息" + info);
			return info;
		}

		@Override
		protected void onPostExecute(String result) {
			DialogUtil.cancelDialog(IntallDetailActivity.this);
			// A null or empty reply counts as failure. Only the exact reply "1" counts as success;
			// any other reply just closes the progress dialog with no message.
			if (result == null || result.equals("")) {
				ToastUtil.showToast(getApplicationContext(), "订单提交失败",
						Toast.LENGTH_SHORT);
			} else {
				if (result.equals("1")) {
					// Disabling the button blocks a second submission while the confirmation
					// dialog is shown. Confirming closes the activity through AppManager.
					btnCommit.setEnabled(false);
					AlertDialog dialog = new AlertDialog.Builder(
							IntallDetailActivity.this)
							.setTitle("审核中")
							.setMessage(
									"优居宝会根据您提交的联系方式，尽快与您取得联系，请保持电话通讯正常，谢谢配合")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											AppManager.getInstance()
													.killActivity(
															IntallDetailActivity.this);
										}
									}).show();
				}
			}
		}
	}

	private class IntallContentTask extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			// Requests the intro content for type feature + 1.
			return NetworkUtils.postInfo("app_index.php", true, "apply", new String[]{"type"}, new String[]{feature+1+""});
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(!TextUtils.isEmpty(result)){
				try {
					// All four keys are read before either view is set. A missing or mistyped key
					// throws JSONException and leaves both texts unchanged.
					JSONObject jsonObject = new JSONObject(result);
			    	
			    	int id = jsonObject.getInt("id");
			    	String new_title = jsonObject.getString("new_title");
			    	String new_content = jsonObject.getString("new_content");
			    	
			    	int new_type = jsonObject.getInt("new_type");
					tv_title_intalldetail.setText(new_title);
					tv_content_intalldetail.setText(new_content);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}

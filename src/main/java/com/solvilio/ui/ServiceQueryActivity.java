/*
 * Lets the user pick a province, a city and a district from three linked drop-down popups, loading
 * each level from the local ecs_region table by parent id. A pick at one level reloads the lists
 * below it into the same list objects the adapters hold, then shows the first entry of each lower
 * level in its text view. Popups are built on first tap and sized to the province text view's
 * width, which is captured after the first layout pass. The flags prShow and ciShow track whether
 * a popup is open, so a second tap closes it.
 */
package com.solvilio.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvilio.adapter.InstallAddressAdapter;
import com.solvilio.adapter.SearchCityAdapter;
import com.solvilio.entity.SortModel;
import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.DbCityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 服务查询界面
 * 
 */
public class ServiceQueryActivity extends Activity {
	private PopAddress prAddress;// 省调用
	private PopAddress cityAddress;// 城市
	private PopAddress townAddress;// 区县
	private List<SortModel> sortModels;
	/**
	 * Starting parent ids used in onCreate to fill the city and district lists before the user
	 * picks anything; each popup selection overwrites them before they are passed to getCityData.
	 */
	private String provinceId = "2";
	private String cityId = "500";

	private InstallAddressAdapter provinceAdapter;
	private InstallAddressAdapter cityAdapter;
	private InstallAddressAdapter townAdapter;
	private SearchCityAdapter adapter;

	private List<Map<String, Object>> proList;
	private List<Map<String, Object>> cityList;
	private List<Map<String, Object>> townList;

	/**
	 * Open-state flags for toggling the popups: prShow for the province popup, and ciShow for both
	 * the city and the district popups.
	 */
	private boolean prShow;
	private boolean ciShow;
	/**
	 * Width in pixels of tV_province after its first layout; zero until then, and read by
	 * PopAddress when each popup is first built.
	 */
	private int textWidth;// 设置的宽度
	private TextView tV_province;
	private TextView tV_area;
	private TextView tV_cycle;

	private RelativeLayout layout_service_query_arrow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_query);

		// initView must run before setSize and getViewWidth, both of which read tV_province.
		initView();
		layout_service_query_arrow = (RelativeLayout) findViewById(R.id.layout_service_query_arrow);
		layout_service_query_arrow.setOnClickListener(clickListener);

		// These lists are created once and later only cleared and refilled, because the adapters
		// keep references to these exact instances.
		cityList = new ArrayList<Map<String, Object>>();
		townList = new ArrayList<Map<String, Object>>();
		setDataToFrist();
		setSize();
		// Only registers a listener; textWidth is filled in after layout, which happens before the
		// user can tap to build a popup.
		getViewWidth(tV_province);
		setCityData(provinceId);
		setTownData(cityId);
		// Shows the first city of the default province, so that province needs at least one child
		// row for get(0) to succeed.
		tV_area.setText(cityList.get(0).get("region_name").toString());
	}

	/**
	 * 添加第一条数据
	 */
	private void setDataToFrist() {
		// Rows whose parent_id is 1 form the province list; unlike the city and town lists, this
		// one is never refilled.
		proList = getCityData("1");
		provinceAdapter = new InstallAddressAdapter(this, proList);
	}

	/**
	 * 获取控件的宽度
	 * 
	 * @param textView
	 */
	private void getViewWidth(final TextView textView) {
		// The width is not known in onCreate, so it is read on the first global layout, and the
		// listener removes itself so later layouts do not run it again.
		ViewTreeObserver vob = textView.getViewTreeObserver();
		vob.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				textWidth = textView.getWidth();
			}
		});
	}

	/**
	 * 重设选择地址控件的宽度
	 */
	private void setSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int winW = dm.widthPixels;
		LayoutParams params = tV_province.getLayoutParams();
		// Divides before multiplying, so the remainder is dropped first: a 1080-pixel screen gives
		// 1080 / 7 = 154, then 308 pixels.
		params.width = winW / 7 * 2;
		tV_province.setLayoutParams(params);
	}

	/**
	 * 根据地址的上一级id获取城市数据
	 * 
	 * @param id
	 */
	private List<Map<String, Object>> getCityData(String id) {
		Cursor cursor = null;
		DbCityManager dbCityManager = new DbCityManager(this);
		// Starts as an empty list, so a query that throws returns an empty result rather than
		// null.
		List<Map<String, Object>> cityList = new ArrayList<Map<String, Object>>();
		try {
			// 查询带有表头的游标
			cursor = dbCityManager.queryCursor(
					"select region_id,region_name from ecs_region where parent_id=?",
					new String[] { id });
			// 游标到List
			cityList = CommonTools.cursorToList(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the database whether or not the query succeeded.
			dbCityManager.closeDb();
		}
		return cityList;
	}

	/**
	 * 设置城市数据
	 * 
	 * @param provinceId
	 */
	private void setCityData(String provinceId) {
		// Refilling in place keeps cityAdapter pointed at the current data; the first call creates
		// the adapter, and later calls only notify it.
		cityList.clear();
		cityList.addAll(getCityData(provinceId));
		if (cityAdapter == null) {
			cityAdapter = new InstallAddressAdapter(this, cityList);
		} else {
			cityAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置区县数据
	 * 
	 * @param provinceId
	 */
	private void setTownData(String provinceId) {
		// Callers pass a city id here, and the rows loaded are that city's children.
		townList.clear();
		townList.addAll(getCityData(provinceId));
		if (townAdapter == null) {
			townAdapter = new InstallAddressAdapter(this, townList);
		} else {
			townAdapter.notifyDataSetChanged();
		}
	}

	private void initView() {
		layout_service_query_arrow = (RelativeLayout) findViewById(R.id.layout_service_query_arrow);
		tV_province = (TextView) findViewById(R.id.tV_province);
		tV_area = (TextView) findViewById(R.id.tV_area);
		tV_cycle = (TextView) findViewById(R.id.tV_cycle);
		tV_province.setOnClickListener(clickListener);
		tV_area.setOnClickListener(clickListener);
		tV_cycle.setOnClickListener(clickListener);
	}

	/**
	 * Builds the province popup on first use; after that, each call toggles it, dismissing it if
	 * prShow says it is open and otherwise showing it under the tapped view.
	 */
	private void showProPop(View view) {
		if (prAddress == null) {
			prAddress = new PopAddress(this);
			ListView listView = prAddress.getListview();
			listView.setAdapter(provinceAdapter);
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					tV_province.setText(proList.get(position).get("region_name")
							.toString());
					prAddress.dismiss();
					provinceId = proList.get(position).get("region_id")
							.toString();
					// A new province cascades: reload its cities, select the first one, reload
					// that city's districts, and show the first district, or blank text when there
					// are none.
					setCityData(provinceId);
					tV_area.setText(cityList.get(0).get("region_name")
							.toString());
					cityId = cityList.get(0).get("region_id").toString();
					setTownData(cityId);
					if (townList.size() == 0) {
						tV_cycle.setText("");
					} else {
						tV_cycle.setText(townList.get(0).get("region_name")
								.toString());
					}
				}
			});
		}
		if (prShow) {
			prAddress.dismiss();
		} else {
			prShow = true;
			prAddress.showAsDropDown(view);
		}
		// The listener is set again on every call; it clears prShow however the popup closes,
		// including by item click, so the next tap opens it again.
		prAddress.setOnDismissListener(new OnDismissListener() {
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
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					tV_area.setText(cityList.get(position).get("region_name")
							.toString());
					cityAddress.dismiss();
					// A new city reloads only the district list and shows its first entry, or
					// blank text if the list is empty.
					cityId = cityList.get(position).get("region_id").toString();
					setTownData(cityId);
					if (townList.size() == 0) {
						tV_cycle.setText("");
					} else {
						tV_cycle.setText(townList.get(0).get("region_name")
								.toString());
					}
				}
			});
		}
		if (ciShow) {
			ciShow = false;
			cityAddress.dismiss();
		} else {
			ciShow = true;
			cityAddress.showAsDropDown(view);
		}
		cityAddress.setOnDismissListener(new OnDismissListener() {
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
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					tV_cycle.setText(townList.get(position).get("region_name")
							.toString());
					townAddress.dismiss();
				}
			});
		}
		// Uses ciShow, the same flag as the city popup, so the open state recorded by one affects
		// the toggle of the other.
		if (ciShow) {
			ciShow = false;
			townAddress.dismiss();
		} else {
			ciShow = true;
			townAddress.showAsDropDown(view);
		}
		townAddress.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (ciShow) {
					ciShow = false;
				}
			}
		});
	}

	/**
	 * PopupWindow控件
	 */
	private class PopAddress extends PopupWindow {
		/**
		 * Inflated layout holding the ListView that getListview looks up.
		 */
		private View parentView;

		public PopAddress(Context context) {
			LayoutInflater inflater = LayoutInflater.from(context);
			parentView = inflater.inflate(R.layout.popupwindow_address, null);
			setContentView(parentView);
			// 设置弹出窗体的宽和高
			setWidth(textWidth);
			setHeight(LayoutParams.WRAP_CONTENT);
			// 设置弹出窗体背景
			setBackgroundDrawable(new ColorDrawable(Color.rgb(253, 253, 253)));
			setOutsideTouchable(false);
			// 获得焦点
			setFocusable(true);
		}

		/**
		 * 获得子控件ListView
		 */
		public ListView getListview() {
			return (ListView) parentView.findViewById(R.id.pop_install_address);
		}
	}

	/**
	 * Field initialisers run before onCreate, so this listener already exists when initView
	 * attaches it; the switch routes each view id to its action.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.layout_service_query_arrow:
				finish();
				break;
			case R.id.tV_province:
				showProPop(view);
				break;
			case R.id.tV_area:
				showCityPop(view);
				break;
			case R.id.tV_cycle:
				showTownPop(view);
				break;
			}
		}
	};
}

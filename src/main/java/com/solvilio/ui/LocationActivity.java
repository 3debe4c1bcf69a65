/*
 * Lets the user drill down through the local region table one level at a time, starting from the
 * children of region "1". Each tap appends the chosen name to a running label, stores the name and
 * id in the next of three slots, and reloads the list with that region's children. When a tap
 * finds no children, the ids and the combined label go back to the caller with result code 1 and
 * the activity finishes.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvilio.adapter.LocationAdapter;
import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.DbCityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 逐级选择地址的activity
 */
public class LocationActivity extends Activity implements View.OnClickListener {
	private ListView lv_show_city;//装载地址的容器
	private String areaId;// 地址对应的regionID
	private List<Map<String, Object>> areaList = new ArrayList<Map<String, Object>>(); // 地址适配器需要的容器
	private LocationAdapter locationAdapter; // 地址的适配器
	private String areaResult;// 结果所传给上个Activity的结果的formate
	private String[] resultList = new String[] { "", "", "" };// 三级地址的容器
	private String[] resultId = new String[] { "", "", "" };// 依次容纳地址的regioniD
	/**
	 * Number of levels chosen so far, which is also the next slot in resultList and resultId.
	 */
	private int index = 0;
	private ImageView iv_location_back;
	private TextView tv_location;
	private TextView my_line;//当点击完成之后，选中的地址底部下滑的线

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		AppManager.getInstance().addActivity(this);
		// Runs before initView, so locationAdapter is still null and setAreaData builds an
		// adapter. initView then replaces it with a new adapter over the same areaList.
		setAreaData("1");//获取数据
		initView();
		bindclick();//与点击事件或者其他事件的绑定
	}

	// 初始化View
	private void initView() {
		areaResult = "";
		iv_location_back = (ImageView) findViewById(R.id.iv_location_back);
		lv_show_city = (ListView) findViewById(R.id.lv_show_city);
		tv_location = (TextView) findViewById(R.id.tv_location);
		my_line= (TextView) findViewById(R.id.my_line);
		locationAdapter = new LocationAdapter(this, areaList);
		lv_show_city.setAdapter(locationAdapter);
	}

	/**
	 * 与点击事件或者其他事件的绑定
	 */
	private void bindclick() {
		iv_location_back.setOnClickListener(this);
		tv_location.setOnClickListener(this);
		lv_show_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				areaId = areaList.get(position).get("region_id").toString();//获取regionid
				String area = areaList.get(position).get("region_name").toString();
				// Names are joined without a separator; for example, picking A then B shows AB.
				areaResult += area;
				resultList[index] = area;//通过index的位置依次将地址存入resList中
				resultId[index] = areaId;//通过index的位置依次将areaid存入resultId中
				index++;
				tv_location.setText(areaResult);//设置左上角的具体地址
				tv_location.setVisibility(View.VISIBLE);
				my_line.setVisibility(View.VISIBLE);
				// Example: picking a province and then a city with no child regions leaves index
				// at 2 and areaList empty. The result then carries the province and city ids, and
				// townID stays "".
				setAreaData(areaId);
				//当没有下一级地址时代表地址已经选完了，再存入这些数据返回上个Activity
				if (areaList.size() == 0) {
					Intent intent = new Intent();
					intent.putExtra("provinceId", resultId[0]);
					intent.putExtra("cityId", resultId[1]);
					intent.putExtra("townID", resultId[2]);
					System.out.println(resultId[2]);
					intent.putExtra("result", areaResult);
					LocationActivity.this.setResult(1, intent);
					index = 0;
					LocationActivity.this.finish();
				}
			}
		});
	}

	/**
	 * 在ListView 中更新数据
	 */
	private void setAreaData(String areaId) {
		// areaList is cleared and refilled in place because the adapter holds this same list.
		areaList.clear();// 清除改容器
		areaList.addAll(getAreaData(areaId));
		if (locationAdapter == null) {// 如果为空，那么新建适配器
			locationAdapter = new LocationAdapter(this, areaList);
		} else {// 否则，需通过locationAdapter更新
			locationAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取相对应的相对应的地址
	 * @param areaId 地址的ID
	 */
	private List<Map<String, Object>> getAreaData(String areaId) {
		// Returns the direct children of areaId as maps with region_id and region_name. A failure
		// is printed and returns an empty list, which the item handler treats as the last level.
		DbCityManager cityManager = new DbCityManager(this);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Cursor cursor = null;
		try {
			cursor = cityManager.queryCursor(
					"select region_id,region_name from ecs_region where parent_id=?",
					new String[] { areaId });
			list = CommonTools.cursorToList(cursor);//获取的数的转换
		} catch (Exception e) {//防止获取的时候失败，这里捕获异常
			e.printStackTrace();
		} finally {
			cityManager.closeDb();
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_location_back:
			Intent intent = new Intent();
			// Back returns only the label built so far, with no ids, and still uses result code 1.
			intent.putExtra("result", areaResult);
			LocationActivity.this.setResult(1, intent);
			AppManager.getInstance().killActivity(LocationActivity.this);
			break;
		case R.id.tv_location:
			tv_location.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
}

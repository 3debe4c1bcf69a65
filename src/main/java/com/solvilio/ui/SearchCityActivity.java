/*
 * Lists cities from the city database and returns the one the user taps. onCreate queries regions
 * whose parent is a province, turns the cursor into maps for SearchCityAdapter and closes the
 * database. A tap puts that row's region_name into the result and finishes the activity through
 * AppManager.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solvilio.adapter.SearchCityAdapter;
import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.DbCityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择城市：列出城市数据库中的城市，点击后以结果码1返回城市名cityName
 */
public class SearchCityActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView lv_selectcity;
	/**
	 * Starts empty so that, if the query throws, the list and click handling still work with no
	 * rows.
	 */
	private List<Map<String, Object>> cityList = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_city);
		AppManager.getInstance().addActivity(this);
		findViewById(R.id.tv_search_city_title_back).setOnClickListener(this);
		lv_selectcity = (ListView) findViewById(R.id.lv_selectcity);
		lv_selectcity.setOnItemClickListener(this);
		// 省的上级为"1"，城市是省的下级
		DbCityManager cityManager = new DbCityManager(this);
		try {
			cityList = CommonTools.cursorToList(cityManager.queryCursor(
					"select region_id,region_name from ecs_region where parent_id in (select region_id from ecs_region where parent_id=?)",
					new String[] { "1" }));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after cursorToList has read and closed the cursor, and also after a caught failure,
		// so the database is released either way.
		cityManager.closeDb();
		lv_selectcity.setAdapter(new SearchCityAdapter(this, cityList));
	}

	@Override
	public void onClick(View v) {
		AppManager.getInstance().killActivity(this);// 返回
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		data.putExtra("cityName", cityList.get(position).get("region_name").toString());
		// The result code is 1, not RESULT_OK, so the caller must check for 1.
		setResult(1, data);
		AppManager.getInstance().killActivity(this);
	}
}

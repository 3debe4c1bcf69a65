/*
 * Lists region maps in item_location_city rows, showing each region_name in tv_city through
 * MapListAdapter.
 */
package com.solvilio.adapter;

import android.content.Context;

import com.solvilio.solvilio.R;

import java.util.List;
import java.util.Map;

/**
 * 选择地区的行：显示region_name
 */
public class LocationAdapter extends MapListAdapter {

	public LocationAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list, R.layout.item_location_city, new int[] { R.id.tv_city }, "region_name");
	}
}

/*
 * Lists cities by region_name in item_select_city rows. After MapListAdapter has bound each row,
 * the row's tv_select_city_letter view is hidden.
 */
package com.solvilio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.solvilio.solvilio.R;

import java.util.List;
import java.util.Map;

/**
 * 城市选择列表的适配器：每行显示region_name
 */
public class SearchCityAdapter extends MapListAdapter {

	public SearchCityAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list, R.layout.item_select_city, new int[] { R.id.tv_select_city_title }, "region_name");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		// Hidden on every bind, so a recycled row never shows the letter.
		convertView.findViewById(R.id.tv_select_city_letter).setVisibility(View.GONE);
		return convertView;
	}
}

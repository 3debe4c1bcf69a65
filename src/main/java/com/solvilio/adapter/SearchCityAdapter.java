package com.solvilio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvilio.solvilio.R;

import java.util.List;
import java.util.Map;

/**
 * 城市选择列表的适配器：每行显示region_name
 */
public class SearchCityAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;

	public SearchCityAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_select_city, null);
			convertView.findViewById(R.id.tv_select_city_letter).setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.tv_select_city_title)).setText(list.get(position).get("region_name").toString());
		return convertView;
	}
}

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
 * 收货地址：收货人、电话、地址
 */
public class CountManagerAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;

	public CountManagerAdapter(Context context, List<Map<String, Object>> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_addressmanager, null);
		}
		Map<String, Object> map = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(map.get("consignee").toString());
		((TextView) convertView.findViewById(R.id.tv_tel)).setText(map.get("mobile").toString());
		((TextView) convertView.findViewById(R.id.tv_address)).setText(map.get("new_address").toString());
		return convertView;
	}
}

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
 * 地区弹窗的行：显示region_name
 */
public class InstallAddressAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;
	private int layout, textId;
	private String key;

	public InstallAddressAdapter(Context context, List<Map<String, Object>> list) {
		this(context, list, R.layout.item_intall_address, R.id.tv_item_install, "region_name");
	}

	/** 同样的单行文字列表：layout中textId显示每行的key，列表为null时没有行 */
	protected InstallAddressAdapter(Context context, List<Map<String, Object>> list, int layout, int textId, String key) {
		this.context = context;
		this.list = list;
		this.layout = layout;
		this.textId = textId;
		this.key = key;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
			convertView = LayoutInflater.from(context).inflate(layout, null);
		}
		((TextView) convertView.findViewById(textId)).setText(list.get(position).get(key).toString());
		return convertView;
	}
}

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
 * 优惠消息：标题、简介、时间
 */
public class YouHuiAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;

	public YouHuiAdapter(Context context, List<Map<String, Object>> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_youhui, null);
		}
		Map<String, Object> map = list.get(position);
		((TextView) convertView.findViewById(R.id.tvTitle)).setText(map.get("message_title").toString());
		((TextView) convertView.findViewById(R.id.tvContent)).setText(map.get("message_des").toString());
		((TextView) convertView.findViewById(R.id.tvTime)).setText(map.get("message_time").toString());
		return convertView;
	}
}

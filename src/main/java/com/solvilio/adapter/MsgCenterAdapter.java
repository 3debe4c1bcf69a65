package com.solvilio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilio.solvilio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 消息中心的分类：图标和名称
 */
public class MsgCenterAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;

	public MsgCenterAdapter(List<Map<String, Object>> list, Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_msg_center, null);
		}
		Map<String, Object> map = list.get(position);
		ImageLoader.getInstance().displayImage(map.get("list_img").toString(), (ImageView) convertView.findViewById(R.id.iv_msg_center));
		((TextView) convertView.findViewById(R.id.tv_msg_center)).setText(map.get("list_name").toString());
		return convertView;
	}
}

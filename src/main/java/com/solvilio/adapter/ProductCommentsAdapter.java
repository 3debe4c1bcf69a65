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
 * 商品评论：用户名、内容、时间
 */
public class ProductCommentsAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;

	public ProductCommentsAdapter(Context context, List<Map<String, Object>> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_product_comment, null);
		}
		Map<String, Object> map = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_produnct_comment_name)).setText(map.get("user_name").toString());
		((TextView) convertView.findViewById(R.id.tv_product_details_content)).setText(map.get("content").toString());
		((TextView) convertView.findViewById(R.id.tv_product_comment_time)).setText(map.get("add_time").toString());
		return convertView;
	}
}

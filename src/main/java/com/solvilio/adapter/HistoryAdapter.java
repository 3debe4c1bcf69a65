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
 * 浏览记录：缩略图、名称、价格
 */
public class HistoryAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;

	public HistoryAdapter(Context context, List<Map<String, Object>> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_history, null);
		}
		Map<String, Object> map = list.get(position);
		ImageLoader.getInstance().displayImage(map.get("goods_thumb").toString(), (ImageView) convertView.findViewById(R.id.iv_Goods));
		((TextView) convertView.findViewById(R.id.tv_Goods_Info)).setText(map.get("goods_name").toString());
		((TextView) convertView.findViewById(R.id.tv_Price)).setText(map.get("shop_price").toString());
		return convertView;
	}
}

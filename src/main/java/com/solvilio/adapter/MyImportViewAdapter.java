/*
 * Binds a list of goods maps to rows that show an image, name, title and price. Each map must hold
 * non-null "goods_img", "goods_name", "goods_title" and "shop_price" values, because getView calls
 * toString on each. The inflater is built once from the constructor's context and reused for every
 * new row, and recycled rows supply their cached HolderView tag.
 */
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

public class MyImportViewAdapter extends BaseAdapter {
	/**
	 * Must be non-null, since getCount calls size on it directly; the caller's list is stored as
	 * is.
	 */
	private List<Map<String, Object>> list;
	private LayoutInflater inflater;

	public MyImportViewAdapter(Context context, List<Map<String, Object>> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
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
		HolderView mholder;
		if (convertView == null) {
			mholder = new HolderView();
			convertView = inflater.inflate(R.layout.item_my_importview, null);
			mholder.ivMyview = (ImageView) convertView
					.findViewById(R.id.ivMyview);
			mholder.tvDengju = (TextView) convertView
					.findViewById(R.id.tvDengju);
			mholder.tvPingjia = (TextView) convertView
					.findViewById(R.id.tvPingjia);
			mholder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			mholder.tvHuo = (TextView) convertView.findViewById(R.id.tvHuo);
			mholder.tvjiang = (TextView) convertView.findViewById(R.id.tvjiang);
			mholder.tvjiangnem = (TextView) convertView
					.findViewById(R.id.tvjiangnem);
			convertView.setTag(mholder);
		} else {
			mholder = (HolderView) convertView.getTag();
		}
	
		Map<String, Object> map = list.get(position);
			// The shared ImageLoader instance loads the image from the map's URL string into the
			// row's cached ImageView.
			ImageLoader.getInstance().displayImage(
					map.get("goods_img").toString(), mholder.ivMyview);
			mholder.tvDengju.setText(map.get("goods_name").toString());
			if (map.get("goods_title").toString().equals("")) {
				mholder.tvPingjia.setVisibility(View.VISIBLE);
			}else {
				mholder.tvPingjia.setText(map.get("goods_title").toString());
			}
			System.out.println(position);
			// shop_price is shown exactly as stored in the map, with no currency formatting
			// applied.
			mholder.tvPrice.setText(map.get("shop_price").toString());

	
		return convertView;
	}

	private class HolderView {
		private ImageView ivMyview;
		private TextView tvDengju;
		private TextView tvPingjia;
		private TextView tvPrice;
		private TextView tvHuo;
		private TextView tvjiang;
		private TextView tvjiangnem;
	}

}

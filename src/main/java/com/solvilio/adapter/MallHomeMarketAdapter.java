/*
 * Feeds six fixed market category names into an adapter view, one text-only row per array entry.
 * getView inflates a row only when none is recycled and caches its TextView in a HolderView tag.
 * It then sets the label for the requested position on every bind.
 */
package com.solvilio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvilio.solvilio.R;

public class MallHomeMarketAdapter extends BaseAdapter
{
	private String[] str_mall_home_market = {"室内门","地板","灯饰照明","厨房用具","卫浴用品","壁纸"};
	
	private Context context;
	
	public MallHomeMarketAdapter(Context context){
		this.context = context;
	}
	@Override
	public int getCount() {
		return str_mall_home_market.length;
	}

	@Override
	public Object getItem(int position) {
		return str_mall_home_market[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView mHolder;
		// Recycled rows already carry their holder as the tag, so only new rows need inflating and
		// view lookups.
		if (convertView == null) {
			mHolder = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mall_home_market, null);
			mHolder.mallHomeMarketText = (TextView) convertView.findViewById(R.id.tv_mall_home_market);
			convertView.setTag(mHolder);
		} else {
			mHolder = (HolderView) convertView.getTag();
		}
	
		mHolder.mallHomeMarketText.setText(str_mall_home_market[position]);
		
		return convertView;
	}
	private class HolderView {
		private TextView mallHomeMarketText;
	}

}

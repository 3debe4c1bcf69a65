/*
 * Serves a fixed grid of twelve feature entries, each a label paired with an icon, taken from two
 * parallel arrays held in the adapter. Rows use the item_mall_find layout and reuse their
 * looked-up views through a HolderView tag.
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

public class FindInfoMationAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Labels and icons are matched by index, so the two arrays must keep the same length and
	 * order. getCount follows this array, so a shorter icon array would make getView throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private String[] str_mall_home_feature={"话费充值","打车","电费缴纳","燃气缴纳","游戏充值","小易通信","电影票","酒店预订","地图","火车票","机票","门票预订"};
	private int[] drawble_ID={R.drawable.icon_mall_home_phone,R.drawable.icon_mall_home_car,R.drawable.icon_mall_home_elect,R.drawable.icon_mall_home_gas,R.drawable.icon_mall_home_game,
									R.drawable.icon_mall_home_communit,R.drawable.icon_mall_home_movie,R.drawable.icon_mall_home_hotel,R.drawable.icon_mall_home_map,
									R.drawable.icon_mall_home_tarin,R.drawable.icon_mall_home_plane,R.drawable.icon_mall_home_tickes};
	
	public FindInfoMationAdapter(Context context){
		this.context=context;
	}
	@Override
    public int getCount() {
	
	    return str_mall_home_feature.length;
    }

	@Override
    public Object getItem(int position) {
	    // Returns the label string, not the icon id.
	    return  str_mall_home_feature[position];
    }

	@Override
    public long getItemId(int position) {
	
	    return position;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		HolderView mHolder;
		// Children are inflated and looked up only for new rows; recycled rows bring their holder
		// in the tag.
		if(convertView==null){
			mHolder=new HolderView();
			
			convertView=LayoutInflater.from(context).inflate(R.layout.item_mall_find, null);
			mHolder.mallFindInfo=(ImageView) convertView.findViewById(R.id.iv_findinfo);
			mHolder.mallFindInfoName=(TextView) convertView.findViewById(R.id.tv_findinfo_name);
			convertView.setTag(mHolder);
		}else{
			mHolder=(HolderView) convertView.getTag();
		}
		mHolder.mallFindInfo.setImageResource(drawble_ID[position]);
		mHolder.mallFindInfoName.setText( str_mall_home_feature[position]);
	    return convertView;
    }
	
	private class HolderView{
		private ImageView mallFindInfo;
		private TextView mallFindInfoName;
	}

}

/*
 * Backs a view of nine service tiles, each pairing an icon with a label from the same index of two
 * parallel arrays. getCount follows the label array. getView binds the image resource and the text
 * for that position onto a row, inflating a new one only when no recycled row is offered, and
 * caches its child views in a HolderView tag.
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

public class MoreServiceAdapter extends BaseAdapter
{
	private String[] str_mall_home_feature = {"装地板","装壁纸","装窗帘","装灯饰","装洁具","做设计","做装修","做维修","做保养"};
	
	/**
	 * Holds nine drawables that match the nine labels one for one; a label added without an icon
	 * here would make getView index past the end of this array.
	 */
	private int[] drawble_ID = {R.drawable.icon_mall_install_floor,R.drawable.icon_mall_intall_wallpaper,R.drawable.icon_mall_install_curtain,
			R.drawable.icon_mall_intall_light,R.drawable.icon_mall_intall_clean,R.drawable.icon_mall_intall_design,R.drawable.icon_mall_intall_decorate,
			R.drawable.icon_mall_intall_fix,R.drawable.icon_mall_intall_maintain};
	
	private Context context;
	
	public MoreServiceAdapter(Context context){
		this.context = context;
	}
	@Override
	public int getCount() {
		return str_mall_home_feature.length;
	}

	@Override
	public Object getItem(int position) {
		return str_mall_home_feature[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView mHolder;
		if (convertView == null) {
			mHolder = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_more_service, null);
			mHolder.mallHomeFeatureImg = (ImageView) convertView.findViewById(R.id.item_more_service_image);
			mHolder.mallHomeFeatureText = (TextView) convertView.findViewById(R.id.item_more_service_text);
			convertView.setTag(mHolder);
		} else {
			mHolder = (HolderView) convertView.getTag();
		}
		mHolder.mallHomeFeatureImg.setImageResource(drawble_ID[position]);
		mHolder.mallHomeFeatureText.setText(str_mall_home_feature[position]);
	
		return convertView;
	}
	private class HolderView {
		private ImageView mallHomeFeatureImg;
		private TextView mallHomeFeatureText;
	}

}

/*
 * Supplies eight fixed home-page service tiles, each an icon plus a label. Two parallel arrays
 * share one index. getCount takes its size from the labels, and getView reads the same position
 * from both arrays and binds it into a row whose child views are cached in a HolderView tag.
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

public class MallHomeFeatureAdapter extends BaseAdapter
{
	private String[] str_mall_home_feature = {"装地板","装壁纸","装窗帘","装灯饰","装洁具","做设计","做装修","更多"};
	
	/**
	 * Must keep the same order as the label array and be at least as long, since position 7 reads
	 * the eighth entry of both arrays.
	 */
	private int[] drawble_ID = {R.drawable.icon_mall_install_floor,R.drawable.icon_mall_intall_wallpaper,R.drawable.icon_mall_install_curtain,
			R.drawable.icon_mall_intall_light,R.drawable.icon_mall_intall_clean,R.drawable.icon_mall_intall_design,R.drawable.icon_mall_intall_decorate,
			R.drawable.icon_mall_intall_more};
	
	private Context context;
	
	public MallHomeFeatureAdapter(Context context){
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
		// A null convertView means there is no row to recycle, so the layout is inflated once and
		// its lookups are stored as the tag; later binds reuse that tag and skip findViewById.
		if (convertView == null) {
			mHolder = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mall_home_feature, null);
			mHolder.mallHomeFeatureImg = (ImageView) convertView.findViewById(R.id.iv_mall_home_feature);
			mHolder.mallHomeFeatureText = (TextView) convertView.findViewById(R.id.tv_mall_home_feature);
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

/*
 * Binds topic goods, each a string-keyed map, to rows showing a picture, name, price and title.
 * The picture is sized to half the screen width, and the row can be tinted with an optional RGB
 * colour. Pictures load through the Universal Image Loader singleton. setSearchGoods and setColor
 * only change fields, so new values show once the list view redraws its rows. Child views are
 * cached in a HolderView tag.
 */
package com.solvilio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class HotStreetTopicAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> searchGoods;
	/**
	 * Three decimal strings for red, green and blue; an array of any other length is ignored.
	 */
	private String[] color;
	public List<Map<String, Object>> getSearchGoods() {
		return searchGoods;
	}
	public void setSearchGoods(List<Map<String, Object>>searchGoods) {
		this.searchGoods = searchGoods;
	}
	public HotStreetTopicAdapter(Context context,List<Map<String, Object>>searchGoods) {
		this.searchGoods = searchGoods;
		this.context = context;
	}

	@Override
	public int getCount() {

		return searchGoods.size();
	}

	@Override
	public Object getItem(int position) {

		return searchGoods.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_street_topic, null);
			mHolder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_item_topic_pic);
			mHolder.tvName = (TextView) convertView.findViewById(R.id.tv_item_topic_name);
			mHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_item_topic_price);
			mHolder.tvDiscount = (TextView) convertView.findViewById(R.id.tv_item_topic_discount);
			mHolder.tvProduce = (TextView) convertView.findViewById(R.id.tv_item_topic_produce);
			mHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout_item_hot_topic);
			convertView.setTag(mHolder);
		} else {
			mHolder = (HolderView) convertView.getTag();
		}
		
		Log.d("图片地址", searchGoods.get(position).get("goods_img") + "图片地址");
		// goods_img, goods_name, shop_price and goods_title must all be present and non-null,
		// because each value is turned into a string with toString.
		ImageLoader.getInstance().displayImage(searchGoods.get(position).get("goods_img").toString(), mHolder.ivPhoto);
		mHolder.tvName.setText(searchGoods.get(position).get("goods_name").toString());
		mHolder.tvPrice.setText(searchGoods.get(position).get("shop_price").toString());
		mHolder.tvProduce.setText(searchGoods.get(position).get("goods_title").toString());
		// The cast requires the picture's parent in item_hot_street_topic to be a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHolder.ivPhoto.getLayoutParams();
		// Half the screen width: a screen 1080 pixels wide gives a picture 540 pixels tall.
		params.height = CommonTools.getScreenWidth(context) / 2;
		mHolder.ivPhoto.setLayoutParams(params);
         // Each entry must parse as an integer, and Color.rgb expects values from 0 to 255, for
         // example {"255","240","230"}. Without a colour the background is not touched, so
         // recycled rows keep whatever background they had.
         if(color!=null&&color.length==3){
        	 mHolder.layout.setBackgroundColor(Color.rgb(Integer.valueOf(color[0]),Integer.valueOf(color[1]),Integer.valueOf(color[2])));	 
         }
		return convertView;
	}
	
	public void setColor(String[]color){
		this.color = color;
	}
	private class HolderView {
		private ImageView ivPhoto;
		private TextView tvName, tvPrice, tvDiscount, tvProduce;
		private LinearLayout layout;
	}

}

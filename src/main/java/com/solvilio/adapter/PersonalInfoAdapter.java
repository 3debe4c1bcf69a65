/*
 * Shows goods cards from a list of maps, each with an image, name, title and price. The screen
 * size is read once, at construction. Each newly inflated row's image height is set to 45% of the
 * screen width, so the image area scales with the device. Recycled rows keep that height and only
 * get new content.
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
import com.solvilio.utils.CommonTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class PersonalInfoAdapter extends BaseAdapter {

	private List<Map<String, Object>> personalGoodsInfoModels;
	private Context context;
	/**
	 * Screen width in pixels, read in the constructor; getView uses it to size the image.
	 */
	private int winW;
	private int winH;

	public PersonalInfoAdapter(List<Map<String, Object>> personalGoodsInfoModels,
                               Context context) {
		this.personalGoodsInfoModels = personalGoodsInfoModels;
		this.context = context;
		// This must run before any getView call, because the image height is computed from winW.
		getWindowSize();
	}

	@Override
	public int getCount() {
		return personalGoodsInfoModels.size();
	}

	@Override
	public Object getItem(int position) {
		return personalGoodsInfoModels.get(position);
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_mall_persion, null);
			mHolder.img_goods = (ImageView) convertView
					.findViewById(R.id.iv_personal_img);
			ViewGroup.LayoutParams params = mHolder.img_goods.getLayoutParams();
			// For example, winW 1080 gives an image height of (int)(486.0) = 486 pixels.
			params.height = (int)(winW * 0.45);
			mHolder.img_goods.setLayoutParams(params);
			mHolder.tv_goods_name = (TextView) convertView
					.findViewById(R.id.iv_personal_name);
			mHolder.tv_goods_info = (TextView) convertView
					.findViewById(R.id.iv_personal_info);
			mHolder.tv_goods_privice = (TextView) convertView
					.findViewById(R.id.iv_personal_privice);
			
			convertView.setTag(mHolder);
		} else {
			mHolder = (HolderView) convertView.getTag();
		}
		
		// The keys goods_img, goods_name, goods_title and shop_price must all be present, since
		// toString on a missing one throws a NullPointerException.
		Map<String, Object> map = personalGoodsInfoModels.get(position);
		// Passes goods_img to the loader as the image URI; the loader fills the view
		// asynchronously.
		ImageLoader.getInstance().displayImage(map.get("goods_img").toString(), mHolder.img_goods);
		mHolder.tv_goods_name.setText(map.get("goods_name").toString());
		mHolder.tv_goods_info.setText(map.get("goods_title").toString());
		mHolder.tv_goods_privice.setText(map.get("shop_price").toString());
		return convertView;
	}

	private class HolderView {
		private ImageView img_goods;
		private TextView tv_goods_name,tv_goods_info,tv_goods_privice;
	}

	/**
	 * Reads the screen width and height from CommonTools into the fields.
	 */
	private void getWindowSize() {
		winW = CommonTools.getScreenWidth(context);
		winH = CommonTools.getScreentHeight(context);
	}
}

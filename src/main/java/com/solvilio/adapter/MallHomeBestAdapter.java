/*
 * Shows recommended goods as rows with a picture, name, description and price from the
 * item_mall_home_best layout. Pictures are loaded by URL through the Universal Image Loader
 * singleton. The screen size is read once at construction, and each picture's height is set to 45
 * percent of that width. Every getView call inflates a new row and ignores convertView, so nothing
 * is reused between rows.
 */
package com.solvilio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilio.entity.Goods;
import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 *商城上部 界面 
 */

public class MallHomeBestAdapter extends BaseAdapter {
	
	private Context context;
	
	private  List<Goods>goods_list;
	/**
	 * Screen width read at construction; it is not updated afterwards.
	 */
	private int winW;
	private int winH;
	
	public MallHomeBestAdapter(Context context, List<Goods> goods_list){
		this.context = context;
		this.goods_list = goods_list;
		getWindowSize();
	}
	
	public int getCount() {
		
		return goods_list.size();
	}

	public Object getItem(int position) {
		
		return goods_list.get(position);
	}

	public long getItemId(int position) {
		
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = LayoutInflater.from(context).inflate(R.layout.item_mall_home_best, null);
		
		ImageView home_product_recommend = (ImageView) view.findViewById(R.id.iv_home_product_recommend);
		ViewGroup.LayoutParams home_product_recommend_params = home_product_recommend.getLayoutParams();
		// For a screen 1080 pixels wide this gives (int)(1080*0.45) = 486 pixels; the cast drops
		// any fraction.
		home_product_recommend_params.height = (int) (winW * 0.45);
		home_product_recommend.setLayoutParams(home_product_recommend_params);
		
		TextView tv_home_product_name = (TextView) view.findViewById(R.id.tv_home_product_name);
		TextView tv_home_product_dec = (TextView) view.findViewById(R.id.tv_home_product_dec);
		TextView tv_home_product_price = (TextView) view.findViewById(R.id.tv_home_product_price);
		
		ImageLoader.getInstance().displayImage(goods_list.get(position).getGoods_img() + "",home_product_recommend);
		tv_home_product_name.setText(goods_list.get(position).getGoods_name());
		tv_home_product_dec.setText(goods_list.get(position).getGoods_des());
		tv_home_product_price.setText(goods_list.get(position).getGoods_price());
		return view;
	}
	
	
	/**
	 * Reads the screen size through CommonTools into winW and winH. The constructor calls it, so
	 * the sizes are ready before the first getView.
	 */
	private void getWindowSize(){
		
		winW = CommonTools.getScreenWidth(context);
		winH = CommonTools.getScreentHeight(context);
		
	}

}

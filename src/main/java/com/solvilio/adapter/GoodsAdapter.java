/*
 * Lists search-result goods as rows of image, name and shop price from the item_search_result
 * layout. Images are fetched by URL through the Universal Image Loader singleton, which must be
 * initialised before the first row binds. Rows reuse their looked-up views through a HolderView
 * tag. setSearchGoods swaps the data without notifying the view.
 */
package com.solvilio.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilio.entity.SearchGoods;
import com.solvilio.solvilio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GoodsAdapter extends BaseAdapter {
	private List<SearchGoods>searchGoods;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Holder of the row bound most recently. It is a field rather than a local, so every getView
	 * call overwrites it.
	 */
	private HolderView holderView;
	public GoodsAdapter(List<SearchGoods>listSearchGoods,Context context){
		this.searchGoods=listSearchGoods;
		this.context=context;
		this.inflater=LayoutInflater.from(context);
	}
	public void setSearchGoods(List<SearchGoods> searchGoods) {
		this.searchGoods = searchGoods;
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
		
		if (convertView==null) {
			holderView=new HolderView();
			convertView=inflater.inflate(R.layout.item_search_result, null);
			holderView.goods_img=(ImageView) convertView.findViewById(R.id.iv_mall_search);
			holderView.goods_name=(TextView) convertView.findViewById(R.id.tv_mall_search_name);
			holderView.shop_privice=(TextView) convertView.findViewById(R.id.tv_mall_search_privice);
			convertView.setTag(holderView);
		}else{
			holderView=(HolderView) convertView.getTag();
		}	
		// displayImage loads the picture asynchronously and binds it to the given ImageView, so
		// the row is returned before the picture appears.
		ImageLoader.getInstance().displayImage(searchGoods.get(position).getGoods_img(), holderView.goods_img);
		// Logs the image URL of every row as it is bound.
		Log.d("图片地址", searchGoods.get(position).getGoods_img()+"图片");
		holderView.goods_name.setText(searchGoods.get(position).getGoods_name());
		holderView.shop_privice.setText(searchGoods.get(position).getShop_price());
	    return convertView;
    }

	private class HolderView{
	private ImageView goods_img;
	private TextView goods_name;
	private TextView shop_privice;

}
}

/*
 * Lists service orders with a goods image, an order label and a status marker chosen from
 * pay_status. Pay status "0" shows the "未完成" text and hides tv_myservice_adelete; "1" hides that
 * text and shows tv_myservice_adelete. Any other value leaves both views as the recycled row had
 * them. Rows are recycled through a HolderView tag holding the four child views.
 */
package com.solvilio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilio.entity.MyBooksGoods;
import com.solvilio.solvilio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyServiceAAdapter extends BaseAdapter {
	private List<MyBooksGoods> list;
	private Context context;
	
	/**
	 * Overwritten on every bind, so it holds only the pay status of the row bound last and carries
	 * no per-row state.
	 */
	private String STATE;
	public MyServiceAAdapter(Context context, List<MyBooksGoods> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {

		// The list must be non-null here, because size is called on it with no guard.
		return list.size(); 
	}

	@Override
	public Object getItem(int position) {
		return list;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_myservicea_adapter, null);
			mHolder.iv_Service_Goods = (ImageView) convertView.findViewById(R.id.iv_myservice_img);
			mHolder.tv_Service_Goods_Title = (TextView) convertView.findViewById(R.id.tv_myservice_good_name);
			mHolder.tv_myservice_accomplish = (TextView) convertView.findViewById(R.id.tv_myservice_accomplish);
			mHolder.tv_myservice_adelete = (TextView) convertView.findViewById(R.id.tv_myservice_adelete);
			
			convertView.setTag(mHolder);
		} else {
			mHolder = (HolderView) convertView.getTag();
		}
		
		// Requires a non-null pay status on each row, since toString and equals are called on it.
		STATE = list.get(position).getPay_status().toString(); 
		if (STATE.equals("0")) {
			mHolder.tv_myservice_accomplish.setVisibility(View.VISIBLE);
			mHolder.tv_myservice_accomplish.setText("未完成");
			mHolder.tv_myservice_adelete.setVisibility(View.GONE);
		} else if (STATE.equals("1")) {
			mHolder.tv_myservice_accomplish.setVisibility(View.GONE);
			mHolder.tv_myservice_adelete.setVisibility(View.VISIBLE);
		}
		ImageLoader.getInstance().displayImage(list.get(position).getGoods_img(), mHolder.iv_Service_Goods);
		// The title is the goods id followed by "(订单号)", so an id of "1024" shows as "1024(订单号)".
		mHolder.tv_Service_Goods_Title.setText(list.get(position).getGoods_id().toString() + "(订单号)");
		
		return convertView;
	}

	private class HolderView {
		private ImageView iv_Service_Goods;
		private TextView tv_Service_Goods_Title;
		private TextView tv_myservice_accomplish;
		private TextView tv_myservice_adelete;
	}
}

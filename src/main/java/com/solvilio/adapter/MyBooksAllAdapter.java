/*
 * Shows a user's order rows with status, goods image, name, price and quantity, plus two action
 * buttons whose labels and visibility depend on the order's status text. getView resets the
 * buttons, applies per-status text, and tags each clickable view with its row position so the
 * listeners can look the row up in listMyBooksGoods at click time. Tapping the goods area opens
 * the order's goods list. The center and right buttons open order-detail screens with a "type"
 * extra chosen from the status, and for "待收货" the center button also posts a receipt confirmation
 * through MyAsynTask.
 */
package com.solvilio.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvilio.entity.MyBooksGoods;
import com.solvilio.solvilio.R;
import com.solvilio.ui.EvaluateActivity;
import com.solvilio.ui.OrderDetailActivity;
import com.solvilio.ui.OrderDetailsActivity;
import com.solvilio.ui.OrdersOfGoodsListActivity;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.JSONHelper;
import com.solvilio.utils.NetworkUtils;
import com.solvilio.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyBooksAllAdapter extends BaseAdapter {

	/**
	 * May be null, and getCount then reports zero rows; the constructor and setter store the
	 * caller's list reference itself.
	 */
	private List<MyBooksGoods> listMyBooksGoods;
	private Context context;

	public MyBooksAllAdapter(Context context, List<MyBooksGoods> listMyBooksGoods) {
		this.listMyBooksGoods = listMyBooksGoods;
		this.context = context;
	}
	/**
	 * Only swaps the list and does not call notifyDataSetChanged, so the view redraws with it only
	 * when the caller triggers that.
	 */
	public void setListMyBooksGoods(List<MyBooksGoods> list){
	    listMyBooksGoods = list;
	}

	@Override
	public int getCount() {
		// Only this method guards against null; getItem and getView index the list directly and
		// rely on a position below the size reported here.
		return listMyBooksGoods == null ? 0 : listMyBooksGoods.size();
	}

	@Override
	public Object getItem(int position) {
		return listMyBooksGoods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView mHolder;
		if (convertView == null) {
			mHolder = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mybook, null);

			mHolder.status = (TextView) convertView.findViewById(R.id.tv_mybook_status);
			
			mHolder.goods_img = (ImageView) convertView.findViewById(R.id.iv_mybooks_img);
			mHolder.goods_name = (TextView) convertView.findViewById(R.id.tv_mybook_good_name);
			mHolder.goods_price = (TextView) convertView.findViewById(R.id.tv_mybooks_goods_price);
			mHolder.goods_number = (TextView) convertView.findViewById(R.id.tv_mybooks_goods_number);
			mHolder.layout_item_cart_info = (RelativeLayout) convertView
					.findViewById(R.id.layout_item_cart_info_describe);
			mHolder.tv_mybook_center = (TextView) convertView.findViewById(R.id.tv_mybook_center);
			mHolder.tv_mybook_right = (TextView) convertView.findViewById(R.id.tv_mybook_right);
			convertView.setTag(mHolder);
		} else {
			mHolder = (HolderView) convertView.getTag();
		}
		// Visibility, labels and background are reset on every bind because a recycled row may come
		// from another status, e.g. a "待发货" or "已取消" row, where the center text was set invisible.
		mHolder.tv_mybook_center.setVisibility(View.VISIBLE);
		mHolder.tv_mybook_right.setVisibility(View.VISIBLE);
		mHolder.tv_mybook_center.setText("订单详情");
		mHolder.tv_mybook_right.setText("订单详情");
		mHolder.tv_mybook_right.setBackgroundResource(R.drawable.shapes_02);

		// Each click handler reads the position back from the clicked view's tag, which is
		// rewritten on every bind, so it matches the row currently shown even after recycling.
		mHolder.layout_item_cart_info.setTag(position);
		mHolder.tv_mybook_center.setTag(position);
		mHolder.tv_mybook_right.setTag(position);

		/*
		 * 跳转到订单商品列表
		 */
		mHolder.layout_item_cart_info.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int currentPosition = (Integer) v.getTag();
				String order_id = listMyBooksGoods.get(currentPosition).getOrder_id();
				Intent intent_order = new Intent(context, OrdersOfGoodsListActivity.class);
				intent_order.putExtra("order_id", order_id);
				context.startActivity(intent_order);
			}
		});

		// Center button: "交易成功" sends type 1, "待发货" and "已取消" send type 2, "待收货" starts the
		// receipt confirmation, and any other status sends no type. In every case
		// OrderDetailsActivity is started right afterwards, while any confirmation runs in the
		// background.
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				int currentPosition = (Integer) v.getTag();
				String order_id = listMyBooksGoods.get(currentPosition).getOrder_id();
				Intent intent_order_details = new Intent(context, OrderDetailsActivity.class);
				intent_order_details.putExtra("order_id", order_id);
				if (listMyBooksGoods.get(currentPosition).getStatus().equals("交易成功")) {
					intent_order_details.putExtra("type", 1);
				} else if (listMyBooksGoods.get(currentPosition).getStatus().equals("待发货")) {
					intent_order_details.putExtra("type", 2);
				}else if (listMyBooksGoods.get(currentPosition).getStatus().equals("已取消")) {
					intent_order_details.putExtra("type", 2);
				}

				else if (listMyBooksGoods.get(currentPosition).getStatus().equals("待收货")) {
					// Runs the post off the UI thread; the position is passed so that
					// onPostExecute reads the same row's goods and order ids.
					new MyAsynTask(order_id, currentPosition).execute();
				}

				context.startActivity(intent_order_details);
			}
		};
		mHolder.tv_mybook_center.setOnClickListener(listener);
		
		
		// Right button: "待付款" sends type 1; "卖家已发货", "交易成功", "交易关闭", "待发货" and "已取消" send type 2;
		// other statuses start OrderDetailActivity with no type.
		mHolder.tv_mybook_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int currentPosition = (Integer) v.getTag();
				String goods_id = listMyBooksGoods.get(currentPosition).getGoods_id();
				String goods_num = listMyBooksGoods.get(currentPosition).getGoods_number();
				String order_id = listMyBooksGoods.get(currentPosition).getOrder_id();
				Intent intent_order_detail = new Intent(context, OrderDetailActivity.class);
				intent_order_detail.putExtra("order_id", order_id);
				if (listMyBooksGoods.get(currentPosition).getStatus().equals("卖家已发货")) {
					intent_order_detail.putExtra("type", 2);
				} else if (listMyBooksGoods.get(currentPosition).getStatus().equals("交易成功")) {
					intent_order_detail.putExtra("type", 2);
				} else if (listMyBooksGoods.get(currentPosition).getStatus().equals("交易关闭")) {
					intent_order_detail.putExtra("type", 2);
				}else if (listMyBooksGoods.get(currentPosition).getStatus().equals("待付款")) {
					intent_order_detail.putExtra("type", 1);
				}else if (listMyBooksGoods.get(currentPosition).getStatus().equals("待发货")) {
					intent_order_detail.putExtra("type", 2);
				}else if (listMyBooksGoods.get(currentPosition).getStatus().equals("已取消")) {
					intent_order_detail.putExtra("type", 2);
				}

				context.startActivity(intent_order_detail);
			}
		});

		// Each row needs a non-null status, since equals is called on it. The branches exclude one
		// another: "卖家已发货" only swaps the right button's background and keeps both "订单详情" labels
		// from the reset, and unlisted statuses keep the reset state. For example, "待付款" ends with
		// center "订单详情" and right "确认付款".
		if (listMyBooksGoods.get(position).getStatus().equals("卖家已发货")) {
			mHolder.tv_mybook_right.setBackgroundResource(R.drawable.newaddress);
		}else
			
		if (listMyBooksGoods.get(position).getStatus().equals("交易成功")) {
			mHolder.tv_mybook_right.setText("订单详情");
			mHolder.tv_mybook_center.setText("追加评论");

		} else if (listMyBooksGoods.get(position).getStatus().equals("待付款")) {
			mHolder.tv_mybook_center.setText("订单详情");
			mHolder.tv_mybook_right.setText("确认付款");

		} else if (listMyBooksGoods.get(position).getStatus().equals("待发货")) {
			// INVISIBLE keeps the button's space in the layout, so the right button does not shift
			// position.
			mHolder.tv_mybook_center.setVisibility(View.INVISIBLE);
			mHolder.tv_mybook_right.setText("订单详情");
		} else if (listMyBooksGoods.get(position).getStatus().equals("已取消")) {
			mHolder.tv_mybook_center.setVisibility(View.INVISIBLE);
			mHolder.tv_mybook_right.setText("订单详情");
		} else if (listMyBooksGoods.get(position).getStatus().equals("待收货")) {
			mHolder.tv_mybook_center.setText("确认收货");
			mHolder.tv_mybook_right.setText("订单详情");
		}

		mHolder.status.setText(listMyBooksGoods.get(position).getStatus());
		ImageLoader.getInstance().displayImage(listMyBooksGoods.get(position).getGoods_img(), mHolder.goods_img);
		mHolder.goods_name.setText(listMyBooksGoods.get(position).getGoods_name());
		// The price text comes from CommonTools.setStringRMB; the quantity gets an "x " prefix, so
		// "3" shows as "x 3".
		mHolder.goods_price.setText(CommonTools.setStringRMB(listMyBooksGoods.get(position).getGoods_price()));
		mHolder.goods_number.setText("x " + listMyBooksGoods.get(position).getGoods_number());
		return convertView;
	}

	private class HolderView {

		private ImageView goods_img;
		private TextView goods_name;
		private TextView goods_price;
		private TextView goods_number;
		private TextView status;
		private RelativeLayout layout_item_cart_info;
		private TextView tv_mybook_center;
		private TextView tv_mybook_right;
		private TextView tv_mybook_left;
		
	}

	/**
	 * Posts "affirm_received" to app_user.php with the order id and the current user's id. When the
	 * server answers error "0" it shows a toast and opens EvaluateActivity for that row.
	 */
	private class MyAsynTask extends AsyncTask<Void, Void, String> {

		/**
		 * Order id sent to the server; position selects the row that is read after a successful
		 * reply.
		 */
		private String id;
		private int position;

		public MyAsynTask(String id, int position) {
			this.id = id;
			this.position = position;
		}

		@Override
		protected String doInBackground(Void... params) {

			return NetworkUtils.postInfo("app_user.php", true, "affirm_received",

					new String[] { "order_id", "user_id" }, new String[] { id, CommonTools.getUserID(context) });
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Failure covers a null response and any "error" value other than "0", including a
			// missing key; in those cases only the failure toast is shown.
			if (result == null || !"0".equals(JSONHelper.jsontoMap(result, new String[] { "error" }).get("error"))) {
				ToastUtil.showToast(context, "确认收货失败", Toast.LENGTH_LONG);
				return;
			}
			ToastUtil.showToast(context, "确认收货成功", Toast.LENGTH_LONG);
			// Reads the row at the position captured when the task started, so the list must still
			// hold that index when the reply arrives.
			String goods_id = listMyBooksGoods.get(position).getGoods_id();
			String order_id = listMyBooksGoods.get(position).getOrder_id();
			Intent intent = new Intent(context, EvaluateActivity.class);
			intent.putExtra("goods_id", goods_id);
			intent.putExtra("order_id", order_id);
			context.startActivity(intent);

		}
	}


}

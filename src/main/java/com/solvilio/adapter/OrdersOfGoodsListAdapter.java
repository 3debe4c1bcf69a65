/*
 * Lists the goods of an order. Each row shows a name, a thumbnail loaded through the Universal
 * Image Loader singleton and an evaluate button. The button's look depends on the row's
 * "is_comment" value. An evaluated row gets a grey, non-clickable "已评价" button. Any other row gets
 * a "评价" button whose click opens EvaluateActivity with the row's order_id and goods_id.
 */
package com.solvilio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilio.solvilio.R;
import com.solvilio.ui.EvaluateActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 订单中心-列表adapetr
 */
public class OrdersOfGoodsListAdapter extends BaseAdapter{

	private List<Map<String, Object>> list;
	private Context context;
	/**
	 * Built once from the constructor's context and reused for every inflation.
	 */
	private LayoutInflater inflater;

	public OrdersOfGoodsListAdapter(Context context, List<Map<String, Object>> list) {
		super();
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows zero rows instead of throwing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		HolderView holderView = null;
		if (view == null) {
			holderView = new HolderView();
			view = inflater.inflate(R.layout.item_orders_goods_list, null);
			holderView.goodsName = (TextView) view.findViewById(R.id.tv_goodsName_item_order_list);
			holderView.goodsImage = (ImageView) view.findViewById(R.id.iv_goodsImage_item_order_list);
			holderView.goodsButton = (Button) view.findViewById(R.id.btn_evaluate_goods_list_item);
			view.setTag(holderView);
		}else {
			holderView = (HolderView) view.getTag();
		}
		
		// Final so the click listener can keep this row's map and read its ids when tapped.
		final Map<String, Object> map = list.get(position);

		// 设置是否在评价
		if(map.get("is_comment").toString().equals("1")){
			holderView.goodsButton.setBackgroundResource(R.drawable.shapes_02);
			holderView.goodsButton.setText("已评价");
			holderView.goodsButton.setTextColor(context.getResources().getColor(R.color.darkgrey));
			// A recycled button can still hold a listener from an earlier row, and turning
			// clickable off keeps taps from reaching it.
			holderView.goodsButton.setClickable(false);
		}else{
			holderView.goodsButton.setBackgroundResource(R.drawable.btn_background);
			holderView.goodsButton.setText("评价");
			holderView.goodsButton.setTextColor(context.getResources().getColor(R.color.white));
			// Setting a listener makes the button clickable again, which undoes
			// setClickable(false) when a recycled evaluated row is reused for an unevaluated one.
			holderView.goodsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,EvaluateActivity.class);
					// Both ids are read at click time from the captured map, and a missing key
					// throws a NullPointerException.
					intent.putExtra("order_id", map.get("order_id").toString());
					intent.putExtra("goods_id", map.get("goods_id").toString());
					context.startActivity(intent);
				}
			});
		}
		
		holderView.goodsName.setText(map.get("goods_name").toString());
		// The thumbnail value is passed as the image URI, and the loader fills the ImageView
		// asynchronously.
		ImageLoader.getInstance().displayImage(map.get("goods_thumb").toString(), holderView.goodsImage);
		return view;
	}
	public class HolderView {
		private TextView goodsName;
		private ImageView goodsImage;
		private Button goodsButton;
	}
	public interface MyAdapterListnenr {
		public void callBack(String data);
	}
}

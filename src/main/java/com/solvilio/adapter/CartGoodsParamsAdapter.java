/*
 * Lists a product's spec groups, one row per group: the group's name from nameList and a
 * NewGridview of its options. Each row's grid is driven by a fresh ProductTypeSelectAdapter, which
 * gets the group's options, the row index and one array shared by all rows. The price, count and
 * property callbacks must be set before rows are bound, since getView copies their current values
 * into each new grid adapter.
 */
package com.solvilio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvilio.solvilio.R;
import com.solvilio.view.NewGridview;

import java.util.List;
import java.util.Map;

/**
 * 购物车商品select属性的listview的adapter
 *
 */
public class CartGoodsParamsAdapter extends BaseAdapter {	//型号选择
	/**
	 * Indexed by the same position as list, so it must hold at least as many entries as there are
	 * groups.
	 */
	private List<Map<String, Object>> nameList;	//名字链表
	private List<List<Map<String, Object>>> list;
	/**
	 * One slot per group, created once and handed to every row's grid adapter, so it outlives
	 * rebinding.
	 */
	private String[] arrayProperties;
	private ProductTypeSelectAdapter.SetPrice setPrice;	//价格设置
	private ProductTypeSelectAdapter.RefreshNum refreshNum; //数量更新
	private ProductTypeSelectAdapter.RefreshProperties refreshProperties;//属性更新
	private Context context;//上下文	
	
	public CartGoodsParamsAdapter(Context context, List<List<Map<String, Object>>> list,
			List<Map<String, Object>> nameList) {
		this.list = list;
		// Sized once from the group count given to the constructor.
		arrayProperties = new String[list.size()];
		this.context = context;
		this.nameList = nameList;
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate( //resource, root
					R.layout.item_cart_goods_params, null);
			mHolder.gridview = (NewGridview) convertView.findViewById(R.id.gv_item_params);
			mHolder.tvParam = (TextView) convertView.findViewById(R.id.tv_item_params);	//规格名称
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		// Throws NullPointerException if a name map lacks the "name" key.
		mHolder.tvParam.setText(nameList.get(position).get("name").toString());
		// A new adapter is built on every bind, with this row's options and the shared array.
		ProductTypeSelectAdapter adapter = new ProductTypeSelectAdapter(context,
				list.get(position), position, arrayProperties);
		// Callbacks are copied at bind time, so setters called later reach only rows bound
		// afterwards.
		adapter.onSetPrice(setPrice);//设置价格
		adapter.RefreshNum(refreshNum);//refresh数量
		adapter.setRefreshProperties(refreshProperties);
		mHolder.gridview.setAdapter(adapter);
		return convertView;
	}

	 private class ViewHolder{	//hodler管理类
		private TextView tvParam;
		private NewGridview gridview;
	}

	/**
	 * Stored here and passed to each grid adapter on its next bind.
	 */
	public void onSetPrice(ProductTypeSelectAdapter.SetPrice setPrice) {
		this.setPrice = setPrice;
	}

	 public void onRefreshNum(ProductTypeSelectAdapter.RefreshNum refreshNum) {
		 this.refreshNum = refreshNum;
	 }
	
	 public void setRefreshProperties(ProductTypeSelectAdapter.RefreshProperties refreshProperties) {
		 this.refreshProperties = refreshProperties;
	 }

}

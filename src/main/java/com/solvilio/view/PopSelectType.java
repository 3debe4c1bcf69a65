/*
 * Shows a product's spec choices with a quantity stepper in a popup and, on confirm, acts
 * according to type. The caller supplies the parsed groups (list, with names in label) and the
 * goods map. The constructor binds views, preselects the first value id of each group into
 * myArrayProperties, wires the listeners and fills the views at once. Adapter callbacks keep
 * price, count and selection in step. Confirm either posts the item through AddCartTask, opens
 * ConfirmOrderActivity, or only closes.
 */
package com.solvilio.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solvilio.adapter.CartGoodsParamsAdapter;
import com.solvilio.adapter.ProductTypeSelectAdapter;
import com.solvilio.solvilio.R;
import com.solvilio.ui.ConfirmOrderActivity;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.JSONHelper;
import com.solvilio.utils.NetworkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * 选择商品属性的窗口
 */
public class PopSelectType extends PopupWindow {
	private View view;
	private Button btnOk;
	private ImageView ivAdd;
	private ImageView ivMui;
	private ImageView ivPhoto;
	private Context context;
	private NewListView lvParams;
	private List<List<Map<String, Object>>> list;
	private List<Map<String, Object>> label;
	private TextView tvPrice;
	private TextView tvNum;
	private TextView tvSelectType;
	private String[] myArrayProperties;
	private TextView tvStoreNum;
	/**
	 * Confirm action: 1 adds to cart, 0 buys now, 2 only closes; every value closes the popup.
	 */
	private int type;
	private Map<String, Object> map;
	private TextView tv_product_store_name;// 商品name

	/**
	 * map must carry goods_id, goods_img, shop_price and goods_name, and each inner list of list
	 * needs at least one value map with an id.
	 */
	public PopSelectType(Context context,
			List<List<Map<String, Object>>> list, Map<String, Object> map,
			int type, List<Map<String, Object>> label) {
		this.context = context;
		this.map = map;
		this.type = type;
		this.list = list;
		this.label = label;
		view = LayoutInflater.from(context).inflate(
				R.layout.popupwindow_goods, null);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(CommonTools.getScreentHeight(context) / 3 * 2);
		setBackgroundDrawable(new ColorDrawable()); // 解决了 点击屏幕其它地方不消失的问题
		setFocusable(true);
		setOutsideTouchable(true);
		initView();
		setListener();
		setDataToView();
	}

	private void initView() {
		// One slot per group, each starting as that group's first value id, so confirming
		// untouched still sends a full selection; an empty group makes get(0) throw.
		myArrayProperties = new String[list.size()];
		ivPhoto = (ImageView) view.findViewById(R.id.iv_product_photo);
		tvPrice = (TextView) view.findViewById(R.id.tv_product_goods_price);
		tv_product_store_name=(TextView)view.findViewById(R.id.tv_product_store_name);
		tvStoreNum = (TextView) view.findViewById(R.id.tv_product_store_num);
		tvSelectType = (TextView) view.findViewById(R.id.tv_product_goods_type);
		ivAdd = (ImageView) view.findViewById(R.id.iv_buy_num_add);
		ivMui = (ImageView) view.findViewById(R.id.iv_buy_num_minu);
		tvNum = (TextView) view.findViewById(R.id.tv_buy_num);
		btnOk = (Button) view.findViewById(R.id.btn_product_goods_ok);
		lvParams = (NewListView) view.findViewById(R.id.lv_goods_details_param);
		for (int i = 0; i < list.size(); i++) {
			myArrayProperties[i] = list.get(i).get(0).get("id").toString();
		}
	}

	private void setListener() {
		// 确认
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type == 1) {
					// 加入购物车
					new AddCartTask().execute();
				} else if (type == 0) {
					// 购买当前商品
					Intent intentConfirmOrder = new Intent(context,
							ConfirmOrderActivity.class);
					// The order screen gets the goods id, the count text as shown and the current
					// selection array.
					intentConfirmOrder.putExtra("goods_id", map.get("goods_id")
							.toString());
					intentConfirmOrder.putExtra("goods_number", tvNum.getText()
							.toString());
					intentConfirmOrder.putExtra("arrayProperties",
							myArrayProperties);
					intentConfirmOrder.putExtra("isCart", 1);
					context.startActivity(intentConfirmOrder);
				} else if (type == 2) {
					// 购物车中修改规格
					dismiss();
				}
				// Runs after every branch, so with type 1 the popup closes while AddCartTask is
				// still running; its toast uses the stored context.
				dismiss();
			}
		});
		ivAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Total / count is the unit price, added once: "￥20" at count 4 gives 20 / 4 + 20
				// = "￥25" and count 5.
				tvPrice.setText("￥"
						+ new BigDecimal(tvPrice.getText().toString()
								.substring(1)).divide(
								new BigDecimal(tvNum.getText().toString()))
								.add(
										new BigDecimal(tvPrice.getText()
												.toString().substring(1)))
								.toString());
				tvNum.setText(String.valueOf(Integer.parseInt(tvNum.getText()
						.toString()) + 1));
			}
		});
		ivMui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A count of 1 is the floor; otherwise total minus total / count: "￥25" at count 5
				// gives 25 - 5 = "￥20" and count 4.
				if (!tvNum.getText().toString().equals("1")) {
					tvPrice
							.setText("￥"
									+ new BigDecimal(tvPrice.getText()
											.toString().substring(1))
											.subtract(
													new BigDecimal(tvPrice
															.getText()
															.toString()
															.substring(1))
															.divide(new BigDecimal(
																	tvNum
																			.getText()
																			.toString())))
											.toString());
					tvNum.setText(String.valueOf(Integer.parseInt(tvNum
							.getText().toString()) - 1));
				}
			}
		});
	}

	/**
	 * 设置数据和事件到视图
	 */
	private void setDataToView() {
		ImageLoader.getInstance().displayImage(map.get("goods_img").toString(),
				ivPhoto);
		// shop_price minus its first character is the base each spec surcharge is added to, not
		// the running total.
		final String goodPrice = map.get("shop_price").toString()
				.substring(1);
		tvPrice.setText("￥" + goodPrice);
		tv_product_store_name.setText(map.get("goods_name").toString());
		CartGoodsParamsAdapter adapter = new CartGoodsParamsAdapter(this.context, this.list, this.label);
		adapter.onSetPrice(new ProductTypeSelectAdapter.SetPrice() {

			@Override
			public void AddPrice(String price) {
				// Base "30" with surcharge "5" ends as "￥35" from the BigDecimal text written
				// last; an empty surcharge restores the base.
				if (!price.equals("")) {
					tvPrice.setText("￥"
							+ String.valueOf(Double.parseDouble(goodPrice)
									+ Double.parseDouble(price)));
					tvPrice
							.setText("￥"
									+ new BigDecimal(goodPrice)
											.add(new BigDecimal(price))
											.toString());
				} else {
					tvPrice.setText("￥" + goodPrice);
				}
			}
		});
		adapter.onRefreshNum(new ProductTypeSelectAdapter.RefreshNum() {

			@Override
			public void refreshNum() {
				// A count of 1 matches the single-unit price AddPrice writes, keeping the
				// stepper's total / count step valid.
				tvNum.setText("1");
			}
		});
		adapter.setRefreshProperties(new ProductTypeSelectAdapter.RefreshProperties() {
			
			@Override
			public void refreshProperties(String[] arrayProperties) {
				
				// The adapter's array replaces the preselected one, so its content is what
				// AddCartTask and the order screen receive.
				myArrayProperties = arrayProperties;
			}
		});
		lvParams.setAdapter(adapter);
	}

	private class AddCartTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String result;
			String myArrayProperties_s = "";
			// Joins the ids with commas in group order, e.g. {"12", "34"} gives "12,34"; joining
			// stops at the first null entry.
			if (myArrayProperties != null) {
				for (int i = 0; i < myArrayProperties.length
						&& myArrayProperties[i] != null; i++) {
					if (i == myArrayProperties.length - 1) {
						myArrayProperties_s += myArrayProperties[i];
					} else {
						myArrayProperties_s += myArrayProperties[i] + ",";
					}
				}
			}
			// Goods without specification groups send no spec.
			if (list.size() == 0) {
				result = NetworkUtils.postInfo("app_order.php", true,
						"add_to_cart", new String[] { "user_id", "goods_id", "number" },
						new String[] { CommonTools.getUserID(context), map.get("goods_id").toString(),
								tvNum.getText().toString() });
			} else {
				// With groups present the joined ids go as spec; user, goods and count are sent in
				// both branches.
				result = NetworkUtils.postInfo("app_order.php", true,
						"add_to_cart",
						new String[] { "user_id", "goods_id", "number", "spec" },
						new String[] { CommonTools.getUserID(context),
								map.get("goods_id").toString(),
								tvNum.getText().toString(), myArrayProperties_s });
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread and shows the reply's message field as a short toast.
			Map<String, Object> map = JSONHelper.jsontoMap(result, new String[] { "error", "message" });
			CommonTools.makeToast(context, map.get("message").toString(), Toast.LENGTH_SHORT);

		}

	}

}

/*
 * Shows a cart item's spec choices in a popup two-thirds of the screen high and reports the chosen
 * value ids back. The constructor binds views and listeners, then starts RefreshTask, which
 * fetches the goods record off the UI thread. On completion RefreshTask fills map, label and list,
 * preselects the first value of each group into myArrayProperties and calls setDataToView to
 * attach the adapter. Adapter callbacks update the price, reset the count and replace
 * myArrayProperties. The confirm button hands that array to the registered CartRefreshProperties
 * and closes the popup.
 */
package com.solvilio.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvilio.adapter.CartGoodsParamsAdapter;
import com.solvilio.adapter.ProductTypeSelectAdapter;
import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.NetworkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车中选择商品属性的窗口
 */
public class CartPopSelectType extends PopupWindow {
	private View view;
	private Button btnOk;
	private ImageView ivAdd;
	private ImageView ivMui;
	private ImageView ivPhoto;
	private Context context;
	private NewListView lvParams;
	/**
	 * One inner list per spec group, each entry a map with label, price and id; index i lines up
	 * with the group name at index i of label.
	 */
	private List<List<Map<String, Object>>> list;
	private List<Map<String, Object>> label;
	private Map<String, Object> mapRec_id;
	private TextView tvPrice;
	private TextView tvNum;
	private TextView tvSelectType;
	/**
	 * One selected value id per spec group, in group order; null until RefreshTask has parsed the
	 * reply.
	 */
	private String[] myArrayProperties;
	private String goods_id;
	private TextView tvStoreNum;
	private int type;
	private Map<String, Object> map;
	private RelativeLayout product_details_buy_add_sum;
	private CartRefreshProperties cart_refreshProperties;
	/**
	 * Implemented by the cart screen, which receives myArrayProperties when confirm is pressed.
	 */
	public interface CartRefreshProperties {
		public void cartRefreshProperties(String[] arrayProperties);
	}

	public CartPopSelectType(Context context, String goods_id,
			Map<String, Object> mapRec_id) {
		this.context = context;
		this.goods_id = goods_id;
		this.mapRec_id = mapRec_id;
		this.map = new HashMap<String, Object>();
		this.list = new ArrayList<List<Map<String, Object>>>();
		view = LayoutInflater.from(context).inflate(
				R.layout.popupwindow_goods, null);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		// Integer division runs before the multiply, so a 1920 px screen gives 1920 / 3 * 2 = 1280
		// px.
		setHeight(CommonTools.getScreentHeight(context) / 3 * 2);
		setBackgroundDrawable(new ColorDrawable()); // 解决了 点击屏幕其它地方不消失的问题
		setFocusable(true);
		setOutsideTouchable(true);

		// initView must come first because setListener attaches to the views it looks up; loadData
		// is last since its result is written into those views.
		initView();
		setListener();
		loadData();
	}

	private void loadData() {
		new RefreshTask().execute();
	}

	private void initView() {
		product_details_buy_add_sum = (RelativeLayout) view
				.findViewById(R.id.product_details_buy_add_sum);
		ivPhoto = (ImageView) view.findViewById(R.id.iv_product_photo);
		tvPrice = (TextView) view.findViewById(R.id.tv_product_goods_price);

		TextView popup_window_line = (TextView) view
				.findViewById(R.id.popup_window_line);

		tvStoreNum = (TextView) view.findViewById(R.id.tv_product_store_num);
		tvSelectType = (TextView) view.findViewById(R.id.tv_product_goods_type);
		ivAdd = (ImageView) view.findViewById(R.id.iv_buy_num_add);
		ivMui = (ImageView) view.findViewById(R.id.iv_buy_num_minu);
		tvNum = (TextView) view.findViewById(R.id.tv_buy_num);
		btnOk = (Button) view.findViewById(R.id.btn_product_goods_ok);
		lvParams = (NewListView) view.findViewById(R.id.lv_goods_details_param);
		// INVISIBLE hides the quantity row and divider in the cart but keeps their space in the
		// layout.
		product_details_buy_add_sum.setVisibility(View.INVISIBLE);
		popup_window_line.setVisibility(View.INVISIBLE);

	}

	private void setListener() {
		// 确认
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 購物車中修改规格，传回去参数,刷新页面
				if (cart_refreshProperties!=null) {
					// Sends the current selection, null if the goods data has not arrived; the
					// popup closes whether or not a callback is set.
					cart_refreshProperties.cartRefreshProperties(myArrayProperties);
					
				}

				dismiss();
			}
		});
		ivAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The price text is the total for the current count, so total / count is the unit
				// price, added once: "￥30" at count 2 gives 30 / 2 + 30 = "￥45" and count 3.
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
				// A count of 1 is the floor; otherwise one unit price comes off: "￥45" at count 3
				// gives 45 - 45 / 3 = "￥30" and count 2.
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
		// shop_price minus its first character is the base that every spec surcharge is added to,
		// never the running total.
		final String goodPrice = map.get("shop_price").toString()
				.substring(1);
		tvPrice.setText("￥" + goodPrice);
		CartGoodsParamsAdapter adapter = new CartGoodsParamsAdapter(this.context, this.list, this.label);
		adapter.onSetPrice(new ProductTypeSelectAdapter.SetPrice() {

			@Override
			public void AddPrice(String price) {
				// Base "30" plus surcharge "5" ends as "￥35", because the BigDecimal text is
				// written last; an empty surcharge restores the base.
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
				// A count of 1 matches the single-unit price AddPrice writes, so the stepper's
				// total / count step still yields the unit price.
				tvNum.setText("1");
			}
		});
		adapter.setRefreshProperties(new ProductTypeSelectAdapter.RefreshProperties() {
			@Override
			public void refreshProperties(String[] arrayProperties) {

				myArrayProperties = arrayProperties;
			}
		});

		lvParams.setAdapter(adapter);
	}

	public String[] getMyArrayProperties() {
		return myArrayProperties;
	}

	/**
	 * 组装list数据
	 */
	private void getArrayParam(JSONArray array) {
		// Only entries whose attr_type is "1" become groups; each adds its name to label and its
		// values as a new inner list of list, so both grow together. An empty array leaves label
		// unset and list empty, and a JSONException is logged before the loop moves on.
		if (array.length() != 0) {
			this.label = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject object = array.getJSONObject(i);
					if (object.getString("attr_type").equals("1")) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", object.getString("name"));

						this.label.add(map);
						List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
						JSONArray jsonArray = object.getJSONArray("values");
						for (int j = 0; j < jsonArray.length(); j++) {
							Map<String, Object> dataMap = new HashMap<String, Object>();
							JSONObject jsonObject = jsonArray.getJSONObject(j);
							dataMap.put("label", jsonObject.getString("label"));
							dataMap.put("price", jsonObject.get("price"));
							dataMap.put("id", jsonObject.get("id"));
							dataList.add(dataMap);
						}
						this.list.add(dataList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			return;
		}
	}

	private class RefreshTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Runs off the UI thread, calling the goods_info action of app_goods.php with the
			// goods id and current user id.
			String result = NetworkUtils.postInfo("app_goods.php", true,
					"goods_info", new String[] { "goods_id", "user_id" },
					new String[] { goods_id,
							CommonTools.getUserID(context) });
			CommonTools.makeLog("商品详情", "商品== " + result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			JSONObject jsonObject;
			try {
				// Runs on the UI thread. A reply that is not JSON or lacks properties or spe ends
				// in the catch, leaving the popup without data.
				jsonObject = new JSONObject(result);
				map.put("goods_id", goods_id);
				map.put("goods_img", "http://www.shop.example/" + jsonObject.get("goods_img"));
				map.put("shop_price", CommonTools.setStringRMB(jsonObject
						.get("shop_price").toString()));
				JSONObject object = jsonObject.getJSONObject("properties");
				getArrayParam(object.getJSONArray("spe"));
				// Preselects each group's first value, so every group needs at least one value or
				// get(0) throws; the array length equals list.size().
				myArrayProperties = new String[list.size()];
				for (int i = 0; i < list.size(); i++) {
					myArrayProperties[i] = list.get(i).get(0).get("id")
							.toString();
				}
				setDataToView();
			} catch (JSONException e) {
				e.printStackTrace();

			}
		}

	}
	/**
	 * 购物车set接口
	 * @param cart_refreshProperties
	 */
	public void setCartRefreshProperties(CartRefreshProperties cart_refreshProperties) {
		this.cart_refreshProperties=cart_refreshProperties;
		
	}


}

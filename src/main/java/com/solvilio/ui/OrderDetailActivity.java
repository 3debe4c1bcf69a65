/*
 * Shows one order's consignee details and goods list and, for orders opened with type 1, lets the
 * user pay for it. onCreate reads the order ID and type from the launching intent, initView binds
 * the views and decides which payment controls show, then RefreshTask posts the order ID and
 * current user ID in the background and fills the header fields and list on the UI thread. The
 * response also supplies total_fee, which the pay button hands on with the order ID. Tapping a
 * goods row opens that product's details screen.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilio.adapter.ConfirmOrderAdapter;
import com.solvilio.alipay.Payment;
import com.solvilio.entity.CartGoodsEntity;
import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.JSONHelper;
import com.solvilio.utils.NetworkUtils;
import com.solvilio.view.NewListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private TextView UserName;
	private TextView UserPhone;
	private TextView UserAddress;
	private NewListView lv_product_order_details;
	private ImageView iv_order_back;
	private Button publish_comments;
	private String order_id;
	/**
	 * Type 1 shows the pay controls; every other value hides the pay button, including the default
	 * of 9 used when the extra is missing.
	 */
	private int type;
	/**
	 * Starts empty so item clicks have a list to index before loading; onPostExecute replaces it
	 * with the parsed goods, or with null if parsing yields none.
	 */
	private List<CartGoodsEntity> cartGoodsEntity = new ArrayList<CartGoodsEntity>();
	/**
	 * Stays null until the order response has been parsed, so the pay button only carries an
	 * amount after loading finishes.
	 */
	private String total_fee;
	private TextView tvPayDetails;
	private TextView tvPayMethod;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);
		// 把这个activity加入管理器
		AppManager.getInstance().addActivity(this);
		// 获得订单ID
		Intent intent = getIntent();
		order_id = intent.getStringExtra("order_id");
		type = intent.getIntExtra("type", 9);
		// initView must run before loadData, because the task's callback writes into the views it
		// looks up.
		initView();
		Log.d("商品类型", type + "");
		loadData();
	}

	/**
	 * 初始化数据
	 */
	private void initView() {
		tvPayDetails = (TextView) findViewById(R.id.tv_pay_details);
		tvPayMethod = (TextView) findViewById(R.id.tv_pay_method);
		iv_order_back = (ImageView) findViewById(R.id.iv_order_back);
		iv_order_back.setOnClickListener(this);
		UserName = (TextView) findViewById(R.id.tv_confirm_order_username);
		UserPhone = (TextView) findViewById(R.id.tv_confirm_order_phone);
		UserAddress = (TextView) findViewById(R.id.tv_confirm_order_useraddress);
		lv_product_order_details = (NewListView) findViewById(R.id.lv_product_order_details);
		lv_product_order_details.setOnItemClickListener(this);
		// 列表item点击事件无黑色的背景
		lv_product_order_details.setSelector(new ColorDrawable(Color.TRANSPARENT));
		publish_comments = (Button) findViewById(R.id.btn_product_publish_comments);
		// The label is set for every type, but the button only shows for type 1.
		publish_comments.setText("去支付");
		if (type == 1) {
			publish_comments.setVisibility(View.VISIBLE);
			tvPayDetails.setVisibility(View.VISIBLE);
			tvPayMethod.setVisibility(View.VISIBLE);
		} else {
			// For other types the pay detail and pay method text views are left at their layout
			// visibility.
			publish_comments.setVisibility(View.GONE);
		}
		publish_comments.setOnClickListener(this);
	}

	/**
	 * 订单详情数据
	 */
	private void loadData() {
		// 加载订单详情中的收货人的名字，电话，地址
		new RefreshTask().execute();

	}

	/**
	 * 获取订单详情的数据
	 * 
	 */
	private class RefreshTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// 请求参数值 传递需要提交的（key,value）
			return NetworkUtils.postInfo("app_user.php", true,
					"order_info", new String[] { "order_id", "user_id" },
					new String[] { order_id,
							CommonTools.getUserID(OrderDetailActivity.this) });
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			CommonTools.makeLog("order", "订单  " + result);
			try {
				// A missing key or malformed body throws JSONException, which skips the remaining
				// header fields and total_fee but not the goods list parse below.
				JSONObject jsonObject = new JSONObject(result);
				JSONObject jsonObjectConsignee = (JSONObject) jsonObject
						.get("order");
				UserName.setText(jsonObjectConsignee.get("consignee")
						.toString());
				UserPhone.setText(jsonObjectConsignee.get("mobile").toString());
				UserAddress.setText(jsonObjectConsignee.get("new_address")
						.toString());
				total_fee = jsonObjectConsignee.get("total_fee").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 提取result中的数据，存放到list中
			cartGoodsEntity = JSONHelper.parseCartGoodsEntityPageJson(result,
					"goods_list");
			// When parsing returns null no adapter is set, so the list view stays empty.
			if (cartGoodsEntity != null) {
				ConfirmOrderAdapter confirmOrderAdapter = new ConfirmOrderAdapter(
						cartGoodsEntity,
						getApplicationContext());
				lv_product_order_details.setAdapter(confirmOrderAdapter);
			}

		}

	}

	/**
	 * 订单活动的点击监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_order_back:
			AppManager.getInstance().killActivity(this);
			break;
		case R.id.btn_product_publish_comments:
			Payment payment = new Payment(this);
			// The order ID fills three of the four arguments, with the fetched total_fee as the
			// third.
			payment.pay(order_id, order_id, total_fee, order_id);
			break;
		default:
			break;
		}

	}

	/**
	 * 订单详情中商品列表点击的监听事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The row position is used directly as an index into the list passed to the adapter, so
		// the two must stay the same list.
		String goods_id = cartGoodsEntity.get(position).getGoods_id();

		Intent intentProduct = new Intent(this, ProductDetailsActivity.class);
		intentProduct.putExtra("goods_id", goods_id);
		startActivity(intentProduct);

	}
}

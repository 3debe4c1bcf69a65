/*
 * Shows the order confirmation screen (consignee, goods list, total and a choice of payment
 * method), then places the order and hands it to a payment SDK. onCreate picks one of two loaders
 * by the isCart extra. RefreshTask posts one_step_buy for a single good, and AsynAccount posts
 * order_list for the cart. Both fill the same views and the cartGoodsEntity list that item clicks
 * read. The address rows open the address manager, and onActivityResult writes its reply back into
 * the consignee fields. The confirm button checks those fields, then PayTask posts order_done and
 * routes the reply by the index chosen in the payment dialog.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvilio.adapter.ConfirmOrderAdapter;
import com.solvilio.alipay.Payment;
import com.solvilio.entity.CartGoodsEntity;
import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.JSONHelper;
import com.solvilio.utils.NetworkUtils;
import com.solvilio.view.NewListView;
import com.solvilio.wxpay.WxPayment;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名称：ConfirmOrderActivity 
 * 类描述：确认订单界面
 */
public class ConfirmOrderActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Button button_confirm;
	private NewListView lv_product_order_details_param;
	private TextView UserName, UserPhone, UserAddress, tv_product_order_price;
	/**
	 * Goods parsed from the cart_goods array of the last load. onItemClick indexes it by list
	 * position, so it must hold the same list the adapter shows.
	 */
	private List<CartGoodsEntity> cartGoodsEntity;
	private TextView payStyleTView;

	private String goodTitle;
	private String goodPrice;
	private String goodsTotal;
	private String goodName;
	private String orderNo;
	private ImageView iv_confirm_back;
	private LinearLayout layout_confirm_order, layout_confirm_order_text;
	private String good_id;
	private String good_number;
	private String[] arrayProperties;
	// 支付方式选择
	private List<String> properties_list = new ArrayList<String>();
	/**
	 * Selected position in types. 0 sends PayTask to the Alipay branch and any other value to
	 * WeChat Pay, so the order of types must match that branch.
	 */
	private int index = 0;
	private String[] types = { "支付宝支付", "微信支付" };

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order);
		// 初始化项目中控件
		initView();
		Intent intent = getIntent();
		// isCart为1时单个商品直接购买，否则为购物车结算
		if (intent.getIntExtra("isCart", 5) == 1) {
			good_id = intent.getStringExtra("goods_id");
			good_number = intent.getStringExtra("goods_number");
			arrayProperties = intent.getStringArrayExtra("arrayProperties");
			loadData();
		} else {
			cartLoadData();
		}
	}

	private void initView() {
		UserName = (TextView) this.findViewById(R.id.tv_confirm_order_username);
		UserPhone = (TextView) this.findViewById(R.id.tv_confirm_order_phone);
		UserAddress = (TextView) this
				.findViewById(R.id.tv_confirm_order_useraddress);
		layout_confirm_order = (LinearLayout) findViewById(R.id.layout_confirm_order);
		layout_confirm_order.setOnClickListener(this);
		layout_confirm_order_text = (LinearLayout) findViewById(R.id.layout_confirm_order_text);
		layout_confirm_order_text.setOnClickListener(this);
		lv_product_order_details_param = (NewListView) this
				.findViewById(R.id.lv_product_order_details_param);
		lv_product_order_details_param.setOnItemClickListener(this);
		lv_product_order_details_param.setSelector(new ColorDrawable(
				Color.TRANSPARENT));
		tv_product_order_price = (TextView) this
				.findViewById(R.id.tv_product_order_price);
		button_confirm = (Button) this
				.findViewById(R.id.btn_product_order_confirm);
		button_confirm.setOnClickListener(this);
		iv_confirm_back = (ImageView) findViewById(R.id.ivSettingback);
		iv_confirm_back.setOnClickListener(this);
		// 支付方式选择
		payStyleTView = (TextView) findViewById(R.id.textView1);
		payStyleTView.setOnClickListener(this);

	}

	/**
	 * 确认订单界面未点击底部结算数据加载
	 */
	private void loadData() {
		new RefreshTask().execute();
	}

	/**
	 * 确认订单界面点击结算底部数据加载
	 */
	private void cartLoadData() {
		new AsynAccount().execute();
	}

	/**
	 * Loads the cart checkout: posts order_list with the user ID off the main thread, then fills
	 * the consignee, total and goods list on the main thread.
	 */
	private class AsynAccount extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String result = NetworkUtils.postInfo("app_order.php", true,
					"order_list", new String[] { "user_id" },
					new String[] { CommonTools.getUserID(getApplicationContext()) });
			Log.d("购物车结算", "购物车结算" + result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// 请求失败时不加载
			if (result == null) {
				return;
			}
			// Declared outside the try so the catch can tell a reply that is not JSON (still null)
			// from one missing consignee fields; in the second case the total and goods list below
			// still load.
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(result);
				JSONObject jsonObjectConsignee = (JSONObject) jsonObject
						.get("consignee");
				UserName.setText(jsonObjectConsignee.get("consignee")
						.toString());
				UserPhone.setText(jsonObjectConsignee.get("mobile").toString());
				UserAddress.setText(jsonObjectConsignee.get("province")
						.toString()
						+ jsonObjectConsignee.get("city").toString()
						+ jsonObjectConsignee.get("district").toString()
						+ jsonObjectConsignee.get("address").toString());
				// The non-short-circuit | evaluates all three checks. The filled address card
				// replaces the placeholder only when name, phone and address are all non-empty;
				// otherwise the layouts keep their visibility.
				if (!(UserName.getText().toString().equals("") | UserPhone
						.getText().toString().equals("") | UserAddress
						.getText().toString().equals(""))) {
					layout_confirm_order.setVisibility(View.VISIBLE);
					layout_confirm_order_text.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// 返回的不是JSON
				if (jsonObject == null) {
					return;
				}
			}
			try {
				JSONObject jsonObjectTotal = (JSONObject) jsonObject
						.get("total");
				goodsTotal = jsonObjectTotal.get("goods_price").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// If total or goods_price is missing, goodsTotal keeps its previous value. Here the
			// total is shown as received, while RefreshTask formats it with setStringRMB.
			tv_product_order_price.setText(goodsTotal);
			// Both loaders parse the goods from the raw reply string under the cart_goods key, not
			// from jsonObject.
			cartGoodsEntity = JSONHelper.parseCartGoodsEntityPageJson(result,
					"cart_goods");
			ConfirmOrderAdapter confirmOrderAdapter = new ConfirmOrderAdapter(
					cartGoodsEntity, getApplicationContext());
			lv_product_order_details_param.setAdapter(confirmOrderAdapter);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivSettingback:
			finish();
			break;
		case R.id.layout_confirm_order:
		// Both the filled address card and the empty placeholder open the address manager; its
		// reply comes back through onActivityResult.
		case R.id.layout_confirm_order_text:
			Intent intent = new Intent(ConfirmOrderActivity.this,
					AdressManagerActivity.class);// 地址管理
			intent.putExtra("type", 0);
			startActivityForResult(intent, 100);
			break;
		case R.id.textView1:
			//支付方式选择
			AlertDialog.Builder builder = new AlertDialog.Builder( this );
			builder.setTitle( "支付方式选择" );
			// Preselects the current index, so reopening the dialog shows the last choice. Picking
			// an item stores its position for PayTask and updates the label.
			builder.setSingleChoiceItems(types, index, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					index = which;
					payStyleTView.setText(types[which]);
					dialog.dismiss();
				}
			} );
			builder.create().show();
			break;
		case R.id.btn_product_order_confirm:
			// Same all-three check as after loading; any empty field stops the order before the
			// network is touched.
			if (UserName.getText().toString().equals("")
					| UserPhone.getText().toString().equals("")
					| UserAddress.getText().toString().equals("")) {
				CommonTools.makeToast(this, "信息填写不完整", Toast.LENGTH_SHORT);
				return;
			}

			if (NetworkUtils.isNetworkAvailable(this)) {
				// order_done is posted with the user ID alone; the goods name, title, price and
				// order number PayTask uses all come from the server reply.
				new PayTask().execute();
			} else {
				CommonTools.makeToast(this, "网络不可用", Toast.LENGTH_SHORT);
			}

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code, not the request code 100. Only 120 is handled, and data is
		// read without a null check, so a reply with 120 must carry an Intent. The name field
		// takes the user_id extra.
		switch (resultCode) {
		case 120:
			UserAddress.setText(data.getStringExtra("new_address"));
			UserPhone.setText(data.getStringExtra("mobile"));
			UserName.setText(data.getStringExtra("user_id"));
			layout_confirm_order.setVisibility(View.VISIBLE);
			layout_confirm_order_text.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes cartGoodsEntity directly, matching the adapter built from the same
		// list. The chosen good opens in ProductDetailsActivity.
		String goods_id = cartGoodsEntity.get(position).getGoods_id();
		Intent intentProduct = new Intent(ConfirmOrderActivity.this,
				ProductDetailsActivity.class);
		intentProduct.putExtra("goods_id", goods_id);
		startActivity(intentProduct);
	}

	/**
	 * Loads the single-good checkout: joins the selected properties into the spec parameter, posts
	 * one_step_buy, then fills the views as AsynAccount does but formats the total with
	 * setStringRMB.
	 */
	private class RefreshTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String goodsProperties = "";
			// Example: {"红色","XL",null,null} gives "红色,XL". A null first element or a null array
			// gives an empty spec. The i == length - 1 test is checked first so i + 1 is never
			// read past the end.
			if (arrayProperties != null) {
				// 遇到空属性即停止拼接
				for (int i = 0; i < arrayProperties.length
						&& arrayProperties[i] != null; i++) {
					// 第i个属性是否为最后一个属性
					if (i == arrayProperties.length - 1 || arrayProperties[i + 1] == null)
						// 最后一个（或其后为空的）属性后不加分隔符
						goodsProperties += arrayProperties[i];
					else {
						// 若不是最后一个，则拼接属性，并且加,号分隔
						goodsProperties += arrayProperties[i] + ",";
					}

				}
			}
			String loadResult = NetworkUtils
					.postInfo("app_order.php", true, "one_step_buy",
							new String[] { "user_id", "goods_id", "number",
									"spec" }, new String[] {
									CommonTools.getUserID(ConfirmOrderActivity.this),
									good_id, good_number, goodsProperties });
			System.out.println(goodsProperties + "商品属性");
			return loadResult;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.d("明星", "明星" + result);
			// 请求失败时不加载
			if (result == null) {
				return;
			}
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(result);
				JSONObject jsonObjectConsignee = (JSONObject) jsonObject
						.get("consignee");
				UserName.setText(jsonObjectConsignee.get("consignee")
						.toString());
				UserPhone.setText(jsonObjectConsignee.get("mobile").toString());
				UserAddress.setText(jsonObjectConsignee.get("province")
						.toString()
						+ jsonObjectConsignee.get("city").toString()
						+ jsonObjectConsignee.get("district").toString()
						+ jsonObjectConsignee.get("address").toString());
				if (!(UserName.getText().toString().equals("") | UserPhone
						.getText().toString().equals("") | UserAddress
						.getText().toString().equals(""))) {
					layout_confirm_order.setVisibility(View.VISIBLE);
					layout_confirm_order_text.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// 返回的不是JSON
				if (jsonObject == null) {
					return;
				}
			}
			try {
				JSONObject jsonObjectTotal = (JSONObject) jsonObject
						.get("total");
				goodsTotal = jsonObjectTotal.get("goods_price").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			tv_product_order_price.setText(CommonTools
					.setStringRMB(goodsTotal));
			cartGoodsEntity = JSONHelper.parseCartGoodsEntityPageJson(result,
					"cart_goods");
			ConfirmOrderAdapter confirmOrderAdapter = new ConfirmOrderAdapter(
					cartGoodsEntity, getApplicationContext());
			lv_product_order_details_param.setAdapter(confirmOrderAdapter);
		}

	}

	/**
	 * 请求order_done
	 */
	private class PayTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Posts order_done for the current user; a null or empty reply ends onPostExecute
			// without any message to the user.
			String str = NetworkUtils.postInfo("app_order.php", true,
					"order_done", new String[] { "user_id" },
					new String[] { CommonTools.getUserID(ConfirmOrderActivity.this) });
			CommonTools.makeLog("app_order", "订单aaaa"+str);
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result==null||result.equals("")) {
				return;
			}
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				String error = jsonObject.getString("error");
				// Only error "0" continues. Any other code, or a missing key that throws
				// JSONException, leaves the screen unchanged with no message.
				if (error.equals("0")) {
					String goodName = jsonObject.getString("goods_name");
					String goodTitle = jsonObject.getString("goods_title");
					String orderNo = jsonObject.getString("out_trade_no");
					String price = jsonObject.getString("order_amount");

					// Index 0 passes order_amount to Alipay as the yuan string; every other index
					// goes to WeChat Pay in fen.
					if(index == 0){
						//支付宝调起
						Payment payment = new Payment( ConfirmOrderActivity.this );
						payment.pay(goodName, goodTitle,price, orderNo);
					}else{
						//微信支付调起，金额由元转为分
						WxPayment wxPayment = new WxPayment( ConfirmOrderActivity.this );
						// BigDecimal keeps the decimal string exact. "19.90" becomes 1990.00 and
						// scale 0 gives "1990"; "12.345" gives 1234.5, rounded half up to "1235".
						// A non-numeric amount throws NumberFormatException, which the
						// JSONException catch does not take.
						price = new BigDecimal(price).multiply(new BigDecimal(100))
								.setScale(0, RoundingMode.HALF_UP).toPlainString();
						wxPayment.sendPay(goodName, orderNo,price);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}

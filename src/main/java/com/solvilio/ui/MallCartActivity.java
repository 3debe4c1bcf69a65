/*
 * Lists the user's cart in pages fetched from the server and shows the totals and a checkout
 * button. onResume and the adapter's reload callback both clear the list and request page 1.
 * Pulling from the bottom requests the next page, and each response is appended to the same list
 * the adapter draws. An empty first page hides the totals bar and turns off pulling. An edit-all
 * toggle flips an "isEdit" flag on every loaded item for the adapter to read.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.solvilio.adapter.CartGoodsAdapter;
import com.solvilio.adapter.InLoadData;
import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.DialogUtil;
import com.solvilio.utils.JSONHelper;
import com.solvilio.utils.NetworkUtils;
import com.solvilio.view.NewListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallCartActivity extends Activity implements View.OnClickListener, InLoadData{

	private TextView tvCartNum;
	private TextView tvEditAll;
	private NewListView lvCart;
	private List<Map<String, Object>> goodsList;
	private List<Boolean> visibleList;
	private Map<String, Object> totalMap;
	private CartGoodsAdapter goodsAdapter;
	private PullToRefreshScrollView mPullRefreshScrollView;

	/**
	 * Decides which way the next tap on the edit-all button goes. It starts false, matching items
	 * that carry no flag.
	 */
	private boolean isAllEdit = false;
	/**
	 * Page number sent with the next request; reset to 1 before every full reload and raised by
	 * one for each pull.
	 */
	private int page = 1;

	private RelativeLayout layout_paycount_cart;
	private TextView tvCountPrice;
	private TextView tvCartFare;
	private TextView tvCartAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragemnt_cart);
		initView();
	}

	private void initView() {
		tvCartNum = (TextView) findViewById(R.id.tv_cart_buy_num);
		tvEditAll = (TextView) findViewById(R.id.tv_cart_edit_all);
		layout_paycount_cart = (RelativeLayout) findViewById(R.id.layout_paycount_cart);
		lvCart = (NewListView) findViewById(R.id.lv_cart_list);
		tvCountPrice = (TextView) findViewById(R.id.tv_cart_sum_price);
		tvCartFare = (TextView) findViewById(R.id.tv_cart_fare);
		tvCartAccount = (TextView) findViewById(R.id.tv_cart_count_num);
		bindListener();
		setDataListView();
		
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scroll_cart_list);
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						// The page is raised before the task starts because doInBackground reads
						// the field when it runs. The refresh indicator is released right away,
						// not when the response arrives.
						page++;
						new LoadDataTask().execute();
						mPullRefreshScrollView.onRefreshComplete();
					}
		});
	}

	/**
	 * Resets to page 1 but does not clear goodsList; callers clear it first, so the new rows
	 * replace the old ones instead of being added to them.
	 */
	private void loadData() {
		page = 1;
		new LoadDataTask().execute();
	}

	private void setDataListView() {
		goodsList = new ArrayList<Map<String, Object>>();
		goodsAdapter = new CartGoodsAdapter(this, goodsList);
		goodsAdapter.setInLoadData(this);
		// goodsList is still empty at this point, so nothing is marked; items get the flag only
		// from later toggles.
		initListFalse();
		goodsAdapter.setIsVisible(visibleList);
		lvCart.setAdapter(goodsAdapter);
	}

	private void bindListener() {
		tvEditAll.setOnClickListener(this);
		tvCartAccount.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cart_edit_all:
			// The flag is written only on items already loaded; items appended by a later page get
			// it on the next toggle.
			if (isAllEdit) {
				initListFalse();
				isAllEdit = false;
			} else {
				initListTrue();
				isAllEdit = true;
			}
			goodsAdapter.notifyDataSetChanged();
			break;
		case R.id.tv_cart_count_num:
			Intent intent = new Intent(MallCartActivity.this, ConfirmOrderActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	private void initListFalse() {
		for (int i = 0; i < goodsList.size(); i++) {
			goodsList.get(i).put("isEdit", false);
		}
	}

	private void initListTrue() {
		for (int i = 0; i < goodsList.size(); i++) {
			goodsList.get(i).put("isEdit", true);
		}
	}

	private void setTotalInfo(Map<String, Object> map) {
		// Expects both "goods_count" and "goods_price" in the map. The count fills both the header
		// and the checkout label, so a count of 3 shows "(3)" in the header.
		tvCartNum.setText("(" + map.get("goods_count").toString() + ")");
		tvCartAccount.setText("结算(" + map.get("goods_count").toString() + ")");
		tvCountPrice.setText(map.get("goods_price").toString());
	}

	private class LoadDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Sends the action name twice, once as the action and once as the "step" field,
			// together with the page and the user id.
			return NetworkUtils.postInfo("app_order.php",
					true, "cart_list", new String[] {
							"step", "page", "user_id"                          
					}, new String[] {
							"cart_list", String.valueOf(page),
							CommonTools.getUserID(MallCartActivity.this)});
		}

		@Override
		protected void onPostExecute(String result) {
			List<Map<String, Object>> currentGoodsList = new ArrayList<Map<String, Object>>();
			CommonTools.makeLog("Cart", "购物车  "+result);
			// Closes the dialog that onResume opened, whatever the result, including failures.
			DialogUtil.cancelDialog(MallCartActivity.this);
			if (result != null && !result.equals("")) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					//判断购物车是否为空
					Object goodsListJson=jsonObject.get("goods_list");
					
					JSONObject jsonTotal = jsonObject.getJSONObject("total");
					//设置合计栏
					if(goodsListJson.toString().equals("null") && page == 1){
						mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
						layout_paycount_cart.setVisibility(View.GONE);
					}else{
						mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						layout_paycount_cart.setVisibility(View.VISIBLE);
						JSONArray jsonArray = jsonObject.getJSONArray("goods_list");
						currentGoodsList = JSONHelper.jsonArraytoList(
								jsonArray.toString(), new String[] { "rec_id",
										"goods_id", "goods_name", "goods_title",
										"goods_price", "goods_number",
										"subtotal","goods_thumb",
										"goods_id" });	
					}
					// Appends to the list, so it grows page by page; an empty first page adds
					// nothing.
					goodsList.addAll(currentGoodsList);
					// Each response's totals replace the ones shown before.
					totalMap = JSONHelper.jsontoMap(jsonTotal.toString(), new String[] { "goods_price", "goods_count" });
					goodsAdapter.setList(goodsList);
					goodsAdapter.notifyDataSetChanged();
					setTotalInfo(totalMap);
				} catch (JSONException e) {
					e.printStackTrace();
					// 这一页没有取到（如已过最后一页），下次上拉仍请求这一页
					if (page > 1) {
						page--;
					}
				}
			}
		}
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // When logged out, the list and the dialog are left untouched.
	    if(CommonTools.getIsLogin(this)){
	    	goodsList.clear();
	    	DialogUtil.showDialog(this);
	    	page = 1;
	    	new LoadDataTask().execute();
	    }
	}
	
	@Override
	public void inLoadData() {
		goodsList.clear();
		loadData();
	}
}

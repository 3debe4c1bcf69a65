/*
 * Shows the signed-in user's shopping cart as a paged list with a totals bar and a checkout
 * button. onResume and the adapter's inLoadData callback both clear goodsList and start
 * LoadDataTask from page 1. Pulling up from the end raises page and appends the next page to the
 * same list. LoadDataTask posts to app_order.php, switches between the empty-cart layout and the
 * totals bar, appends the parsed rows, then writes the totals through setTotalInfo. The edit-all
 * button flips an "isEdit" flag in every row map, and the checkout button opens
 * ConfirmOrderActivity.
 */
package com.solvilio.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.app.view3.InLoadNumber;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.solvilio.adapter.CartGoodsAdapter;
import com.solvilio.adapter.InLoadData;
import com.solvilio.solvilio.R;
import com.solvilio.ui.ConfirmOrderActivity;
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

public class FragmentCart extends Fragment implements View.OnClickListener,InLoadData{
	private View parentView;
	
	private TextView tvEditAll;
	private NewListView lvCart;
	
	//总价等布局
	private TextView tvCartNum,tvCountPrice,tvCartFare,tvCartAccount;
	private RelativeLayout tv_cart;
	private RelativeLayout layout_paycount_cart;
	private CartGoodsAdapter goodsAdapter;
	private List<Map<String, Object>> goodsList;
	private List<Boolean> visibleList;
	private Map<String,Object> totalMap;
	/**
	 * Page number sent as "page". onResume and loadData reset it to 1, and each pull from the end
	 * raises it by one.
	 */
	private int page=1;
	private InLoadNumber inLoadNumber;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreation. A kept view is first detached from its
		// old parent, because a view can have only one parent, and initView runs only on the first
		// inflate.
		if(parentView!=null){
			ViewGroup parent = (ViewGroup) parentView.getParent();
			if (parent != null) {
				parent.removeView(parentView);
			}	
		}else{
			parentView = inflater.inflate(R.layout.fragemnt_cart, container,false);
			initView();
		}
		return parentView;
	}
	private void loadData(){
		page=1;
		new LoadDataTask().execute();
	}
	private boolean isAllEdit=false;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private void initView() {
		// The host activity must implement InLoadNumber, or this cast throws.
		inLoadNumber=(InLoadNumber) getActivity();
		tv_cart=(RelativeLayout)parentView.findViewById(R.id.rla_cart);
		tvCartNum=(TextView)parentView.findViewById(R.id.tv_cart_buy_num);
		tvEditAll=(TextView) parentView.findViewById(R.id.tv_cart_edit_all);
		lvCart=(NewListView) parentView.findViewById(R.id.lv_cart_list);
		tvCountPrice=(TextView)parentView.findViewById(R.id.tv_cart_sum_price);
		tvCartFare=(TextView)parentView.findViewById(R.id.tv_cart_fare);
		tvCartAccount=(TextView)parentView.findViewById(R.id.tv_cart_count_num);
		layout_paycount_cart=(RelativeLayout) parentView.findViewById(R.id.layout_paycount_cart);
		bindListener();
		setDataListView();
		mPullRefreshScrollView=(PullToRefreshScrollView)parentView.findViewById(R.id.pull_refresh_scroll_cart_list);
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// onPostExecute appends the rows of the new page. onRefreshComplete is called
				// right away, so the pull indicator closes before the request returns.
				page++;
				new LoadDataTask().execute();
				mPullRefreshScrollView.onRefreshComplete();
			}

		});
	}
	
	private void setDataListView() {
		goodsList=new ArrayList<Map<String,Object>>();
		goodsAdapter=new CartGoodsAdapter(getActivity(), goodsList);
		goodsAdapter.setInLoadData(FragmentCart.this);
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
		switch(v.getId()){
		case R.id.tv_cart_edit_all:
			// Toggles every row currently in goodsList. Rows appended by a later load are not
			// touched until the next toggle.
			if(isAllEdit){
				initListFalse();
				isAllEdit=false;
			}else{
				initListTrue();
				isAllEdit=true;
			}
			goodsAdapter.notifyDataSetChanged();
			break;
		case R.id.tv_cart_count_num:
			Intent intent=new Intent(getActivity(),ConfirmOrderActivity.class);
			startActivity(intent);
			break;
		default:
				break;
		}
	}
	private void initListFalse(){
		for(int i=0;i<goodsList.size();i++){
			goodsList.get(i).put("isEdit", false);
		}
	}
	private void initListTrue(){
		for(int i=0;i<goodsList.size();i++){
			goodsList.get(i).put("isEdit", true);
		}
	}
	private class LoadDataTask extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			// Sends step, page and user_id to app_order.php. The returned string is parsed on the
			// main thread in onPostExecute.
			return NetworkUtils.postInfo("app_order.php", true, "cart_list", new String[]{"step","page","user_id"}, new String[]{
					"cart_list",String.valueOf(page),CommonTools.getUserID(getActivity())
			});
		}
		@Override
		protected void onPostExecute(String result) {
			DialogUtil.cancelDialog(getActivity());
			List<Map<String,Object>> currentGoodsList=new ArrayList<Map<String,Object>>();
			CommonTools.makeLog("Cart", "购物车  "+result);
			// A null or empty response only dismisses the dialog; the list and the totals stay as
			// they were.
			if(result!=null&&!result.equals("")){
				try {
					JSONObject jsonObject=new JSONObject(result);
					Object array=jsonObject.get("goods_list");
					JSONObject totalObject=jsonObject.getJSONObject("total");
					// A JSON null in goods_list prints as "null". On page 1 this shows the
					// empty-cart layout and still fills the totals. On a later page getJSONArray
					// throws, and the catch leaves the list and the totals unchanged.
					if(array.toString().equals("null")&&page==1){
						//没有数据时的界面处理
						layout_paycount_cart.setVisibility(View.GONE);
						tv_cart.setVisibility(View.VISIBLE);
					}else{
						layout_paycount_cart.setVisibility(View.VISIBLE);
						tv_cart.setVisibility(View.GONE);
						JSONArray jsonArray=jsonObject.getJSONArray("goods_list");
						currentGoodsList=JSONHelper.jsonArraytoList(jsonArray.toString(), new String[]{"rec_id","goods_id","goods_name","goods_title","goods_price","goods_number","subtotal","goods_thumb","goods_id"});
					}
					// Rows are appended, not replaced, so each page adds to what is shown. For
					// example, 3 rows on page 1 and 2 on page 2 give 5 rows. Callers that reload
					// from page 1 clear goodsList first.
					goodsList.addAll(currentGoodsList);
					totalMap=JSONHelper.jsontoMap(totalObject.toString(), new String[]{"goods_price","goods_count"});
					goodsAdapter.setList(goodsList);
					goodsAdapter.notifyDataSetChanged();
					setTotalInfo(totalMap);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	//设置商品总价
	private void setTotalInfo(Map<String, Object> map) {
		// The total object must carry both "goods_count" and "goods_price", since toString is
		// called on each value. The count fills both the header and the checkout label.
		tvCartNum.setText("("+map.get("goods_count").toString()+")");
		tvCartAccount.setText("去结算("+map.get("goods_count").toString()+")");
		tvCountPrice.setText(map.get("goods_price").toString());
	}
	@Override
	public void onResume() {
		super.onResume();
		// Signed out: the list is hidden and the count is reset to "(0)" without loading. Signed
		// in: the list is cleared and reloaded from page 1 under a progress dialog each time the
		// fragment resumes.
		if(!CommonTools.getIsLogin(getActivity())){
			lvCart.setVisibility(View.INVISIBLE);
			layout_paycount_cart.setVisibility(View.GONE);
			tvCartNum.setText("(0)");
		}else{
			lvCart.setVisibility(View.VISIBLE);
			goodsList.clear();
			page=1;
			DialogUtil.showDialog(getActivity());
			new LoadDataTask().execute();
		}
	}
	@Override
	public void inLoadData() {
		if(!CommonTools.getIsLogin(getActivity())){
			lvCart.setVisibility(View.INVISIBLE);
		}else{
			goodsList.clear();
			loadData();
			if(inLoadNumber!=null){
				inLoadNumber.inLoadNumber();
			}
		}
		
	}
	
}

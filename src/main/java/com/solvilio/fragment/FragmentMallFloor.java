/*
 * Shows one goods category of the mall as a page with two grids and loads pages of MallGoods from
 * app_goods.php. The constructor's type picks the title from mall_goods_type and, in setGoodsData,
 * the cat_id sent to the server. onCreateView starts the first page, a pull from the end asks for
 * the next one, and every RefreshTask appends to listCommend, the list behind the adapter of
 * gvGoods. A tap on either grid opens ProductDetailsActivity for the item at that position in
 * listCommend.
 */
package com.solvilio.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.solvilio.adapter.MallGoodsAdapter;
import com.solvilio.entity.MallGoods;
import com.solvilio.solvilio.R;
import com.solvilio.ui.ProductDetailsActivity;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.DialogUtil;
import com.solvilio.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("ValidFragment")
public class FragmentMallFloor extends Fragment implements AdapterView.OnItemClickListener {

	private View parentView;
	private GridView gvCommend, gvGoods;
	private TextView tvGoodsName;
	/**
	 * type is the constructor's index. good_type is the cat_id that setGoodsData chooses from it
	 * and that each request sends.
	 */
	private int type,good_type;
	/**
	 * Page sent as "page". It starts at 1, rises on each pull, and drops back by one when a load
	 * returns null.
	 */
	private int good_page = 1;
	private ImageView ivTitle;
	private ProgressBar progressBar;
	private List<MallGoods> listCommend = new ArrayList<MallGoods>();
	private PullToRefreshScrollView mPullRefreshScrollView;
	private MallGoodsAdapter adapter;
	private Context context;
	private String[] types;
	private RefreshTask refreshTask;

	/**
	 * type indexes mall_goods_type, so it must be within that array. Only values 0 to 6 start a
	 * load in setGoodsData.
	 */
	public FragmentMallFloor(Context context, int type) {
		super();
		this.type = type;
		this.context = context;
		types = context.getResources().getStringArray(R.array.mall_goods_type);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// While the old view is still attached it is returned as is. Otherwise a new view is
		// inflated and a new load starts again from page 1.
		if (parentView != null) {
			ViewGroup parent = (ViewGroup) parentView.getParent();
			if (parent != null) {
				return parentView;
			}
		}

		parentView = inflater.inflate(R.layout.fragment_floor, container,
				false);
		// The new view starts with an empty list at page 1, so goods from an earlier view are not
		// shown twice.
		listCommend.clear();
		good_page = 1;
		initView();
		setGoodsData();
		return parentView;
	}

	private void initView() {
		progressBar = (ProgressBar) parentView.findViewById(R.id.progressBar);
		ivTitle = (ImageView) parentView.findViewById(R.id.iv_mall_floor_title);
		gvCommend = (GridView) parentView
				.findViewById(R.id.gv_mall_floor_commend);
		gvCommend.setOnItemClickListener(this);

		gvGoods = (GridView) parentView.findViewById(R.id.gv_mall_floor_goods);
		// Spacing values are in pixels, as GridView takes them.
		gvGoods.setHorizontalSpacing(8);
		gvGoods.setVerticalSpacing(6);
		gvGoods.setOnItemClickListener(this);
		tvGoodsName = (TextView) parentView
				.findViewById(R.id.tv_mall_floor_goodtype);
		tvGoodsName.setText(types[type]);
		mPullRefreshScrollView = (PullToRefreshScrollView) parentView
				.findViewById(R.id.pull_refresh_scroll_mall_goods);
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

						// onRefreshComplete runs before the task finishes, so the indicator closes
						// at once and the rows arrive later in onPostExecute.
						good_page += 1;
						new RefreshTask().execute();
						mPullRefreshScrollView.onRefreshComplete();
					}
				});
	}

	private void setCommendData(List<MallGoods> listCommend) {
		switch (type) {
		case 0:
			MallGoodsAdapter adapter = new MallGoodsAdapter(context,
					listCommend);
			gvCommend.setAdapter(adapter);
			break;
		case 1:
			MallGoodsAdapter adapter1 = new MallGoodsAdapter(context,
					listCommend);
			gvCommend.setAdapter(adapter1);
			break;
		case 2:
			MallGoodsAdapter adapter2 = new MallGoodsAdapter(context,
					listCommend);
			gvCommend.setAdapter(adapter2);
			break;
		case 3:
			MallGoodsAdapter adapter3 = new MallGoodsAdapter(context,
					listCommend);
			gvCommend.setAdapter(adapter3);
			break;
		case 4:
			MallGoodsAdapter adapter4 = new MallGoodsAdapter(context,
					listCommend);
			gvCommend.setAdapter(adapter4);
			break;
		case 5:
			MallGoodsAdapter adapter5 = new MallGoodsAdapter(context,
					listCommend);
			gvCommend.setAdapter(adapter5);
			break;
		case 6:
			MallGoodsAdapter adapter6 = new MallGoodsAdapter(context,
					listCommend);
			gvCommend.setAdapter(adapter6);
			break;
		default:
			break;
		}

	}

	private void setGoodsData() {
		DialogUtil.showDialog(getActivity());
		refreshTask = new RefreshTask();
		// Each case from 0 to 6 builds the adapter over listCommend and picks a cat_id. Any other
		// type sets no adapter and starts no task.
		switch (type) {
		case 0:
			adapter = new MallGoodsAdapter(context, listCommend);
			gvGoods.setAdapter(adapter);
			good_type=38;
			refreshTask.execute();
			break;
		case 1:
			adapter = new MallGoodsAdapter(context, listCommend);
			gvGoods.setAdapter(adapter);
			good_type=39;
			refreshTask.execute();
			break;
		case 2:
			adapter = new MallGoodsAdapter(context, listCommend);
			gvGoods.setAdapter(adapter);
			good_type=16;
			refreshTask.execute();
			break;
		case 3:
			adapter = new MallGoodsAdapter(context, listCommend);
			gvGoods.setAdapter(adapter);
			good_type=5;
			refreshTask.execute();
			break;
		case 4:
			adapter = new MallGoodsAdapter(context, listCommend);
			gvGoods.setAdapter(adapter);
			good_type=3;
			refreshTask.execute();
			break;
		case 5:
			adapter = new MallGoodsAdapter(context, listCommend);
			gvGoods.setAdapter(adapter);
			good_type=11;
			refreshTask.execute();
			break;
		case 6:
			adapter = new MallGoodsAdapter(context, listCommend);
			gvGoods.setAdapter(adapter);
			good_type=38;
			refreshTask.execute();
			break;

		default:
			break;
		}
	}

	private class RefreshTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// cat_id and page are sent as strings, built from the two int fields at the moment the
			// background work runs.
			String loadResult = NetworkUtils.postInfo("app_goods.php", true,
					"goods_list", new String[] { "cat_id", "page" },
					new String[] { good_type+"",good_page+"" });
			CommonTools.makeLog("商城", "-1-"+loadResult);
			return loadResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			gvGoods.setVisibility(View.VISIBLE);
			DialogUtil.cancelDialog(getActivity());
			if (result == null) {
				// The page was not loaded, so the next pull asks for it again.
				good_page -= 1;
				return;
			}
			try {
				JSONArray jsonArray = new JSONArray(result);
				// An empty array appends nothing, but the adapter is still refreshed.
				if (jsonArray != null&& jsonArray.length()!=0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						// fastjson fills MallGoods by matching field names.
						MallGoods mallGoods=JSON.parseObject(jsonArray.getJSONObject(i).toString(),MallGoods.class);
						listCommend.add(mallGoods);
					}
				}
				// The adapter was built over listCommend, so setting the same list again and
				// notifying is what redraws the grid.
				adapter.setListMallGoods(listCommend);
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
		// position indexes listCommend for both grids, so the list must hold an item at that
		// position.
		intent.putExtra("goods_id", listCommend.get(position).getGoods_id());
		startActivity(intent);
	}
}

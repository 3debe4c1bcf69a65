/*
 * Shows best-seller rows in a list. On view creation it binds an adapter to a shared list and then
 * loads data in the background. The task posts step=best_seller to app_index.php, parses four
 * goods groups from the reply, zips them into one BestSellerGoodsInfo per index and refreshes the
 * adapter. A null reply leaves the list unchanged.
 */
package com.solvilio.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solvilio.adapter.BestSellerAdapter;
import com.solvilio.entity.BestSellerGoodsInfo;
import com.solvilio.entity.Goods;
import com.solvilio.solvilio.R;
import com.solvilio.utils.JSONHelper;
import com.solvilio.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 热销标签页：每行一张大图和三件商品
 */
public class FragmentBestSeller extends Fragment {

	/**
	 * Handed to BestSellerAdapter, so it is cleared and refilled in place rather than replaced.
	 */
	private List<BestSellerGoodsInfo> list = new ArrayList<BestSellerGoodsInfo>();
	private BestSellerAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_best_seller, container, false);
		adapter = new BestSellerAdapter(list, getActivity());
		((ListView) parentView.findViewById(R.id.lv_best_goods)).setAdapter(adapter);
		// Runs on every view creation, and its results always go into the same list.
		new LoadTask().execute();
		return parentView;
	}

	private class LoadTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			return NetworkUtils.postInfo("app_index.php", false, "best_seller", new String[] { "step" },
					new String[] { "best_seller" });
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				return;
			}
			List<Goods> banners = JSONHelper.parseHomePageJson(result, "autoScrollImg_goods");
			List<Goods> lefts = JSONHelper.parseHomePageJson(result, "imgGoodLeft_goods");
			List<Goods> centers = JSONHelper.parseHomePageJson(result, "imgGoodCenter_goods");
			List<Goods> rights = JSONHelper.parseHomePageJson(result, "imgGoodRight_goods");
			// Emptied first so that a reload replaces the old rows. The banner group sets the row
			// count, so the other three groups need at least that many items.
			list.clear();
			// 四组等长，第i行取各组的第i件；任一组为空则不显示
			for (int i = 0; banners != null && lefts != null && centers != null && rights != null && i < banners.size(); i++) {
				BestSellerGoodsInfo info = new BestSellerGoodsInfo();
				info.autoScrollImg_goods = banners.get(i);
				info.imgGoodLeft_goods = lefts.get(i);
				info.imgGoodCenter_goods = centers.get(i);
				info.imgGoodRight_goods = rights.get(i);
				list.add(info);
			}
			adapter.notifyDataSetChanged();
		}
	}
}

/*
 * Shows goods search results for the keyword passed in the searchContent extra and lets the user
 * re-sort them by price, by a sort labelled credit, or by sales. Each query is an AsyncTask that
 * posts to app_index.php on a background thread. Its onPostExecute runs on the main thread,
 * refills the shared searchGoods list and notifies goodsAdapter, which was built on that same
 * list. The layout_search1 bar opens a PopupSort whose rows start the price and credit tasks,
 * layout_search3 starts the sales task, and tv_sort_goods_search reruns the plain search. Tapping
 * a row opens ProductDetailsActivity with that row's goods_id.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.solvilio.adapter.GoodsAdapter;
import com.solvilio.adapter.GoodsSortAdapter;
import com.solvilio.entity.SearchGoods;
import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.NetworkUtils;
import com.solvilio.view.PopupSort;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品分类/搜索结果界面
 */
public class GoodsSortActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Sort popup, built fresh on every tap of layout_search1 and shown below linear_sort; its row
	 * listeners dismiss it after starting a task.
	 */
	private PopupSort popupSort;
	private LinearLayout linear_sort,layout_search_for_result;
	private RelativeLayout layout_search1, layout_show_goods,layou_salesNum;
	private RelativeLayout popItem_priceDesc;
	private RelativeLayout popItem_priceAsc;
	private RelativeLayout popItem_creditDesc;
	// 屏幕高度
	private int winH;
	private List<String> data;
	private GoodsSortAdapter adapter;
	private ListView lv_Good_Sort;
	// 搜索内容
	private String searchContent;
	private TextView tv_sort_goods_search;
	private EditText edit_sort_goods_search;
	private ImageView iV_search_arrow_back;

	/**
	 * Result rows shared by goodsAdapter, every task's onPostExecute and onItemClick; the field is
	 * only cleared and appended to, never reassigned, so the adapter keeps seeing the same
	 * instance.
	 */
	private List<SearchGoods> searchGoods = new ArrayList<SearchGoods>();
	private GoodsAdapter goodsAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_goods_sort);
		// 添加到Activity堆栈中
		AppManager.getInstance().addActivity(this);
		// 获取搜索内容
		searchContent = getIntent().getStringExtra("searchContent");
		// Order matters: winH must be measured before setPosition sizes the bars, and initView
		// must run before setPosition, the layout_search1 listener and loadData, because they use
		// the views and goodsAdapter it creates.
		getWindowSize();
		initView();
		setPosition();
		initData();
		layout_search1.setOnClickListener(clickListener);
		// The first query uses searchContent from the intent; if the extra is missing, null is
		// passed as the keywords value.
		loadData();
	}

	private void loadData() {
		// 刷新任务
		new RefreshTask().execute();
	}

	/**
	 * Plain search that, unlike the sort tasks, sends even an empty keyword and clears the list
	 * before parsing.
	 */
	private class RefreshTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Sorts by goods_id descending, the same key and order GetOrderByCredit sends.
			return NetworkUtils.postInfo("app_index.php", true,
					"search", new String[] { "keywords", "sort", "order" },
					new String[] { searchContent, "goods_id", "desc" });
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			CommonTools.makeLog("搜索", "搜索结果  " + result);
			// searchGoods is the same list instance handed to goodsAdapter, so it is cleared here on
			// the main thread, and the list view shows the change after notifyDataSetChanged below.
			searchGoods.clear();
			JSONArray jsonArray = null;
			// A response that is not a JSON array (including an empty string) throws
			// JSONException. That is only logged, so the list stays empty after the clear above.
			try {
				jsonArray = new JSONArray(result);
				// An empty array leaves the list empty, since it was already cleared.
				if (jsonArray != null && jsonArray.length() != 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						// Each element is turned back into a JSON string so fastjson can bind it
						// to SearchGoods.
						SearchGoods searchGood = JSON.parseObject(jsonObject.toString(), SearchGoods.class);
						searchGoods.add(searchGood);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// setSearchGoods receives the same instance the adapter was constructed with;
			// notifyDataSetChanged then redraws the rows.
			goodsAdapter.setSearchGoods(searchGoods);
			goodsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Fills the search box with the incoming keyword and builds goodsAdapter on searchGoods; the
	 * adapter must exist before any task finishes, since every onPostExecute calls it.
	 */
	private void initView() {
		edit_sort_goods_search = (EditText) findViewById(R.id.edit_sort_goods_search);
		edit_sort_goods_search.setText(searchContent);
		tv_sort_goods_search = (TextView) findViewById(R.id.tv_sort_goods_search);
		iV_search_arrow_back = (ImageView) findViewById(R.id.iV_search_arrow_back);
		tv_sort_goods_search.setOnClickListener(clickListener);
		// The back arrow goes to the activity's own onClick, while the search, sort-popup and
		// sales clicks go to clickListener.
		iV_search_arrow_back.setOnClickListener(this);
		linear_sort = (LinearLayout) findViewById(R.id.linear_sort);
		lv_Good_Sort = (ListView) findViewById(R.id.lv_goods_sort);
		lv_Good_Sort.setOnItemClickListener(this);
		layout_search1 = (RelativeLayout) findViewById(R.id.layout_search1);
		layout_search_for_result = (LinearLayout) findViewById(R.id.layout_search_for_result);
		layout_show_goods = (RelativeLayout) findViewById(R.id.layout_show_goods);
		goodsAdapter = new GoodsAdapter(searchGoods,this);
		lv_Good_Sort.setAdapter(goodsAdapter);
		// The layout with id layout_search3 is the sales sort button; its click runs
		// GetOrderBySales.
		layou_salesNum = (RelativeLayout) findViewById(R.id.layout_search3);
		layou_salesNum.setOnClickListener(clickListener);
	}

	/**
	 * 获取屏幕窗口
	 */
	private void getWindowSize() {
		// 得到窗口高度
		DisplayMetrics dm = new DisplayMetrics();
		// 获取屏幕信息
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		winH = dm.heightPixels; // 获取屏幕高度
	}

	/**
	 * 设置每部分布局的位置
	 */
	private void setPosition() {
		RelativeLayout.LayoutParams searchForResultParams = (RelativeLayout.LayoutParams) layout_search_for_result
				.getLayoutParams();
		// Each bar gets one eleventh of the screen height by integer division, e.g. winH 1920
		// gives 174 px. The casts need these two views to sit in RelativeLayout parents; other
		// params types would throw ClassCastException.
		searchForResultParams.height = winH / 11;
		layout_search_for_result.setLayoutParams(searchForResultParams);
		
		RelativeLayout.LayoutParams showGoodsParams = (RelativeLayout.LayoutParams) layout_show_goods
				.getLayoutParams();
		showGoodsParams.height = winH / 11;
		layout_show_goods.setLayoutParams(showGoodsParams);
		
		// Generic ViewGroup params are enough here because only the height changes.
		ViewGroup.LayoutParams sortParams = linear_sort.getLayoutParams();
		sortParams.height = winH / 11;
		linear_sort.setLayoutParams(sortParams);
	}

	/**
	 * 初始化填充的集合
	 */
	private void initData() {
		data = new ArrayList<String>();
		data.add("s");
		data.add("s");
		data.add("s");
		data.add("s");
		data.add("s");
	}

	/**
	 * Shared handler for the search button, the sort bar and the sales button, chosen by view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_sort_goods_search:
				// 搜索点击监听
				searchContent = edit_sort_goods_search.getText().toString();
				new RefreshTask().execute();
				break;
			case R.id.layout_search1:
				// popup弹出框
				if (popupSort != null) {
					popupSort = new PopupSort(GoodsSortActivity.this, winH);
				} else {
					popupSort = null;
					popupSort = new PopupSort(GoodsSortActivity.this, winH);
				}
				// Focusable with a background drawable, the popup takes key events and can be
				// closed from outside it, after which the dismiss listener runs.
				popupSort.setFocusable(true);
				popupSort.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
				popupSort.showAsDropDown(linear_sort, 0, 0);
				// 获取popup中的listitem
				List<RelativeLayout> popItemList = popupSort.getView();
				 
				popItem_priceDesc = popItemList.get(0);
				popItem_priceAsc = popItemList.get(1);
				popItem_creditDesc = popItemList.get(2);

				popItem_priceDesc.setOnClickListener(new popOnclickListener());
				popItem_priceAsc.setOnClickListener(new popOnclickListener());
				popItem_creditDesc.setOnClickListener(new popOnclickListener());

				popupSort.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								// 恢复背景透明度
								WindowManager.LayoutParams lp = getWindow().getAttributes();
								lp.alpha = 1f;
								getWindow().setAttributes(lp);
							}
						});
				break;
			case R.id.layout_search3:
				new GetOrderBySales().execute();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Popup菜单栏点击事件
	 */
	private class popOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Each row starts its task and then dismisses the popup; the task reads the keyword
			// from the edit box, so a tap with an empty box only shows a toast.
			switch (v.getId()) {
			case R.id.item_layout_popu1:
				// 按价格由高到低
				new GetOrderByPriceDesc().execute();
				popupSort.dismiss();
				break;
			case R.id.item_layout_popu2:
				// 按价格由低到高
				new GetOrderByPriceAsc().execute();
				popupSort.dismiss();
				break;
			case R.id.item_layout_popu3:
				// 按信用排序
				new GetOrderByCredit().execute();
				popupSort.dismiss();
				break;
			default:
				break;
			}

		}

	}

	/**
	 * 按照价格由高到低排序执行的异步消息类
	 * 
	 */
	private class GetOrderByPriceDesc extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Stays empty when the keyword is blank; onPostExecute then fails to parse it, logs
			// the exception and leaves the current results in place.
			String loadResult = "";
			String keyWords = edit_sort_goods_search.getText().toString()
					.trim();
			// Uses the trimmed edit-box text, so text typed but not yet searched is applied here,
			// unlike RefreshTask, which uses searchContent.
			if (keyWords.equals("")) {
				// Toast只能在主线程显示
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "请输入搜索内容", Toast.LENGTH_SHORT)
								.show();
					}
				});
			} else {
				// Sends sort shop_price with order desc; the other sort tasks differ only in these
				// two values.
				loadResult = NetworkUtils.postInfo("app_index.php", true,
						"search", new String[] { "keywords", "sort", "order" },
						new String[] { keyWords, "shop_price", "desc"});
				CommonTools.makeLog("价格递减顺序", "价格递减顺序"+loadResult);
			}
			return loadResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(result);
				if (jsonArray != null && jsonArray.length() != 0) {
					// Old rows are cleared only after a non-empty array has parsed, so an empty or
					// unparsable reply keeps the previous results on screen.
					if (searchGoods.size() != 0) {
						searchGoods.clear();
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						// If element i is not an object, getJSONObject throws after rows 0 to i-1
						// were added, so the list shows that partial result.
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						SearchGoods searchGood = JSON.parseObject(jsonObject.toString(), SearchGoods.class);
						searchGoods.add(searchGood);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs even after a parse failure, so the adapter is refreshed in every case.
			goodsAdapter.setSearchGoods(searchGoods);
			goodsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 按照价格由低到高排序执行的异步消息类
	 * 
	 */
	private class GetOrderByPriceAsc extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String loadResult = "";
			String keyWords = edit_sort_goods_search.getText().toString()
					.trim();
			if (keyWords.equals("")) {
				// Toast只能在主线程显示
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "请输入搜索内容", Toast.LENGTH_SHORT)
								.show();
					}
				});
			} else {
				// Same flow as GetOrderByPriceDesc, with order asc on shop_price.
				loadResult = NetworkUtils.postInfo("app_index.php", true,
						"search", new String[] { "keywords", "sort", "order" },
						new String[] { keyWords, "shop_price", "asc" });
				CommonTools.makeLog("价格递增顺序", "价格递增顺序"+loadResult);
			}
			return loadResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(result);
				if (jsonArray != null && jsonArray.length() != 0) {
					// As in the other sort tasks, an empty or invalid reply leaves the earlier
					// rows untouched.
					if (searchGoods.size() != 0) {
						searchGoods.clear();
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						SearchGoods searchGood = JSON.parseObject(jsonObject.toString(), SearchGoods.class);
						searchGoods.add(searchGood);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			goodsAdapter.setSearchGoods(searchGoods);
			goodsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 按照信用排序执行的异步消息类
	 * 
	 */
	private class GetOrderByCredit extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String loadResult = "";
			String keyWords = edit_sort_goods_search.getText().toString()
					.trim();
			if (keyWords.equals("")) {
				// Toast只能在主线程显示
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "请输入搜索内容", Toast.LENGTH_SHORT)
								.show();
					}
				});
			} else {
				// Sends goods_id descending, the same pair RefreshTask uses, here with the trimmed
				// edit-box keyword.
				loadResult = NetworkUtils.postInfo("app_index.php", true,
						"search", new String[] { "keywords", "sort", "order" },
						new String[] { keyWords, "goods_id", "desc" });
				CommonTools.makeLog("信用顺序", "信用顺序"+loadResult);
			}
			return loadResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(result);
				if (jsonArray != null && jsonArray.length() != 0) {
					if (searchGoods.size() != 0) {
						searchGoods.clear();
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						SearchGoods searchGood = JSON.parseObject(jsonObject.toString(), SearchGoods.class);
						searchGoods.add(searchGood);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			goodsAdapter.setSearchGoods(searchGoods);
			goodsAdapter.notifyDataSetChanged();
		}

	}

	private class GetOrderBySales extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String loadResult = "";
			String keyWords = edit_sort_goods_search.getText().toString()
					.trim();
			if (keyWords.equals("")) {
				// Toast只能在主线程显示
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "请输入搜索内容", Toast.LENGTH_SHORT)
								.show();
					}
				});
			} else {
				// Sorts by sale_number descending; this task is started from the layout_search3
				// button rather than from the popup.
				loadResult = NetworkUtils.postInfo("app_index.php", true,
						"search", new String[] { "keywords", "sort", "order" },
						new String[] { keyWords, "sale_number", "desc" });
				CommonTools.makeLog("销量顺序", "销量顺序"+loadResult);
			}
			return loadResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(result);
				if (jsonArray != null && jsonArray.length() != 0) {
					// Cleared only once a non-empty array has parsed, like the price and credit
					// tasks.
					if (searchGoods.size() != 0) {
						searchGoods.clear();
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						SearchGoods searchGood = JSON.parseObject(jsonObject.toString(), SearchGoods.class);
						searchGoods.add(searchGood);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			goodsAdapter.setSearchGoods(searchGoods);
			goodsAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onClick(View v) {
		// Only the back arrow is routed here; it hands this activity to AppManager.killActivity.
		switch (v.getId()) {
		case R.id.iV_search_arrow_back:
			// 销毁activity
			AppManager.getInstance().killActivity(this);
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes searchGoods, the list goodsAdapter was built on, and its goods_id
		// becomes the extra for the details screen.
		String goods_id = searchGoods.get(position).getGoods_id();
		Intent intent = new Intent(this, ProductDetailsActivity.class);
		intent.putExtra("goods_id", goods_id);
		startActivity(intent);
	}
}

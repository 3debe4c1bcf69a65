/*
 * Search page that lists past searches from the local tb_search_history table, newest first, and
 * hot search terms fetched from the server in the background. The search button records the query
 * and opens GoodsSortActivity with it. initData must run before initView, because the history
 * adapter is built from strSearches. setWidgetPosition must run after initView, because it resizes
 * views that initView looks up. Submitting deletes any row with the same text before inserting it,
 * so a repeated term moves to the top without being duplicated.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvilio.adapter.SearchHotAdapter;
import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.MySQLiteOpenHelper;
import com.solvilio.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商城搜索页
 */
public class SearchActivity extends Activity implements View.OnClickListener {

	private TextView tvSearch;
	private TextView tvClear;
	private ImageView imgBack;
	private LinearLayout layoutTop;
	private EditText editTextSearch;// 搜索输入框
	private GridView hotSearch;
	private ListView listViewSearches;
	private ArrayAdapter<String> adapter;
	private List<String> gvResult;
	private LinearLayout layoutParent;
	/**
	 * Each element is one row of tb_search_history as a column-name map.
	 */
	private List<Map<String, Object>> listSearches;// 获取上一次的搜索记录
	private MySQLiteOpenHelper myOpenHelper = null;
	/**
	 * Search texts in the same order as listSearches, newest first; list positions index straight
	 * into this array.
	 */
	private String[] strSearches;
	/**
	 * Screen height in pixels, used to size the top bar and the history list.
	 */
	private int height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initData();
		initView();
		setWidgetPosition();
	}

	/**
	 * 初始化搜索数据
	 */
	private void initData() {
		myOpenHelper = CommonTools.getSqliteInstanse(this);
		// Ordering by _id descending puts the most recently inserted search first.
		listSearches = myOpenHelper.selectData("select * from tb_search_history order by _id desc",
				null);
		strSearches = new String[listSearches.size()];
		for (int i = 0; i < listSearches.size(); i++) {
			strSearches[i] = listSearches.get(i).get("searches").toString();
		}
		// Each call starts a new network fetch of hot terms, including the call made after every
		// search.
		new RefreshTask().execute();
	}

	/**
	 * 初始化布局上的控件
	 */
	private void initView() {
		imgBack = (ImageView) findViewById(R.id.btn_search_back);
		imgBack.setOnClickListener(this);
		editTextSearch = (EditText) findViewById(R.id.editText_search_search);
		tvSearch = (TextView) findViewById(R.id.tv_mall_goods_search);
		tvSearch.setOnClickListener(this);
		hotSearch = (GridView) findViewById(R.id.gv_search_hot);
		hotSearch.setOnItemClickListener(new GViewOnItemListener());
		// The adapter wraps the current array; initData replaces strSearches rather than changing
		// it, so a search builds a new adapter.
		adapter = new ArrayAdapter<String>(this, R.layout.item_search_history, strSearches);
		listViewSearches = (ListView) findViewById(R.id.lv_search_lasteset_searches);
		listViewSearches.setAdapter(adapter);
		listViewSearches.setOnItemClickListener(new GViewOnItemListener());
		tvClear = (TextView) findViewById(R.id.tv_search_clear);
		tvClear.setOnClickListener(this);
		layoutParent = (LinearLayout) findViewById(R.id.layout_search_parent);
		layoutParent.setOnClickListener(this);
		layoutTop = (LinearLayout) findViewById(R.id.layout_search_top);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击其他任何地方均可隐藏软键盘
		case R.id.layout_search_parent:
			CommonTools.hideKeyBoard(layoutParent, getApplicationContext());
			break;
		case R.id.btn_search_back:
			SearchActivity.this.finish();
			overridePendingTransition(R.anim.slide_to_right_show,
					R.anim.slide_to_right_dismiss);
			break;
		case R.id.tv_mall_goods_search:
			String searchContent = editTextSearch.getText().toString();

			if (TextUtils.isEmpty(searchContent)) {
				Toast.makeText(getApplicationContext(), "\u641c\u7d22\u5185\u5bb9\u4e3a\u7a7a", Toast.LENGTH_LONG)
						.show();
			} else {
				// Delete then insert gives a repeated term a new, larger _id. For example, history
				// [b, a] becomes [a, b] after searching a.
				myOpenHelper.updateData(
						"delete from tb_search_history where searches = ?",
						new String[] { searchContent });
				myOpenHelper.updateData(
						"insert into tb_search_history (searches) values (?)",
						new String[] { searchContent });
				// Re-reads the table so strSearches includes the new entry at position 0.
				initData();// 刷新数据库中的数据
				adapter = new ArrayAdapter<String>(this,
						R.layout.item_search_history, strSearches);
				// 给ListView添加适配器
				listViewSearches.setAdapter(adapter);
				Intent intentGoodsSort = new Intent(this, GoodsSortActivity.class);
				intentGoodsSort.putExtra("searchContent", searchContent);
				startActivity(intentGoodsSort);
			}
			break;
		case R.id.tv_search_clear:

			myOpenHelper.updateData("delete from tb_search_history", null);
			// Removing the adapter leaves the history list showing nothing.
			listViewSearches.setAdapter(null);

			break;
		default:
			break;
		}
	}

	/**
	 * 自定义GridView或ListView点击事件监听机制
	 */
	private class GViewOnItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (parent.getId()) {
			case R.id.gv_search_hot:
				// gvResult is filled only by RefreshTask.onPostExecute, and the item text goes
				// through CommonTools.convert before it is shown.
				String hotItem = CommonTools
						.convert(gvResult.get(position));
				// 在编辑框中显示选择内容
				editTextSearch.setText(hotItem);
				break;
			case R.id.lv_search_lasteset_searches:
				// The position matches strSearches because the adapter was built from that same
				// array.
				String historyItem = strSearches[position];
				// 在编辑框中显示选择内容
				editTextSearch.setText(historyItem);
				break;
			default:
				break;
			}

		}
	}

	private class RefreshTask extends AsyncTask<Void, Void, List<String>> {

		@Override
		protected List<String> doInBackground(Void... arg0) {
			List<String> result = new ArrayList<String>();
			// 需要post的数据
			String phpSearch = NetworkUtils.postInfo("app_index.php",
					false, "null", new String[] { "step" },
					new String[] { "search_show" });

			// Removes every bracket, then splits on commas. For example, [x,y] gives x and y; an
			// empty reply gives one empty string.
			String loadResult = phpSearch.replace("[", "");
			loadResult = loadResult.replace("]", "");
			int count = loadResult.split(",").length;
			for (int i = 0; i < count; i++)
				result.add(loadResult.split(",")[i]);

			return result;
		}

		@Override
		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);
			// Runs on the UI thread, so gvResult and the grid adapter are set together.
			gvResult = result;
			hotSearch.setAdapter(new SearchHotAdapter(getApplicationContext(), result));
		}
	}
	
	private void setWidgetPosition(){
		height = CommonTools.getScreentHeight(this);
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)layoutTop.getLayoutParams();
		// Integer division runs before the multiply. For example, a height of 1920 gives 1920/25 =
		// 76, times 2 = 152 pixels for the top bar, and 1920/4 = 480 pixels for the list.
		params.height = height / 25 * 2;
		layoutTop.setLayoutParams(params);
		
		LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams)listViewSearches.getLayoutParams();
		listParams.height = height / 4 ;
		listViewSearches.setLayoutParams(listParams);
		
	}
}

/*
 * Lists the user's browsing history and lets them clear it. onCreate shows a progress dialog and
 * starts HistoryTask, which posts my_history with the user id to app_user.php and appends the
 * parsed rows to list, the instance historyAdapter displays. The dialog is cancelled when that
 * task finishes, whatever the reply. Tapping a row opens ProductDetailsActivity with its goods_id,
 * and tapping tv_empty_history runs DeleteHisTask, which empties list when the server reports
 * success.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvilio.adapter.HistoryAdapter;
import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.DialogUtil;
import com.solvilio.utils.JSONHelper;
import com.solvilio.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @description 浏览记录界面
 */
public class HistoryActivity extends Activity implements View.OnClickListener {

	private ListView lv_History;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private HistoryAdapter historyAdapter;
	private ImageView iv_history_back;
	private TextView tv_empty_history;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		// 添加到Activity堆栈中
		AppManager.getInstance().addActivity(this);
		initView();
		// 加载数据
		DialogUtil.showDialog(this);
		new HistoryTask().execute();
	}

	private void initView() {
		lv_History = (ListView) findViewById(R.id.lv_history);
		iv_history_back = (ImageView) findViewById(R.id.iv_myhistory_back);
		tv_empty_history = (TextView) findViewById(R.id.tv_empty_history);
		bindClick();
		// list is replaced before the adapter is built, so adapter and field hold the same
		// instance; later code only appends to or clears it, never reassigns it.
		list = new ArrayList<Map<String, Object>>();
		historyAdapter = new HistoryAdapter(this, list);
		lv_History.setAdapter(historyAdapter);
		
	}
	
	/**
	 * 按钮点击事件监听
	 */
	private void bindClick() {
		iv_history_back.setOnClickListener(this);
		tv_empty_history.setOnClickListener(this);
		lv_History.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads list at tap time, so the row matches the current contents; each row must
				// carry a goods_id or toString throws.
				Map<String,Object> map = list.get(position);
				Intent detailIntent = new Intent(HistoryActivity.this, ProductDetailsActivity.class);
				detailIntent.putExtra("goods_id", map.get("goods_id").toString());
				startActivity(detailIntent);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_myhistory_back:
			// 销毁activity
			AppManager.getInstance().killActivity(this);
			break;
		case R.id.tv_empty_history:
			// 如果点击完后，集合为空则不在执行请求服务器方法
			if (list.size() != 0) {
				new DeleteHisTask().execute();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 异步下载数据
	 */
	private class HistoryTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String json = NetworkUtils.postInfo("app_user.php", true,
					"my_history",
					new String[] { "user_id" },
					new String[] { CommonTools
							.getUserID(getApplicationContext()) });
			CommonTools.makeLog("浏览记录", "-1-" + json);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			// Rows are appended, not replaced; the task runs once from onCreate, so list starts
			// empty. Only goods_id, goods_name, goods_thumb and shop_price are read from each
			// element.
			if (result != null) {
				List<Map<String, Object>> maps = JSONHelper.jsonArraytoList(result, new String[] { "goods_id", "goods_name", "goods_thumb","shop_price" });
				list.addAll(maps);
				System.out.println(maps);
				historyAdapter.notifyDataSetChanged();
			}
			// Runs after both branches, so a null reply still removes the dialog.
			DialogUtil.cancelDialog(getApplicationContext());
		}
	}
	
	/**
	 * 清空浏览记录的异步线程
	 */
	private class DeleteHisTask extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			// Clears history for the same user id HistoryTask loaded.
			String json = NetworkUtils.postInfo("app_user.php", true, "clear_history", new String[] { "user_id" },new String[] { CommonTools.getUserID(getApplicationContext())});
			CommonTools.makeLog("清楚浏览", "-1-" + json);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			// A failed request changes nothing. An error value of "0" counts as success; a reply
			// without "error" and "message" shows nothing.
			if (result == null) {
				return;
			}
			Map<String, Object> map = JSONHelper.jsontoMap(result, new String[] {"error","message"});
			if ("0".equals(map.get("error"))) {
				CommonTools.makeToast(HistoryActivity.this, map.get("message").toString(), Toast.LENGTH_SHORT);
				// 清楚浏览历史后，刷新数据
				list.clear();
				historyAdapter.notifyDataSetChanged();
			}else if (map.get("message") != null) {
				CommonTools.makeToast(HistoryActivity.this, map.get("message").toString(), Toast.LENGTH_SHORT);
			}
		}
	}
	
}

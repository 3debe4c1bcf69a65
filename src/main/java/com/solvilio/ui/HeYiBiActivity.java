/*
 * Fetches a description text on create by posting step heye_curr to app_user.php in a background
 * task, then shows the reply's des field in tv_heyebi_desc on the main thread.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 合宜币说明界面
 */
public class HeYiBiActivity extends Activity {

	private TextView tv_heyebi_desc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heyibi);
		initView();
		loadData();
	}

	/**
	 * 初始化数据
	 */
	private void loadData() {
		new HeYiBiTeTask().execute();
	}

	private void initView() {
		tv_heyebi_desc = (TextView) findViewById(R.id.tv_heyebi_desc);
	}

	/**
	 * 获取合宜币说明的异步消息类
	 */
	private class HeYiBiTeTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String loadResult = NetworkUtils.postInfo("app_user.php", false,
					"step", new String[] { "step" },
					new String[] { "heye_curr" });
			CommonTools.makeLog("AAA", "合宜币" + loadResult);
			return loadResult;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// A null or empty reply skips parsing, and a malformed one is only logged, so the view
			// keeps whatever text the layout gives it.
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					// curr is required: a reply without it leaves the description blank.
					jsonObject.getInt("curr");
					String des = jsonObject.getString("des");
					tv_heyebi_desc.setText(des);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

}

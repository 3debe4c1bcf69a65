/*
 * Shows one notification. It reads the "id" and "title" extras, requests message_info for that id
 * from app_user.php, and writes the title, description, content and time into four text views.
 * initView finds the views before starting GetMsgDetail, because onPostExecute writes into them.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.JSONHelper;
import com.solvilio.utils.NetworkUtils;

import java.util.Map;

/**
 * 通知详情的页面
 * 
 */
public class MsgDetailActivity extends Activity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_title;
	private TextView tv_des;
	private TextView tv_content;
	private TextView tv_time;

	/**
	 * Id of the message to load, sent as the "id" request parameter.
	 */
	private String msgId;
	private String msgTitle;
	private Map<String, Object> msgMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_detail);
		initView();

	}

	private void initView() {
		msgId = getIntent().getStringExtra("id");
		msgTitle = getIntent().getStringExtra("title");

		tv_title = (TextView) findViewById(R.id.tv_title_msg_detail);
		tv_des = (TextView) findViewById(R.id.tv_des_msg_detail);
		tv_content = (TextView) findViewById(R.id.tv_content_msg_detail);
		tv_time = (TextView) findViewById(R.id.tv_time_msg_detail);

		iv_back = (ImageView) findViewById(R.id.iv_msg_detail_back);
		iv_back.setOnClickListener(this);

		new GetMsgDetail().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_msg_detail_back:
			AppManager.getInstance().killActivity(MsgDetailActivity.this);
			break;

		default:
			break;
		}
	}

	private class GetMsgDetail extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String jsonData = NetworkUtils.postInfo("app_user.php", true,
					"message_info", new String[] { "id" },
					new String[] { msgId });
			CommonTools.makeLog("AAA", "=============" + jsonData);
			return jsonData;
		}

		@Override
		protected void onPostExecute(String result) {

			// The response is treated as a single JSON object and reduced to the six listed keys,
			// of which four are displayed.
			msgMap = JSONHelper.jsontoMap(result, new String[] { "id",
					"message_title", "message_des", "message_content",
					"message_type", "message_time" });
			CommonTools.makeLog("AAA", "msgMap长度 = " + msgMap.size());
			
			// Each value is converted with toString, so all four displayed keys must be present in
			// the map.
			tv_title.setText(msgMap.get("message_title").toString());
			tv_des.setText(msgMap.get("message_des").toString());
			tv_content.setText(msgMap.get("message_content").toString());
			tv_time.setText(msgMap.get("message_time").toString());

			// super is called after the views are filled. AsyncTask's base onPostExecute does
			// nothing, so this order has no effect.
			super.onPostExecute(result);
		}

	}

}

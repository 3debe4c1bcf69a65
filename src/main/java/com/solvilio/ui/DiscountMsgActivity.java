/*
 * Lists the user's messages of one category and opens a message's detail on tap. initView reads
 * the id and title extras, shows the title and starts GetMsgList, which posts the message action
 * and parses the reply into maps. bindclick reads those maps by list position to pass the tapped
 * row's id and message_title to MsgDetailActivity. The back icon closes the screen through
 * AppManager.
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

import com.solvilio.adapter.YouHuiAdapter;
import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.JSONHelper;
import com.solvilio.utils.NetworkUtils;

import java.util.List;
import java.util.Map;

/**
 * 优惠信息
 */
public class DiscountMsgActivity extends Activity implements View.OnClickListener{
	private ImageView iv_youhui_back;
	/**
	 * Rows parsed from the message reply, keyed by the field names listed in GetMsgList. It is
	 * null until the task finishes, while the list still has no rows to click.
	 */
	private List<Map<String, Object>> msgList;
	private ListView lvYouhui;
	private YouHuiAdapter adapter;
	private TextView tvTitle;
	private String msgId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount_msg);
		initView();
		bindclick();
	}
	/**
	 * 初始化布局控件
	 */
	private void initView() {
		// The id extra selects a category, since GetMsgList sends it as the message_type
		// parameter.
		msgId = getIntent().getStringExtra("id");
		//我的消息标题
		tvTitle = (TextView) findViewById(R.id.tv_youhui_title);
		tvTitle.setText(getIntent().getStringExtra("title"));
		CommonTools.makeLog("AAA", "Title标题 =="+ getIntent().getStringExtra("title"));
		iv_youhui_back=(ImageView)findViewById(R.id.iv_youhui_back);
		lvYouhui=(ListView)findViewById(R.id.lvYouhui);
		// Starting the task before bindclick runs is fine: onPostExecute runs on the main thread,
		// so it cannot run until onCreate returns.
		new GetMsgList().execute();
	}

	/**
	 * 为打开的全部布局和控件添加事件监听器
	 */
	private void bindclick() {
		iv_youhui_back.setOnClickListener(this);
		/**
		 * 列表OnclickListener注册监听器
		 */
		lvYouhui.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(DiscountMsgActivity.this, MsgDetailActivity.class);
				// A row whose map lacks id or message_title would throw here. The detail screen
				// receives the same id and title extras this screen was opened with.
				intent.putExtra("id", msgList.get(position).get("id").toString());
				intent.putExtra("title" , msgList.get(position).get("message_title").toString());
				startActivity(intent);
			}

		});

		

	}



	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		case R.id.iv_youhui_back:
			AppManager.getInstance().killActivity(DiscountMsgActivity.this);
			break;


		default:
			break;
		}
		
	}

	/**
	 * 获取我的消息列表
	 * 
	 */
	private class GetMsgList extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			String jsonData = NetworkUtils.postInfo("app_user.php", true,
					"message", new String[]{"message_type"}, new String[]{msgId});
			CommonTools.makeLog("", "消息详细列表" + jsonData);
			return jsonData;
		}

		@Override
		protected void onPostExecute( String result) {
			msgList = JSONHelper
					.jsonArraytoList( result, new String[]{"id","message_title", "message_des", "message_content", "message_type","message_time"});
			// The adapter is created only on the first load; setAdapter and notifyDataSetChanged
			// then show the parsed rows.
			if (adapter == null) {
				adapter = new YouHuiAdapter( DiscountMsgActivity.this ,msgList);
			}
			lvYouhui.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			CommonTools.makeLog("", "消息列表" + msgList.size());
			super.onPostExecute( result );
		}

	}


}

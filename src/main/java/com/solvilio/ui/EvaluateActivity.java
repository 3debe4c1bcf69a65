/*
 * Shows the comments for one ordered goods item and lets the user post a rated comment on it.
 * onCreate reads order_id and goods_id from the launching Intent, builds the views and, when the
 * network is up, runs ShowCommentTask, which fills the name, image and comment list from the
 * server reply. The radio group keeps score in step with the checked button, and the publish
 * button runs CommentTask, which sends the order, text, goods id, score and user id. A reply with
 * error 0 reruns ShowCommentTask so the list reloads. Both tasks share the order_id and goods_id
 * fields, which ShowCommentTask overwrites and the next request reads.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solvilio.adapter.EvaluateAdapter;
import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.JSONHelper;
import com.solvilio.utils.NetworkUtils;
import com.solvilio.view.NewListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateActivity extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private RadioButton rb_goal1;
	private RadioButton rb_goal2;
	private RadioButton rb_goal3;
	private RadioButton rb_goal4;
	private RadioButton rb_goal5;
	private Button bt_Publish_Evalu;
	private EditText et_Evalu;
	private String str_Evalu;
	private RadioGroup rgEvalute;
	private TextView tv_goodsName;
	private ImageView goodsImage;
	private ImageView back_evaluate;
	private NewListView listView;
	private List<Map<String, Object>> eva_list;
	private EvaluateAdapter adapter;
	private String goods_name;
	private String goods_thumb;
	private String message;
	private int error;
	/**
	 * Rating from 1 to 5 set by onCheckedChanged; it stays 0 until a button is checked, and
	 * CommentTask then sends 0 as the rank.
	 */
	private int score;
	private String order_id;
	private String goods_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate);
		// getStringExtra returns null when an extra is absent; ShowCommentTask later replaces both
		// ids with the values from the server reply.
		order_id = getIntent().getStringExtra("order_id");
		goods_id = getIntent().getStringExtra("goods_id");
		initView();
		// 检测网络可用
		if (!NetworkUtils.isNetworkAvailable(this)) {
			// 提示网络不可用
			CommonTools.makeToast(this, "网络不可用", Toast.LENGTH_SHORT);
		} else {
			// 从网络加载数据
			new ShowCommentTask().execute();

		}
	}

	private void initView() {
		bt_Publish_Evalu = (Button) findViewById(R.id.bt_publish_evalu);
		bt_Publish_Evalu.setOnClickListener(this);
		et_Evalu = (EditText) findViewById(R.id.et_evalu_content);
		rgEvalute = (RadioGroup) findViewById(R.id.rg_evaluate);
		rgEvalute.setOnCheckedChangeListener(this);
		rb_goal1 = (RadioButton) findViewById(R.id.rb_goal1);
		rb_goal2 = (RadioButton) findViewById(R.id.rb_goal2);
		rb_goal3 = (RadioButton) findViewById(R.id.rb_goal3);
		rb_goal4 = (RadioButton) findViewById(R.id.rb_goal4);
		rb_goal5 = (RadioButton) findViewById(R.id.rb_goal5);
		tv_goodsName = (TextView) findViewById(R.id.tv_goodsname_evaluate);
		goodsImage = (ImageView) findViewById(R.id.iv_goodsimage_evaluate);
		back_evaluate = (ImageView) findViewById(R.id.back_evaluate);
		listView = (NewListView) findViewById(R.id.lv_evaluate);
		back_evaluate.setOnClickListener(this);
		back_evaluate.setFocusableInTouchMode(true);
		back_evaluate.setFocusable(true);
		back_evaluate.requestFocus();
		// Must run before setAdapter: on this first call adapter is null, so it is created with
		// eva_list, which is still null here; rows arrive later through setList in
		// ShowCommentTask.
		setMyAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * Creates the adapter once; each later call only asks it to redraw.
	 */
	private void setMyAdapter() {
		if (adapter == null) {
			adapter = new EvaluateAdapter(eva_list, this);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_evaluate:
			AppManager.getInstance().killActivity(EvaluateActivity.this);
			break;
		case R.id.bt_publish_evalu:
			if (!NetworkUtils.isNetworkAvailable(this)) {
				// 提示网络不可用
				CommonTools.makeToast(this, "网络不可用", Toast.LENGTH_SHORT);
			} else {
				new CommentTask().execute();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		// Reset first so that any id outside the five buttons, such as -1 when the group is
		// cleared, leaves score at 0.
		score = 0;
		switch (arg1) {
		case R.id.rb_goal1:
			score = 1;
			break;

		case R.id.rb_goal2:
			score = 2;
			break;
		case R.id.rb_goal3:
			score = 3;
			break;
		case R.id.rb_goal4:
			score = 4;
			break;
		case R.id.rb_goal5:
			score = 5;
			break;

		default:
			break;

		}

	}

	/**
	 * 显示评论列表
	 * 
	 */
	private class ShowCommentTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			// Runs on a worker thread and sends the comment_show action with the order id, the
			// current user id and the goods id.
			String result = NetworkUtils.postInfo("app_user.php", true,
					"comment_show", new String[] { "order_id",
							"user_id", "goods_id" }, new String[] { order_id,
							CommonTools.getUserID(EvaluateActivity.this),
							goods_id });
			CommonTools.makeLog("评论", "评论" + result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty reply leaves the screen unchanged; getString throws on any missing
			// key, so a reply lacking, say, goods_thumb is dropped before the name or list are
			// touched.
			if (result != null && !result.equals("")) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The ids are replaced with the server's values, so a following CommentTask
					// posts with these.
					order_id = jsonObject.getString("order_id");
					goods_id = jsonObject.getString("goods_id");
					goods_name = jsonObject.getString("goods_name");
				
					goods_thumb = jsonObject.getString("goods_thumb");
					tv_goodsName.setText(goods_name);
					ImageLoader.getInstance().displayImage(goods_thumb,
							goodsImage);

					// Converts the comment array into a list of maps keyed by the four listed
					// field names, then hands it to the existing adapter.
					eva_list = JSONHelper.jsonArraytoList(jsonObject.get(
							"comment").toString(), new String[] { "content",
							"comment_rank", "add_time", "user_name" });
					adapter.setList(eva_list);
					adapter.notifyDataSetChanged();
				

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

	private class CommentTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			// All fields are packed into one JSON string sent as the single form parameter arr;
			// the goods id travels under the key id and the score under rank.
			String json = CommonTools.getJsonString(new String[] { "order_id",
					"content", "id", "rank", "user_id" }, new String[] {
					order_id, et_Evalu.getText().toString(), goods_id,
					String.valueOf(score),
					CommonTools.getUserID(getApplicationContext()) });
			List<NameValuePair> subinfo = CommonTools.subinfo(
					new String[] { "arr" }, new String[] { json });
			// Posts to a full URL through PostInfo, not through the postInfo helper used for
			// app_user.php.
			String result = NetworkUtils.PostInfo("http://www.shop-host.example/app_comment.php",
					subinfo);
			CommonTools.makeLog("==", "评论成功" + result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && !result.equals("")) {

				try {
					JSONObject jsonObject = new JSONObject(result);
					error = jsonObject.getInt("error");
					message = jsonObject.getString("message");
					CommonTools.makeToast(EvaluateActivity.this, message,
							Toast.LENGTH_SHORT);
					CommonTools.makeLog(
							"AAA",
							message + "    error = " + error + "   score="
									+ score + "   goods_id=" + goods_id
									+ "   order_id=" + order_id);
					// Only error 0 reloads the list; any other value just shows the server
					// message.
					if (error == 0) {
						new ShowCommentTask().execute();

					}

				} catch (JSONException e) {
					// A reply that is not JSON, or lacks error or message, ends here with a
					// failure toast.
					e.printStackTrace();
					CommonTools.makeToast(EvaluateActivity.this, "评价失败", Toast.LENGTH_SHORT);
				}

			}

		}

	}

}

/*
 * Starts password recovery. The user enters a phone number and taps send, and GetMessageTask posts
 * it with action "pa_getverifycode". On error "0" it stores the code, starts a 60-second countdown
 * on the send view and enables the next button. Next passes the number and the typed code to
 * ResetPasswordActivity and closes this screen. The title comes from the launching intent's
 * "activityName" extra.
 */
package com.solvilio.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.JSONHelper;
import com.solvilio.utils.NetworkUtils;

import java.util.Map;

/**
 * 点击忘记密码进入找回密码界面
 */
public class RetrievePasswordActivity extends Activity implements View.OnClickListener {
	/** 返回键 */
	private ImageView ivRetrievepassord;
	/** 下一步 */
	private Button btnetRievepassord;
	private TextView tvTitle;
	/** 点击获取验证码 */
	private TextView tvSend;
	/** 输入电话号码框,验证码 */
	private EditText etInputtel, etIdentifyingcod;
	/**
	 * Null until a successful code reply; the next button's handler refuses to continue while it
	 * is null.
	 */
	private String verityCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_password);
		AppManager.getInstance().addActivity(this);
		initView();
		bindclick();
	}

	/**
	 * 初始化视图
	 * 
	 */
	@SuppressLint("ResourceAsColor")
	private void initView() {
		ivRetrievepassord = (ImageView) findViewById(R.id.ivRetrievepassord);
		tvSend = (TextView) findViewById(R.id.tvSend_retrive);
		etInputtel = (EditText) findViewById(R.id.et_Inputtel);
		etIdentifyingcod = (EditText) findViewById(R.id.etIdentifyingcod);
		btnetRievepassord = (Button) findViewById(R.id.btnetRievepassord);
		// Disabled until GetMessageTask gets a reply with error "0".
		btnetRievepassord.setEnabled(false);
		tvTitle = (TextView) findViewById(R.id.tvRetrievepassord);
		String title = getIntent().getStringExtra("activityName");
		tvTitle.setText(title);
	}

	/**
	 * 绑定点击事件
	 * 
	 */
	private void bindclick() {
		ivRetrievepassord.setOnClickListener(this);
		tvSend.setOnClickListener(this);
		// onClick has no case for the code field, so its taps fall to default and do nothing.
		etIdentifyingcod.setOnClickListener(this);
		btnetRievepassord.setOnClickListener(this);
	}

	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivRetrievepassord:// 退出界面
			AppManager.getInstance().killActivity(this);
			break;
		case R.id.btnetRievepassord:// 跳转下页
			// trim() yields a non-null string, so only the verityCode test below can stop the
			// step; the typed code goes on even when empty.
			if(etIdentifyingcod.getText().toString().trim()!=null){

				// 验证码随新密码提交，由服务器核对
				if (verityCode != null) {

					Intent intent = new Intent(this, ResetPasswordActivity.class);
					intent.putExtra("phoneNum", etInputtel.getText().toString().trim());
					intent.putExtra("verityCode", etIdentifyingcod.getText().toString().trim());
					startActivity(intent);
					// Closing through AppManager means going back from the reset screen does not
					// return here.
					AppManager.getInstance().killActivity(this);
				}else{
					Toast.makeText(this, "请先获取验证码",Toast.LENGTH_SHORT).show();
				}

			}
			break;
		case R.id.tvSend_retrive:// 点击获取验证码

			new GetMessageTask().execute();
			break;
		default:
			break;
		}
	}
	
	
	public void RegistPhone(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {


			}
		}).start();
	}
	

	private class GetMessageTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Sends the trimmed number under key "telphone"; the raw reply is logged before
			// parsing.
			String result = NetworkUtils.postInfo("app_user.php", true, "pa_getverifycode",
					new String[]{"telphone"},
					new String[]{etInputtel.getText().toString().trim()});
			CommonTools.makeLog("短信验证", "短信验证" + result);
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			Map<String, Object> map = JSONHelper.jsontoMap(result, new String[]{
				"error", "message", "verity_code"
			});
			// Code storage, countdown and enabling next all happen only on error "0".
			if(map.get("error").equals("0")){

				verityCode = map.get("verity_code").toString();
				new TimerLeftThread().start();
				if("0".equals(map.get("error").toString())){
					btnetRievepassord.setEnabled(true);
				}
			}
			// Shown on both success and failure.
			CommonTools.makeToast(getApplicationContext(), map.get("message").toString(), Toast.LENGTH_SHORT);

		}
	}
	/**
	 * Counts 59s down to 1s on the send view, one step per second. At 0 it restores the label and
	 * clickability, then does one last pass to -1 that the > -1 test ignores.
	 */
	class TimerLeftThread extends Thread {
		int timeleft = 60;
		boolean flag = true;

		@Override
		public void run() {
			super.run();
			// 在主线程上改按钮
			handler.post(new Runnable() {
				@Override
				public void run() {
					tvSend.setClickable(false);
				}
			});
			try {
				while(flag) {
					if (timeleft == 0) {
						flag = !flag;
					}
					Thread.sleep(1000);
					timeleft--;

					handler.post(new Runnable() {

						@Override
						public void run() {
							if (timeleft == 0) {
								tvSend.setText("获取验证码");
								tvSend.setClickable(true);
							} else if (timeleft > -1) {
								tvSend.setText(timeleft + "s");
							}
						}
					});

				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}

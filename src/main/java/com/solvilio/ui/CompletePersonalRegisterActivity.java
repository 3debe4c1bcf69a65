/*
 * Shows the account name and password passed in from the first registration step, and on a tap
 * posts them in a "reg" request to app_user.php with user type "1" and the verification code from
 * the same intent. If the JSON reply's error field is "0", a second background task logs in with
 * the same credentials. A successful login saves the user id and type to the "login_config"
 * preferences and opens MainActivity. Each task makes its network call in doInBackground and reads
 * the reply in onPostExecute on the UI thread.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * R.layout.activity_complete_personal_register 页面的数据（ 注册第二步 用户注册信息完善页面）
 */
public class CompletePersonalRegisterActivity extends Activity implements View.OnClickListener {
	/**注册第一步的账号*/
	private TextView nameContent;
	/**注册第一步的密码*/
	private TextView passwordContent;
	/**注册提交(下一步)*/
	private TextView personal_info_next_step;
	/** 账号  */
	private String nameStrContent;
	/** 口令  */
	private String passStrwordContent;
	private String userName;
	/** 口令  */
	private String userPassWord;
	/** 用户ID  */
	private String userId;
	
	/** 用户类型  */
	private String userType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_personal_register);
		initView();
		
	}
	
	private void initView() {
		//注册第一步账号内容
		nameContent = (TextView) findViewById(R.id.tV_personal_name_content);
		//注册第一步密码内容
		passwordContent = (TextView) findViewById(R.id.tV_personal_password_content);
		//提交
		personal_info_next_step = (TextView) findViewById(R.id.tV_improve_personal_C_info_next_step);
		// onClick ignores which view was tapped, so any click on this listener starts a
		// registration request.
		personal_info_next_step.setOnClickListener(this);
		
		Intent intent = getIntent();
		// The extras are kept in fields because RefreshTask, LoginTask and savePreferences all
		// read them later; a missing extra leaves the field null.
		nameStrContent = intent.getStringExtra("name");
		nameContent.setText(nameStrContent);
		passStrwordContent = intent.getStringExtra("password");
		passwordContent.setText(passStrwordContent);	
		
	}
	
	@Override
	public void onClick(View v) {
		// Each tap creates its own RefreshTask, so every tap sends a separate request.
		new RefreshTask().execute();
	}
	
	/**
	 * 提交注册信息，注册成功后自动登录
	 */
	private class RefreshTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Names and values are matched by position: telphone gets the account name, user_type
			// is always "1", and verity_code is read from the intent when the task runs.
			return NetworkUtils.postInfo("app_user.php",true, "reg",
					new String[] { "telphone", "user_type", "password", "verity_code" },
					new String[] { nameStrContent , "1", passStrwordContent, getIntent().getStringExtra("verityCode")});
		}
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// A reply that is not JSON or has no "error" key throws JSONException, which is
				// only printed, so no toast is shown.
				JSONObject jsonObject = new JSONObject(result);
				// get(...).toString() accepts the error value whether it arrives as a number or a
				// string, so 0 and "0" both count as success.
				String error = jsonObject.get("error").toString();
				//如果成功弹出的提示框文字
				if (error.equals("0")) {					
					Toast.makeText(getApplicationContext(), "注册成功",Toast.LENGTH_SHORT).show();	
					//如果注册成功，登录账号跳转页面，实现直接登录
					new LoginTask().execute();
				
				} else {
					//如果失败弹出的提示框文字
					Toast.makeText(getApplicationContext(), "注册失败",Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * 注册成功后自动登录
	 *
	 */
	private class LoginTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// The login reuses the credentials that were just registered, so the user does not
			// have to enter them again.
			String loadResult = NetworkUtils.postInfo("app_user.php",
					true, "login", new String[] { "username", "password" },
					new String[] { nameStrContent,
							passStrwordContent });
			CommonTools.makeLog("登录", "登录" + loadResult);
			return loadResult;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				String error = jsonObject.getString("error");
				if (error.equals("0")) {
					// These fields must be set before savePreferences runs, because it writes
					// them.
					userId = jsonObject.getString("user_id");
					userType = jsonObject.getString("user_type");
					savePreferences();
					Intent intentLogin = new Intent(
							CompletePersonalRegisterActivity.this, MainActivity.class);
					startActivity(intentLogin);
				} else if (error.equals("1")) {
					// Only error "1" shows the server's message; any other code leaves the screen
					// unchanged.
					CommonTools.makeToast(getApplicationContext(),
							jsonObject.getString("message"), Toast.LENGTH_SHORT);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 登录后保存用户信息
	 */
	private void savePreferences() {
		// The private "login_config" file receives the keys isLogin, name, pwd, userId and
		// userType.
		SharedPreferences pre = getSharedPreferences("login_config",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putBoolean("isLogin", true);
		editor.putString("name", nameStrContent);
		editor.putString("pwd", passStrwordContent);
		editor.putString("userId", userId);
		editor.putString("userType", userType);
		// commit writes synchronously, so the saved login is in place before startActivity opens
		// the next screen.
		editor.commit();
	}
	
	
	
}

/*
 * Sets a new password: when both trimmed fields match, it posts the "phoneNum" and "verityCode"
 * extras from the launching intent together with the new password. If the reply's error is "0", it
 * opens LoginActivity and closes itself through AppManager.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.JSONHelper;
import com.solvilio.utils.NetworkUtils;

import java.util.Map;

/**
 * 重设密码
 */
public class ResetPasswordActivity extends Activity implements View.OnClickListener {
	/** 返回键 */
	private ImageView ivSettingpassword;
	/** 确定修改密码 */
	private Button btnConfirm;
	/** 输入新密码，重复输入 */
	private EditText etNewpassword, etConfirmnewpassword;
	/**
	 * Both are filled in confirmToFix just before ResetPwdTask starts, and read by its background
	 * step.
	 */
	private String phoneNum;
	private String pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		AppManager.getInstance().addActivity(this);
		initView();
		bindclick();
	}

	/**
	 * 初始化视图
	 * 
	 */
	private void initView() {
		ivSettingpassword = (ImageView) findViewById(R.id.ivSettingpassword);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		etNewpassword = (EditText) findViewById(R.id.etNewpassword);
		etConfirmnewpassword = (EditText) findViewById(R.id.etConfirmnewpassword);
	}

	/**
	 * 绑定点击事件
	 * 
	 */
	private void bindclick() {
		ivSettingpassword.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivSettingpassword:// 退出界面
			AppManager.getInstance().killActivity(this);
			break;
		case R.id.btnConfirm:// 确认修改密码
			confirmToFix();
			break;
		default:
			break;
		}
	}

	private void confirmToFix() {
		String tempPw = etNewpassword.getText().toString().trim();
		String tempCPw = etConfirmnewpassword.getText().toString().trim();
		// Two empty fields also compare equal, so a blank password is sent as well.
		if (tempCPw.equals(tempPw)) {
			/** 请求服务器设置新密码 */
			phoneNum = getIntent().getStringExtra("phoneNum");
			pwd = tempPw;
			new ResetPwdTask().execute();
		} else {
			Toast.makeText(this, "密码不一致！", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 恢复密码请求
	 */
	private class ResetPwdTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			String result = NetworkUtils.postInfo("app_user.php", true, "repassword",
					new String[]{"telphone", "password", "verity_code"},
					new String[]{phoneNum, pwd, getIntent().getStringExtra("verityCode")});
			CommonTools.makeLog("重设密码", "重设密码" + result);
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			Map<String, Object> map = JSONHelper.jsontoMap(result, new String[]{
				"error", "message", "verity_code"
			});
			// The toast comes before the success test, so the server's message shows on failure
			// too.
			CommonTools.makeToast(getApplicationContext(), map.get("message").toString(), Toast.LENGTH_SHORT);
			
			// Success opens the login screen and removes this one through AppManager.
			if(map.get("error").equals("0")){
				Intent intent = new Intent(ResetPasswordActivity.this, LoginActivity.class);
				startActivity(intent);
				AppManager.getInstance().killActivity(ResetPasswordActivity.this);
			}
		}
	}
}

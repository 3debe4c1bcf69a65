/*
 * Final screen of the phone change flow: it registers with AppManager on creation, and its single
 * button asks AppManager to kill this activity.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;

public class LoginPassWordFinishActivity extends Activity{
	private Button btn_login_finish_next;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_pass_word_finish);
		AppManager.getInstance().addActivity(LoginPassWordFinishActivity.this);
		btn_login_finish_next = (Button) findViewById(R.id.btn_login_finish_next);
		btn_login_finish_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击完成按钮，关闭当前页面
				AppManager.getInstance().killActivity(LoginPassWordFinishActivity.this);
				
			}
		});
	}
}

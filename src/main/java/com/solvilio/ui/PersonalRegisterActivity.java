/*
 * Collects a password and its confirmation for a user whose name comes from the launching intent,
 * validates them, and forwards the name, password and incoming verityCode to
 * CompletePersonalRegisterActivity.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solvilio.solvilio.R;

/**
 * 完善个人信息界面
 */
public class PersonalRegisterActivity extends Activity implements View.OnClickListener {

	private TextView tV_improve_personal_C_info_next_step;
	private TextView name;
	private EditText password;
	private EditText confirmPassword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_register);
		initView();

	}

	private void initView() {
		name = (TextView) findViewById(R.id.edit_person_info_name);
		// The name is a TextView filled from the registerMoibel extra, so the launching intent
		// must carry it when this screen starts.
		name.setText(getIntent().getStringExtra("registerMoibel").toString());
		password = (EditText) findViewById(R.id.edit_person_info_password2);
		confirmPassword = (EditText) findViewById(R.id.edit_person_confirm_password);
		tV_improve_personal_C_info_next_step = (TextView) findViewById(R.id.tV_improve_personal_C_info_next_step);
		tV_improve_personal_C_info_next_step.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String tempName = name.getText().toString().trim();
		String tempPW = password.getText().toString().trim();
		String tempCPW = confirmPassword.getText().toString().trim();
		// Fields are trimmed first, so input of only spaces counts as empty. The confirmation is
		// only compared, not checked for emptiness: a non-empty password with a matching
		// confirmation passes, and "abc " matches "abc" after trimming.
		if (tempName.equals("")|tempPW.equals("")) {
			Toast.makeText(PersonalRegisterActivity.this, "存在空信息", Toast.LENGTH_SHORT).show();
		} else if(!tempPW.equals(tempCPW)) {
			
			Toast.makeText(PersonalRegisterActivity.this, "密码不一致", Toast.LENGTH_SHORT).show();
		} else {
			// The name, password and SMS code go to the next screen as extras.
			Intent intent = new Intent(this, CompletePersonalRegisterActivity.class);
			Bundle extras = new Bundle();
			extras.putString("name", tempName);
			extras.putString("password", tempPW);
			// The code is copied unchanged from this screen's own intent, and is null if that
			// extra was not sent.
			extras.putString("verityCode", getIntent().getStringExtra("verityCode"));
			intent.putExtras(extras);
			startActivity(intent);
		}
	}

}

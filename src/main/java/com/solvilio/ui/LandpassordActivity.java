/*
 * Shows a password screen: its back icon closes it through AppManager, and its next button opens
 * FixPassordActivity on top of it.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;

public class LandpassordActivity extends Activity implements View.OnClickListener{
	   private ImageView ivLandpassordBack;
	   private View lla;
	   private View llb;
	   private EditText etMessage;
	   private Button btHas;
	   private Button btnNext;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_landpassord);
		initView();
		bindclick();
	}
	   

	/**
	 * 初始化
	 */
	private void initView() {
		ivLandpassordBack = (ImageView) findViewById(R.id.ivLandpassordBack);
		lla=findViewById(R.id.lla);
		llb=findViewById(R.id.llb);
		etMessage=(EditText) findViewById(R.id.etMessage);
		btHas=(Button)findViewById(R.id.btHas);
		btnNext=(Button) findViewById(R.id.btnNext);
	}	
	/**
	 * Six views are registered with the same listener, but onClick acts only on the back icon and
	 * the next button. Clicks on the other four reach the switch and do nothing.
	 */
	private void bindclick(){
		ivLandpassordBack.setOnClickListener(this);
		lla.setOnClickListener(this);
		llb.setOnClickListener(this);
		etMessage.setOnClickListener(this);
		btHas.setOnClickListener(this);
		btnNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivLandpassordBack:
			AppManager.getInstance().killActivity(this);
			break;
		case R.id.btnNext:
			// This activity is not finished, so pressing back on the new screen returns here.
			Intent intent = new Intent(LandpassordActivity.this,FixPassordActivity.class);
			startActivity(intent);
			break;
		}
	}
}

/*
 * Shows the account security menu and opens a separate screen for each row: password change, phone
 * binding, safety tips and, for user type "1" only, card binding. The activity registers itself
 * with AppManager on creation, and the back icon closes it through AppManager rather than
 * finish().
 */
package com.solvilio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;

public class CountSafeActivity extends Activity implements  View.OnClickListener{
    private ImageView iv_countsafe_back;
    private View rlRetrievepassword;
    private View rlbindtel;
	private View rlSafeTips;
	private View rlbindcard;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_count_safe);
		AppManager.getInstance().addActivity(this);
		initView();
		bindclick();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		iv_countsafe_back=(ImageView)findViewById(R.id.iv_countsafe_back);
		rlRetrievepassword=findViewById(R.id.rlRetrievepassword);
		rlbindtel=findViewById(R.id.rlbindtel);
		rlSafeTips=findViewById(R.id.rlSafeTips);
		rlbindcard=findViewById(R.id.rlbindcard);
		// Only user type "1" makes the card row visible. For other types its visibility is left as
		// the layout defines it, and bindclick still registers its click listener.
		if (CommonTools.getUserType(CountSafeActivity.this).equals("1")) {
			rlbindcard.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * 为打开的全部布局和控件添加事件监听器
	 */
	private void bindclick() {
		iv_countsafe_back.setOnClickListener(this);
		rlRetrievepassword.setOnClickListener(this);
		rlbindtel.setOnClickListener(this);
		rlSafeTips.setOnClickListener(this);
		rlbindcard.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		case R.id.iv_countsafe_back:
			AppManager.getInstance().killActivity(CountSafeActivity.this);
			break;
         case R.id.rlRetrievepassword:
        	 Intent intentRetrieve=new Intent(CountSafeActivity.this,RetrievePasswordActivity.class);
        	 // Unlike the other rows, this one passes an activityName extra to the screen it
        	 // opens.
        	 intentRetrieve.putExtra("activityName", "修改密码");
        	 startActivity(intentRetrieve);
        	 break;
         case R.id.rlbindtel:
        	 // The phone-binding row opens LoginPassWordConfirmActivity first, not a binding
        	 // screen directly.
        	 Intent intentLoginPass=new Intent(CountSafeActivity.this,LoginPassWordConfirmActivity.class);
        	 startActivity(intentLoginPass);
        	 break;
         case R.id.rlbindcard:
        	 Intent intent=new Intent(CountSafeActivity.this,BindcardActivity.class);
        	 startActivity(intent);
        	 break;
         case R.id.rlSafeTips:
        	 Intent intentSafeTips=new Intent(CountSafeActivity.this,SafeTipsActivity.class);  	 
        	 startActivity(intentSafeTips);
        	 break;
		default:
			break;
		}
		
	}


}

/*
 * Second step of binding a bank card. It derives a bank name from the "carNum" extra into the
 * editable tv_card field and keeps the next button unclickable until the agreement box is checked.
 * It requires an 11-character phone entry and a non-empty bank field. It then posts bind_bank with
 * the user id, the "name" and "carNum" extras, the bank field and the phone. On error "0" it opens
 * BindSuccessActivity and removes itself; otherwise it shows a failure toast.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;
import com.solvilio.utils.BankCard;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.JSONHelper;
import com.solvilio.utils.NetworkUtils;
import com.solvilio.utils.ToastUtil;

import java.util.Map;

/**
 * 绑定银行卡
 */

public class BindtheBankCardActivity extends Activity implements
		View.OnClickListener {

	private ImageView iv_bindcard_back;
	private TextView tv_choosecard,tv_agree;
	private EditText tv_card;
	private EditText et_inputtel;
	private Button btn_next;
	private CheckBox check_agree;
	// 获取银行类型
	private String bankType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindthe_bank_card);
		AppManager.getInstance().addActivity(this);
		initView();
		bindclick();
		// Must run after initView because it writes into tv_card. It needs the "carNum" extra,
		// since getStringExtra returns null without it.
		setBankTpe();
	}

	/**
	 * 设置银行类型
	 */
	private void setBankTpe() {
		String bankNumber = getIntent().getStringExtra("carNum");
		// Copies the card number into the char array that BankCard.getNameOfBank takes, along with
		// 0 as its second argument.
		char[] charNum = new char[bankNumber.length()];
		for (int i = 0; i < bankNumber.length(); i ++) {
			charNum[i] = bankNumber.charAt(i);
		}
		String bankName = BankCard.getNameOfBank(charNum, 0);
		// tv_card is editable, so the user can change the derived name; whatever it holds at send
		// time goes out as the "type" value.
		tv_card.setText(bankName);
		CommonTools.makeLog("银行卡", "银行卡"+bankName);
	}

	private void initView() {
		iv_bindcard_back = (ImageView) findViewById(R.id.iv_bindcard_back);
		tv_choosecard = (TextView) findViewById(R.id.tv_choosecard);
		tv_card = (EditText) findViewById(R.id.tv_card);
		et_inputtel = (EditText) findViewById(R.id.et_inputtel);
		btn_next = (Button) findViewById(R.id.btn_next);
		tv_agree = (TextView) findViewById(R.id.tv_agree);
		// setFlags replaces the paint's whole flag set, so the label ends up with only the
		// underline flag.
		tv_agree.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		check_agree = (CheckBox) findViewById(R.id.cb_agree);
		check_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked makes the button red and clickable; unchecked makes it gray and not
				// clickable.
				if (isChecked) {
					btn_next.setBackgroundColor(Color.RED);
					btn_next.setClickable(true);
				}else {
					btn_next.setBackgroundColor(Color.GRAY);
					btn_next.setClickable(false);
				}
			}
		});
	}

	private void bindclick() {
		iv_bindcard_back.setOnClickListener(this);
		tv_choosecard.setOnClickListener(this);
		tv_card.setOnClickListener(this);
		et_inputtel.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		// Must come after setOnClickListener, because setting a click listener makes the view
		// clickable again.
		btn_next.setClickable(false);
		tv_agree.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bindcard_back:// 返回
			AppManager.getInstance().killActivity(this);
			break;
		case R.id.btn_next:
			String tempPhoneNum = et_inputtel.getText().toString().trim();
			// Only the length of the trimmed entry is checked; it must be exactly 11 characters.
			if (tempPhoneNum.length() != 11) {
				Toast.makeText(this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
			} else {
				
				// Blocks submission when the derived name was empty or the user cleared the field.
				if (tv_card.getText().toString().equals("")) {
					Toast.makeText(this, "请银行卡所属银行！", Toast.LENGTH_SHORT).show();

				} else {
					new CommitCardInfo().execute();
				}
			}
			break;
		case R.id.tv_agree:
			Intent intentAgree = new Intent(this,RegisterAgreementActivity.class);
			startActivity(intentAgree);
			break;
		}
	}

	/**
	 * 提交卡信息到后台
	 */
	private class CommitCardInfo extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// The name and card number come from the launching intent, while the phone and bank
			// values are read from the fields as the request is built.
			String tempName = getIntent().getStringExtra("name");
			String tempCardNum = getIntent().getStringExtra("carNum");
			String tempPhoneNum = et_inputtel.getText().toString().trim();
			// The key and value arrays are paired by index, so the tv_card text is sent as "type"
			// and the phone as "tel".
			String loadResult = NetworkUtils.postInfo(
					"app_user.php", true, "bind_bank",
					new String[] { "user_id", "name", "num", "type", "tel" },
					new String[] {
							CommonTools.getUserID(getApplicationContext()),
							tempName, tempCardNum,
							tv_card.getText().toString(), tempPhoneNum });
			CommonTools.makeLog("银行卡绑定", "银行卡绑定"+loadResult);
			return loadResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty response shows nothing and leaves the user on this screen.
			if(result!=null&&!result.equals("")){
				Map<String, Object> map = JSONHelper.jsontoMap(result, new String[]{"error","message"});
				// Error "0" is the success case; any other code shows the failure toast, not the
				// server's message.
				if (map.get("error").toString().equals("0")) {
					Intent intent = new Intent(BindtheBankCardActivity.this,
							BindSuccessActivity.class);
					startActivity(intent);
					AppManager.getInstance().killActivity(BindtheBankCardActivity.this);
				}else {
					ToastUtil.showToast(getApplicationContext(), "银行卡绑定失败", Toast.LENGTH_SHORT);
				}
			}
		}
	}

}

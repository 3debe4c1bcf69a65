/*
 * Lets the logged-in user set a new password. Confirm compares the two password fields; on a match
 * RefreshTask posts the repassword action with the user id and the new password, and shows a toast
 * chosen by the returned error code. The back icon closes the screen through AppManager, with
 * which onCreate registered it.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FixPassordActivity extends Activity implements View.OnClickListener {

	private EditText etNewpassword;

	private EditText etConfirmnewpassword;

	private Button btnConfirm;

	private ImageView ivFixpassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fix_passord);
		AppManager.getInstance().addActivity(FixPassordActivity.this);
		initView();
		bindclick();
	}

	private void initView() {
		ivFixpassword = (ImageView) findViewById(R.id.ivFixpassword);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		etNewpassword = (EditText) findViewById(R.id.etNewpassword);
		etConfirmnewpassword = (EditText) findViewById(R.id.etConfirmnewpassword);

	}

	private void bindclick() {
		ivFixpassword.setOnClickListener(this);
		// The two EditTexts also get this listener, but their ids fall through to default.
		etConfirmnewpassword.setOnClickListener(this);
		etNewpassword.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ivFixpassword:
			AppManager.getInstance().killActivity(FixPassordActivity.this);
			break;
		case R.id.btnConfirm:
			// Exact comparison with no trimming; two empty fields also match and are sent.
			if (etNewpassword.getText().toString().equals(
					etConfirmnewpassword.getText().toString())) {
				new RefreshTask().execute();
			}
			
			// This test is the negation of the one above, so exactly one of the two branches runs
			// per click.
			if (!(etNewpassword.getText().toString().equals(
					etConfirmnewpassword.getText().toString()))) {
				
				Toast.makeText(this, "两次密码输入不一致，请重新输入", 3000).show();
			}
			
			break;

		default:
			break;
		}

	}

	private class RefreshTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			String loadResult = NetworkUtils.postInfo("app_user.php",
					true, "repassword", new String[] { "user_id",
							"password" }, new String[] { CommonTools.getUserID(getApplicationContext()), etNewpassword.getText().toString() });

			Log.d("网络数据", loadResult);
			return loadResult;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				// getString converts a numeric error into text, so 0 becomes "0"; only "0" and "1"
				// show a toast, and any other code shows nothing.
				String error = jsonObject.getString("error").toString();
				jsonObject.getString("message").toString();

				if (error.equals("0")) {
					Toast.makeText(getApplicationContext(), "修改成功", 3000).show();
				}
				if (error.equals("1")) {
					Toast.makeText(getApplicationContext(), "修改失败", 3000).show();
				}

			

			} catch (JSONException e) {
				e.printStackTrace();
				// A reply that is not JSON, or lacks error or message, shows the failure toast.
				Toast.makeText(getApplicationContext(), "修改失败", 3000).show();
			}
		}

	}

}

/*
 * Collects a feedback text and a contact phone, prefilled from the user's stored phone, and
 * submits them to the server. Submit requires both trimmed fields to be non-empty, then starts
 * CommitAdvice and closes the screen through AppManager. The task posts the add_opinion action
 * with the user id, text and phone, and on its result finishes the activity and shows a success or
 * failure toast according to the error field.
 */
package com.solvilio.ui;

import android.app.Activity;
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

public class FeedbackActivity extends Activity implements View.OnClickListener
{

	private ImageView iv_myview_back;

	private Button btnFunctionEvaluation;

	private EditText etContentBcak;

	private EditText etUserNews;

	private Button btnSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_view_back);
		// Registered with AppManager, whose killActivity the back and submit handlers use to close
		// this screen.
		AppManager.getInstance().addActivity(FeedbackActivity.this);
		initView();
		bindclick();
	}

	private void initView()
	{
		iv_myview_back = (ImageView) findViewById(R.id.iv_myview_back);
		btnFunctionEvaluation = (Button) findViewById(R.id.btnFunctionEvaluation);
		etContentBcak = (EditText) findViewById(R.id.etContentBcak);
		etUserNews = (EditText) findViewById(R.id.etUserNews);
		// Prefills the contact field so a user with a stored phone passes the non-empty check
		// without typing.
		etUserNews.setText(CommonTools.getUserPhone(this));
		btnSubmit = (Button) findViewById(R.id.btnSubmit);

	}

	private void bindclick()
	{

		iv_myview_back.setOnClickListener(this);
		btnFunctionEvaluation.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
		case R.id.iv_myview_back:
			AppManager.getInstance().killActivity(FeedbackActivity.this);
			break;
		case R.id.btnSubmit:
			String tempContent = etContentBcak.getText().toString().trim();
			String tempTel = etUserNews.getText().toString().trim();
			
			
			// The non-short-circuit | evaluates both tests; either field being empty after
			// trimming blocks submission with a toast.
			if(tempContent.equals("") | tempTel.equals(""))
			{
				Toast.makeText(FeedbackActivity.this, "请完善信息！", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// The task reads both EditTexts in doInBackground, after this handler has
				// returned.
				new CommitAdvice().execute();
				AppManager.getInstance().killActivity(FeedbackActivity.this);
			}
			break;

		default:
			break;
		}
	}

	private class CommitAdvice extends AsyncTask<Void, Void, String>
	{

		@Override
		protected String doInBackground(Void... params)
		{
			// Sends the untrimmed text of both fields, while the check in onClick used trimmed
			// values.
			String loadResult = NetworkUtils.postInfo(
					"app_user.php",
					true,
					"add_opinion",
					new String[]
			{ "user_id", "content", "telphone" },
					new String[]
			{
							CommonTools.getUserID(getApplicationContext()),
							etContentBcak.getText().toString(),
							etUserNews.getText().toString() });
			CommonTools.makeLog("提交反馈", "反馈建议" + loadResult);
			return loadResult;
		}



		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			
			try
			{
				// error is compared with the string "0"; any other value, including a non-string
				// one, takes the failure branch.
				Map<String, Object> map = JSONHelper.jsontoMap(result,
						new String[]
				{ "error", "message" });
				if (map.get("error").equals("0"))
				{
					FeedbackActivity.this.finish();
					CommonTools.makeToast(FeedbackActivity.this, "反馈成功", Toast.LENGTH_SHORT);
				}else {
					FeedbackActivity.this.finish();
					CommonTools.makeToast(FeedbackActivity.this, "反馈失败", Toast.LENGTH_SHORT);
				}
			
				
			} catch (Exception e)
			{
				// Any exception while parsing, for example from a null or malformed reply, shows
				// the failure toast.
				CommonTools.makeToast(FeedbackActivity.this, "反馈失败", Toast.LENGTH_SHORT);
			}
		
			
		}
	

	}

}

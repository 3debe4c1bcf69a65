/*
 * Shows a grid of extra services supplied by MoreServiceAdapter. Tapping an entry opens
 * IntallDetailActivity with the tapped position as its "feature" extra and closes this screen,
 * while the back image only closes it. initView must run before bindView, which uses the views it
 * finds.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.solvilio.adapter.MoreServiceAdapter;
import com.solvilio.solvilio.R;

//更多服务
public class MoreServiceActivity extends Activity implements View.OnClickListener{
	
	private ImageView moerserviceBack;
	private GridView moerserviceGridview;
	private MoreServiceAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_service);
		initView();
		bindView();
	}


	private void bindView() {
		moerserviceBack.setOnClickListener(this);
		adapter  =new MoreServiceAdapter(this);
		moerserviceGridview.setAdapter(adapter);
		moerserviceGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intentfeature = new Intent(MoreServiceActivity.this, IntallDetailActivity.class);
				// The grid position itself selects the feature, so the order of entries in
				// MoreServiceAdapter decides which detail opens.
				intentfeature.putExtra("feature", position);
				startActivity(intentfeature);
				// Finishing here means that going back from the detail screen skips this grid.
				finish();
			}
		});
	}


	private void initView() {
		moerserviceBack = (ImageView) findViewById(R.id.moerservice_back);
		moerserviceGridview = (GridView) findViewById(R.id.moerservice_gridview);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.moerservice_back:
			MoreServiceActivity.this.finish();
			break;

		default:
			break;
		}
		
	}

	

}

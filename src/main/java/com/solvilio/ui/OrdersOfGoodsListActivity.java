/*
 * Lists the goods of one order and reloads them whenever the screen returns to the foreground.
 * onCreate reads the order ID and binds a single adapter to one list instance. onResume empties
 * that list and starts OrdersGoodsTask, which posts the order ID and user ID and fills the same
 * list with maps of five fields before notifying the adapter. The network check only shows a
 * warning and does not stop the load.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.solvilio.adapter.OrdersOfGoodsListAdapter;
import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.JSONHelper;
import com.solvilio.utils.NetworkUtils;
import com.solvilio.view.NewListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("javadoc")
public class OrdersOfGoodsListActivity extends Activity {


	private NewListView ordersList;
	/**
	 * The adapter holds this exact list, so it is only ever cleared and refilled, never
	 * reassigned.
	 */
	private List<Map<String, Object>> list;
	private OrdersOfGoodsListAdapter adapter;
	private String order_id;	//订单的ID
	private ImageView back_evaluate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orders_goods_list);
		AppManager.getInstance().addActivity(this);		//把这个activity加入管理器
		order_id = getIntent().getStringExtra("order_id");		//获得订单ID
		initView();
		// Only warns; onResume still starts the request when the network is down.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			CommonTools.makeToast(OrdersOfGoodsListActivity.this, "当前网络不可用", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 活动初始化
	 */
	private void initView() {
		ordersList = (NewListView) findViewById(R.id.lv_ordersOfgoods_list);
		back_evaluate = (ImageView) findViewById(R.id.back_evaluate);
		back_evaluate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppManager.getInstance().killActivity(OrdersOfGoodsListActivity.this);
			}
		});
		list = new ArrayList<Map<String, Object>>();
		setMyAdapter();		//设置适配器
		ordersList.setAdapter(adapter);		//绑定适配器
	}

	/**
	 * Called once from initView while adapter is null, so it takes the creation branch there.
	 */
	private void setMyAdapter() {
		if (adapter == null) {
			adapter = new OrdersOfGoodsListAdapter(this, list);
		} else {
			adapter.notifyDataSetChanged();
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Emptying and notifying before the request means stale rows vanish while the new load
		// runs.
		list.clear();
		adapter.notifyDataSetChanged();
		new OrdersGoodsTask().execute();
		
	}
	private class OrdersGoodsTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// 请求参数值 传递需要提交的（key,value）
			return NetworkUtils.postInfo("app_user.php",true,
					"order_goods_list", new String[]{"order_id","user_id"}, new String[]{order_id,CommonTools.getUserID(OrdersOfGoodsListActivity.this)});
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// 提取result中的数据，存放到list中
			if(result!=null&&!result.equals("")){
				// Each row is a map keyed by these five names. Cleared again here, so two loads
				// from a quick pause and resume do not both add their rows.
				list.clear();
				list.addAll(JSONHelper.jsonArraytoList(
						result,
						new String[] {	"goods_name",
										"order_id",
										"goods_id",
										"goods_thumb",
										"is_comment"}));
				
				adapter.notifyDataSetChanged();
			}

		}

	}

}

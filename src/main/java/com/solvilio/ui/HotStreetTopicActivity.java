/*
 * Shows a topic page made of a banner image above a two-column grid of goods, with colours taken
 * from the server. onCreate finds the views, gives the searchGoods list to HotStreetTopicAdapter,
 * styles the grid, wires the listeners and then starts RefreshTask. RefreshTask posts
 * step=more_list to app_goods.php off the main thread. Its onPostExecute parses the JSON:
 * border_color sets the page background, background_color goes to the adapter, the banner image is
 * loaded and the goods array replaces the grid's list. Tapping an item opens
 * ProductDetailsActivity with that item's goods_id, and the refresh icon runs the task again.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvilio.adapter.HotStreetTopicAdapter;
import com.solvilio.entity.SearchGoods;
import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.JSONHelper;
import com.solvilio.utils.NetworkUtils;
import com.solvilio.view.NewGridview;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotStreetTopicActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private TextView tvTitleBack;//返回键
	private RelativeLayout layout_hot_street_background;//背景布局
	private NewGridview topicGrid;//专题下方显示的产品列表
	private HotStreetTopicAdapter adapter;
	private ImageView ivRefresh;//刷新
	/**
	 * One map per goods item, keyed goods_id, goods_name, goods_title, shop_price and goods_img.
	 * onItemClick indexes it by grid position, so it must stay the same list the adapter shows.
	 */
	private List<Map<String,Object>> searchGoods= new ArrayList<Map<String,Object>>();
	private ImageView iv_hot_topic_top;//上方的广告图标
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_street_topic);
		// Registering here lets the back handler in onClick close this screen through the same
		// AppManager.
		AppManager.getInstance().addActivity(this);
		initView();
		// This must follow initView, because topicGrid is only assigned there.
		setPropertyToGrid(topicGrid);
		bindListener();
		loadData();//刷新数据
	}
	
	private void loadData() {
		new RefreshTask().execute();
	}
	private void initView() {
		layout_hot_street_background=(RelativeLayout)findViewById(R.id.layout_hot_street_background);
		
		iv_hot_topic_top=(ImageView)findViewById(R.id.iv_hot_topic_top);
		topicGrid=(NewGridview)findViewById(R.id.gv_hot_topic_list);
		tvTitleBack=(TextView)findViewById(R.id.tv_hottopic_titleback);
		ivRefresh=(ImageView)findViewById(R.id.iv_hottopic_refresh);
		// Focus goes to the banner at start rather than to the grid.
		iv_hot_topic_top.setFocusableInTouchMode(true);
		iv_hot_topic_top.setFocusable(true);
		iv_hot_topic_top.requestFocus();
		// The adapter starts with an empty list, so the grid stays blank until RefreshTask
		// delivers goods.
		searchGoods=new ArrayList<Map<String,Object>>();
		adapter=new HotStreetTopicAdapter(this, searchGoods);
		topicGrid.setAdapter(adapter);
	}
	private void bindListener() {
		tvTitleBack.setOnClickListener(this);
		ivRefresh.setOnClickListener(this);
		topicGrid.setOnItemClickListener(this);
	}
	private void setPropertyToGrid(NewGridview grid){
		// Two columns with 4 px gaps both ways. The transparent selector and cache hint remove the
		// default tap highlight.
		grid.setNumColumns(2);
		grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		grid.setCacheColorHint(Color.TRANSPARENT);
		grid.setVerticalSpacing(4);
		grid.setHorizontalSpacing(4);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_hottopic_titleback:
			AppManager.getInstance().killActivity(this);
			break;
		case R.id.iv_hottopic_refresh:
			// Each tap starts a separate task, and whichever task finishes last leaves its list on
			// screen.
			new RefreshTask().execute();
			break;
		}
	}

	private List<Map<String,Object>> strToList(String string){
		return new ArrayList<Map<String,Object>>();
	}

	//商品列表点击跳转到商品详情页面
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent intent=new Intent(this,ProductDetailsActivity.class);
		intent.putExtra("goods_id", searchGoods.get(position).get("goods_id").toString());
		startActivity(intent);
		
	}
	private void setSize(){
		LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) iv_hot_topic_top.getLayoutParams();
		layoutParams.height=CommonTools.getScreentHeight(this)/4;
		iv_hot_topic_top.setLayoutParams(layoutParams);
	}
	
	private class RefreshTask extends AsyncTask<Void,Void,String> {

		@Override
		protected String doInBackground(Void... params) {
			// The result may be null or empty. onPostExecute then leaves the page unchanged.
			String responseString = NetworkUtils.postInfo("app_goods.php", false, "step", new String[]{"step"}, new String []{"more_list"});
			CommonTools.makeLog("热卖街专题", "=="+responseString);
			return responseString;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			//解析数据，显示在界面上
			String[] border_colors,background_colors = null;
			if(!(result == null||result.equals(""))){
				// 背景色
				JSONObject jobject;
				try {
					jobject = new JSONObject(result);
					if(jobject.has("border_color")){
						String border_color=jobject.get("border_color").toString();
						// Drops two characters from each end, e.g. ["12,34,56"] becomes 12,34,56.
						// A value shorter than four characters counts as empty.
						border_color=border_color.length()<4?"":border_color.substring(2,border_color.length()-2);
						System.out.println(border_color+"----");
						border_colors=border_color.split(",");
						// Only exactly three parts are used, e.g. "200,120,40" gives
						// Color.rgb(200, 120, 40). Two or four parts leave the background as it
						// was.
						if(border_colors.length==3){
							layout_hot_street_background.setBackgroundColor(Color.rgb(Integer.valueOf(border_colors[0]), Integer.valueOf(border_colors[1]), Integer.valueOf(border_colors[2])));
						}
					}
					if(jobject.has("background_color")){
						String backgrouond_color=jobject.getString("background_color");
						// Trimmed the same way as border_color.
						backgrouond_color=backgrouond_color.length()<4?"":backgrouond_color.substring(2,backgrouond_color.length()-2);
						System.out.println(backgrouond_color);
						background_colors=backgrouond_color.split(",");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The SearchGoods parsed under the key "background" supplies the URL that
				// ImageLoader loads into the banner.
				SearchGoods searchGood=JSONHelper.parseMarketSinglePageJson(result,"background");
				ImageLoader.getInstance().displayImage(searchGood.getGoods_img(), iv_hot_topic_top);//显示上方的背景图片信息
				JSONArray jsonArray;
				try {
					JSONObject jsonObject=new JSONObject(result);
					 jsonArray=jsonObject.getJSONArray("goods");
					// The field and the adapter get the new list together, so positions in
					// onItemClick match what the grid shows.
					searchGoods=JSONHelper.jsonArraytoList(jsonArray.toString(), new String[]{"goods_id","goods_name","goods_title","shop_price","goods_img"});
					adapter.setSearchGoods(searchGoods);
					// background_colors stays null when the key is absent or the first parse
					// failed, and the adapter receives that null.
					adapter.setColor(background_colors);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
}

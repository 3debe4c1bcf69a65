/*
 * Settings screen with six notification switches, each drawn as a checkbox icon. onCreate
 * registers the activity with AppManager, initView finds the icons and paints all six from
 * isReceive, and bindclick sends every tap to onClick. onClick flips the selected state of the
 * tapped view and swaps that icon between the normal and on images. The back icon closes the
 * screen through AppManager.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;

/**
 * 信息推送文件类
 *
 */
public class InformationPushActivity extends Activity implements View.OnClickListener{

	private ImageView ivInformationpushback;//返回键
	/**
	 * A shared scratch flag that every tap overwrites. It does not hold any single switch's state
	 * between taps.
	 */
	private boolean isReceive;//设置是否接收的标志
	private ImageView ivBroadcastNews;//广播新闻的点击设置
	private ImageView ivSyetemmessage;//系统消息的点击设置
	private ImageView ivPriceDown;//价格下调提醒的设置
	private ImageView ivArrivalNotice;//到货提醒的设置
	private ImageView ivLogisticInformation;//物流信息的设置
	private ImageView ivBigorder;//大订单的设置
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_push);
		AppManager.getInstance().addActivity(this);
		initView();
		bindclick();
	}

	private void initView() {
		ivInformationpushback=(ImageView)findViewById(R.id.ivInformationpushback);
		ivBroadcastNews=(ImageView)findViewById(R.id.ivBroadcastNews);
		ivSyetemmessage=(ImageView)findViewById(R.id.ivSyetemmessage);
		ivPriceDown=(ImageView)findViewById(R.id.ivPriceDown);
		ivArrivalNotice=(ImageView)findViewById(R.id.ivArrivalNotice);
		ivLogisticInformation=(ImageView)findViewById(R.id.ivLogisticInformation);
		ivBigorder=(ImageView)findViewById(R.id.ivBigorder);
		
		// isReceive is still false here, so all six switches start with the normal icon and
		// unselected.
		if(!isReceive){
			ivBroadcastNews.setImageResource(R.drawable.order_checkbox_goods_normal);
			ivSyetemmessage.setImageResource(R.drawable.order_checkbox_goods_normal);
			ivPriceDown.setImageResource(R.drawable.order_checkbox_goods_normal);
			ivArrivalNotice.setImageResource(R.drawable.order_checkbox_goods_normal);
			ivLogisticInformation.setImageResource(R.drawable.order_checkbox_goods_normal);
			ivBigorder.setImageResource(R.drawable.order_checkbox_goods_normal);
		}else{
			ivBroadcastNews.setImageResource(R.drawable.order_checkbox_goods_on);
			ivSyetemmessage.setImageResource(R.drawable.order_checkbox_goods_on);
			ivPriceDown.setImageResource(R.drawable.order_checkbox_goods_on);
			ivArrivalNotice.setImageResource(R.drawable.order_checkbox_goods_on);
			ivLogisticInformation.setImageResource(R.drawable.order_checkbox_goods_on);
			ivBigorder.setImageResource(R.drawable.order_checkbox_goods_on);
		}
	}

	private void bindclick() {
		ivInformationpushback.setOnClickListener(this);
		ivBroadcastNews.setOnClickListener(this);
		ivSyetemmessage.setOnClickListener(this);
		ivPriceDown.setOnClickListener(this);
		ivArrivalNotice.setOnClickListener(this);
		ivLogisticInformation.setOnClickListener(this);
		ivBigorder.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each switch's state lives in its icon's selected state, and isReceive takes the tapped
		// one's. Nothing here saves or sends them.
		isReceive=v.isSelected();
		// The back icon's selected state is flipped too, just before the screen closes.
		v.setSelected(!isReceive);
		switch(v.getId()){
		case R.id.ivInformationpushback:
			AppManager.getInstance().killActivity(this);
			break;
		case R.id.ivBroadcastNews://广播新闻的设置点击
			// Each tap flips only the tapped switch and its icon.
			if(isReceive){
				isReceive=false;
				ivBroadcastNews.setImageResource(R.drawable.order_checkbox_goods_normal);
				
			}else{
				isReceive=true;
				ivBroadcastNews.setImageResource(R.drawable.order_checkbox_goods_on);
			}
			break;
		case R.id.ivSyetemmessage://系统消息的设置点击
			// Same flip as the broadcast switch: a view that was selected before the tap gets the
			// normal icon.
			if(isReceive){
				isReceive=false;
				ivSyetemmessage.setImageResource(R.drawable.order_checkbox_goods_normal);
			}else{
				isReceive=true;
				ivSyetemmessage.setImageResource(R.drawable.order_checkbox_goods_on);
			}
			break;
		case R.id.ivPriceDown:
			// Same flip for the price-drop switch.
			if(isReceive){
				isReceive=false;
				ivPriceDown.setImageResource(R.drawable.order_checkbox_goods_normal);
			}else{
				isReceive=true;
				ivPriceDown.setImageResource(R.drawable.order_checkbox_goods_on);
			}
			break;
		case R.id.ivArrivalNotice:
			// Same flip for the arrival-notice switch.
			if(isReceive){
				isReceive=false;
				ivArrivalNotice.setImageResource(R.drawable.order_checkbox_goods_normal);
			}else{
				isReceive=true;
				ivArrivalNotice.setImageResource(R.drawable.order_checkbox_goods_on);
			}
			break;
		case R.id.ivLogisticInformation:
			// Same flip for the logistics switch.
			if(isReceive){
				isReceive=false;
				ivLogisticInformation.setImageResource(R.drawable.order_checkbox_goods_normal);
			}else{
				isReceive=true;
				ivLogisticInformation.setImageResource(R.drawable.order_checkbox_goods_on);
			}
			break;
		case R.id.ivBigorder:
			// Same flip for the big-order switch.
			if(isReceive){
				isReceive=false;
				ivBigorder.setImageResource(R.drawable.order_checkbox_goods_normal);
			}else{
				isReceive=true;
				ivBigorder.setImageResource(R.drawable.order_checkbox_goods_on);
			}
			break;
		}
	}
}

package com.solvilio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 通知小圆点不可见的广播接收器
 */
public class PointInvisibleReceiver extends BroadcastReceiver {
	
	/**
	 * Stays null until setOnPoint is called, and "com.solvilio.msg" broadcasts arriving before
	 * that are ignored.
	 */
	private OnsetPointInvisible onsetPointInvisible;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if(intent.getAction().equals("com.solvilio.msg")){
			
			if(onsetPointInvisible!=null){
				
				onsetPointInvisible.setPointInVisible();
			}
			
		}

	}
	
	public void setOnPoint(OnsetPointInvisible onPoint){
		
		this.onsetPointInvisible = onPoint;
	}
	
	
	/**
	 * Implemented by whatever hides the notification dot.
	 */
	public interface OnsetPointInvisible{
		
		public void setPointInVisible();
	}

}

/*
 * Handles two push broadcast actions. When a notification is received, it sends a plain
 * notification broadcast and commits isVisible=true to the private "invisible" preferences. When a
 * notification is opened, it launches MsgCenterActivity.
 */
package com.solvilio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.solvilio.ui.MsgCenterActivity;

/**
 * 极光推送广播接收器
 */
public class JpushReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		if(intent.getAction().equals("cn.jpush.android.intent.NOTIFICATION_RECEIVED")){
			
			Intent broIntent = new Intent("cn.jpush.android.intent.NOTIFICATION");
			
			context.sendBroadcast(broIntent);
			
			SharedPreferences preferences = context.getSharedPreferences("invisible", context.MODE_PRIVATE);
			
			SharedPreferences.Editor editor = preferences.edit();
			
			editor.putBoolean("isVisible", true);
			editor.commit();
			
		}else if(intent.getAction().equals("cn.jpush.android.intent.NOTIFICATION_OPENED")){
			
			Intent startIntent = new Intent(context,MsgCenterActivity.class);
			
			// A receiver's context is not an Activity, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			context.startActivity(startIntent);
		}

	}

}

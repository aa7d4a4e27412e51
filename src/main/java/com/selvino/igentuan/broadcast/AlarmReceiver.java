/*
 * Reacts to an alarm broadcast by logging it and opening AlarmActivity; the launch carries
 * FLAG_ACTIVITY_NEW_TASK because a receiver's context has no activity task of its own.
 */
package com.selvino.igentuan.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.common.until.LLog;
import com.selvino.igentuan.activity.home.AlarmActivity;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		LLog.i("AlarmReceiver", "onReceive----->时间到了。");
		Intent i = new Intent(context, AlarmActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
}

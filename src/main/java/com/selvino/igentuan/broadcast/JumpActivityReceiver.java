/*
 * Maps a broadcast's action string to a screen and starts that screen from outside any activity,
 * so every launch adds FLAG_ACTIVITY_NEW_TASK. The two chat actions forward the group_code extra
 * to ChatGameActivity or ChatMarkActivity. The eight EMNotifierEventForType actions and the two
 * group-change actions all open NotificationActivity with a msg_title extra, which is either
 * copied from the broadcast or built here. An action that matches no branch is ignored.
 */
package com.selvino.igentuan.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.common.until.LLog;
import com.selvino.igentuan.activity.NotificationActivity;
import com.selvino.igentuan.activity.home.ChatGameActivity;
import com.selvino.igentuan.activity.home.ChatMarkActivity;

public class JumpActivityReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		// The branches are tested top to bottom against the exact action text, and the first match
		// wins.
		if (intent.getAction().equals(
				"com.selvino.igentuan.activity.home.ChatGameActivity")) {
			Intent i = new Intent(context, ChatGameActivity.class);
			i.putExtra("group_code", intent.getStringExtra("group_code"));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else if (intent.getAction().equals(
				"com.selvino.igentuan.activity.home.ChatMarkActivity")) {
			Intent i = new Intent(context, ChatMarkActivity.class);
			i.putExtra("group_code", intent.getStringExtra("group_code"));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else if (intent.getAction().equals("EMNotifierEventForType1")) {
			String msg_title = intent.getStringExtra("msg_title");
			LLog.i("JumpActivityReceiver", "getStringExtra---------->"
					+ msg_title);
			Intent i = new Intent(context, NotificationActivity.class);
			i.putExtra("msg_title", msg_title);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else if (intent.getAction().equals("EMNotifierEventForType2")) {
			String msg_title = intent.getStringExtra("msg_title");
			Intent i = new Intent(context, NotificationActivity.class);
			i.putExtra("msg_title", msg_title);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else if (intent.getAction().equals("EMNotifierEventForType3")) {
			String msg_title = intent.getStringExtra("msg_title");
			Intent i = new Intent(context, NotificationActivity.class);
			i.putExtra("msg_title", msg_title);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else if (intent.getAction().equals("EMNotifierEventForType4")) {
			String msg_title = intent.getStringExtra("msg_title");
			Intent i = new Intent(context, NotificationActivity.class);
			i.putExtra("msg_title", msg_title);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else if (intent.getAction().equals("EMNotifierEventForType5")) {
			String msg_title = intent.getStringExtra("msg_title");
			Intent i = new Intent(context, NotificationActivity.class);
			i.putExtra("msg_title", msg_title);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else if (intent.getAction().equals("EMNotifierEventForType6")) {
			String msg_title = intent.getStringExtra("msg_title");
			Intent i = new Intent(context, NotificationActivity.class);
			i.putExtra("msg_title", msg_title);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else if (intent.getAction().equals("EMNotifierEventForType7")) {
			String msg_title = intent.getStringExtra("msg_title");
			Intent i = new Intent(context, NotificationActivity.class);
			i.putExtra("msg_title", msg_title);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else if (intent.getAction().equals("EMNotifierEventForType8")) {
			String msg_title = intent.getStringExtra("msg_title");
			Intent i = new Intent(context, NotificationActivity.class);
			i.putExtra("msg_title", msg_title);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
		else if (intent.getAction().equals(
				"MyGroupChangeListener_onInvitationReceived")) {
			// This title is fixed text. Any extras on the broadcast are not read.
			String msg_title = "你一成功加入团";
			Intent i = new Intent(context, NotificationActivity.class);
			i.putExtra("msg_title", msg_title);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
		// 有人申请入群
		else if (intent.getAction().equals(
				"MyGroupChangeListener_onApplicationReceived")) {

			// The applicant name from the applyer extra is prefixed to a fixed suffix. If the
			// extra is missing, Java string concatenation puts the text "null" in front.
			String applyer = intent.getStringExtra("applyer");
			String msg_title = applyer + "请求加入团";
			Intent i = new Intent(context, NotificationActivity.class);
			i.putExtra("msg_title", msg_title);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}

	}
}

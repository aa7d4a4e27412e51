/*
 * Posts a system notification whose text comes from the "msg_title" extra and whose tap opens
 * MainActivity, then finishes at once without showing any screen.
 */
package com.selvino.igentuan.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.selvino.igentuan.R;

public class NotificationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
            NotificationManager   nm= (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Intent  intent=new Intent(this, MainActivity.class);
            // The pending intent uses request code 0 and no flags.
            PendingIntent pi=PendingIntent.getActivity(this,0, intent,0);
            // 使用 Notification.Builder 构建 Notification 实例
        Notification   notification = new Notification.Builder(this).setAutoCancel(true).setTicker("有新的消息")
                .setSmallIcon(R.drawable.ic_launcher).setContentTitle("来自爱跟团的消息").setContentText(getIntent().getStringExtra("msg_title")).setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis()).setContentIntent(pi).build();

            // Every notification uses id 0, so each new one replaces the previous one instead of
            // stacking.
            nm.notify(0, notification);
        finish();
    }
}

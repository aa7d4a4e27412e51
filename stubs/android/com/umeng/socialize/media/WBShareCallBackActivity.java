/*
 * Stand-in for the Umeng social SDK's Sina Weibo share callback activity (outside code, no registry serves it).
 * The app never starts a share, so an incoming callback is only received and the activity finishes.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Umeng's version passes the intent to the Weibo SDK; this one drops it.
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		finish();
	}
}

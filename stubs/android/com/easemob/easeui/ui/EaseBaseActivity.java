/*
 * Stand-in for the EaseUI 2.x library of the Easemob chat SDK, as modified for this app (outside code,
 * no registry serves it). Only the parts the app uses; views are built in code, no resources.
 */
package com.easemob.easeui.ui;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

public class EaseBaseActivity extends FragmentActivity {

	/** 返回 RESULT_OK (带一个 Intent) 并关闭 */
	protected void resultfinish() {
		setResult(RESULT_OK, new Intent());
		finish();
	}
}

/*
 * Lets the user write a group notice and publish it. Tapping the save text in the title bar calls
 * sendToServer, which trims the input and shows a toast instead of sending if nothing is left.
 * Otherwise it posts the notice along with the user id, the "group_code" extra from the launching
 * intent, and the session id. On status 1 the screen closes two seconds later and returns
 * RESULT_OK with an "updata" extra; any other status only shows the server's desc.
 */
package com.selvino.igentuan.activity.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.selvino.igentuan.R;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布团公告
 */
public class TeamSetNoticeActivity extends BaseActivity<AgtApp> implements
		View.OnClickListener {

	private EditText groupNoticeEt;// 编写公告EditText

	@Override
	protected void initTitle(CustomTitleBar titleBar) {
		View view = View.inflate(getBaseContext(),
				R.layout.base_title_bar, null);
		ImageButton ib_title_bar_back = (ImageButton) view
				.findViewById(R.id.ib_title_bar_back);
		ib_title_bar_back.setOnClickListener(this);
		TextView tv_title_bar_center = (TextView) view
				.findViewById(R.id.tv_title_bar_center);
		TextView tv_title_save = (TextView) view
				.findViewById(R.id.tv_title_save);
		tv_title_save.setOnClickListener(this);
		// The shared title bar's save text is made visible and wired to this listener, so tapping
		// it publishes the notice.
		tv_title_save.setVisibility(View.VISIBLE);
		// 标题
		tv_title_bar_center.setText("团公告");
		titleBar.setContentView(view);
	}

	@Override
	protected void initView(RelativeLayout mContentView) {
		this.setMyContentView(R.layout.activity_team_set_notice);
		groupNoticeEt = (EditText) findViewById(R.id.group_notice_et);
	}

	private void sendToServer() {
		// Trimming first means input made only of whitespace counts as empty and is never sent.
		final String notice = groupNoticeEt.getText().toString().trim();
		if (TextUtils.isEmpty(notice)) {
			showToast("请输入团公告");
		} else {
			String url = AgtUrl.HOME_URL
					+ "groupUserRelate_releaseGroupNotice.action";
			// group_code is read from the launching intent at send time; the names and values
			// arrays are matched by position.
			doHttpRequest(new NetWorkTask(1, "", url,
					new String[] { "user_id", "group_code", "group_notice",
							"sessionid" }, new String[] { app.getUserId_2(),
							getIntent().getStringExtra("group_code"), notice,
							app.getSessionId() }, new NetWorkTask.OnTaskDoneCallBack() {
						@Override
						public void onTaskDoneSucess(String rawRes, int taskId,
								String taskTag) {
							try {
								JSONObject jo = new JSONObject(rawRes);
								String desc = jo.getString("desc");
								if (jo.getInt("status") == 1 ) {
									showToast(desc);
									final Timer timer = new Timer();
									TimerTask task = new TimerTask() {

										@Override
										public void run() {
											Intent intent = new Intent();
											intent.putExtra("updata", "updata");
											setResult(RESULT_OK, intent);
											finish();
											timer.cancel();
										}
									};
									// The result and finish run 2000 ms later on the timer's
									// thread, and cancel stops the timer after that single run.
									timer.schedule(task, 2000);
								} else {
									showToast(desc);
								}

							} catch (JSONException e) {
								// If the response cannot be parsed, it is only logged, with no
								// toast and no result.
								e.printStackTrace();
							}

						}

						// Network failures are not handled, so the typed notice stays in place.
						@Override
						public void onTaskDoneFail(String rawRes, int taskId,
								String taskTag) {
						}
					}));

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击返回
		case R.id.ib_title_bar_back:
			finish();
			break;
		case R.id.tv_title_save:
			sendToServer();
			break;
		default:
			break;
		}
	}
}

/*
 * Loads the not-yet-published score for the group passed in the "group_code" intent extra and lets
 * the user publish it. initView binds the views and then starts the load; its success callback
 * fills the three score fields and stores game_id. The publish button does nothing until game_id
 * has been set. Publishing sends game_id and the final score shown on screen; on success a dialog
 * appears, and after two seconds the screen returns RESULT_OK to its caller and closes.
 */
package com.selvino.igentuan.activity.home;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.common.ui.customdialog.ShowDialogUtil;
import com.selvino.igentuan.R;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键打分最终分数界面
 */
public class ChatMarkResultActivity extends BaseActivity<AgtApp> implements View.OnClickListener {

	private TextView tvScorePerson;
	private TextView tvTatalNum;
	private TextView tvEndScore;
	private Button btnPublishResult;
	/**
	 * Stays null until the load request succeeds and parses; onClick checks it before publishing.
	 */
	String game_id;

	@Override
	protected void initTitle(CustomTitleBar titleBar) {
		// The title bar is inflated from the shared base_title_bar layout, and its back button is
		// handled by onClick.
		View view = View.inflate(getBaseContext(), R.layout.base_title_bar,
				null);
		ImageButton ib_title_bar_back = (ImageButton) view
				.findViewById(R.id.ib_title_bar_back);
		ib_title_bar_back.setOnClickListener(this);
		TextView tv_title_bar_center = (TextView) view
				.findViewById(R.id.tv_title_bar_center);

		tv_title_bar_center.setText("最终分数");
		titleBar.setContentView(view);
	}

	@Override
	protected void initView(RelativeLayout mContentView) {
		setMyContentView(R.layout.activity_chat_mark_result);
		tvScorePerson = (TextView) findViewById(R.id.tv_score_person);
		tvTatalNum = (TextView) findViewById(R.id.tv_tatal_num);
		tvEndScore = (TextView) findViewById(R.id.tv_end_score);

		btnPublishResult = (Button) findViewById(R.id.btn_publish_result);
		btnPublishResult.setOnClickListener(this);
		// Runs last because its success callback writes into the text views bound just above.
		initData();
	}

	private void initData() {
		// The key and value arrays are paired by index, so "group_code" goes with the intent extra
		// and "sessionid" with the app session.
		doHttpRequest(new NetWorkTask(1, "", AgtUrl.HOME_URL
				+ "game_getListNoReleaseScore.action", new String[] {
				"group_code", "sessionid" }, new String[] {
				getIntent().getStringExtra("group_code") ,
				app.getSessionId() },
				new NetWorkTask.OnTaskDoneCallBack() {

					@Override
					public void onTaskDoneSucess(String rawRes, int taskId,
							String taskTag) {
						try {
							JSONObject jo = new JSONObject(rawRes);
							String desc = jo.getString("desc");
							int status = jo.getInt("status");
							// Only status 1 fills the fields; any other status shows desc as a
							// toast. A JSONException, such as a missing gameScore, is only
							// printed, which leaves game_id null and publishing disabled.
							if (status == 1) {
								JSONObject gameScore = jo
										.getJSONObject("gameScore");
								// game_id stays null until this request succeeds; publish
								// waits for it.
								game_id = gameScore.getString("game_id");
								tvScorePerson.setText(gameScore
										.getString("grade_num"));
								tvTatalNum.setText(gameScore
										.getString("total_score"));
								tvEndScore.setText(gameScore
										.getString("final_score"));
							} else {
								showToast(desc);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onTaskDoneFail(String rawRes, int taskId,
							String taskTag) {

					}
				}));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_title_bar_back:
			finish();
			break;
		case R.id.btn_publish_result:
			// 成绩还没载入（或载入失败）时没有可发布的打分
			if (game_id != null)
				publishMarkResult();
			break;
		default:
			break;
		}
	}

	/**
	 * 发布打分成绩
	 */
	private void publishMarkResult() {
		// final_score is read back from tvEndScore and trimmed, so the value published is whatever
		// the load request displayed.
		doHttpRequest(new NetWorkTask(1, "", AgtUrl.HOME_URL
				+ "game_releaseGameScore.action", new String[] { "game_id",
				"final_score", "user_id", "group_code", "sessionid" },
				new String[] { game_id, tvEndScore.getText().toString().trim(),
						app.getUserId_2(),
						getIntent().getStringExtra("group_code"),
						app.getSessionId() }, new NetWorkTask.OnTaskDoneCallBack() {

					@Override
					public void onTaskDoneSucess(String rawRes, int taskId,
							String taskTag) {
						try {
							JSONObject jo = new JSONObject(rawRes);
							int status = jo.getInt("status");
							String desc = jo.getString("desc");
							if (status == 1) {
								 final Dialog success = ShowDialogUtil.getShowDialog(ChatMarkResultActivity.this,
								 R.layout.dialog_release_success, 0, 0, false);
								 // A one-shot Timer delays closing by 2000 ms so the success
								 // dialog stays visible; the task cancels its own timer when done.
								 final Timer timer = new Timer();
								 TimerTask task = new TimerTask() {

										@Override
										public void run() {
											Intent intent = new Intent();
											// The caller receives RESULT_OK with "RESULT" set to
											// "finish".
											intent.putExtra("RESULT", "finish");
											setResult(RESULT_OK, intent);
											success.dismiss();
											finish();
											timer.cancel();
										}
									};
									timer.schedule(task, 2000);
							} else {
								showToast(desc);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onTaskDoneFail(String rawRes, int taskId,
							String taskTag) {

					}
				}));

		
	}

}

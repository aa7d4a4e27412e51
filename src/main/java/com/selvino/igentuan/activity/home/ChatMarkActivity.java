/*
 * Lets a user submit a game score for a group and open the results. Submit posts the trimmed score
 * with the user id, group code and session, then shows the server's desc. The results button opens
 * ChatMarkResultActivity with the same group code under request code 0. If that screen returns OK
 * with RESULT "finish", this screen closes too.
 */
package com.selvino.igentuan.activity.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMarkActivity extends BaseActivity<AgtApp> implements
		View.OnClickListener {

	private EditText etGameMark;
	private Button btnMarkSumbit;
	private Button btnGetResult;

	@Override
	protected void initTitle(CustomTitleBar titleBar) {

		View view = View.inflate(getBaseContext(), R.layout.base_title_bar,
				null);
		ImageButton ib_title_bar_back = (ImageButton) view
				.findViewById(R.id.ib_title_bar_back);
		ib_title_bar_back.setOnClickListener(this);
		
		TextView tv_title_bar_center = (TextView) view
				.findViewById(R.id.tv_title_bar_center);
		tv_title_bar_center.setText("游戏评分");
		titleBar.setContentView(view);
	}

	@Override
	protected void initView(RelativeLayout mContentView) {
		setMyContentView(R.layout.activity_chat_mark);
		etGameMark = (EditText) findViewById(R.id.et_game_mark);
		btnMarkSumbit = (Button) findViewById(R.id.btn_mark_sumbit);
		btnGetResult = (Button) findViewById(R.id.btn_get_result);
		initListener();

	}

	private void initListener() {
		btnMarkSumbit.setOnClickListener(this);
		btnGetResult.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		String mark = "";
		switch (v.getId()) {
		case R.id.btn_mark_sumbit:
			// Only emptiness is checked after trimming; "  85 " is sent as "85", and non-numeric
			// text goes to the server unchanged.
			mark = etGameMark.getText().toString().trim();
			if (TextUtils.isEmpty(mark)) {
				showToast("请输入分数");
			} else {
				// 提交评分
				sumbitMark(mark);
			}
			break;

		case R.id.btn_get_result:
			// The group code is passed through from this screen's own intent, so the results
			// screen scores the same group.
			startActivityForResult(
					new Intent(this, ChatMarkResultActivity.class).putExtra(
							"group_code", getIntent()
									.getStringExtra("group_code")), 0);
			break;
		case R.id.ib_title_bar_back:
			finish();
			break;
		}

	}

	private void sumbitMark(final String mark) {
		String path = AgtUrl.HOME_URL + "game_gradeScore.action";
		doHttpRequest(new NetWorkTask(1, "", path,
				new String[] { "user_id", "group_code", "grade_score",
						"sessionid" }, new String[] { app.getUserId_2(),
						getIntent().getStringExtra("group_code"), mark,
						app.getSessionId() }, new NetWorkTask.OnTaskDoneCallBack() {

					@Override
					public void onTaskDoneSucess(String rawRes, int taskId,
							String taskTag) {
						try {
							JSONObject jo = new JSONObject(rawRes);
							String desc = jo.getString("desc");
							int status = jo.getInt("status");
							// Both branches show desc, so success and rejection differ only in the
							// server's message text.
							if (status == 1) {
								showToast(desc);
							} else {
								showToast(desc);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Transport failures are ignored, so no toast appears and the typed score
					// stays in the field.
					@Override
					public void onTaskDoneFail(String rawRes, int taskId,
							String taskTag) {

					}
				}));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from request 0 with data is inspected; any other value of RESULT
		// leaves this screen open.
		if (resultCode == RESULT_OK && requestCode == 0) {
			if(data!=null){
				if(data.getStringExtra("RESULT").equals("finish")){
					finish();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}

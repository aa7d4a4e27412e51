/*
 * Runs the "谁是幸运星" group game. Choose asks the server for a random member nickname for this group,
 * shows it, and keeps it in user_nick. Publish needs a name already on screen, then posts that
 * nickname with the group code and session. On status 1 it shows a success dialog that a timer
 * dismisses, closing the screen 2000 ms later. Other statuses show the server's desc, and
 * transport failures are silently ignored.
 */
package com.selvino.igentuan.activity.home;

import android.app.Dialog;
import android.text.TextUtils;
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
 * 谁是幸运星
 */
public class ChatGameActivity extends BaseActivity<AgtApp> implements View.OnClickListener{

	private TextView tvGamePerson;
	private Button btnGamePublish;
	private Button btnGameChoose;
	/**
	 * Set only by a successful choose; publish sends this field, not the label text.
	 */
	String user_nick;

	@Override
	protected void initTitle(CustomTitleBar titleBar) {
		View view = View.inflate(getBaseContext(),
				R.layout.base_title_bar, null);
		ImageButton ib_title_bar_back = (ImageButton) view.findViewById(R.id.ib_title_bar_back);
		ib_title_bar_back.setOnClickListener(this);
		TextView tv_title_bar_center = (TextView) view
				.findViewById(R.id.tv_title_bar_center);
		tv_title_bar_center.setText("谁是幸运星");
		titleBar.setContentView(view);
	}

	@Override
	protected void initView(RelativeLayout mContentView) {
		setMyContentView(R.layout.activity_chat_game);
		tvGamePerson = (TextView) findViewById(R.id.tv_game_person);
		btnGameChoose = (Button) findViewById(R.id.btn_game_choose);
		btnGamePublish = (Button) findViewById(R.id.btn_game_publish);
		initListener();
	}

	private void initListener() {
		btnGameChoose.setOnClickListener(this);
		btnGamePublish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_game_choose:
			//开始选人
			getUserlist();
			break;

		case R.id.btn_game_publish:
			
			// The label and user_nick are set together on success, so a non-empty label means
			// user_nick holds the same name.
			if(TextUtils.isEmpty(tvGamePerson.getText().toString().trim())){
			showToast("请开始选人");
			}else{
			//向后台发送消息
			publishUserResult();
			}
			break;
		case R.id.ib_title_bar_back:
			finish();
			break;
		}
		
	}

	private void publishUserResult() {
		String path = AgtUrl.HOME_URL + "game_saveOrUpdate.action";
		doHttpRequest(new NetWorkTask(1, "", path,
				new String[] { "user_nick","group_code","sessionid"}, 
				new String[] { user_nick, getIntent().getStringExtra("group_code"),app.getSessionId()}, new NetWorkTask.OnTaskDoneCallBack() {

					@Override
					public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
							try {
							JSONObject jo = new JSONObject(rawRes);
							int status = jo.getInt("status");
							// desc is read before status, so a response without desc throws, is
							// caught below, and shows no dialog even with status 1.
							String desc = jo.getString("desc");
							if (status == 1) {
								final Dialog success = ShowDialogUtil.getShowDialog(
										ChatGameActivity.this,
										R.layout.dialog_release_success, 0,
										0, false);

								// The task runs on the Timer's own thread after 2000 ms; cancel
								// ends that thread once the single run is done.
								final Timer timer = new Timer();
								TimerTask task = new TimerTask() {
									public void run() {
										success.dismiss();
										ChatGameActivity.this.finish();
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

					// A failed request does nothing, so the screen stays as it was with no
					// message.
					@Override
					public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {

					}
				}));
		
	}

	private void getUserlist() {
		String path = AgtUrl.HOME_URL + "game_getRandomUserNick.action";
		doHttpRequest(new NetWorkTask(1, "", path,
				new String[] { "group_code","user_id","sessionid"}, 
				new String[] { getIntent().getStringExtra("group_code"),app.getUserId_2(), app.getSessionId()}, new NetWorkTask.OnTaskDoneCallBack() {

					@Override
					public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
						try {
							JSONObject jo = new JSONObject(rawRes);
							String desc = jo.getString("desc");
							int status = jo.getInt("status");
							if (status == 1) {
								
								// Each successful choose replaces the previous pick, so publish
								// sends only the latest name.
								user_nick = jo.getString("user_nick");
								tvGamePerson.setText(user_nick);
							}else{
								showToast(desc);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {

					}
				}));
	}
}

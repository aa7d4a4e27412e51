/*
 * Shows one group member passed in the "GroupMember" intent extra and lets the user grant or
 * revoke that member's admin role on the server. initView reads the member, fills the avatar,
 * nickname and travel name, and uses the identity code to set both the button label and the
 * isManager flag. onClick reads that flag to pick the cancel or save endpoint, and setGroupManager
 * posts the request. When the server answers with status 1, a timer closes the screen two seconds
 * later and returns RESULT_OK with "finish"="ok" to the caller.
 */
package com.selvino.igentuan.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.common.ui.customimageview.CircleImageView;
import com.selvino.igentuan.R;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.model.GroupManager;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置/取消团管理员
 */
public class TeamSetManagerActivity extends BaseActivity<AgtApp> implements View.OnClickListener {

	// 头像
	private CircleImageView avatarGroupMng;
	// 名称
	private TextView nameGroupMng;
	// 描述
	private TextView descGroupMng;
	// 设置/取消管理员按钮
	private Button btnGroupMng;
	//按钮状态(true为取消管理员，false为设置管理员)
	Boolean isManager;
	// 单个成员信息
	GroupManager.RowsEntity groupMember;

	@Override
	protected void initTitle(CustomTitleBar titleBar) {
		View view = View.inflate(getBaseContext(), R.layout.base_title_bar,
				null);
		ImageButton ib_title_bar_back = (ImageButton) view
				.findViewById(R.id.ib_title_bar_back);
		ib_title_bar_back.setOnClickListener(this);
		TextView tv_title_bar_center = (TextView) view
				.findViewById(R.id.tv_title_bar_center);
		tv_title_bar_center.setText("设置管理员");
		titleBar.setContentView(view);
	}

	@Override
	protected void initView(RelativeLayout mContentView) {
		setMyContentView(R.layout.activity_team_set_manager);
		groupMember = (GroupManager.RowsEntity) getIntent()
				.getSerializableExtra("GroupMember");
		avatarGroupMng = (CircleImageView) findViewById(R.id.avatar_group_mng);
		nameGroupMng = (TextView) findViewById(R.id.name_group_mng);
		descGroupMng = (TextView) findViewById(R.id.desc_group_mng);
		app.IMAGE_LOADER.displayImage(groupMember.getPhoto(), avatarGroupMng);
		nameGroupMng.setText(groupMember.getUser_nick());
		descGroupMng.setText(groupMember.getTravel_name());

		btnGroupMng = (Button) findViewById(R.id.btn_group_mng);
		String identity = groupMember.getIdentity();
		// Only identity "2" and "3" set isManager: "2" offers setting the member as admin (flag
		// false), and "3" offers cancelling it (flag true).
		if (identity.equals("2")) {
			isManager = false;
			btnGroupMng.setText("设置管理员");

		} else if (identity.equals("3")) {
			isManager = true;
			btnGroupMng.setText("取消管理员");
		}
		btnGroupMng.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Holds only the base address; each button case appends its own action path.
		String url = AgtUrl.HOME_URL;
		switch (v.getId()) {
		// 点击设置/取消管理员
		case R.id.btn_group_mng:
            if (isManager) {
                url += "groupUserRelate_cancelAdmin.action";
                setGroupManager(url);
            } else {
                url += "groupUserRelate_saveAdmin.action";
                setGroupManager(url);
            }
			break;
		// 点击返回
		case R.id.ib_title_bar_back:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * 设置/取消管理员的请求
	 *
     * @param url 接口请求地址
	 */
	private void setGroupManager(String url) {
		// The name array and value array are paired by position, so id goes with the member's id
		// and user_id with the current user's id.
		doHttpRequest(new NetWorkTask(1, "", url,
				new String[] { "id", "user_id", "group_code", "sessionid" },
				new String[] { groupMember.getId(),
						app.getUserId_2(),
						groupMember.getGroup_code(),
						app.getSessionId() },
				new NetWorkTask.OnTaskDoneCallBack() {
					@Override
					public void onTaskDoneSucess(String rawRes, int taskId,
							String taskTag) {
						try {
							JSONObject jo = new JSONObject(rawRes);
							int status = jo.getInt("status");
							String desc = jo.getString("desc");
							// Status 1 is treated as success; the server's desc text is shown as a
							// toast whether or not the request succeeds.
							if (status == 1) {
								showToast(desc);
								final Timer timer = new Timer();
								TimerTask task = new TimerTask(){

									@Override
									public void run() {
										// 通知上一个activity已完成
										Intent intent = new Intent();
										intent.putExtra("finish", "ok");
										setResult(RESULT_OK, intent);
										finish();
										timer.cancel();
										
									}};
								// The result is set and the activity finished 2000 ms later on the
								// timer's thread, and cancel ends that timer after its single run.
								timer.schedule(task, 2000);
							} else {
								showToast(desc);
							}
						} catch (JSONException e) {
							// A malformed response is only logged, so no toast appears and the
							// screen stays open.
							e.printStackTrace();
						}
					}

					// Request failures are ignored here, so the screen stays as it was.
					@Override
					public void onTaskDoneFail(String rawRes, int taskId,
							String taskTag) {
					}

				}));
	}

}

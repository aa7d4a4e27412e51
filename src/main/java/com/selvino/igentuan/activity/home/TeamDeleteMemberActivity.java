/*
 * Shows one group member, passed as the "GroupMember" extra, with avatar and nickname, plus a
 * button to remove that member from the group named by the "group_code" extra. The button is
 * hidden when the member is the signed-in user. After a successful removal, the server's message
 * is shown. Two seconds later the screen sets RESULT_OK with "finish" set to "ok" and closes.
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
import com.selvino.igentuan.model.GroupMember;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamDeleteMemberActivity extends BaseActivity<AgtApp> implements View.OnClickListener
{

	private Button btnGroupMb;
	private CircleImageView avatarGroupMb;
	private TextView nameGroupMb;
	private TextView descGroupMb;
	/**
	 * The shown member's id, set in initViews and sent as target_user_id when removing.
	 */
	String user_id;

	@Override
	protected void initTitle(CustomTitleBar titleBar)
	{
		View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
		ImageButton ib_title_bar_back = (ImageButton) view.findViewById(R.id.ib_title_bar_back);
		ib_title_bar_back.setOnClickListener(this);
		((TextView) view.findViewById(R.id.tv_title_bar_center)).setText("团员信息");
		titleBar.setContentView(view);
	}

	@Override
	protected void initView(RelativeLayout mContentView)
	{
		setMyContentView(R.layout.activity_team_delete_member);
		initViews();
	}

	private void initViews()
	{
		GroupMember.GroupMemberListEntity groupMember = (GroupMember.GroupMemberListEntity) getIntent().getSerializableExtra("GroupMember");
		avatarGroupMb = (CircleImageView) findViewById(R.id.avatar_group_mb);
		nameGroupMb = (TextView) findViewById(R.id.name_group_mb);

		descGroupMb = (TextView) findViewById(R.id.desc_group_mb);
		app.IMAGE_LOADER.displayImage(groupMember.getPhoto(), avatarGroupMb);
		nameGroupMb.setText(groupMember.getUser_nick());
		btnGroupMb = (Button) findViewById(R.id.btn_group_mb);
		btnGroupMb.setOnClickListener(this);
		user_id = groupMember.getUser_id();
		// Hiding the button on the user's own entry keeps anyone from removing themselves from
		// this screen.
		if (user_id.equals(app.getUserId_2()))
		{
			btnGroupMb.setVisibility(View.GONE);
		}
		else
		{
			btnGroupMb.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_group_mb:// 踢出群
			deleteMember();
			break;

		case R.id.ib_title_bar_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void deleteMember()
	{
		// user_id carries the signed-in user making the request, while target_user_id carries the
		// member being removed.
		doHttpRequest(new NetWorkTask(1, "", AgtUrl.HOME_URL + "groupUserRelate_cancelGroupMember.action",
				new String[] { "user_id", "target_user_id", "group_code", "sessionid" }, new String[] { app.getUserId_2(), user_id,
						getIntent().getStringExtra("group_code"), app.getSessionId() }, new NetWorkTask.OnTaskDoneCallBack()
				{

					@Override
					public void onTaskDoneSucess(String rawRes, int taskId, String taskTag)
					{

						try
						{
							JSONObject jo = new JSONObject(rawRes);
							int status = jo.getInt("status");
							String desc = jo.getString("desc");

							if (status == 1)
							{
								showToast(desc);
								// A one-shot Timer delays closing by 2000 ms so the toast can be
								// read, and cancel stops the timer after its single run.
								final Timer timer = new Timer();
								TimerTask task = new TimerTask()
								{
									@Override
									public void run()
									{
										Intent intent = new Intent();
										// The "finish" extra set to "ok" lets the caller know it
										// should close as well.
										intent.putExtra("finish", "ok");
										setResult(RESULT_OK, intent);
										finish();
										timer.cancel();
									}
								};
								timer.schedule(task, 2000);

							}
							else
							{
								showToast(desc);
							}
						}
						catch (JSONException e)
						{
							// A reply that cannot be parsed is only logged; the screen stays open.
							e.printStackTrace();
						}
					}

					@Override
					public void onTaskDoneFail(String rawRes, int taskId, String taskTag)
					{

					}
				}));
	}
}

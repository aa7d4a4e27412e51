/*
 * Loads the members of the group named by the "group_code" extra who can be made managers, and
 * lists each one with nickname and avatar. initView sets the layout, then initData posts the
 * request. On success, Gson parses the reply, and a status of "1" hands the rows to fetchData,
 * which builds the adapter. Tapping a row opens TeamSetManagerActivity with that row under request
 * code 0. If that screen returns RESULT_OK with a non-empty "finish" extra, this screen closes as
 * well.
 */
package com.selvino.igentuan.activity.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.common.ui.customimageview.CircleImageView;
import com.google.gson.Gson;
import com.selvino.igentuan.R;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.model.GroupManager;

import java.util.List;

public class TeamCanSetManagerActivity extends BaseActivity<AgtApp> implements View.OnClickListener
{
	/**
	 * Holds this instance so the anonymous click listener and the inner adapter can reach the
	 * outer activity and its app; it is set in initView.
	 */
	TeamCanSetManagerActivity activity;
	ListView group_member_lv;
	GroupManagerAdapter adapter;

	@Override
	protected void initTitle(CustomTitleBar titleBar)
	{
		View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
		ImageButton ib_title_bar_back = (ImageButton) view.findViewById(R.id.ib_title_bar_back);
		ib_title_bar_back.setOnClickListener(this);
		((TextView) view.findViewById(R.id.tv_title_bar_center)).setText("团里的导游");
		titleBar.setContentView(view);
	}

	@Override
	protected void initView(RelativeLayout mContentView)
	{
		// The layout must be in place before findViewById on the next lines, or the list lookup
		// returns null.
		setMyContentView(R.layout.activity_team_can_set_manager);
		this.activity = this;

		group_member_lv = (ListView) findViewById(R.id.group_member_lv);
		// The request is asynchronous, so the adapter stays null until a successful reply arrives;
		// with no adapter the list has no rows to click.
		initData();
		initListener();
	}

	private void initListener()
	{
		group_member_lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The cast holds because the adapter's getItem returns the row object at that
				// position.
				GroupManager.RowsEntity item = (GroupManager.RowsEntity) adapter.getItem(position);
				Intent intent = new Intent(activity, TeamSetManagerActivity.class);
				intent.putExtra("GroupMember", item);
				// Request code 0 is the one onActivityResult checks before closing this screen.
				startActivityForResult(intent, 0);
			}
		});
	}

	private void initData()
	{
		// Keys and values are paired by index, so the two arrays must keep the same order and
		// length.
		doHttpRequest(new NetWorkTask(1, "", AgtUrl.HOME_URL
				+ "groupUserRelate_getCanAdminByGroupCode.action", new String[] { "user_id", "group_code", "sessionid" },
				new String[] { app.getUserId_2(), getIntent().getStringExtra("group_code"), app.getSessionId() }, new NetWorkTask.OnTaskDoneCallBack()
				{

					@Override
					public void onTaskDoneSucess(String rawRes, int taskId, String taskTag)
					{
						GroupManager groupManager = new Gson().fromJson(rawRes, GroupManager.class);
						// The status is compared as a string; any value other than "1" shows the
						// server's desc text instead of the list.
						if (groupManager.getStatus().equals("1"))
						{
							List<GroupManager.RowsEntity> rows = groupManager.getRows();
							fetchData(rows);
						}
						else
						{
							showToast(groupManager.getDesc());
						}
					}

					@Override
					public void onTaskDoneFail(String rawRes, int taskId, String taskTag)
					{
					}
				}));
	}

	private void fetchData(List<GroupManager.RowsEntity> rows)
	{
		// Each successful reply builds a fresh adapter over the returned list rather than updating
		// an old one.
		adapter = new GroupManagerAdapter(rows);
		group_member_lv.setAdapter(adapter);
	}

	class GroupManagerAdapter extends BaseAdapter
	{

		private final List<GroupManager.RowsEntity> rows;

		public GroupManagerAdapter(List<GroupManager.RowsEntity> rows)
		{
			this.rows = rows;
		}

		@Override
		public int getCount()
		{
			// A null list counts as zero rows, so the list simply shows nothing.
			return rows == null ? 0 : rows.size();
		}

		@Override
		public Object getItem(int position)
		{
			return rows == null ? null : rows.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			// A recycled row already carries its ViewHolder in its tag, so the layout is inflated
			// and its views looked up only for brand-new rows.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = View.inflate(TeamCanSetManagerActivity.this, R.layout.lv_manager_item, null);
				holder.avatar = (CircleImageView) convertView.findViewById(R.id.group_mng_avatar);
				holder.name = (TextView) convertView.findViewById(R.id.group_mng_name);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			GroupManager.RowsEntity rowsEntity = rows.get(position);
			holder.name.setText(rowsEntity.getUser_nick());
			// The avatar URL is loaded into the view through the application's shared image
			// loader.
			activity.app.IMAGE_LOADER.displayImage(rowsEntity.getPhoto(), holder.avatar);
			return convertView;
		}

		class ViewHolder
		{
			CircleImageView avatar;
			TextView name;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK && requestCode == 0)
		{
			if (data != null)
			{
				String finish = data.getStringExtra("finish");
				// The child only asks for this screen to close by sending any non-empty "finish"
				// value, such as "ok"; an empty or missing value keeps it open.
				if (!TextUtils.isEmpty(finish))
				{
					finish();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ib_title_bar_back:
			finish();
			break;
		default:
			break;
		}
	}
}

/*
 * Lists the groups the current user belongs to and opens a group chat when one is tapped. initData
 * fetches the groups by user id and fills TuanGroupAdapter. A tap records the group's banned flag
 * on the app, fetches the group's members, then starts ChatActivity for a result. If that chat
 * returns RESULT_OK with data, the host TeamChatActivity closes with a fresh=ok result. A
 * "bannededFresh" broadcast reloads the list; the fragment listens for it from onCreate until
 * onDestroy.
 */
package com.selvino.igentuan.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.BaseFragment;
import com.common.net.NetWorkTask;
import com.common.ui.customimageview.CircleImageView;
import com.google.gson.Gson;
import com.selvino.igentuan.R;
import com.selvino.igentuan.activity.home.ChatActivity;
import com.selvino.igentuan.activity.home.TeamChatActivity;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.model.GroupInfo;
import com.selvino.igentuan.model.GroupMember;

import java.util.List;

public class ChatGroupFragment extends BaseFragment {
	ListView lv_tuan_group;
	TuanGroupAdapter adapter;
	TeamChatActivity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be TeamChatActivity. The receiver is registered on the activity, so it
		// stays attached from onCreate to onDestroy, independent of the view's lifetime.
		activity = (TeamChatActivity) getActivity();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("bannededFresh");
		// The receiver field is initialized at construction, so it already exists when this
		// registration runs.
		activity.registerReceiver(receiver, mFilter);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chat_group, null);
		lv_tuan_group = (ListView) view.findViewById(R.id.lv_tuan_group);
		initData();
		initListener();
		return view;
	}

	private void initListener() {
		lv_tuan_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// This list has no header view, so position maps straight to a row.
				GroupInfo.RowsEntity item = (GroupInfo.RowsEntity) adapter
						.getItem(position);
				String group_code = item.getGroup_code();
				String banned_flag = item.getBanned_flag();
				String easemob_groupid = item.getEasemob_groupid();

				// The banned flag is stored before the member request, so it stays set even when
				// that request fails and no chat opens.
				activity.app
						.setBannedFlag2(banned_flag);

				getGroupMenber(group_code, easemob_groupid);

			}
		});

	}

	private void getGroupMenber(final String group_code,
			final String easemob_groupid) {

		// Members are fetched on every tap. On failure nothing is shown and the chat does not
		// open.
		doHttpRequest(new NetWorkTask(1, "",
				AgtUrl.HOME_URL + "group_getListBasicDao.action", new String[] {
						"group_code", "sessionid", }, new String[] {
						group_code,
						activity.app.getSessionId() },
				new NetWorkTask.OnTaskDoneCallBack() {

					@Override
					public void onTaskDoneSucess(String rawRes, int taskId,
							String taskTag) {
						Gson gson = new Gson();
						GroupMember groupMember = gson.fromJson(rawRes,
								GroupMember.class);

						Intent i = new Intent(activity, ChatActivity.class);
						i.putExtra("group_id", easemob_groupid);
						i.putExtra("group_code", group_code);
						// GroupMember is put as an object extra, so it travels as a Serializable
						// or Parcelable value.
						i.putExtra("group_member", groupMember);
						// Starting from the fragment routes the result back to this fragment's
						// onActivityResult with request code 0.
						startActivityForResult(i, 0);

					}

					@Override
					public void onTaskDoneFail(String rawRes, int taskId,
							String taskTag) {

					}
				}));

	}

	/**
	 * 加载团列表
	 */
	private void initData() {
		// Only the presence of a group code is checked. The request itself queries by user id, so
		// all of the user's groups are listed, not just the current one.
		if (TextUtils.isEmpty(activity.app.getGroupCode())) {
			activity.showToast("你还没有团，请加入团或者创建团");
		} else {
			doHttpRequest(new NetWorkTask(1, "",
					AgtUrl.HOME_URL + "group_getGroupMessageByUserId.action",
					new String[] { "user_id", "sessionid", },
					new String[] {
							activity.app.getUserId_2(),
							activity.app.getSessionId() },
					new NetWorkTask.OnTaskDoneCallBack() {
						@Override
						public void onTaskDoneSucess(String rawRes, int taskId,
								String taskTag) {
							Gson gson = new Gson();
							GroupInfo groupInfo = gson.fromJson(rawRes,
									GroupInfo.class);

							// Status "1" fills the list, any other status shows the server's desc
							// text, and a network failure shows a fixed toast.
							if (groupInfo.getStatus().equals("1")) {
								List<GroupInfo.RowsEntity> rows = groupInfo.getRows();
								fetchData(rows);
							} else {
								activity.showToast(groupInfo.getDesc());
							}

						}

						@Override
						public void onTaskDoneFail(String rawRes, int taskId,
								String taskTag) {
							activity.showToast("联网失败");

						}
					}));

		}

	}

	private void fetchData(List<GroupInfo.RowsEntity> rows) {
		adapter = new TuanGroupAdapter(rows);
		lv_tuan_group.setAdapter(adapter);
	}

	public class TuanGroupAdapter extends BaseAdapter {
		private final List<GroupInfo.RowsEntity> rows;

		public TuanGroupAdapter(List<GroupInfo.RowsEntity> rows) {
			this.rows = rows;
		}

		@Override
		public int getCount() {
			// A null row list counts as empty.
			return rows == null ? 0 : rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows == null ? null : rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Every row inflates a new view; convertView is not reused.
			View view = View.inflate(activity, R.layout.list_searchgroup_item,
					null);
			TextView tv_group_admin = (TextView) view
					.findViewById(R.id.tv_group_admin);
			TextView tv_group_desc = (TextView) view
					.findViewById(R.id.tv_group_desc);

			Button btn_join_group = (Button) view
					.findViewById(R.id.btn_join_group);
			// The search-result row layout is shared with another screen, so its join button is
			// hidden here.
			btn_join_group.setVisibility(View.GONE);
			CircleImageView ci_group_icon = (CircleImageView) view
					.findViewById(R.id.ci_group_icon);

			GroupInfo.RowsEntity rowsEntity = rows.get(position);
			tv_group_desc.setText(rowsEntity.getGroup_desc());
			tv_group_admin.setText(rowsEntity.getGroup_name());
			activity.app.IMAGE_LOADER
					.displayImage(rowsEntity.getGroup_photo(), ci_group_icon);

			return view;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The host closes only for request code 0 with RESULT_OK and non-null data. super is
		// called in every case.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:

				if (data != null) {
					Intent i = new Intent();
					i.putExtra("fresh", "ok");
					activity.setResult(Activity.RESULT_OK, i);
					activity.finish();
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reloads the group list whenever the host receives "bannededFresh".
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("bannededFresh")) {
				initData();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters on the host activity, pairing with the registration in onCreate so the
		// receiver is not left attached after the fragment is destroyed.
		activity.unregisterReceiver(receiver);
	}
}

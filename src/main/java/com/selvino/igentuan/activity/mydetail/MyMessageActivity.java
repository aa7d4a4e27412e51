/*
 * Fetches the signed-in user's message list once, when the screen is built, and shows it in a
 * ListView. initView binds the views and then calls initData, which posts user_id and sessionid
 * from the app object. Its success callback replaces the shared rows list with the server's rows
 * and attaches a fresh MessageAdapter that reads that list. The back button in the title bar is
 * the only click handled.
 */
package com.selvino.igentuan.activity.mydetail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.common.until.DateUtils;
import com.google.gson.Gson;
import com.selvino.igentuan.R;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.model.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's messages (title, text, date). "暂无消息" shows when the server returns none.
 */
public class MyMessageActivity extends BaseActivity<AgtApp> implements
		View.OnClickListener {
	ListView lv_my_message;
	TextView tv_my_message_empty;
	/**
	 * Starts as an empty list, so the adapter can report zero items when a reply carries no rows;
	 * each successful reply replaces it rather than appending to it.
	 */
	List<MessageInfo.RowsEntity> rows = new ArrayList<MessageInfo.RowsEntity>();

	@Override
	protected void initTitle(CustomTitleBar titleBar) {
		View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
		ImageButton ib_title_bar_back = (ImageButton) view
				.findViewById(R.id.ib_title_bar_back);
		// Routed to onClick, where the back button's id finishes the activity.
		ib_title_bar_back.setOnClickListener(this);
		TextView tv_title_bar_center = (TextView) view
				.findViewById(R.id.tv_title_bar_center);
		tv_title_bar_center.setText("我的消息");
		titleBar.setContentView(view);
	}

	@Override
	protected void initView(RelativeLayout mContentView) {
		setMyContentView(R.layout.activity_my_message);
		lv_my_message = (ListView) findViewById(R.id.lv_my_message);
		tv_my_message_empty = (TextView) findViewById(R.id.tv_my_message_empty);
		// Runs only after both views are bound, because the success callback uses lv_my_message
		// and tv_my_message_empty.
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		doHttpRequest(new NetWorkTask(1, "", AgtUrl.GET_MESSAGE_LIST,
				new String[] { "user_id", "sessionid" },
				new String[] { app.getUserId_2(), app.getSessionId() },
				new NetWorkTask.OnTaskDoneCallBack() {

					@Override
					public void onTaskDoneSucess(String rawRes, int taskId,
							String taskTag) {
						MessageInfo messageInfo = new Gson().fromJson(rawRes,
								MessageInfo.class);
						// The literal comes first, so a reply without a status falls to the toast
						// branch instead of throwing.
						if ("1".equals(messageInfo.getStatus())) {
							// With null rows the earlier empty list is kept, so the adapter counts
							// zero and the empty view shows.
							if (messageInfo.getRows() != null) {
								rows = messageInfo.getRows();
							}
							lv_my_message.setAdapter(new MessageAdapter());
							// 没有消息时显示"暂无消息"
							lv_my_message.setEmptyView(tv_my_message_empty);
						} else {
							showToast(messageInfo.getDesc());
						}
					}

					@Override
					public void onTaskDoneFail(String rawRes, int taskId,
							String taskTag) {
						showToast("联网失败");
					}
				}));
	}

	class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the activity's rows field on every call, so it follows whichever list initData
			// stored last.
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when the ListView offers none to recycle; a recycled row has
			// all three fields overwritten below, so no stale text survives.
			if (convertView == null) {
				convertView = View.inflate(MyMessageActivity.this,
						R.layout.activity_my_message_item, null);
			}
			MessageInfo.RowsEntity row = rows.get(position);
			((TextView) convertView.findViewById(R.id.tv_message_title))
					.setText(row.getMessage_title());
			((TextView) convertView.findViewById(R.id.tv_message_desc))
					.setText(row.getMessage_desc());
			((TextView) convertView.findViewById(R.id.tv_message_date))
					.setText(DateUtils.getNoSecondDate(row.getCreate_date()));
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_title_bar_back:
			finish();
			break;

		default:
			break;
		}
	}

}

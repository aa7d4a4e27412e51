/*
 * Loads the about/help entries using the session id and lists their titles; a tap opens a dialog
 * built from that entry's intro and body. The item-click listener and the adapter both read the
 * shared rows field, which starts empty and is replaced by a successful reply. The logout button
 * clears the stored credentials and starts the login screen in a fresh task.
 */
package com.selvino.igentuan.activity.mydetail;

import android.app.AlertDialog;
import android.content.Intent;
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
import com.google.gson.Gson;
import com.selvino.igentuan.R;
import com.selvino.igentuan.activity.regandlogin.LoginActivity;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.model.MyMoreInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * "More": the about/help entries from the server (a tap shows the text in a dialog) and the
 * logout button.
 */
public class MyMoreActivity extends BaseActivity<AgtApp> implements
		View.OnClickListener {
	ListView lv_my_more;
	/**
	 * Empty until initData succeeds, so a tap can only land on a row the adapter has drawn from
	 * this same list.
	 */
	List<MyMoreInfo.RowsEntity> rows = new ArrayList<MyMoreInfo.RowsEntity>();

	@Override
	protected void initTitle(CustomTitleBar titleBar) {
		View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
		ImageButton ib_title_bar_back = (ImageButton) view
				.findViewById(R.id.ib_title_bar_back);
		ib_title_bar_back.setOnClickListener(this);
		TextView tv_title_bar_center = (TextView) view
				.findViewById(R.id.tv_title_bar_center);
		tv_title_bar_center.setText("更多");
		titleBar.setContentView(view);
	}

	@Override
	protected void initView(RelativeLayout mContentView) {
		setMyContentView(R.layout.activity_my_more);
		lv_my_more = (ListView) findViewById(R.id.lv_my_more);
		findViewById(R.id.btn_my_more_logout).setOnClickListener(this);
		lv_my_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes rows directly, matching MoreAdapter, which uses the position as
				// the id. The message joins intro and body: intro "A" and body "B" give "A\n\nB".
				// A null intro also drops the blank-line separator, and a null body leaves
				// "A\n\n".
				MyMoreInfo.RowsEntity row = rows.get(position);
				// 简介在前, 正文在后
				String text = (row.getAb_intro() == null ? "" : row.getAb_intro() + "\n\n")
						+ (row.getAb_desc() == null ? "" : row.getAb_desc());
				// Passing null as the positive button's listener means 确定 only closes the dialog.
				new AlertDialog.Builder(MyMoreActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
						.setTitle(row.getAb_title()).setMessage(text)
						.setPositiveButton("确定", null).show();
			}
		});
		// Called last, so the item listener is already in place before any rows can arrive.
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		doHttpRequest(new NetWorkTask(1, "", AgtUrl.GET_MORE_LIST,
				new String[] { "sessionid" },
				new String[] { app.getSessionId() },
				new NetWorkTask.OnTaskDoneCallBack() {

					@Override
					public void onTaskDoneSucess(String rawRes, int taskId,
							String taskTag) {
						MyMoreInfo moreInfo = new Gson().fromJson(rawRes,
								MyMoreInfo.class);
						// The literal comes first, so a missing status goes to the toast branch
						// rather than throwing.
						if ("1".equals(moreInfo.getStatus())) {
							if (moreInfo.getRows() != null) {
								rows = moreInfo.getRows();
							}
							// A new adapter is attached on each success. No empty view is set on
							// this list, so zero rows simply leave it blank.
							lv_my_more.setAdapter(new MoreAdapter());
						} else {
							showToast(moreInfo.getDesc());
						}
					}

					@Override
					public void onTaskDoneFail(String rawRes, int taskId,
							String taskTag) {
						showToast("联网失败");
					}
				}));
	}

	/**
	 * 退出登录: forget the stored account and password, close every screen and open the login.
	 */
	private void logout() {
		app.setAccount("");
		app.setPassword("");
		Intent intent = new Intent(this, LoginActivity.class);
		// NEW_TASK together with CLEAR_TASK removes every activity of the current task before
		// LoginActivity starts, so Back from the login screen cannot return here.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	class MoreAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// initData replaces rows before it creates this adapter, so the count always matches
			// the latest successful reply.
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
			if (convertView == null) {
				convertView = View.inflate(MyMoreActivity.this,
						R.layout.activity_my_more_item, null);
			}
			((TextView) convertView.findViewById(R.id.tv_more_title))
					.setText(rows.get(position).getAb_title());
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_title_bar_back:
			finish();
			break;
		case R.id.btn_my_more_logout:
			logout();
			break;

		default:
			break;
		}
	}

}

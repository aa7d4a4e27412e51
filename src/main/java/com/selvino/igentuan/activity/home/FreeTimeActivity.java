/*
 * Lists the free activities of the app's current group in a ListView whose header row sits at
 * position 0, so every list position maps to adapter index position - 1. Tapping a row opens its
 * detail screen. A long press asks for confirmation and deletes the activity when the user's
 * identity is 3 or higher. The plus icon toggles a menu that leads to history or to adding an
 * activity, and adding is allowed only for identity "3" or "4". Each sub-screen is started for a
 * result, and a RESULT_OK reply with data reloads the list.
 */
package com.selvino.igentuan.activity.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.google.gson.Gson;
import com.selvino.igentuan.R;
import com.selvino.igentuan.adapter.TeamActivityAdapter;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.model.FreeActivityInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自由活动界面
 * 
 */
public class FreeTimeActivity extends BaseActivity<AgtApp> implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	ListView lv_team_activity;
	TeamActivityAdapter adapter;
	LinearLayout ll_no_activity;
	RelativeLayout rl_listview;
	LinearLayout ll_activity_history;
	LinearLayout ll_activity_dialog;
	LinearLayout ll_add_activity;
	/**
	 * Tracks whether ll_activity_dialog is currently shown; only the plus icon's click flips it.
	 */
	Boolean isOpen = false;
	ImageView iv_add_activity;
	/**
	 * Holds the rows from the latest list response; it is replaced on every successful parse, even
	 * when the status is not "1".
	 */
	List<FreeActivityInfo.RowsEntity> rows;
	
	@Override
	protected void initTitle(CustomTitleBar titleBar) {

		View view = View.inflate(getBaseContext(), R.layout.base_title_bar,
				null);

		ImageButton ib_title_bar_back = (ImageButton) view
				.findViewById(R.id.ib_title_bar_back);

		ib_title_bar_back.setOnClickListener(this);

		TextView tv_title_bar_center = (TextView) view
				.findViewById(R.id.tv_title_bar_center);

		tv_title_bar_center.setText("自由活动");

		titleBar.setContentView(view);
	}

	@Override
	protected void initView(RelativeLayout mContentView) {
		setMyContentView(R.layout.activity_free_time);
		// The list callback uses ll_no_activity, rl_listview and lv_team_activity, which initViews
		// binds.
		getFreeActivityList();
		initViews();
		initListener();
	}

	private void initListener() {
		iv_add_activity.setOnClickListener(this);
		ll_activity_history.setOnClickListener(this);
		ll_add_activity.setOnClickListener(this);
		lv_team_activity.setOnItemClickListener(this);
		lv_team_activity.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 位置0是列表头部，不对应任何活动
				if (position < 1) {
					return false;
				}
				FreeActivityInfo.RowsEntity rowsEntity = adapter
						.getItem(position - 1);
				final String activityId = rowsEntity.getId();
				AlertDialog.Builder builder = new AlertDialog.Builder(
						FreeTimeActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
				builder.setTitle("提示");
				builder.setMessage("你确定要删除该活动吗？");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The role check happens after confirmation, so users without
								// permission see the dialog and then a toast.
								if (Integer.parseInt(app.getIdentity()) >= 3) {
									deleteItem(activityId);
								} else {
									showToast("你没有权限");
								}
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								dialog.dismiss();
							}
						});
				builder.show();

				// Returning true consumes the long press, so onItemClick does not also fire for
				// it.
				return true;
			}
		});
	}

	/**
	 * 长按列表的item删除自由活动
	 * @param activityId
	 */
	private void deleteItem(String activityId) {
		// Sends the activity id with the session id; on status 1 the list is cleared on screen and
		// requested again.
		doHttpRequest(new NetWorkTask(1, "", AgtUrl.HOME_URL
				+ "freeActivity_deleteByIdRelease.action", new String[] {
				"id" ,"sessionid" }, new String[] {
				activityId,app.getSessionId() }, new NetWorkTask.OnTaskDoneCallBack() {

			@Override
			public void onTaskDoneSucess(String rawRes, int taskId,
					String taskTag) {
				try {
					JSONObject jo = new JSONObject(rawRes);
					int status = jo.getInt("status");
					String desc = jo.getString("desc");
					if (status == 1) {
						showToast(desc);
						// Clearing and notifying before the reload stops the deleted row from
						// showing while the new list is fetched.
						rows.clear();
						adapter.notifyDataSetChanged();
						getFreeActivityList();
					} else {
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

	private void initViews() {

		ll_no_activity = (LinearLayout) findViewById(R.id.ll_no_activity);
		lv_team_activity = (ListView) findViewById(R.id.lv_team_activity);
		rl_listview = (RelativeLayout) findViewById(R.id.rl_listview);

		iv_add_activity = (ImageView) findViewById(R.id.iv_add_activity);
		ll_activity_dialog = (LinearLayout) findViewById(R.id.ll_activity_dialog);
		ll_activity_history = (LinearLayout) findViewById(R.id.ll_activity_history);
		ll_add_activity = (LinearLayout) findViewById(R.id.ll_add_activity);
		
		View view = View.inflate(this, R.layout.lv_headerview, null);
		lv_team_activity.addHeaderView(view);
	}


	/**
	 * 请求自由活动列表
	 */
	private void getFreeActivityList() {
	
		// With no group code, no request is sent and the views keep their current state.
		if (!TextUtils.isEmpty(app.getGroupCode())) {
			doHttpRequest(new NetWorkTask(1, "", AgtUrl.GET_ACTIVITY_LIST,
					new String[] { "group_code","sessionid" },
					new String[] { app.getGroupCode() ,app.getSessionId()},
					new NetWorkTask.OnTaskDoneCallBack() {

						@Override
						public void onTaskDoneSucess(String rawRes, int taskId,
								String taskTag) {
							FreeActivityInfo freeActivityInfo = new Gson()
									.fromJson(rawRes, FreeActivityInfo.class);
							rows = freeActivityInfo.getRows();
							// The status comes back as a string and is compared with "1"; any
							// other value changes no views.
							if (freeActivityInfo.getStatus().equals("1")) {
								// A non-empty list shows the list and hides the empty placeholder;
								// an empty list does the opposite.
								if (rows.size() > 0) {
									ll_no_activity.setVisibility(View.INVISIBLE);
									rl_listview.setVisibility(View.VISIBLE);
								
									fetchData(rows);
								
								} else {
									ll_no_activity.setVisibility(View.VISIBLE);
									rl_listview.setVisibility(View.INVISIBLE);
								
								}
							}
						}

						@Override
						public void onTaskDoneFail(String rawRes, int taskId,
								String taskTag) {

						}
					}));
		}
	}

	/**
	 * 填充数据适配器
	 * @param rows
	 */
	private void fetchData(List<FreeActivityInfo.RowsEntity> rows) {
		// A new adapter is built on each load rather than updating the existing one.
		adapter = new TeamActivityAdapter(this, rows);
		lv_team_activity.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_add_activity:
			if (!isOpen) {
				isOpen = true;
				// The selected state of the icon follows isOpen, so the icon reflects whether the
				// menu is open.
				iv_add_activity.setSelected(isOpen);
				ll_activity_dialog.setVisibility(View.VISIBLE);

			} else {
				isOpen = false;
				iv_add_activity.setSelected(isOpen);
				ll_activity_dialog.setVisibility(View.GONE);
			}

			break;
		case R.id.ll_activity_history:
			Intent intent = new Intent(this, FreeTimeHistoryActivity.class);
			// Request codes: 0 for add, 1 for history and 2 for detail; onActivityResult checks
			// these.
			startActivityForResult(intent, 1);
			break;
		case R.id.ll_add_activity:
			//只有群管理员或群主可以添加活动
			if (!app.getIdentity().equals("4")&&!app.getIdentity().equals("3")) {
				showToast("你不是群管理员或者是群主，没有权限添加活动");
			}else {
				Intent intentAdd = new Intent(this, FreeTimeAddActivity.class);
				startActivityForResult(intentAdd, 0);
				
			}
			break;

		case R.id.ib_title_bar_back:
			FreeTimeActivity.this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 位置0是列表头部，不对应任何活动
		if (position < 1) {
			return;
		}
		FreeActivityInfo.RowsEntity freeactivityinfo = adapter.getItem(position-1);
		String activityId = freeactivityinfo.getId();
		Intent intent = new Intent(this, FreeTimeDetailActivity.class);
		intent.putExtra("activityId", activityId);
		startActivityForResult(intent, 2);
		}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each of the three request codes reloads the list only on RESULT_OK with non-null data; a
		// cancelled or empty reply leaves the list as it is.
		if(resultCode == RESULT_OK) {
			if(requestCode == 0) {
				if(data != null) {
					getFreeActivityList();
				} 
			}else if(requestCode == 1) {
				if(data != null) {
					getFreeActivityList();
				}
			}else if(requestCode == 2) {
				if(data != null) {
					getFreeActivityList();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}

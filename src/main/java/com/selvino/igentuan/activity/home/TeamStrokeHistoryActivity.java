/*
 * Shows the logged-in user's team route history in a list loaded from the server with the user id
 * and session id. Tapping a row opens TeamStrokeDetailActivity with that row's route_id and waits
 * for its result. A long press asks for confirmation, posts a delete for the route and then
 * reloads the list through initData. The rows field is shared by the loader, the adapter and the
 * delete path. If the detail screen returns RESULT_OK with a non-empty "fresh" extra, this screen
 * passes "fresh" back to its own caller and closes.
 */
package com.selvino.igentuan.activity.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.google.gson.Gson;
import com.selvino.igentuan.R;
import com.selvino.igentuan.adapter.TeamStrokeHistoryAdapter;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.model.TeamStroke;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamStrokeHistoryActivity extends BaseActivity<AgtApp> implements
		View.OnClickListener {
	ListView lv_stroke_history;
	TeamStrokeHistoryAdapter adapter;
	/**
	 * Holds the list from the last successful load and is the same list object the current adapter
	 * displays, so clearing it empties what the list view shows.
	 */
	List<TeamStroke.RowsEntity> rows;

	@Override
	protected void initTitle(CustomTitleBar titleBar) {
		// The back button in the title bar is routed to onClick, which finishes the activity.
		View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
		ImageButton ib_title_bar_back = (ImageButton) view
				.findViewById(R.id.ib_title_bar_back);
		ib_title_bar_back.setOnClickListener(this);
		TextView tv_title_bar_center = (TextView) view
				.findViewById(R.id.tv_title_bar_center);
		tv_title_bar_center.setText("历史记录");
		titleBar.setContentView(view);
	}

	@Override
	protected void initView(RelativeLayout mContentView) {

		// The layout must be set before initviews looks up the list view, and initData and
		// initListener both use that view.
		setMyContentView(R.layout.activity_team_stroke_history);
		initviews();
		initData();
		initListener();
	}

	private void initListener() {
		lv_stroke_history
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The row at the tapped position supplies the route_id extra; request code
						// 0 is the one onActivityResult checks.
						TeamStroke.RowsEntity teamStroke = (TeamStroke.RowsEntity) adapter
								.getItem(position);
						String route_id = teamStroke.getRoute_id();
						Intent intent = new Intent(
								TeamStrokeHistoryActivity.this,
								TeamStrokeDetailActivity.class);
						intent.putExtra("route_id", route_id);
						startActivityForResult(intent, 0);
					}
				});

		lv_stroke_history
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						TeamStroke.RowsEntity rowsEntity = (TeamStroke.RowsEntity) adapter
								.getItem(position);
						showDelectDialog(rowsEntity.getRoute_id());
						// Returning true consumes the long press, so the item click listener does
						// not also open the detail screen.
						return true;
					}
				});
	}

	private void showDelectDialog(final String route_id) {
		new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.setTitle("提示")
				.setMessage("你确定要删除该行程吗？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Only the confirm button sends the delete; the cancel button just
								// closes the dialog.
								deleteStroke(route_id);
							}

						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}

						}).show();
	}

	private void deleteStroke(final String route_id) {
		// Sends the route_id with the session id. Any status other than 1 only shows the server's
		// desc, and a JSON parse error is only printed. onTaskDoneFail does nothing, so a failed
		// request gives no message.
		doHttpRequest(new NetWorkTask(1, "",
				AgtUrl.HOME_URL + "route_deleteByIdByApp.action", new String[] {
						"route_id", "sessionid" },
				new String[] { route_id, app.getSessionId() },
				new NetWorkTask.OnTaskDoneCallBack() {

					@Override
					public void onTaskDoneSucess(String rawRes, int taskId,
							String taskTag) {
						try {
							JSONObject jo = new JSONObject(rawRes);
							int status = jo.getInt("status");
							String desc = jo.getString("desc");
							if (status == 1) {
								showToast(desc);
								// The old list is cleared before reloading because a reload with
								// no rows only notifies the existing adapter, which still holds
								// this list; deleting the last route then shows an empty list.
								rows.clear();
								//刷新数据
								initData();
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

	private void initviews() {
		lv_stroke_history = (ListView) findViewById(R.id.lv_stroke_history);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		String user_id = app.getUserId_2();
		// user_id comes from getUserId_2 and is sent together with the session id.
		doHttpRequest(new NetWorkTask(1, "", AgtUrl.GETGROUPROUTE_HISTORY,
				new String[] { "user_id", "sessionid" },
				new String[] { user_id, app.getSessionId() },
				new NetWorkTask.OnTaskDoneCallBack() {

					@Override
					public void onTaskDoneSucess(String rawRes, int taskId,
							String taskTag) {
						TeamStroke teamStroke = new Gson().fromJson(rawRes,
								TeamStroke.class);
						// A reply other than status 1 (an expired session) has no rows: its desc is shown.
						if (!"1".equals(teamStroke.getStatus())) {
							showToast(teamStroke.getDesc());
							return;
						}

						rows = teamStroke.getRows();

						// With at least one row, fetchData builds a new adapter over the new list.
						// With none, the toast is shown and any existing adapter is refreshed. On
						// a first load with no history the adapter is still null and the list
						// stays without one.
						if (rows.size() > 0) {
							fetchData();
						} else {
							showToast("没有历史行程,请新建");
							rows.clear();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onTaskDoneFail(String rawRes, int taskId,
							String taskTag) {
					}
				}));
	}

	private void fetchData() {
		// A new adapter is created on every non-empty load, wrapping the current rows list.
		adapter = new TeamStrokeHistoryAdapter(this, rows);
		lv_stroke_history.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from request 0 with a non-empty "fresh" extra closes this screen. For
		// example, "fresh" in the extra leads to setResult and finish, while null data or an empty
		// extra leaves the screen open.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 0:
				if (data != null) {
					String fresh = data.getStringExtra("fresh");
					if (!TextUtils.isEmpty(fresh)) {
						Intent intent = new Intent();
						intent.putExtra("fresh", "fresh");
						setResult(RESULT_OK, intent);
						finish();
					}
				}
				break;

			default:
				break;
			}
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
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

/*
 * Shows the group's routes fetched from GETGROUPROUTE, switching between an empty panel and a list
 * that has a header row. The "+" button toggles an inline menu. Its entries open the history
 * screen or, for identities "3" and "4" only, the add screen. Tapping a row opens
 * TeamStrokeDetailActivity with that row's route_id. Every child screen is started for a result,
 * and a returned "fresh" extra triggers a reload that builds a new adapter from the new list.
 */
package com.selvino.igentuan.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.google.gson.Gson;
import com.selvino.igentuan.R;
import com.selvino.igentuan.adapter.TeamStrokeAdapter;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.model.TeamStroke;

import java.util.List;

/**
 * 团队行程: the current group's routes.
 */
public class TeamStrokeActivity extends BaseActivity<AgtApp> implements
		View.OnClickListener {

	LinearLayout ll_no_stroke;
	RelativeLayout rl_listview;
	ListView lv_team_stroke;
	TeamStrokeAdapter adapter;
	ImageButton ib_title_bar_add;
	LinearLayout ll_stroke_dialog;
	LinearLayout ll_stroke_history;
	LinearLayout ll_add_stroke;
	/**
	 * Tracks whether ll_stroke_dialog is shown.
	 */
	Boolean isOpen = false;
	/**
	 * The last fetched list. The current adapter holds this same list.
	 */
	List<TeamStroke.RowsEntity> rows;

	@Override
	protected void initTitle(CustomTitleBar titleBar) {
		View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
		ImageButton ib_title_bar_back = (ImageButton) view.findViewById(R.id.ib_title_bar_back);
		ib_title_bar_back.setOnClickListener(this);
		TextView tv_title_bar_center = (TextView) view.findViewById(R.id.tv_title_bar_center);
		tv_title_bar_center.setText("团队行程");
		// "+" opens the menu with 新建行程 and 历史记录
		ib_title_bar_add = (ImageButton) view.findViewById(R.id.ib_title_bar_add);
		ib_title_bar_add.setVisibility(View.VISIBLE);
		ib_title_bar_add.setOnClickListener(this);
		titleBar.setContentView(view);
	}

	@Override
	protected void initView(RelativeLayout mContentView) {
		setMyContentView(R.layout.activity_team_stroke);
		initViews();
		// Runs only from initView, so the list loads once on creation and afterwards only through
		// onActivityResult.
		getGroupRouteList();
		initListener();
	}

	private void initViews() {
		ll_no_stroke = (LinearLayout) findViewById(R.id.ll_no_stroke);
		rl_listview = (RelativeLayout) findViewById(R.id.rl_listview);
		lv_team_stroke = (ListView) findViewById(R.id.lv_team_stroke);
		ll_stroke_dialog = (LinearLayout) findViewById(R.id.ll_stroke_dialog);
		ll_stroke_history = (LinearLayout) findViewById(R.id.ll_stroke_history);
		ll_add_stroke = (LinearLayout) findViewById(R.id.ll_add_stroke);
		// The header occupies position 0, so list rows start at position 1.
		View view = View.inflate(this, R.layout.lv_headerview, null);
		lv_team_stroke.addHeaderView(view);
	}

	private void initListener() {
		ll_stroke_history.setOnClickListener(this);
		ll_add_stroke.setOnClickListener(this);
		lv_team_stroke.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 第0项是列表头
				if (position < 1) {
					return;
				}
				// Subtracting one for the header maps list position 1 to adapter item 0.
				TeamStroke.RowsEntity teamStroke = (TeamStroke.RowsEntity) adapter.getItem(position - 1);
				Intent intent = new Intent(TeamStrokeActivity.this, TeamStrokeDetailActivity.class);
				intent.putExtra("route_id", teamStroke.getRoute_id());
				startActivityForResult(intent, 2);
			}
		});
	}

	private void getGroupRouteList() {
		doHttpRequest(new NetWorkTask(1, "", AgtUrl.GETGROUPROUTE,
				new String[] { "group_code", "sessionid" }, new String[] { app.getGroupCode(), app.getSessionId() },
				new NetWorkTask.OnTaskDoneCallBack() {
					@Override
					public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
						TeamStroke teamStroke = new Gson().fromJson(rawRes, TeamStroke.class);
						// Status is compared as a string. Any status other than "1" shows the
						// server's desc and leaves the current views unchanged.
						if (teamStroke.getStatus().equals("1")) {
							rows = teamStroke.getRows();
							// A null rows field and an empty one are both treated as no routes.
							if (rows != null && rows.size() > 0) {
								// Exactly one of the empty panel and the list is visible.
								ll_no_stroke.setVisibility(View.INVISIBLE);
								rl_listview.setVisibility(View.VISIBLE);
								fetchData(rows);
							} else {
								ll_no_stroke.setVisibility(View.VISIBLE);
								rl_listview.setVisibility(View.INVISIBLE);
							}
						} else {
							showToast(teamStroke.getDesc());
						}
					}

					@Override
					public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
					}
				}));
	}

	private void fetchData(List<TeamStroke.RowsEntity> rows) {
		// A new adapter is made for each fetch instead of refilling the old one, so the adapter
		// always holds the list just fetched.
		adapter = new TeamStrokeAdapter(TeamStrokeActivity.this, rows);
		lv_team_stroke.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_title_bar_add:
			// The button's selected state follows isOpen, so its look can reflect whether the menu
			// is open. Tapping a menu entry does not change isOpen, so the menu stays as it is.
			isOpen = !isOpen;
			ib_title_bar_add.setSelected(isOpen);
			ll_stroke_dialog.setVisibility(isOpen ? View.VISIBLE : View.GONE);
			break;

		case R.id.ll_stroke_history:
			startActivityForResult(new Intent(TeamStrokeActivity.this, TeamStrokeHistoryActivity.class), 1);
			break;

		case R.id.ll_add_stroke:
			// Only identities "3" and "4" may add routes.
			if (app.getIdentity().equals("4") || app.getIdentity().equals("3")) {
				// Request code 0 matches the add case described in onActivityResult.
				startActivityForResult(new Intent(TeamStrokeActivity.this, TeamStrokeAddActivity.class), 0);
			} else {
				showToast("你不是群管理员或者是群主，没有权限添加行程");
			}
			break;

		case R.id.ib_title_bar_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Add (0), history (1) and detail (2) all return RESULT_OK with "fresh" after a change.
		if (resultCode == Activity.RESULT_OK && data != null) {
			// The request code is not checked, so any child screen that returns a non-empty
			// "fresh" causes a refetch.
			String fresh = data.getStringExtra("fresh");
			if (!TextUtils.isEmpty(fresh)) {
				getGroupRouteList();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}

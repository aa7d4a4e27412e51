/*
 * Lists a group's sign-in records fetched from the server and lets the user delete them one at a
 * time or in bulk. initView finds the views and binds the adapter, requests the list, then wires
 * the listeners. A title-bar toggle flips isEdit, which decides whether a row tap opens
 * TeamSignDetailActivity or toggles that row's checkbox. Both the long-press dialog and the bottom
 * delete button end in deleteSign, whose success response leaves edit mode and reloads the list
 * through initQDData.
 */
package com.selvino.igentuan.activity.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.google.gson.Gson;
import com.selvino.igentuan.R;
import com.selvino.igentuan.adapter.QianDaoAllListAdapter;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.model.SignDetail;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看所有签到记录的界面
 */
public class QainDaoAllActivity extends BaseActivity<AgtApp> implements
		View.OnClickListener {
	private ListView lv_all_qd;
	private QianDaoAllListAdapter adapter;
	private int page = 1;
	private CheckBox cb_sign_all;
	private Button btn_sign_delete;
	private RelativeLayout rl_sign_bottom_view;
	/**
	 * The edit/done label in the title bar, kept as a field because deleteSign and showBottomView
	 * change its text whenever edit mode changes.
	 */
	private TextView tv_title_edit;

	@Override
	protected void initTitle(CustomTitleBar titleBar) {
		// The title bar is inflated from a shared layout and only the edit label is made visible
		// here; its clicks and the back button's both go to this activity's onClick.
		View view = View.inflate(getBaseContext(), R.layout.base_title_bar,
				null);
		ImageButton ib_title_bar_back = (ImageButton) view
				.findViewById(R.id.ib_title_bar_back);
		ib_title_bar_back.setOnClickListener(this);
		TextView tv_title_bar_center = (TextView) view
				.findViewById(R.id.tv_title_bar_center);
		tv_title_edit = (TextView) view.findViewById(R.id.tv_title_edit);
		tv_title_edit.setVisibility(View.VISIBLE);
		tv_title_edit.setOnClickListener(this);
		tv_title_bar_center.setText("发布记录");
		titleBar.setContentView(view);

	}

	@Override
	protected void initView(RelativeLayout mContentView) {
		// initListView must run first, because initlistener dereferences the list, checkbox and
		// button it assigns, and initQDData's callback fills the adapter it creates.
		setMyContentView(R.layout.activity_qain_dao_all);
		initListView();
		initQDData();
		initlistener();
	}

	private void initlistener() {
		btn_sign_delete.setOnClickListener(this);
		// Long-press deletes a single record after confirmation; showBottomView turns long clicks
		// off in edit mode, so this path only runs outside it.
		lv_all_qd.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				SignDetail.RowsEntity item = adapter.getItem(position);
				// Captured as final so the dialog's confirm listener can pass it to deleteSign
				// later.
				final String sign_id = item.getSign_id();
				// 弹出窗口询问并删除
				AlertDialog.Builder builder = new AlertDialog.Builder(
						QainDaoAllActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
				builder.setTitle("提示");
				builder.setMessage("确定删除该签到信息？");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								deleteSign(sign_id);

							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.show();

				return true;
			}
		});
		lv_all_qd.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In edit mode the tap flips the row's checkbox through the recycled view's
				// ViewHolder, copies the state to the data item, then recounts checked items to
				// keep select-all in sync: 3 of 3 checked ticks it, 2 of 3 clears it.
				if (isEdit) {
					// 编辑模式　进行多选删除
					QianDaoAllListAdapter.ViewHolder holder;
					int ischekedNum = 0;
					holder = (QianDaoAllListAdapter.ViewHolder) view.getTag();
					holder.cb.toggle();
					adapter.getItem(position).setIsChecked(holder.cb.isChecked());
					for (int i = 0; i < adapter.getData().size(); i++) {
						if (adapter.getData().get(i).getIsChecked()) {
							ischekedNum++;
						}
					}
					if (ischekedNum==adapter.getData().size()) {
						isChecked = true;
						cb_sign_all.setChecked(isChecked);
					}else {
						isChecked = false;
						cb_sign_all.setChecked(isChecked);
					}
				} else {
					// 非编辑模式 点击查看详情
					SignDetail.RowsEntity item = adapter.getItem(position);
					String sign_id = item.getSign_id();
					Intent intent = new Intent(QainDaoAllActivity.this,
							TeamSignDetailActivity.class);
					intent.putExtra("sign_id", sign_id);
					startActivity(intent);
				}
			}
		});
		cb_sign_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The isChecked flag, not the box's own toggled state, is the source of truth: it
				// is inverted and written back to the box before checkAllorNull applies it to
				// every row.
				isChecked = !isChecked;
				cb_sign_all.setChecked(isChecked);
				checkAllorNull();
			}
		});
	}
	/**
	 * Select-all state shared by the row-tap recount, the select-all click handler and
	 * checkAllorNull.
	 */
	boolean isChecked = false;
	/**
	 * Sets every item's checked state to isChecked and redraws the list so each row's checkbox
	 * reflects its item.
	 */
	private void checkAllorNull() {
		if (isChecked) {
			for (int i = 0; i < adapter.getData().size(); i++) {
				adapter.getData().get(i).setIsChecked(true);
			}
			adapter.notifyDataSetChanged();
		}else {
			for (int i = 0; i < adapter.getData().size(); i++) {
				adapter.getData().get(i).setIsChecked(false);
			}
			adapter.notifyDataSetChanged();
			
		}
	}

	/**
	 * Edit-mode flag flipped by the title label; it decides row-tap behaviour and whether
	 * showBottomView shows or hides the bulk-delete bar.
	 */
	boolean isEdit = false;

	// 删除签到记录的请求
	private void deleteSign(String sign_id) {
		// sign_id is either one id from a long-press or a comma-joined list from the delete
		// button. On status 1 the screen leaves edit mode the same way showBottomView does and
		// refetches the list; any other status shows the server's desc.
		doHttpRequest(new NetWorkTask(1, "", AgtUrl.DELETE_QIANDAO,
				new String[] { "sign_id", "user_id", "group_code", "sessionid" },
				new String[] { sign_id, app.getUserId_2(), app.getGroupCode(),
						app.getSessionId() }, new NetWorkTask.OnTaskDoneCallBack() {

					@Override
					public void onTaskDoneSucess(String rawRes, int taskId,
							String taskTag) {
						try {
							JSONObject jo = new JSONObject(rawRes);
							int status = jo.getInt("status");
							String desc = jo.getString("desc");
							if (status == 1) {
								isEdit = false;
								rl_sign_bottom_view.setVisibility(View.GONE);
								tv_title_edit.setText("编辑");
								lv_all_qd.setLongClickable(true);
								initQDData();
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

	// 初始化listView的布局
	private void initListView() {
		lv_all_qd = (ListView) findViewById(R.id.lv_all_qd);
		rl_sign_bottom_view = (RelativeLayout) findViewById(R.id.rl_sign_bottom_view);
		cb_sign_all = (CheckBox) findViewById(R.id.cb_sign_all);
		btn_sign_delete = (Button) findViewById(R.id.btn_sign_delete);
		adapter = new QianDaoAllListAdapter(this);
		lv_all_qd.setAdapter(adapter);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	protected void initQDData() {
		if (!TextUtils.isEmpty(app.getGroupCode())) {
			doHttpRequest(new NetWorkTask(1,
					"",
					AgtUrl.QIANDAOLIST,
					new String[] { "group_code", "sessionid" },
					new String[] { app.getGroupCode(), app.getSessionId() },
					new NetWorkTask.OnTaskDoneCallBack() {

						@Override
						public void onTaskDoneSucess(String rawRes,
								int taskId, String taskTag) {
							SignDetail signDetail = new Gson().fromJson(
									rawRes, SignDetail.class);
							// The status arrives as a string and is parsed to an int; only 1 hands
							// the response's rows to the adapter.
							if (Integer.parseInt(signDetail.getStatus()) == 1) {
								List<SignDetail.RowsEntity> rows = signDetail
										.getRows();
								adapter.setData(rows);
								adapter.notifyDataSetChanged();
							} else {
								showToast(signDetail.getDesc());
							}
						}

						@Override
						public void onTaskDoneFail(String rawRes,
								int taskId, String taskTag) {
							showToast("联网失败");
						}
					}));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_title_bar_back:
			finish();
			break;
		case R.id.tv_title_edit:
			isEdit = isEdit ? false : true;
			showBottomView();
			break;
		case R.id.btn_sign_delete:
			// 是删除的点击事件
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < adapter.getData().size(); i++) {
				if (adapter.getItem(i).getIsChecked()) {
					buffer.append(adapter.getItem(i).getSign_id()).append(",");
				}
			}
			if (TextUtils.isEmpty(buffer.toString())) {
				showToast("请选择要删除的签到");
				return;
			}
			String sign_id = buffer.substring(0, buffer.length()-1);
			deleteSign(sign_id);
			break;
		default:
			break;
		}
	}

	/**
	 * Entering edit mode shows the bottom bar, relabels the title, turns off long-press delete and
	 * marks each row visible for checking. Leaving reverses these and also unchecks every row, so
	 * the next edit session starts with nothing selected.
	 */
	private void showBottomView() {
		if (isEdit) {
			rl_sign_bottom_view.setVisibility(View.VISIBLE);
			tv_title_edit.setText("完成");
			lv_all_qd.setLongClickable(false);
			for (int i = 0; i < adapter.getData().size(); i++) {
				adapter.getData().get(i).setIsVisible(true);
			}
			adapter.notifyDataSetChanged();
		} else {
			rl_sign_bottom_view.setVisibility(View.GONE);
			tv_title_edit.setText("编辑");
			lv_all_qd.setLongClickable(true);
			for (int i = 0; i < adapter.getData().size(); i++) {
				adapter.getData().get(i).setIsVisible(false);
				adapter.getData().get(i).setIsChecked(false);
			}
			adapter.notifyDataSetChanged();
		}

	}

}

/*
 * Shows the user's past free-activity records in a list loaded from the server. The user can open
 * a record, delete one with a long press, or pick several in edit mode and post them again. The
 * list has a non-selectable header, so every click position is shifted by one before it indexes
 * the adapter data. Selection state lives on each row object (isVisible, isChecked) and in the
 * isEdit and isChecked fields, and handlers change those flags and then call notifyDataSetChanged
 * so the adapter redraws the checkboxes. A delete, or an OK result from the detail screen, reloads
 * the list through initData.
 */
package com.selvino.igentuan.activity.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.common.ui.customdialog.ShowDialogUtil;
import com.google.gson.Gson;
import com.selvino.igentuan.R;
import com.selvino.igentuan.adapter.CustomAdapter;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.model.FreeActivityInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自由活动直投的历史记录
 */
public class FreeTimeHistoryActivity extends BaseActivity<AgtApp> implements View.OnClickListener {
    ListView lv_activity_history;
    Button btn_activity;
    TeamActivityHistoryAdapter adapter;
    RelativeLayout rl_activity_bottom_view;
    TextView tv_title_edit;
    /**
     * Mirrors the bottom select-all checkbox: it is true only while every row is checked, and it
     * is reset to false whenever edit mode is left.
     */
    boolean isChecked = false;
    CheckBox cb_activity_history;
    /**
     * True while the list is in edit mode; the title's edit text toggles it, and the item click
     * handler reads it to choose between selecting a row and opening its detail.
     */
    boolean isEdit = false;

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
        ImageButton ib_title_bar_back = (ImageButton) view.findViewById(R.id.ib_title_bar_back);
        ib_title_bar_back.setOnClickListener(this);
        TextView tv_title_bar_center = (TextView) view.findViewById(R.id.tv_title_bar_center);
        // Kept as a field because changeEditStatus switches its text between the edit and done
        // labels.
        tv_title_edit = (TextView) view.findViewById(R.id.tv_title_edit);
        tv_title_edit.setVisibility(View.VISIBLE);
        tv_title_edit.setOnClickListener(this);
        tv_title_bar_center.setText("历史记录");
        titleBar.setContentView(view);
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        // initviews must run before initData and initListener, since both use the adapter and the
        // views it assigns.
        setMyContentView(R.layout.activity_free_time_history);
        initviews();
        initData();
        initListener();
    }

    private void initListener() {
        btn_activity.setOnClickListener(this);
        /**
         * 编辑状态下的点击item事件
         * 非编辑状态下点击直接进入详情
         */
        lv_activity_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                if (isEdit) {//编辑状态下
                    int ischekedNum = 0;
                    TeamActivityHistoryAdapter.FreeActivityInfoView holder = (TeamActivityHistoryAdapter.FreeActivityInfoView) view.getTag();
                    // The row view's tag holds its holder; the checkbox is toggled and the result
                    // copied into the row object, so the state survives when the row is bound
                    // again.
                    holder.cb.toggle();
                    // position counts the header, so row data is at position - 1; clicking the
                    // first data row gives position 1 and index 0.
                    adapter.getData().get(position - 1).setIsChecked(holder.cb.isChecked());
                    // Counts the checked rows after the change; for example, 3 rows with 2 checked
                    // gives 2, which differs from 3, so select-all is cleared.
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        if (adapter.getData().get(i).getIsChecked()) {
                            ischekedNum++;
                        }
                    }
                    if (ischekedNum == adapter.getData().size()) {//说明都是选中的
                        isChecked = true;
                        cb_activity_history.setChecked(isChecked);
                    } else {
                        isChecked = false;
                        cb_activity_history.setChecked(isChecked);
                    }
                } else {//非编辑状态下，直接进入详情
                    enterDetail(position);
                }
            }
        });
        /**
         * 底部全选
         */
        cb_activity_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox flips itself on click, so flipping the field and setting it back
                // keeps the widget and the field equal; checkAllorNull then applies the new value
                // to every row.
                isChecked = !isChecked;
                cb_activity_history.setChecked(isChecked);
                checkAllorNull();
            }
        });
        /**
         * 长点击条目，弹出对话框
         */
        lv_activity_history.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the same header offset as the click handler; the header is not selectable,
                // so position here is at least 1.
                FreeActivityInfo.RowsEntity rowsEntity = adapter.getItem(position - 1);
                final String activityId = rowsEntity.getId();
                AlertDialog.Builder builder = new AlertDialog.Builder(FreeTimeHistoryActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setTitle("提示");
                builder.setMessage("你确定要删除该项目吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteItem(activityId);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                // Returning true consumes the long press, so the item click handler does not also
                // run.
                return true;
            }
        });
    }

    /**
     * 全选和全不选
     */
    private void checkAllorNull() {
        // Sets every row's isChecked to the current select-all value and redraws the list; with an
        // empty list nothing changes.
        if (isChecked) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                adapter.getData().get(i).setIsChecked(true);
            }
            adapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < adapter.getData().size(); i++) {
                adapter.getData().get(i).setIsChecked(false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 进入自由活动详情页面
     */
    private void enterDetail(int position) {
        FreeActivityInfo.RowsEntity rowsEntity = adapter.getItem(position - 1);//列表有头布局，位置减一
        Intent intent = new Intent(this, FreeTimeDetailActivity.class);
        // The detail screen gets the row id and a flag marking it as opened from history; request
        // code 0 is matched in onActivityResult.
        intent.putExtra("activityId", rowsEntity.getId());
        intent.putExtra("isHistory", "yes");//来自历史记录的自由活动详情
        startActivityForResult(intent, 0);
    }


    /**
     * 接收参数
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the detail screen finished with RESULT_OK and returned an Intent; a
        // cancel or a null result leaves the list as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == 0 && data != null) {
            //执行刷新数据
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 删除条目数据
     */
    private void deleteItem(String activityId) {
        // Posts the record id with the session id; the response carries an integer status and a
        // desc text.
        doHttpRequest(new NetWorkTask(1, "", AgtUrl.HOME_URL + "freeActivity_deleteById.action",
                new String[]{"id", "sessionid"},
                new String[]{activityId, app.getSessionId()},
                new NetWorkTask.OnTaskDoneCallBack() {
                    @Override
                    public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                        try {
                            JSONObject jo = new JSONObject(rawRes);
                            int status = jo.getInt("status");
                            String desc = jo.getString("desc");
                            // Status 1 means the record was deleted, so the list is fetched again;
                            // any other status only shows the server's desc, and a body that is
                            // not valid JSON is just logged.
                            if (status == 1) {//成功
                                showToast(desc);
                                initData();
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
                }

        ));
    }

    /**
     * 获取历史记录
     */
    private void initData() {
        // Requests the history for the current user and maps the whole response onto
        // FreeActivityInfo with Gson.
        doHttpRequest(new NetWorkTask(1, "", AgtUrl.GET_ACTIVITY_HISTORY,
                new String[]{"user_id", "sessionid"},
                new String[]{app.getUserId_2(), app.getSessionId()},
                new NetWorkTask.OnTaskDoneCallBack() {
                    @Override
                    public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                        FreeActivityInfo freeActivityInfo = new Gson().fromJson(rawRes, FreeActivityInfo.class);
                        List<FreeActivityInfo.RowsEntity> rows = freeActivityInfo.getRows();
                        // Only status "1" updates the list. An empty rows list is still set on the
                        // adapter, so rows from an earlier load are cleared, and a toast says
                        // there is no history.
                        if (freeActivityInfo.getStatus().equals("1")) {//请求成功
                            if (rows.size() > 0) {
                                adapter.setData(rows);
                                adapter.notifyDataSetChanged();
                            } else {
                                showToast("没有历史记录");
                                adapter.setData(rows);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                        showToast("联网失败");
                    }
                }
        ));
    }


    /**
     * 初始化控件
     */
    private void initviews() {
        lv_activity_history = (ListView) findViewById(R.id.lv_activity_history);
        rl_activity_bottom_view = (RelativeLayout) findViewById(R.id.rl_activity_bottom_view);
        cb_activity_history = (CheckBox) findViewById(R.id.cb_activity_history);
        View view = View.inflate(this, R.layout.lv_headerview, null);
        // The header is added before setAdapter, which older platform versions require. It is not
        // selectable, so the click handlers never get position 0.
        lv_activity_history.addHeaderView(view, null, false);
        btn_activity = (Button) findViewById(R.id.btn_activity);
        adapter = new TeamActivityHistoryAdapter();
        lv_activity_history.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_title_bar_back://后退
                finish();
                break;
            case R.id.tv_title_edit:
                // Flips the mode before calling changeEditStatus, which reads isEdit to decide
                // which way to switch.
                isEdit = !isEdit;
                changeEditStatus();
                break;
            case R.id.btn_activity://重新发布
                repostActivity();
                break;
        }
    }

    /**
     * 编辑状态的变换
     */
    private void changeEditStatus() {
        if (isEdit) {//编辑状态
            // Long-press delete is disabled while in edit mode, and each row is flagged visible so
            // the adapter shows its checkbox.
            lv_activity_history.setLongClickable(false);
            tv_title_edit.setText("完成");
            rl_activity_bottom_view.setVisibility(View.VISIBLE);
            for (int i = 0; i < adapter.getData().size(); i++) {
                adapter.getData().get(i).setIsVisible(true);
            }
            adapter.notifyDataSetChanged();
        } else {//退出编辑状态
            lv_activity_history.setLongClickable(true);
            tv_title_edit.setText("编辑");
            rl_activity_bottom_view.setVisibility(View.GONE);
            // Leaving edit mode clears every selection and the select-all state, so the next edit
            // session starts with nothing checked.
            isChecked = false;
            cb_activity_history.setChecked(isChecked);
            for (int i = 0; i < adapter.getData().size(); i++) {
                adapter.getData().get(i).setIsVisible(false);
                adapter.getData().get(i).setIsChecked(false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 重新发布活动
     */
    private void repostActivity() {
        // Joins the ids of checked rows with commas; for checked ids 12 and 15 the buffer is
        // "12,15," and the trailing comma is cut below to give "12,15".
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).getIsChecked()) {
                String id = adapter.getData().get(i).getId();
                buffer.append(id).append(",");
            }
        }
        // An empty buffer means no row is checked, so no request is sent.
        if (TextUtils.isEmpty(buffer)) {
            showToast("请选择要重新发布的项目");
        } else {
            String id = buffer.substring(0, buffer.length() - 1);
            // Sends the joined ids together with the group code, user id and session id.
            doHttpRequest(new NetWorkTask(1, "", AgtUrl.HOME_URL + "freeActivity_againAdd.action",
                    new String[]{"id", "group_code", "user_id", "sessionid"},
                    new String[]{id, app.getGroupCode(), app.getUserId_2(), app.getSessionId()},
                    new NetWorkTask.OnTaskDoneCallBack() {
                        @Override
                        public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                            try {
                                JSONObject jo = new JSONObject(rawRes);
                                int status = jo.getInt("status");
                                String desc = jo.getString("desc");
                                // On status 1 a release dialog is shown and resultfinish is
                                // called; other statuses only show desc, and invalid JSON is just
                                // logged.
                                if (status == 1) {//成功
                                    ShowDialogUtil.getShowDialog(FreeTimeHistoryActivity.this, R.layout.dialog_release_success, 0, 0, false);
                                    resultfinish();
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
                    }

            ));
        }

    }

    /**
     * 历史记录的适配器
     */
    class TeamActivityHistoryAdapter extends CustomAdapter<FreeActivityInfo.RowsEntity> {

        /**
         * Each row is inflated from the activity item layout and wrapped in FreeActivityInfoView,
         * which holds the views the binder fills.
         */
        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            return new FreeActivityInfoView(View.inflate(FreeTimeHistoryActivity.this, R.layout.layout_activity_item, null));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder viewHolder, int position) {
            FreeActivityInfoView holder = (FreeActivityInfoView) viewHolder;
            // position here is the adapter's own index, without the list header offset.
            FreeActivityInfo.RowsEntity rowsEntity = getItem(position);
            holder.name.setText(rowsEntity.getActivity_name());
            app.IMAGE_LOADER.displayImage(rowsEntity.getActivity_photo(), holder.icon);
            Boolean isVisible = rowsEntity.getIsVisible();
            // The checkbox shows only in edit mode, and its checked state is set from the row on
            // every bind, so a reused view does not keep another row's check.
            if (isVisible) {//编辑状态下
                holder.cb.setVisibility(View.VISIBLE);
                holder.cb.setChecked(rowsEntity.getIsChecked());
            } else {//非编辑状态下
                holder.cb.setVisibility(View.GONE);
            }
        }

        /**
         * Holds the image, name and checkbox of one row; the item click handler reads it back from
         * the row view's tag to toggle the checkbox.
         */
        class FreeActivityInfoView extends CustomViewHolder {
            ImageView icon;
            TextView name;
            CheckBox cb;

            public FreeActivityInfoView(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.iv_activity_img);
                name = (TextView) itemView.findViewById(R.id.tv_activity_name);
                cb = (CheckBox) itemView.findViewById(R.id.cb_activity);
            }
        }
    }

}

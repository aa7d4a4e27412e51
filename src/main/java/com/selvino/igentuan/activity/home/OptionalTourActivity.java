/*
 * Shows the current group's self-paid items and lets users with enough rights add or delete them.
 * getGroupRouteList fetches the list for the app's group code and either fills lv_own_project
 * through a new OptionalTourAdapter or shows the empty placeholder. Tapping a row opens its
 * detail, a long press asks to delete it, and a toggle button reveals a panel linking to the
 * history and add screens. The add, history and detail screens are started for a result, and a
 * RESULT_OK return carrying data reloads the list.
 */
package com.selvino.igentuan.activity.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.selvino.igentuan.adapter.OptionalTourAdapter;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.model.OptionalTour;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *自费项目
 */
public class OptionalTourActivity extends BaseActivity<AgtApp> implements
        View.OnClickListener {

    /**
     * Placeholder shown when the group has no items; it swaps visibility with rl_listview.
     */
    LinearLayout ll_no_project;
    LinearLayout ll_add_project;
    ListView lv_own_project;
    OptionalTourAdapter adapter;
    ImageView iv_add_project;
    LinearLayout ll_project_dialog;
    /**
     * Whether ll_project_dialog is open; it starts closed and each tap on iv_add_project flips it.
     */
    Boolean isOpen = false;
    RelativeLayout rl_listview;
    LinearLayout ll_project_history;
    /**
     * The latest list from the server, replaced on every parsed reply and cleared after a
     * successful delete.
     */
    List<OptionalTour.RowsEntity> rows;

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
        ImageButton ib_title_bar_back = (ImageButton) view.findViewById(R.id.ib_title_bar_back);
        ib_title_bar_back.setOnClickListener(this);
        TextView tv_title_bar_center = (TextView) view.findViewById(R.id.tv_title_bar_center);
        tv_title_bar_center.setText("自费项目");
        titleBar.setContentView(view);
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        // Views are looked up before the request is sent and listeners are attached. The item
        // listeners use adapter, which exists only once a non-empty reply has been shown, and rows
        // can only be tapped after that.
        setMyContentView(R.layout.activity_optional_tour);
        initViews();
        getGroupRouteList();
        initListener();
    }

    private void initListener() {
        iv_add_project.setOnClickListener(this);
        ll_project_history.setOnClickListener(this);
        ll_add_project.setOnClickListener(this);
        lv_own_project.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: the first item below the header arrives as position 1 and maps to index
                // 0. The detail screen is started with request code 2.
                final OptionalTour.RowsEntity optionaltour= (OptionalTour.RowsEntity) adapter.getItem(position-1);
                final String optionaltourId=optionaltour.getId();
                Intent intent=new Intent(OptionalTourActivity.this,OptionalTourDetailActivity.class);
                intent.putExtra("optionaltourId",optionaltourId);
                startActivityForResult(intent,2);
            }
        });
        lv_own_project.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Deletion runs only after the user confirms, and returning true marks the long
                // press as consumed.
                final OptionalTour.RowsEntity optionaltour= (OptionalTour.RowsEntity) adapter.getItem(position-1);
                final String tourId=optionaltour.getId();
                AlertDialog.Builder builder = new AlertDialog.Builder(OptionalTourActivity.this,
                        AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setTitle("提示");
                builder.setMessage("你确定要删除该项目吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Identity is parsed as an integer and must be 3 or more to delete; for
                        // example, identity "2" gets the no-permission toast and no request is
                        // sent.
                        if(Integer.parseInt(app.getIdentity())>=3) {
                            deleteItem(tourId);
                        }else {
                            showToast("你没有权限");
                        }

                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                return true;
            }
        });
    }

    private void deleteItem(final String tourId) {
        // The item id and session id are posted to the delete action under HOME_URL.
        doHttpRequest(new NetWorkTask(1, "", AgtUrl.HOME_URL + "costItem_deleteByIdRelease.action",
                new String[]{"id", "sessionid"}, new String[]{tourId,app.getSessionId()},
                new NetWorkTask.OnTaskDoneCallBack() {
                    @Override
                    public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                        try {
                            JSONObject jo = new JSONObject(rawRes);
                            int status = jo.getInt("status");
                            String desc = jo.getString("desc");
                            if (status==1){
                                showToast(desc);
                                // On success the field's list, the same list handed to the adapter
                                // in fetchData, is emptied and the adapter notified, then the list
                                // is fetched again so the view follows the server.
                                rows.clear();
                                adapter.notifyDataSetChanged();
                                getGroupRouteList();
                            }else {
                                showToast(desc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed delete request is silent: no toast, and the list is left as it is.
                    @Override
                    public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {

                    }
                }));
    }


    private void initViews() {
        ll_no_project = (LinearLayout) findViewById(R.id.ll_no_project);
        lv_own_project = (ListView) findViewById(R.id.lv_own_project);
        rl_listview = (RelativeLayout) findViewById(R.id.rl_listview);
        iv_add_project = (ImageView) findViewById(R.id.iv_add_project);
        ll_project_dialog = (LinearLayout) findViewById(R.id.ll_project_dialog);
        ll_project_history = (LinearLayout) findViewById(R.id.ll_project_history);
        ll_add_project = (LinearLayout) findViewById(R.id.ll_add_project);
        // The header occupies position 0, which is why the click handlers subtract one from the
        // position. It is not selectable, so they never get position 0.
        View view = View.inflate(this, R.layout.lv_headerview, null);
        lv_own_project.addHeaderView(view, null, false);


    }

    private void getGroupRouteList() {
        // Requests the cost list for the group code stored in the app.
        doHttpRequest(new NetWorkTask(1, "", AgtUrl.GET_COST_LIST,
                new String[]{"group_code","sessionid"}, new String[]{app.getGroupCode(),app.getSessionId()},
                new NetWorkTask.OnTaskDoneCallBack() {

                    @Override
                    public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                        Gson gson = new Gson();
                        OptionalTour optionalTour = gson.fromJson(rawRes, OptionalTour.class);
                        // rows takes the reply's list before the status is checked, so it follows
                        // every parsed reply whatever its status.
                        rows = optionalTour.getRows();
                        if (optionalTour.getStatus().equals("1")) {
                            if (rows.size() > 0) {
                                // INVISIBLE rather than GONE keeps each hidden view's space in the
                                // layout.
                                ll_no_project.setVisibility(View.INVISIBLE);
                                rl_listview.setVisibility(View.VISIBLE);
                                fetchData(rows);
                            } else {
                                ll_no_project.setVisibility(View.VISIBLE);
                                rl_listview.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                    }
                }));
    }

    private void fetchData(List<OptionalTour.RowsEntity> rows) {
        // Each load builds a new adapter over the given list.
        adapter = new OptionalTourAdapter(OptionalTourActivity.this, rows);
        lv_own_project.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_project:
                // Example: the first tap sets isOpen true, marks the icon selected and shows the
                // panel; the next tap clears both and hides the panel with GONE.
                if (!isOpen) {
                    isOpen = true;
                    iv_add_project.setSelected(isOpen);//图片改变
                    ll_project_dialog.setVisibility(View.VISIBLE);
                } else {
                    isOpen = false;
                    iv_add_project.setSelected(isOpen);//图片改变
                    ll_project_dialog.setVisibility(View.GONE);

                }

                break;

            case R.id.ll_project_history:
                // The history screen uses request code 1.
                Intent intent = new Intent(OptionalTourActivity.this, OptionalTourHistoryActivity.class);
                startActivityForResult(intent, 1);
                break;

            case R.id.ll_add_project:
                // Only identity "3" or "4" may add, using request code 0; any other identity gets
                // a toast.
                if (app.getIdentity().equals("4") || app.getIdentity().equals("3")) {
                    Intent intentAdd = new Intent(OptionalTourActivity.this, OptionalTourAddActivity.class);
                    startActivityForResult(intentAdd, 0);
                } else {
                    showToast("你不是群管理员或者是群主，没有权限添加项目");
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
        // Request codes 0, 1 and 2 come from the add, history and detail screens. Each reloads the
        // list only when the result is RESULT_OK and carries an Intent, so a cancelled or
        // data-less return leaves the list as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (data != null) {
                        getGroupRouteList();
                    }
                    break;
                case 1:
                    if (data != null) {
                        getGroupRouteList();
                    }
                    break;

                case 2:
                    if (data != null) {
                        getGroupRouteList();
                    }
                    break;
            }
        }
        // The base class still receives every result after any reload has been requested.
        super.onActivityResult(requestCode, resultCode, data);
    }
}

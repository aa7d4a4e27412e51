/*
 * Shows the details of one group, passed in as a serializable GroupInfo.RowsEntity under the
 * "GroupInfo" extra, and lets the user ask to join it. initTitle reads the extra and sets the
 * title to the group name. initViews then fills the text fields and the icon from the same object,
 * so it depends on initTitle having run first. The join button posts the user id, group code and
 * session id, and the server's status decides whether a dialog or a toast is shown and whether the
 * screen moves on to MainActivity.
 */
package com.selvino.igentuan.activity.home;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.common.ui.customdialog.ShowDialogUtil;
import com.common.ui.customimageview.CircleImageView;
import com.selvino.igentuan.R;
import com.selvino.igentuan.activity.MainActivity;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.model.GroupInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团队的分组详情
 */
public class GroupDetailActivity extends BaseActivity<AgtApp> implements View.OnClickListener {
    GroupInfo.RowsEntity groupInfo;
    TextView tv_groupdetail_desc;
    TextView tv_groupdetail_num;
    TextView tv_groupdetail_host;
    TextView tv_groupdetail_code;
    TextView tv_groupdetail_admin;
    CircleImageView ci_group_icon;
    Button btn_apply_join;

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        // Read here rather than in initView because the title needs the group name; initViews
        // relies on this field already being set.
        groupInfo = (GroupInfo.RowsEntity) getIntent().getSerializableExtra("GroupInfo");
        View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
        ImageButton ib_title_bar_back = (ImageButton) view.findViewById(R.id.ib_title_bar_back);
        ib_title_bar_back.setOnClickListener(this);
        TextView tv_title_bar_center = (TextView) view.findViewById(R.id.tv_title_bar_center);
        tv_title_bar_center.setText(groupInfo.getGroup_name());
        titleBar.setContentView(view);
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        setMyContentView(R.layout.activity_group_detail);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        tv_groupdetail_desc = (TextView) findViewById(R.id.tv_groupdetail_desc);
        tv_groupdetail_num = (TextView) findViewById(R.id.tv_groupdetail_num);
        tv_groupdetail_host = (TextView) findViewById(R.id.tv_groupdetail_host);
        tv_groupdetail_code = (TextView) findViewById(R.id.tv_groupdetail_code);
        tv_groupdetail_admin = (TextView) findViewById(R.id.tv_groupdetail_admin);
        tv_groupdetail_desc.setText(groupInfo.getGroup_desc());
        // The member count is shown against a fixed 200; for example, a group_num of 35 shows
        // "35/200".
        tv_groupdetail_num.setText(groupInfo.getGroup_num() +"/200");
        tv_groupdetail_host.setText(groupInfo.getGroup_name());
        tv_groupdetail_code.setText(groupInfo.getGroup_code());
        tv_groupdetail_admin.setText(groupInfo.getGroup_host());

        ci_group_icon = (CircleImageView) findViewById(R.id.ci_group_icon);
        app.IMAGE_LOADER.displayImage(groupInfo.getGroup_photo(), ci_group_icon);

        btn_apply_join = (Button) findViewById(R.id.btn_apply_join);
        btn_apply_join.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_title_bar_back:
                finish();
                break;
            case R.id.btn_apply_join://申请加入团队
                joinGroup();
                break;
        }
    }

    /**
     * 申请加入
     */
    private void joinGroup() {
        doHttpRequest(new NetWorkTask(1, "", AgtUrl.JOIN_GROUP,
                new String[]{"user_id", "group_code","sessionid"},
                new String[]{app.getUserId_2(), groupInfo.getGroup_code(),app.getSessionId()},
                new NetWorkTask.OnTaskDoneCallBack() {
                    @Override
                    public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                        try {
                            JSONObject jo = new JSONObject(rawRes);
                            int status = jo.getInt("status");
                            String desc = jo.getString("desc");
                            // Status 1 shows the application dialog and status 0 shows desc, and
                            // both then call twoSecondtoJumpOther to move to MainActivity. Any
                            // other status only shows desc, and a body that is not valid JSON is
                            // just logged.
                            if (status == 1) {//成功
                                ShowDialogUtil.getShowDialog(GroupDetailActivity.this, R.layout.dialog_shenqing_success, 0, 0, false);
                                twoSecondtoJumpOther(GroupDetailActivity.this, MainActivity.class);
                            } else if (status == 0) {
                                showToast(desc);//跳转首页
                                twoSecondtoJumpOther(GroupDetailActivity.this, MainActivity.class);
                            } else {
                                showToast(desc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                        showToast("联网失败");
                    }
                }
        ));
    }

}

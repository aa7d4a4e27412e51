/*
 * Team settings screen for the group whose code arrives as the "group_code" extra. initView runs
 * initViews, initData and initListener in that order. initData fetches the group's basic data,
 * finds the current user's identity in the member list, and hands the response to fetchData, which
 * fills the labels, shows either the host or the member panel, and builds the member grid. The
 * mute checkbox starts from the app's cached flag, flips at once on click, and flips back if the
 * server does not confirm. Child screens for members, notice and name report back through
 * onActivityResult, which refetches; the exit button posts a leave request and tells MainActivity.
 */
package com.selvino.igentuan.activity.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.base.BaseActivityManager;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.common.ui.customimageview.CircleImageView;
import com.google.gson.Gson;
import com.selvino.igentuan.R;
import com.selvino.igentuan.activity.MainActivity;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.model.GroupMember;
import com.selvino.igentuan.view.GridViewWithoutScroll;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团体详情设置
 */
public class TeamGroupDetailActivity extends BaseActivity<AgtApp> implements View.OnClickListener {

    /**
     * Mirrors the mute checkbox. initViews sets it from app.getBannedFlag2(): "1" gives false and
     * "2" gives true. Any other value leaves the field at its default of false.
     */
    boolean isbanneded;
    private TextView groupAllMember;
    private GridViewWithoutScroll groupMemberGv;
    private TextView groupNameTv;
    private TextView groupCodeTv;
    private LinearLayout isGroupHostLl;
    private CheckBox groupChatPermission;
    private RelativeLayout groupSetManager;
    private LinearLayout group_notice_ll;
    private TextView groupDescTv;
    private Button deleteOutBtn;
    GroupMemberAdapter adapter;
    private LinearLayout isGroupMemberLl;
    private TextView groupMemberDescTv;
    private LinearLayout ll_group_all_member;
    /**
     * Read from the launching intent in initTitle. Every request on this screen and every child
     * screen's intent carries it.
     */
    String group_code;
    /**
     * Set by initData from the member entry whose user_id equals app.getUserId_2(). It stays null
     * if the user is not listed, and fetchData then treats the user as an ordinary member.
     */
    private String identity;
    Boolean isHost;

    @Override
    protected void initTitle(CustomTitleBar titleBar) {

        group_code = getIntent().getStringExtra("group_code");
        View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
        ImageButton ib_title_bar_back = (ImageButton) view.findViewById(R.id.ib_title_bar_back); // 返回
        ib_title_bar_back.setOnClickListener(this);
        TextView tv_title_bar_center = (TextView) view.findViewById(R.id.tv_title_bar_center); // 名称
        tv_title_bar_center.setText("团设置");
        titleBar.setContentView(view);

    }

    @Override
    protected void initView(RelativeLayout mContentView) {

        setMyContentView(R.layout.activity_team_group_detail);

        initViews();

        initData();

        initListener();
    }

    private void initListener() {
        ll_group_all_member.setOnClickListener(this);
        deleteOutBtn.setOnClickListener(this);
        groupSetManager.setOnClickListener(this);
        group_notice_ll.setOnClickListener(this);
        groupNameTv.setOnClickListener(this);
        groupChatPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips before the request, so the box shows the new state at once.
                // groupBanned's callbacks undo the flip when the server does not apply it. true
                // posts to groupBanned.action and false posts to groupNoBanned.action.
                isbanneded = !isbanneded;
                groupChatPermission.setChecked(isbanneded);
                if (isbanneded) {
                    String url = AgtUrl.HOME_URL + "groupUserRelate_groupBanned.action";
                    groupBanned(url);
                } else {
                    String url = AgtUrl.HOME_URL + "groupUserRelate_groupNoBanned.action";
                    groupBanned(url);
                }
            }
        });
    }

    private void groupBanned(String url) {
        // Sends the user id, group code and session id to the chosen URL. The JSON reply must
        // carry "desc" and "status".
        doHttpRequest(new NetWorkTask(1, "", url, new String[]{"user_id", "group_code", "sessionid"}, new String[]{
                app.getUserId_2(), group_code,app.getSessionId()}, new NetWorkTask.OnTaskDoneCallBack() {

            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                try {
                    JSONObject jo = new JSONObject(rawRes);
                    String desc = jo.getString("desc");
                    int status = jo.getInt("status");
                    if (status == 1) {
                        if (isbanneded) {
                            showToast("禁言成功");
                            // The first flag changes only when this group is the app's current
                            // group code. The second flag always changes. Both use "2" for muted
                            // and "1" for not muted, the same encoding initViews reads.
                            if (app.getGroupCode().equals(group_code)) {
                                app.setBannedFlag("2");
                            }
                            app.setBannedFlag2("2");
                        } else {
                            showToast("取消禁言成功");
                            if (app.getGroupCode().equals(group_code)) {
                                app.setBannedFlag("1");
                            }
                            app.setBannedFlag2("1");
                        }
                        Intent intent = new Intent();
                        // The "bannededFresh" broadcast lets receivers elsewhere in the app reload
                        // the mute state after a confirmed change.
                        intent.setAction("bannededFresh");
                        sendBroadcast(intent);
                    } else {
                        showToast(desc);
                        // not applied: the box goes back
                        isbanneded = !isbanneded;
                        groupChatPermission.setChecked(isbanneded);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                // A failed request reverts the optimistic flip, just as a non-1 status does.
                isbanneded = !isbanneded;
                groupChatPermission.setChecked(isbanneded);
            }
        }));
    }

    private void initData() {
        doHttpRequest(new NetWorkTask(1, "", AgtUrl.HOME_URL + "group_getListBasicDao.action",
                new String[]{"group_code", "sessionid"}, new String[]{group_code,app.getSessionId()}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson = new Gson();
                GroupMember groupMember = gson.fromJson(rawRes, GroupMember.class);
                // Here status is a string, so it is compared with "1". If the user appears more
                // than once, the last matching entry's identity wins.
                if (groupMember.getStatus().equals("1")) {
                    List<GroupMember.GroupMemberListEntity> groupMemberList = groupMember.getGroupMemberList();
                    for (int i = 0; i < groupMemberList.size(); i++) {
                        if (groupMemberList.get(i).getUser_id().equals(app.getUserId_2())) {
                            identity = groupMemberList.get(i).getIdentity();
                        }
                    }
                    // fetchData runs only after identity is set, because its panel choice reads
                    // that field.
                    fetchData(groupMember);
                } else {
                    showToast(groupMember.getDesc());
                }
            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {

            }
        }));
    }

    private void fetchData(GroupMember groupSetting) {
        // 主页数据
        groupAllMember.setText("全部团成员(" + groupSetting.getGroup_num() + ")");
        groupNameTv.setText(groupSetting.getGroup_name());
        groupCodeTv.setText(groupSetting.getGroup_code());

        String group_notice = groupSetting.getGroup_notice();

        // Identity "3" or "4" shows the host/manager panel and sets isHost. Any other identity,
        // or none (the user is not in the list), shows the member panel. Either way, the same
        // notice text goes into that panel's view.
        if ("3".equals(identity) || "4".equals(identity)) {
            isGroupHostLl.setVisibility(View.VISIBLE);
            isGroupMemberLl.setVisibility(View.GONE);
            // 团主或者管理员
            groupDescTv.setText(group_notice);
            isHost = true;
        } else {
            // 普通成员
            isHost = false;
            isGroupMemberLl.setVisibility(View.VISIBLE);
            isGroupHostLl.setVisibility(View.GONE);
            groupMemberDescTv.setText(group_notice);

        }

        List<GroupMember.GroupMemberListEntity> groupMemberList = groupSetting.getGroupMemberList();
        // gridview适配
        initGridview(groupMemberList);

    }

    private void initGridview(List<GroupMember.GroupMemberListEntity> groupMemberList) {
        // A new adapter is built on each successful initData, so refetches replace the grid's
        // contents.
        adapter = new GroupMemberAdapter(groupMemberList);

        groupMemberGv.setAdapter(adapter);
    }

    private void initViews() {
        ll_group_all_member = (LinearLayout) findViewById(R.id.ll_group_all_member);
        groupMemberGv = (GridViewWithoutScroll) findViewById(R.id.group_member_gv); // 团成员
        groupAllMember = (TextView) findViewById(R.id.group_all_member); // 全部团成员数量
        groupNameTv = (TextView) findViewById(R.id.group_name_tv); // 团名称

        groupCodeTv = (TextView) findViewById(R.id.group_code_tv); // 团id
        isGroupHostLl = (LinearLayout) findViewById(R.id.is_group_host_ll); // 是否是团主\管理员
        groupChatPermission = (CheckBox) findViewById(R.id.group_chat_permission); // 聊天禁言权限
        // The initial mute state comes from the app's cache, not from this screen's server
        // response.
        String banned_flag = app.getBannedFlag2();
        if (banned_flag.equals("1")) {
            isbanneded = false;
        } else if (banned_flag.equals("2")) {
            isbanneded = true;
        }
        groupChatPermission.setChecked(isbanneded);
        groupSetManager = (RelativeLayout) findViewById(R.id.group_set_manager); // 设置管理员
        groupDescTv = (TextView) findViewById(R.id.group_desc_tv); // 团公告描述

        isGroupMemberLl = (LinearLayout) findViewById(R.id.is_group_member_ll);
        // 团公告
        group_notice_ll = (LinearLayout) findViewById(R.id.group_notice_ll);
        groupMemberDescTv = (TextView) findViewById(R.id.group_member_desc_tv); // 团公告描述

        deleteOutBtn = (Button) findViewById(R.id.delete_out_btn); // 退出团

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_group_all_member:
                // Request code 1: onActivityResult refetches only when the child returns a
                // non-empty "finish" extra.
                Intent intent = new Intent(this, TeamAllMemberActivity.class);
                intent.putExtra("group_code", group_code);
                startActivityForResult(intent, 1);
                break;
            case R.id.group_set_manager:
                // 设置管理员
                Intent managerIntent = new Intent(this, TeamCanSetManagerActivity.class);
                managerIntent.putExtra("group_code", group_code);
                // Started without a result, so changes to managers do not trigger a refetch here.
                startActivity(managerIntent);
                break;

            case R.id.group_notice_ll:
                // 团公告
                Intent noticeIntent = new Intent(this, TeamSetNoticeActivity.class);
                noticeIntent.putExtra("group_code", group_code);
                // Request code 0: any RESULT_OK with non-null data triggers a refetch.
                startActivityForResult(noticeIntent, 0);
                break;
            case R.id.group_name_tv:
                // 修改团名字: request code 2, onActivityResult sends the new name
                startActivityForResult(new Intent(this, TeamEditNameActivity.class), 2);
                break;
            case R.id.delete_out_btn:
                exitGroup();
                break;
            case R.id.ib_title_bar_back: // 返回
                finish();
                break;

        }

    }

    private void exitGroup() {
        // On status 1 this clears the app's second group code, calls MainActivity.groupOut, and
        // then calls twoSecondresultfinish. Any other status only shows the server's desc.
        doHttpRequest(new NetWorkTask(1, "", AgtUrl.HOME_URL + "groupUserRelate_exitGroup.action",
                new String[]{"user_id", "group_code", "sessionid"}, new String[]{app.getUserId_2(), group_code,app.getSessionId()},
                new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                try {
                    JSONObject jo = new JSONObject(rawRes);
                    String desc = jo.getString("desc");
                    int status = jo.getInt("status");
                    if (status == 1) {
                        showToast(desc);
                        app.setGroupCode2("");
                        // The already-running MainActivity is looked up through
                        // BaseActivityManager instead of being started anew.
                        MainActivity mainActivity = (MainActivity) BaseActivityManager.getAppManager().getActivity(MainActivity.class);
                        mainActivity.groupOut();
                        TeamGroupDetailActivity.this.twoSecondresultfinish();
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

    /**
     * Sends the new team name; on status 1 the screen reloads. The server's desc is shown either way.
     */
    private void updateName(String name) {
        // Posts the group code, the new group_name and the session id to AgtUrl.UPDATE_CREATE. The
        // name is the trimmed, non-empty value TeamEditNameActivity returned.
        doHttpRequest(new NetWorkTask(1, "", AgtUrl.UPDATE_CREATE,
                new String[]{"group_code", "group_name", "sessionid"}, new String[]{group_code, name, app.getSessionId()},
                new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                try {
                    JSONObject jo = new JSONObject(rawRes);
                    showToast(jo.getString("desc"));
                    if (jo.getInt("status") == 1) {
                        initData();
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

    /**
     * Results without RESULT_OK, or without data, are ignored. Request codes 0 and 1 end in a fresh
     * initData; code 2 sends the new name first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                if (data != null) {
                    // 重新请求网络，获取数据
                    initData();
                }

            } else if (requestCode == 1) {
                if (data != null) {
                    // Request code 1 needs a non-empty "finish" extra. RESULT_OK alone does not
                    // reload.
                    String finish = data.getStringExtra("finish");
                    if (!TextUtils.isEmpty(finish)) {
                        initData();
                    }
                }
            } else if (requestCode == 2 && data != null) {
                updateName(data.getStringExtra("name"));
            }
        }
        // The base class still receives every result, after this screen's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Feeds the member grid from the list in the latest response. A null list yields zero cells.
     */
    class GroupMemberAdapter extends BaseAdapter {
        private final List<GroupMember.GroupMemberListEntity> groupMemberList;

        public GroupMemberAdapter(List<GroupMember.GroupMemberListEntity> groupMemberList) {
            this.groupMemberList = groupMemberList;
        }

        @Override
        public int getCount() {
            return groupMemberList == null ? 0 : groupMemberList.size();
        }

        @Override
        public Object getItem(int position) {
            return groupMemberList == null ? 0 : groupMemberList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new cell inflates group_member_item and stores its holder in the tag. Recycled
            // cells reuse that tag, so the lookups run once per view.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(TeamGroupDetailActivity.this, R.layout.group_member_item, null);
                viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.group_member_avatar);
                viewHolder.name = (TextView) convertView.findViewById(R.id.group_member_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            GroupMember.GroupMemberListEntity groupMemberListEntity = groupMemberList.get(position);
            // Nickname and photo are bound on every call, because a recycled cell still shows the
            // previous member.
            viewHolder.name.setText(groupMemberListEntity.getUser_nick());
            app.IMAGE_LOADER.displayImage(groupMemberListEntity.getPhoto(), viewHolder.avatar);
            return convertView;
        }

        class ViewHolder {
            CircleImageView avatar;
            TextView name;
        }
    }
}

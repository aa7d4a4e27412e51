/*
 * Lists the members of the team named by the "group_code" Intent extra. Tapping a member opens
 * TeamDeleteMemberActivity for that member. initData asks group_getListBasicDao.action for the
 * members, and fetchData puts a new GroupMemberAdapter on the list. adapter stays null until that
 * response arrives. When the delete screen returns RESULT_OK with a non-empty "finish" extra, this
 * screen sets its own result with finish "ok" and closes, passing the signal to whichever screen
 * started it.
 */
package com.selvino.igentuan.activity.home;

import android.content.Intent;
import android.text.TextUtils;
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
import com.common.ui.customimageview.CircleImageView;
import com.google.gson.Gson;
import com.selvino.igentuan.R;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.model.GroupMember;

import java.util.List;

/**
 * 团员列表页面(点击团员进入删除团员页面)
 */
public class TeamAllMemberActivity extends BaseActivity<AgtApp> implements View.OnClickListener {
    ListView group_member_lv;
    /**
     * Holds this activity so the anonymous listener and the inner adapter have a Context for
     * Intents and layout inflation.
     */
    TeamAllMemberActivity activity;
    GroupMemberAdapter adapter;
    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
        ImageButton ib_title_bar_back = (ImageButton) view.findViewById(R.id.ib_title_bar_back);
        ib_title_bar_back.setOnClickListener(this);

        TextView tv_title_bar_center = (TextView) view.findViewById(R.id.tv_title_bar_center);
        tv_title_bar_center.setText("团员列表");

        titleBar.setContentView(view);
    }


    @Override
    protected void initView(RelativeLayout mContentView) {
        setMyContentView(R.layout.activity_team_can_set_manager);
        activity = this;
        group_member_lv=(ListView)findViewById(R.id.group_member_lv);
        initData();
        initListener();
    }

    private void initListener() {
        group_member_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // getItem returns Object, so the item is cast back to the entity type the adapter
                // holds.
                GroupMember.GroupMemberListEntity entity = (GroupMember.GroupMemberListEntity) adapter.getItem(position);
                Intent intent=new Intent(activity,TeamDeleteMemberActivity.class);
                // The entity goes whole into the Intent, so its type must be Serializable or
                // Parcelable for this putExtra overload to compile.
                intent.putExtra("GroupMember",entity);
                // The group code is passed on unchanged so the delete screen works on the same
                // team.
                intent.putExtra("group_code", getIntent().getStringExtra("group_code"));
                startActivityForResult(intent, 0);
            }
        });
    }


    private void initData() {
        doHttpRequest(new NetWorkTask(1, "", AgtUrl.HOME_URL + "group_getListBasicDao.action",
                new String[] { "group_code","sessionid"}, new String[] { getIntent().getStringExtra("group_code"),app.getSessionId()},
                new NetWorkTask.OnTaskDoneCallBack() {

                    @Override
                    public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {

                        GroupMember groupMember=new Gson().fromJson(rawRes, GroupMember.class);
                        // The status is compared as the string "1". Any other value shows the
                        // server's desc and leaves the list empty.
                        if(groupMember.getStatus().equals("1")){
                            List<GroupMember.GroupMemberListEntity> groupMemberList = groupMember.getGroupMemberList();
                            fetchData(groupMemberList);
                        }else {
                            showToast(groupMember.getDesc());
                        }
                    }

                    @Override
                    public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {

                    }
                }));
    }

    private void fetchData(List<GroupMember.GroupMemberListEntity> groupMemberList) {
        // Each successful load builds a fresh adapter around the returned list rather than
        // updating an existing one.
        adapter = new GroupMemberAdapter(groupMemberList);
        group_member_lv.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode==RESULT_OK&&requestCode==0&&data!=null){
            String finish = data.getStringExtra("finish");
            // Only a non-empty "finish" extra closes this screen. An "ok" result without it keeps
            // the member list open.
            if(!TextUtils.isEmpty(finish)){
                Intent intent = new Intent();
                intent.putExtra("finish", "ok");
                setResult(RESULT_OK, intent);
                finish();
            }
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



    class GroupMemberAdapter extends BaseAdapter{

        /**
         * The adapter keeps the caller's list reference as given, and every count and lookup reads
         * from it.
         */
        private final List<GroupMember.GroupMemberListEntity> rows;

        public GroupMemberAdapter (List<GroupMember.GroupMemberListEntity> rows){
            super();
            this.rows = rows;
        }


        @Override
        public int getCount() {
            // A null list from the server counts as zero rows, so the ListView shows nothing
            // instead of failing.
            return rows == null?0:rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows == null?null:rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id, since the entities carry no id used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder =null;
            // A new row is inflated only when there is no recycled view. Recycled rows reuse the
            // ViewHolder stored in their tag, which avoids repeated findViewById calls.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = View.inflate(activity,R.layout.lv_manager_item,null);
                holder.avatar = (CircleImageView)convertView.findViewById(R.id.group_mng_avatar);
                holder.name = (TextView)convertView.findViewById(R.id.group_mng_name);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            // Name and avatar are set on every call, including recycled rows, so a reused view
            // never keeps an earlier member's data.
            GroupMember.GroupMemberListEntity entity = rows.get(position);
            holder.name.setText(entity.getUser_nick());
            activity.app.IMAGE_LOADER.displayImage(entity.getPhoto(), holder.avatar);
            return convertView;
        }





        /**
         * Caches the avatar and name views of one inflated row, and is stored as that row's tag.
         */
        class ViewHolder{
            CircleImageView avatar;
            TextView name;

        }





    }




}

/*
 * Searches for a tour group by the code passed in the starting intent and lists the matches, so
 * the user can open a group's details or ask to join it. initView builds the layout, then getdata
 * sends the search; a successful, non-empty reply becomes a SearchGroupAdapter on the list view.
 * Each row's join button posts its own group code, and an accepted or refused reply hands off to
 * MainActivity through twoSecondtoJumpOther. An empty result shows a toast and closes the screen
 * two seconds later.
 */
package com.selvino.igentuan.activity.home;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.common.ui.customdialog.ShowDialogUtil;
import com.common.ui.customimageview.CircleImageView;
import com.google.gson.Gson;
import com.selvino.igentuan.R;
import com.selvino.igentuan.activity.MainActivity;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.model.GroupInfo;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinGroupActivity extends BaseActivity<AgtApp> implements
        View.OnClickListener ,AdapterView.OnItemClickListener{

    /**
     * Found by initViews; fetchData later gives it an adapter, and this activity is its item-click
     * listener.
     */
    ListView listView;
    /**
     * Null until a non-empty search result arrives; onItemClick reads rows through it.
     */
    SearchGroupAdapter adapter;
    /**
     * Group code read from the "groupnum" intent extra and sent as group_code in the search
     * request.
     */
    String groupnum;
    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        // Builds a custom title bar whose back button is routed to onClick, which finishes the
        // activity.
        View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
        ImageButton ib_title_bar_back = (ImageButton) view.findViewById(R.id.ib_title_bar_back);
        ib_title_bar_back.setOnClickListener(this);
        TextView tv_title_bar_center = (TextView) view.findViewById(R.id.tv_title_bar_center);
        tv_title_bar_center.setText("搜索");
        titleBar.setContentView(view);
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        // The layout must be set before initViews looks up the list, and the list must exist
        // before getdata's reply reaches fetchData.
        setMyContentView(R.layout.activity_join_group);
        initViews();
        getdata();
    }

    private void initViews() {
        listView= (ListView) findViewById(R.id.lv_search_group);
        listView.setOnItemClickListener(this);
    }


    private void getdata() {
        // A missing extra leaves this null.
        groupnum= getIntent().getStringExtra("groupnum");
        doHttpRequest(new NetWorkTask(1, "", AgtUrl.SEARCH_GROUP,
                new String[]{"group_code","sessionid"}, new String[]{groupnum,app.getSessionId()},
                new NetWorkTask.OnTaskDoneCallBack() {
                    @Override
                    public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                        Gson gson = new Gson();
                        GroupInfo groupInfo = gson.fromJson(rawRes, GroupInfo.class);
                        // Only status "1" is handled; any other status leaves the list empty and
                        // shows no message.
                        if (groupInfo.getStatus().equals("1")) {
                            List<GroupInfo.RowsEntity> rows = groupInfo.getRows();
                            // One or more rows fill the list; zero rows means no group matched the
                            // code.
                            if (rows.size()>0){
                            fetchData(rows);}else {
                                showToast("没有这个团");
                                // The timer fires once after 2000 ms, closes the screen and
                                // cancels itself so its background thread ends.
                                final Timer timer = new Timer();
                                TimerTask timerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        finish();
                                        timer.cancel();
                                    }
                                };
                                timer.schedule(timerTask,2000);


                            }
                        }
                    }
                    @Override
                    public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                        // A failed request only shows a toast; the screen stays open with an empty
                        // list.
                        showToast("联网失败");
                    }
                }));
    }

    private void fetchData(List<GroupInfo.RowsEntity> rows) {
        // A fresh adapter is built for each result, wrapping the reply's row list.
        adapter = new SearchGroupAdapter(rows);
        listView.setAdapter(adapter);

    }
    public class SearchGroupAdapter extends BaseAdapter {

        private final List<GroupInfo.RowsEntity> rows;

        public SearchGroupAdapter(List<GroupInfo.RowsEntity> rows){
            this.rows = rows;
        }
        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return rows==null?0:rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows==null?0:rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            // Every call inflates a new row view instead of reusing convertView, so each row gets
            // its own click listener bound to its own group code.
            View view =View.inflate(JoinGroupActivity.this, R.layout.list_searchgroup_item, null);
            TextView tv_group_admin= (TextView) view.findViewById(R.id.tv_group_admin);
            TextView tv_group_desc= (TextView) view.findViewById(R.id.tv_group_desc);
            Button btn_join_group= (Button) view.findViewById(R.id.btn_join_group);
            CircleImageView ci_group_icon= (CircleImageView) view.findViewById(R.id.ci_group_icon);
            GroupInfo.RowsEntity rowsEntity = rows.get(position);
            // Captured as final so the join listener below sends the code of the row it was
            // created for.
            final String group_code=rowsEntity.getGroup_code();
            tv_group_desc.setText(rowsEntity.getGroup_desc());
            tv_group_admin.setText(rowsEntity.getGroup_name());
            app.IMAGE_LOADER.displayImage(rowsEntity.getGroup_photo(), ci_group_icon);
            btn_join_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   joinGroup(group_code);
                }

                private void joinGroup(final String group_code) {
                    // Joins as the current user: user_id, the row's group code and the session id
                    // are posted to JOIN_GROUP.
                    doHttpRequest(new NetWorkTask(1, "", AgtUrl.JOIN_GROUP,
                            new String[]{"user_id", "group_code","sessionid"},
                            new String[]{app.getUserId_2(),group_code,app.getSessionId()},
                            new NetWorkTask.OnTaskDoneCallBack() {
                                @Override
                                public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                                    try {
                                        JSONObject jo = new JSONObject(rawRes);
                                        int status = jo.getInt("status");
                                        String desc = jo.getString("desc");
                                        // Status 1 stores the group code in the app, shows the
                                        // dialog_shenqing_success layout and moves on to
                                        // MainActivity; status 0 shows the server's desc and also
                                        // moves on; any other status only shows desc and stays
                                        // here.
                                        if (status == 1) {
                                           app.setGroupCode2(group_code);
                                            ShowDialogUtil.getShowDialog(JoinGroupActivity.this,R.layout.dialog_shenqing_success,0,0,false);
                                            twoSecondtoJumpOther(JoinGroupActivity.this,MainActivity.class);
                                        } else if(status == 0){

                                            showToast(desc);
                                            twoSecondtoJumpOther(JoinGroupActivity.this,MainActivity.class);
                                        }else{
                                            showToast(desc);
                                        }

                                    } catch (JSONException e) {
                                        // A reply that is not JSON or lacks status or desc is only
                                        // logged; the user sees nothing.
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                                    showToast("联网失败");
                                }
                            }));

                }
            });
            return view;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This list has no header, so the tapped position indexes rows directly; the row object
        // itself goes to GroupDetailActivity under the "GroupInfo" key, which requires RowsEntity
        // to be Serializable or Parcelable.
        GroupInfo.RowsEntity item = (GroupInfo.RowsEntity) adapter.getItem(position);
        Intent intent = new Intent(this, GroupDetailActivity.class);
        intent.putExtra("GroupInfo",item);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the title-bar back button is routed here.
        switch (v.getId()) {
            case R.id.ib_title_bar_back:
                finish();
                break;
            default:
                break;
        }
    }
}

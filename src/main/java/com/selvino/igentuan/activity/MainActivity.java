/*
 * Runs the app's main screen: three bottom tabs, a title bar with a group selector, and the choice
 * of the user's current group. initData fetches the user's groups from the server and fills the
 * shared adapter. It then picks the remembered group, or the first one, or none, and copies that
 * group's fields into the app object. The title bar, the tab switcher and the group tab's refresh
 * all read those app fields. The same reload runs again after joining a group, after an invitation
 * broadcast, and from groupOut. A chat connection listener sends the user back to login when the
 * chat connection drops.
 */
package com.selvino.igentuan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.common.ui.customdialog.MenuDialog;
import com.common.until.LLog;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.util.NetUtils;
import com.google.gson.Gson;
import com.selvino.igentuan.R;
import com.selvino.igentuan.activity.home.SearchTuanActivity;
import com.selvino.igentuan.activity.regandlogin.LoginActivity;
import com.selvino.igentuan.adapter.CustomAdapter;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.fragment.MeFragment;
import com.selvino.igentuan.fragment.MyTuanFragment;
import com.selvino.igentuan.fragment.YouJiFragment;
import com.selvino.igentuan.model.GroupInfo;

import java.util.List;

public class MainActivity extends BaseActivity<AgtApp> implements View.OnClickListener {
    /**
     * Request code for SearchTuanActivity; onActivityResult only reacts when a result comes back
     * with this same code.
     */
    public static final int CREATEGROUP = 1;
    RadioGroup rg_tab_group;
    RadioButton rb_mytuan;
    RadioButton rb_youji;
    RadioButton rb_me;

    TextView tv_title_bar_center, tv_title_bar_group;
    LinearLayout ll_title_bar_group;
    MenuDialog dialog;
    MyAdapter myAdapter;
    ImageButton ib_title_bar_add;
    /**
     * Created once with the activity, so the same instance is added in onCreate and removed in
     * onDestroy.
     */
    MyConnectionListener connectionListener = new MyConnectionListener();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //聊天登录状态监听, onDestroy 里移除
        EMChatManager.getInstance().addConnectionListener(connectionListener);

        //监听邀请 刷新界面
        IntentFilter filter = new IntentFilter();
        // The receiver only reloads the group list when an intent's action equals this exact
        // string, so the sender must use the same text.
        filter.addAction("MyGroupChangeListener_onInvitationReceived");
        registerReceiver(receiver, filter);

    }



    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        // The back button is hidden on this screen; the add button and the group selector are kept
        // as fields so the tab switcher can hide or show them later.
        View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
        ImageButton ib_title_bar_back=(ImageButton) view.findViewById(R.id.ib_title_bar_back);
        ib_title_bar_back.setVisibility(View.GONE);
        ib_title_bar_add = (ImageButton) view.findViewById(R.id.ib_title_bar_add);
        ib_title_bar_add.setOnClickListener(this);
        tv_title_bar_center = (TextView) view.findViewById(R.id.tv_title_bar_center);
        tv_title_bar_group = (TextView) view.findViewById(R.id.tv_title_bar_group);
        ll_title_bar_group = (LinearLayout) view.findViewById(R.id.ll_title_bar_group);
        ll_title_bar_group.setOnClickListener(this);
        titleBar.setContentView(view);
    }
    @Override
    protected void initView(RelativeLayout mContentView) {
        // The order matters here. initDialog must create myAdapter before initData, whose callback
        // fills that adapter. initTab must attach the tab listener before setChecked, so that
        // checking the first button fires the listener and loads the group fragment.
        setMyContentView(R.layout.activity_main);
        rg_tab_group = (RadioGroup) findViewById(R.id.rg_tab_group);
        rb_mytuan = (RadioButton) findViewById(R.id.rb_mytuan);
        rb_youji = (RadioButton) findViewById(R.id.rb_youji);
        rb_me = (RadioButton) findViewById(R.id.rb_me);
        initDialog();
        initData();
        initTab();
        rb_mytuan.setChecked(true);

    }

    private void initDialog() {


         // This single adapter is the data source for every group popup and also handles its item
         // clicks, so the list fetched in initData is what the popup shows.
         myAdapter = new MyAdapter();


    }

    private void initData() {
        // The request sends the stored user id and session id, uses task id 1 and an empty tag,
        // and handles the reply asynchronously in the callback below.
        doHttpRequest(new NetWorkTask(1, "", AgtUrl.HOME_URL + "group_getGroupMessageByUserId.action", new String[]{"user_id", "sessionid"}, new String[]{app.getUserId_2(), app.getSessionId()}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson = new Gson();
                GroupInfo groupInfo = gson.fromJson(rawRes, GroupInfo.class);
                // Only status "1" changes anything; any other status leaves the adapter, the app
                // fields and the title bar as they were.
                if (groupInfo.getStatus().equals("1")) {
                    List<GroupInfo.RowsEntity> rows = groupInfo.getRows();
                    myAdapter.setData(rows);
                    myAdapter.notifyDataSetChanged();
                    if (rows.size() > 0) {
                    // GroupCode2 keeps the last chosen group across reloads. For example, with
                    // rows A and B and a remembered code of B, B becomes current; if the
                    // remembered code is C, the loop finds no match and A is used below.
                    if (!TextUtils.isEmpty(app.getGroupCode2())) {
                        for (int i = 0; i < rows.size(); i++) {
                            GroupInfo.RowsEntity rowsEntity = rows.get(i);
                            // When a row matches the remembered code, the callback returns here
                            // (after the group tab's refresh), so the visibility block at the end
                            // is not reached for this path.
                            if (rowsEntity.getGroup_code().equals(app.getGroupCode2())) {
                                app.setGroupCode(rowsEntity.getGroup_code());
                                app.setGroupName(rowsEntity.getGroup_name());
                                app.setIdentity(rowsEntity.getIdentity());
                                app.setEasemobGroupid(rowsEntity.getEasemob_groupid());
                                app.setGroupCode2(rowsEntity.getGroup_code());
                                app.setBannedFlag(rowsEntity.getBanned_flag());
                                tv_title_bar_group.setText(app.getGroupName());
                                freshMyTuan();
                                return;
                            }
                        }

                    }
                        // No group remembered, or the remembered one is no longer in the list (the
                        // user left it or was removed), so the first row becomes current.
                        GroupInfo.RowsEntity rowsEntity = rows.get(0);
                        app.setGroupCode(rowsEntity.getGroup_code());
                        app.setGroupName(rowsEntity.getGroup_name());
                        app.setIdentity(rowsEntity.getIdentity());
                        app.setEasemobGroupid(rowsEntity.getEasemob_groupid());
                        app.setGroupCode2(rowsEntity.getGroup_code());
                        app.setBannedFlag(rowsEntity.getBanned_flag());
                        tv_title_bar_group.setText(app.getGroupName());
                        freshMyTuan();

                } else{
                        // An empty list clears every current-group field except GroupCode2, so the
                        // remembered choice survives until a later list holds it again. The empty
                        // group code then hides the selector below.
                        app.setGroupCode("");
                        app.setGroupName("");
                        app.setIdentity("");
                        app.setEasemobGroupid("");
                        app.setBannedFlag("");
                } if(TextUtils.isEmpty(app.getGroupCode())){
                    ll_title_bar_group.setVisibility(View.GONE);
                }else{
                    ll_title_bar_group.setVisibility(View.VISIBLE);
                    tv_title_bar_group.setText(app.getGroupName());

                }
                }
            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                // On failure only a message is shown; the previous group state and the adapter
                // data stay unchanged.
                showToast("联网失败");
            }
        }));


    }

    private void initTab() {
        rg_tab_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int checkedId) {
                // Each tab resets the title bar, highlights its own button, and replaces the
                // content with a new fragment under a fixed tag. The tag "MyTuanFragment" is the
                // one freshMyTuan, onActivityResult and groupOut look up, so those lookups depend
                // on it. The profile tab hides the whole title bar.
                switch (checkedId) {
                    case R.id.rb_mytuan:
                        titleBar.setVisibility(View.VISIBLE);
                        tv_title_bar_center.setText(getResources().getString(R.string.app_name));
                        // The selector's visibility is recomputed from the app fields each time
                        // the group tab is chosen, because the other tabs hide it.
                        if (TextUtils.isEmpty(app.getGroupCode())) {
                            ll_title_bar_group.setVisibility(View.GONE);
                        } else {
                            ll_title_bar_group.setVisibility(View.VISIBLE);
                            tv_title_bar_group.setText(app.getGroupName());
                        }
                        ib_title_bar_add.setVisibility(View.VISIBLE);
                        rb_mytuan.setTextColor(getResources().getColor(R.color.blue));
                        rb_youji.setTextColor(getResources().getColor(R.color.text_gray));
                        rb_me.setTextColor(getResources().getColor(R.color.text_gray));
                        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new MyTuanFragment(), "MyTuanFragment").commit();
                        break;
                    case R.id.rb_youji:
                        titleBar.setVisibility(View.VISIBLE);
                        tv_title_bar_center.setText("游记");
                        ib_title_bar_add.setVisibility(View.GONE);
                        ll_title_bar_group.setVisibility(View.GONE);
                        rb_mytuan.setTextColor(getResources().getColor(R.color.text_gray));
                        rb_youji.setTextColor(getResources().getColor(R.color.blue));
                        rb_me.setTextColor(getResources().getColor(R.color.text_gray));
                        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new YouJiFragment(), "YouJiFragment").commit();
                        break;
                    case R.id.rb_me:
                        titleBar.setVisibility(View.GONE);
                        rb_mytuan.setTextColor(getResources().getColor(R.color.text_gray));
                        rb_youji.setTextColor(getResources().getColor(R.color.text_gray));
                        rb_me.setTextColor(getResources().getColor(R.color.blue));
                        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new MeFragment(), "MeFragment").commit();
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with non-null data for CREATEGROUP triggers a reload; super is called
        // afterwards for every result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CREATEGROUP:
                    if (data != null) {
                        LLog.e("MainActivity", "onActivityResult------>CREATEGROUP" );
                        ll_title_bar_group.setVisibility(View.VISIBLE);
                        // initData only starts the request, so the freshData call below runs
                        // before the new list arrives. The callback then refreshes the group tab
                        // again once it has picked a group.
                        initData();
                        MyTuanFragment myTuanFragment = (MyTuanFragment) getSupportFragmentManager().findFragmentByTag("MyTuanFragment");
                        myTuanFragment.freshData();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_bar_group:
                showGroupListDialog();
                break;
            case R.id.ib_title_bar_add:
                startActivityForResult(new Intent(this, SearchTuanActivity.class), CREATEGROUP);
                break;


        }
    }


    /**
     * A new popup is built on each call but reuses myAdapter. The dialog field holds the latest
     * popup so that onItemClick can dismiss it.
     */
    private void showGroupListDialog() {
        View view = View.inflate(this, R.layout.popuplv, null);
        ListView lv_popup = (ListView) view.findViewById(R.id.lv_popup);

        lv_popup.setAdapter(myAdapter);
        lv_popup.setOnItemClickListener(myAdapter);
        dialog = new MenuDialog(MainActivity.this, tv_title_bar_group, 0, 0);
        dialog.setContentView(view);
        dialog.show();
    }

    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two back presses within 2000 ms are needed to exit. For example, a press at t=10000
            // with exitTime 0 gives a gap of 10000, which shows the hint and sets exitTime to
            // 10000. A second press at t=11500 gives a gap of 1500 and exits. Because exitTime
            // starts at 0, the first press always only shows the hint.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                showToast("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // After finishing the activity, the process is also ended.
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Renders each group name in the popup. A tap copies that row into the app fields in the same
     * way initData does, including GroupCode2, so the next reload selects the tapped group again.
     */
    class MyAdapter extends CustomAdapter<GroupInfo.RowsEntity> implements AdapterView.OnItemClickListener {
        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GroupViewHolder(LayoutInflater.from(MainActivity.this).inflate(R.layout.lv_textview_item, null, true));
        }
        @Override
        public void onBindViewHolder(CustomViewHolder viewHolder, int position) {
            GroupViewHolder holder = (GroupViewHolder) viewHolder;
            GroupInfo.RowsEntity rowsEntity = getItem(position);
            holder.textGroupName.setText(rowsEntity.getGroup_name());
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            GroupInfo.RowsEntity rowsEntity= getItem(position);
            app.setGroupCode(rowsEntity.getGroup_code());
            app.setGroupName(rowsEntity.getGroup_name());
            app.setIdentity(rowsEntity.getIdentity());
            app.setEasemobGroupid(rowsEntity.getEasemob_groupid());
            app.setGroupCode2(rowsEntity.getGroup_code());
            app.setBannedFlag(rowsEntity.getBanned_flag());
            tv_title_bar_group.setText(app.getGroupName());
            dialog.dismiss();
            freshMyTuan();
        }
        class GroupViewHolder extends CustomViewHolder {
            TextView textGroupName;
            public GroupViewHolder(View itemView) {
                super(itemView);
                textGroupName = (TextView) itemView.findViewById(R.id.text_group_name);
            }
        }
    }

    /**
     * onConnected does nothing; the work happens on disconnect.
     */
    private class MyConnectionListener implements EMConnectionListener {
        @Override
        public void onConnected() {

        }

        @Override
        public void onDisconnected(final int error) {

            // The toast, the new activity and finish are posted to the UI thread through
            // runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // -1023: 帐号被移除
                    if (error == -1023) {
                        showToast("帐号已经被移除");
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                        finish();
                    // -1014: 帐号在其他设备登录
                    } else if (error == -1014) {
                        showToast("帐号在其他设备登陆");
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                        finish();
                    } else {
                        // Every disconnect branch ends the same way, opening LoginActivity and
                        // finishing this screen; only the message differs, and here it depends on
                        // whether any network is available.
                        if (NetUtils.hasNetwork(MainActivity.this.getApplicationContext())) {
                            showToast("连接不到聊天服务器");
                            startActivity(new Intent(MainActivity.this, LoginActivity.class));
                            finish();
                        } else {
                            showToast("当前网络不可用，请检查网络设置");
                            startActivity(new Intent(MainActivity.this, LoginActivity.class));
                            finish();
                        }
                    }
                }
            });
        }
    }
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("MyGroupChangeListener_onInvitationReceived")) {
                initData();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This undoes the registrations made in onCreate: the receiver is unregistered and the
        // chat listener is removed.
        unregisterReceiver(receiver);
        EMChatManager.getInstance().removeConnectionListener(connectionListener);
    }
    /** Refreshes the group tab's content for the current group, when that tab is showing. */
    private void freshMyTuan() {
        MyTuanFragment myTuanFragment = (MyTuanFragment) getSupportFragmentManager().findFragmentByTag("MyTuanFragment");
        if (myTuanFragment != null) {
            myTuanFragment.freshData();
        }
    }

    /**
     * Reloads the group list, which may switch to another group or clear the current one, and
     * refreshes the group tab right away before the reply arrives.
     */
    public void groupOut(){
        initData();
        MyTuanFragment myTuanFragment = (MyTuanFragment) getSupportFragmentManager().findFragmentByTag("MyTuanFragment");
        myTuanFragment.freshData();
    }
}

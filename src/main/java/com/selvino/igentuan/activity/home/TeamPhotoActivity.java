/*
 * Shows the current group's photo list under a header row and opens the detail or upload screens.
 * A long press lets the uploader of a photo delete it. initView adds the header, fetches rows for
 * app.getGroupCode(), and wires the listeners. The rows field is shared between the fetch callback
 * and both click handlers, which subtract one to skip the header. A successful delete, or an
 * upload returning a "fresh" extra, refetches the whole list.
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
import com.selvino.igentuan.adapter.TeamPhotoAdapter;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.model.TeamPhotoInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团相册
 */
public class TeamPhotoActivity extends BaseActivity<AgtApp> implements View.OnClickListener {

    ListView lv_team_photo;
    TeamPhotoAdapter adapter;
    /**
     * Holds the latest list from the server, which the click handlers index with position - 1. It
     * stays null until the first successful fetch.
     */
    List<TeamPhotoInfo.RowsEntity> rows;

    @Override
    protected void initTitle(CustomTitleBar titleBar) {

        View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
        ImageButton ib_title_bar_back = (ImageButton) view.findViewById(R.id.ib_title_bar_back); // 返回
        ib_title_bar_back.setOnClickListener(this);
        TextView tv_title_bar_center = (TextView) view.findViewById(R.id.tv_title_bar_center); // 名称
        TextView tv_title_upload_pic = (TextView) view.findViewById(R.id.tv_title_upload_pic); // 上传
        tv_title_bar_center.setText("互拍美照");
        tv_title_upload_pic.setVisibility(View.VISIBLE);
        tv_title_upload_pic.setOnClickListener(this);
        titleBar.setContentView(view);
    }

    @Override
    protected void initView(RelativeLayout mContentView) {

        setMyContentView(R.layout.activity_team_photo);

        initListview();

        initData();

        initListener();
    }

    private void initListener() {
        lv_team_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 第0项是列表头
                if (position < 1) {
                    return;
                }
                // For example, tapping position 3 opens rows.get(2), the third photo below the
                // header.
                TeamPhotoInfo.RowsEntity rowsEntity = rows.get(position - 1);
                Intent intent = new Intent(TeamPhotoActivity.this, TeamPhotoDetailActivity.class);
                // putExtra accepts the entity directly only because RowsEntity is Serializable or
                // Parcelable.
                intent.putExtra("TeamPhotoInfo", rowsEntity);
                startActivity(intent);

            }
        });
        lv_team_photo.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // 第0项是列表头
                if (position < 1) {
                    // Returning false for the header leaves the long press unconsumed, so a normal
                    // click may still follow.
                    return false;
                }
                final TeamPhotoInfo.RowsEntity entity = rows.get(position - 1);

                String user_id = entity.getUser_id();
                // Only the photo's uploader gets the delete dialog. Anyone else's long press is
                // consumed without effect.
                if(user_id.equals(app.getUserId_2())){
                    // The id is captured as a final local so the anonymous dialog listener can use
                    // it.
                    final String photoId = entity.getId();
                    AlertDialog.Builder builder = new AlertDialog.Builder(TeamPhotoActivity.this,AlertDialog.THEME_HOLO_LIGHT);
                    builder.setTitle("提示");
                    builder.setMessage("确定删除该相册吗？");

                    //为对话框设置按钮
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                            deletePhoto(photoId);
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    //创建并显示该对话框
                    builder.show();


                }

                // Returning true consumes the long press, so no item click follows, even when no
                // dialog was shown.
                return true;
            }
        });
    }

    private void deletePhoto(String photoId) {
        // Deletes by photo id. On status 1 the list is refetched from the server rather than
        // edited locally.
        doHttpRequest(new NetWorkTask(1, "", AgtUrl.HOME_URL + "beautyPhoto_deleteById.action",
                new String[]{"id","sessionid"}, new String[]{photoId,app.getSessionId()}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                try {
                    JSONObject jo = new JSONObject(rawRes);
                    String desc = jo.getString("desc");
                    int status = jo.getInt("status");
                    if(status == 1){
                        TeamPhotoActivity.this.initData();
                        showToast(desc);
                    }else{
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

    private void initData() {
        // With no group code, no request is sent and the list shows only the header.
        if (!TextUtils.isEmpty(app.getGroupCode())) {
            doHttpRequest(new NetWorkTask(1, "", AgtUrl.GET_TEAM_PHOTO, new String[]{"group_code","sessionid"},
                    new String[]{app.getGroupCode(),app.getSessionId()}, new NetWorkTask.OnTaskDoneCallBack() {
                @Override
                public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {

                    Gson gson = new Gson();
                    TeamPhotoInfo teamPhotoInfo = gson.fromJson(rawRes, TeamPhotoInfo.class);
                    // Status is a string in this model, so it is compared with "1".
                    if (teamPhotoInfo.getStatus().equals("1")) {
                        // The field is replaced before the adapter is built, so the click handlers
                        // index the same list the adapter shows.
                        rows = teamPhotoInfo.getRows();
                        fecthData(rows);
                    } else {
                        showToast(teamPhotoInfo.getDesc());
                    }

                }

                @Override
                public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {

                }
            }));
        }
    }

    private void fecthData(List<TeamPhotoInfo.RowsEntity> rows) {
        // Each fetch builds a new adapter, replacing the old one.
        adapter = new TeamPhotoAdapter(this, rows);
        lv_team_photo.setAdapter(adapter);
    }

    private void initListview() {
        lv_team_photo = (ListView) findViewById(R.id.lv_team_photo);
        View view = View.inflate(this, R.layout.lv_headerview, null);
        // The header is added before any adapter is set, which ListView required on older Android
        // versions. It shifts every photo row down by one position.
        lv_team_photo.addHeaderView(view);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_title_bar_back: // 返回
                finish();
                break;
            case R.id.tv_title_upload_pic: // 上传照片
                Intent intent = new Intent(this,TeamPhotoUploadActivity.class);
                // Request code 0 matches the check in onActivityResult.
                startActivityForResult(intent, 0);

                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A refetch needs RESULT_OK, request code 0, non-null data and a non-empty "fresh" extra.
        // Any other result changes nothing.
        if (resultCode == RESULT_OK && requestCode == 0) {
            if (data != null) {
                String fresh = data.getStringExtra("fresh");
                if (!TextUtils.isEmpty(fresh)) {
                    initData();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

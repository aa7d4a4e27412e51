/*
 * Lists the current user's travel notes for the current group and lets the user open or delete
 * one. onCreateView sets up the list, its header and the shared adapter once. getYouJiList then
 * refills that adapter from the server when the view is created, on every onResume and after each
 * deletion. Both item handlers subtract one from the click position because the header occupies
 * row 0.
 */
package com.selvino.igentuan.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.base.BaseFragment;
import com.common.net.NetWorkTask;
import com.google.gson.Gson;
import com.selvino.igentuan.R;
import com.selvino.igentuan.activity.MainActivity;
import com.selvino.igentuan.activity.travel.TravelNoteDetailActivity;
import com.selvino.igentuan.adapter.TravelNoteAdapter;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.model.TravelNote;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyYouJiFragment extends BaseFragment {
    ListView lv_youji_my;
    TravelNoteAdapter adapter;
    /**
     * Cast in onCreate; it supplies the group code, user id, session id and toast helper used in
     * every request.
     */
    MainActivity activity;
    /**
     * Holds the latest rows from the server; it is still null when initView builds the adapter.
     */
    List<TravelNote.RowsEntity> rows;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(activity, R.layout.fragment_my_youji, null);
        initView(view);//初始化自身控件
        getYouJiList();
        initListener();
        return view;
    }

    private void initListener() {
        lv_youji_my.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                //弹出删除的dialog
                final TravelNote.RowsEntity entity = (TravelNote.RowsEntity) adapter.getItem(position - 1);
                final String travel_id = entity.getTravel_id();
                //删除游记
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setTitle("消息");
                builder.setMessage("确定删除该游记吗");

                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes by travel_id with the session id. Status 1 toasts the server's
                        // desc, empties the adapter and reloads; any other status only toasts
                        // desc. A malformed reply toasts a network-failure message.
                        doHttpRequest(new NetWorkTask(1, "", AgtUrl.HOME_URL + "travel_deleteByIdByApp.action",
                                new String[]{"travel_id", "sessionid"}, new String[]{travel_id,activity.app.getSessionId()}, new NetWorkTask.OnTaskDoneCallBack() {

                            @Override
                            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                                try {
                                    JSONObject jo = new JSONObject(rawRes);
                                    int status = jo.getInt("status");
                                    String desc = jo.getString("desc");
                                    if (status == 1) {
                                        activity.showToast(desc);
                                        // Clearing first matters, because getYouJiList leaves the
                                        // adapter untouched when the reply has no rows; without
                                        // it, deleting the last note would leave that note
                                        // visible.
                                        adapter.clear();
                                        getYouJiList();//刷新view
                                    } else {
                                        activity.showToast(desc);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    activity.showToast("联网失败");
                                }
                            }
                            @Override
                            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                            }
                        }));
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
        lv_youji_my.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到游记详情
                TravelNote.RowsEntity entity = (TravelNote.RowsEntity) adapter.getItem(position - 1);
                String travel_id = entity.getTravel_id();
                String travel_name = entity.getTravel_name();
                Intent intent = new Intent(activity, TravelNoteDetailActivity.class);
                intent.putExtra("travel_id", travel_id);
                intent.putExtra("travel_name", travel_name);
                // isMe is passed as a marker string, along with page_num and order_id from the
                // row.
                intent.putExtra("isMe", "isMe");
                intent.putExtra("page_num",entity.getPage_num());
                intent.putExtra("order_id",entity.getOrder_id());
                startActivity(intent);
            }
        });
    }

    /**
     * Sends the group code, user id and session id and parses the reply with Gson. Status "1" with
     * at least one row replaces the adapter's rows. Status "1" with no rows changes nothing. Any
     * other status toasts desc.
     */
    private void getYouJiList() {
        doHttpRequest(new NetWorkTask(1, "", AgtUrl.GET_TRAVELNOTE_LIST,
                new String[]{"group_code", "user_id", "sessionid"}, new String[]{activity.app.getGroupCode(), activity.app.getUserId_2(), activity.app.getSessionId()}, new NetWorkTask.OnTaskDoneCallBack() {

            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                TravelNote travelNote = new Gson().fromJson(rawRes, TravelNote.class);
                if (travelNote.getStatus().equals("1")) {
                    rows = travelNote.getRows();
                    // An empty result keeps the rows already shown; only the delete path clears
                    // them.
                    if (rows.size() > 0) {
                        adapter.setRows(rows);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    activity.showToast(travelNote.getDesc());
                }
            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {

            }
        }));
    }

    private void initView(View view) {
        //初始化自身控件
        lv_youji_my = (ListView) view.findViewById(R.id.lv_youji_my);
        // The header is added before setAdapter, the order ListView requires on older Android
        // versions. It is not selectable, so the click handlers never get position 0.
        View line = View.inflate(activity, R.layout.lv_headerview, null);
        line.setBackgroundColor(Color.WHITE);//加一条白线
        lv_youji_my.addHeaderView(line, null, false);
        // rows may still be null here; the first successful reply supplies them through setRows.
        adapter = new TravelNoteAdapter(activity, rows);
        lv_youji_my.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        getYouJiList();
    }
}

/*
 * Shows the current user's history of optional tour items in a list loaded from the server, and
 * lets the user open an item's detail, delete one item by long-press, or switch to edit mode to
 * tick rows and repost the ticked ones. initView sets the layout, builds the views and adapter,
 * requests the data, then wires the listeners. The list is reloaded after a successful delete and
 * after the detail screen returns RESULT_OK. The click handlers, changeEditStatus, checkAllorNull
 * and onBindViewHolder share the isEdit and isChecked flags and each row's visible and checked
 * flags on the adapter's data. The ListView carries a header at position 0, so list positions are
 * shifted down by one to index the adapter data.
 */
package com.selvino.igentuan.activity.home;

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
import com.selvino.igentuan.model.OptionalTour;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OptionalTourHistoryActivity extends BaseActivity<AgtApp> implements
        View.OnClickListener {

    private ListView lv_oth_list;
    private Button btn_oth;
    private RelativeLayout rl_oth_bottom_view;
    private CheckBox cb_oth_history;
    private OptionalTourHistoryAdapter adapter;

    /**
     * Title bar label that toggles edit mode; its text switches between the edit and done captions
     * in changeEditStatus.
     */
    TextView tv_title_edit;
    /**
     * Mirrors the select-all CheckBox; handlers keep the box and this flag equal by calling
     * setChecked from it rather than reading the box.
     */
    boolean isChecked = false;
    /**
     * While true, row checkboxes are shown, item clicks toggle selection instead of opening the
     * detail, and long-press delete is disabled.
     */
    boolean isEdit=false;

    /**
     * 这个就是头布局创建的位置
     */
    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        // Back and edit clicks both go to this activity's onClick, which tells them apart by view
        // id.
        View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
        ImageButton ib_title_bar_back = (ImageButton) view.findViewById(R.id.ib_title_bar_back);
        ib_title_bar_back.setOnClickListener(this);
        TextView tv_title_bar_center = (TextView) view.findViewById(R.id.tv_title_bar_center);
        tv_title_edit = (TextView) view.findViewById(R.id.tv_title_edit);
        tv_title_edit.setVisibility(View.VISIBLE);
        tv_title_edit.setOnClickListener(this);
        tv_title_bar_center.setText("历史记录");

        titleBar.setContentView(view);
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        // The layout must be set before initViews looks up views, and the adapter created there
        // must exist before initData's callback fills it.
        setMyContentView(R.layout.activity_optional_tour_history);
        initViews();
        initData();
        initListener();
    }

    private void initListener() {
        btn_oth.setOnClickListener(this);
        lv_oth_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                if (position == 0){
                    return;
                }
                if (isEdit){
                    // Every row is recounted on each toggle to sync the select-all box; e.g. with
                    // 3 rows, ticking the third when two are ticked gives 3 and ticks the box, and
                    // unticking any gives 2 and clears it.
                    int ischekedNum=0;
                    // The holder is taken from the row view's tag; the toggled state is copied
                    // into the data row at position - 1 so it survives view recycling, since
                    // onBindViewHolder restores the box from the data.
                    OptionalTourHistoryAdapter.OptionalTourView holder = (OptionalTourHistoryAdapter.OptionalTourView) view.getTag();
                    holder.cb.toggle();
                    adapter.getData().get(position - 1).setIsChecked(holder.cb.isChecked());
                    for (int i=0;i<adapter.getData().size();i++){
                        if (adapter.getData().get(i).getIsChecked()){
                            ischekedNum++;
                        }
                    }
                    if (ischekedNum==adapter.getData().size()){
                        isChecked=true;
                        cb_oth_history.setChecked(isChecked);
                    }else{
                        isChecked=false;
                        cb_oth_history.setChecked(isChecked);
                    }
                }else {
                    enterDetail(position);
                }
            }
        });
        lv_oth_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                if (position == 0){
                    return false;
                }
                // position - 1 skips the header to reach the adapter index; the id is captured as
                // final so the dialog's button callback can use it.
                OptionalTour.RowsEntity optionaltour = adapter.getItem(position - 1);
                final String tourId = optionaltour.getId();
                AlertDialog.Builder builder=new AlertDialog.Builder(OptionalTourHistoryActivity.this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setTitle("提示");
                builder.setMessage("你确定要删除该项目吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteItem(tourId);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        cb_oth_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox toggles itself on click; setting it from the flipped flag keeps the
                // box and isChecked equal.
                isChecked=!isChecked;
                cb_oth_history.setChecked(isChecked);
                checkAllorNull();
            }
        });
    }
    /**
     * Sets every row's checked flag to the current select-all state and redraws, so all visible
     * row boxes follow the select-all box.
     */
    private void checkAllorNull(){
        if (isChecked){
            for (int i=0;i<adapter.getData().size();i++){
                adapter.getData().get(i).setIsChecked(true);
            }
            adapter.notifyDataSetChanged();
        }else {
            for (int i=0;i<adapter.getData().size();i++){
                adapter.getData().get(i).setIsChecked(false);
            }
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * position is the ListView position including the header; the detail is opened with request
     * code 0, which onActivityResult checks, and is told it shows a history item.
     */
    private void enterDetail(int position) {
        OptionalTour.RowsEntity optionaltour = adapter.getItem(position - 1);
        Intent intent = new Intent(this, OptionalTourDetailActivity.class);
        intent.putExtra("optionaltourId",optionaltour.getId());
        intent.putExtra("isHistory","yes");

        startActivityForResult(intent,0);
    }

    /**
     * 从详情页返回后刷新列表
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only for request 0 with RESULT_OK and a non-null result Intent; other returns
        // leave the list as is.
        if (resultCode == RESULT_OK && requestCode == 0 && data!=null){
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts the item id with the session id; the reply is JSON with status and desc. Status 1
     * shows desc and reloads the list, any other status only shows desc. A parse error is only
     * logged, and a failed request shows nothing.
     */
    private void deleteItem(String tourId) {
        doHttpRequest(
                new NetWorkTask(1,
                        "",
                        AgtUrl.DELETE_COST_HISTORY,
                        new String[]{"id", "sessionid"},
                        new String[]{tourId, app.getSessionId()},
                        new NetWorkTask.OnTaskDoneCallBack() {
                            @Override
                            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {

                                try {
                                    JSONObject jo = new JSONObject(rawRes);
                                    int status = jo.getInt("status");
                                    String desc = jo.getString("desc");
                                    if (status==1){
                                        showToast(desc);
                                        initData();
                                    }else  {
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
                )
        );
    }


    /**
     * Fetches the history for the current user and session; Gson parses the reply into
     * OptionalTour. The rows replace the adapter data even when empty, so deleting the last item
     * clears the list, with a toast saying there are no history items.
     */
    private void initData() {
        doHttpRequest(
                new NetWorkTask(1,
                        "",
                        AgtUrl.GET_COST_LIST_HISTORY,
                        new String[]{"user_id", "sessionid"},
                        new String[]{app.getUserId_2(), app.getSessionId()},
                        new NetWorkTask.OnTaskDoneCallBack() {
                            @Override
                            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                                OptionalTour optionalTour = new Gson().fromJson(rawRes, OptionalTour.class);
                                List<OptionalTour.RowsEntity> rows = optionalTour.getRows();
                                if (rows.size() > 0){
                                    adapter.setData(rows);
                                    adapter.notifyDataSetChanged();
                                }else{
                                    showToast("没有历史项目");
                                    adapter.setData(rows);
                                    adapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                            }
                        }
                )
        );
    }

    /**
     * The header is added before setAdapter, which older Android versions require; it is what
     * makes position 0 a non-data row in the click handlers.
     */
    private void initViews() {
        lv_oth_list = (ListView) findViewById(R.id.lv_oth_list);
        rl_oth_bottom_view = (RelativeLayout) findViewById(R.id.rl_oth_bottom_view);
        cb_oth_history = (CheckBox) findViewById(R.id.cb_oth_history);
        cb_oth_history.setChecked(isChecked);
        View view = View.inflate(this, R.layout.lv_headerview, null);
        lv_oth_list.addHeaderView(view);
        btn_oth = (Button) findViewById(R.id.btn_oth);
        adapter = new OptionalTourHistoryAdapter();
        lv_oth_list.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_title_bar_back:
                finish();
                break;
            case R.id.tv_title_edit:
                isEdit=!isEdit;
                changeEditStatus();
                break;
            case R.id.btn_oth:
                repostActivity();
                break;
        }
    }

    /**
     * In edit mode, long-press delete is turned off and row checkboxes are shown. Leaving edit
     * mode hides the checkboxes and clears every row's checked flag and the select-all box, so a
     * later edit session starts with nothing selected.
     */
    private void changeEditStatus() {
        if (isEdit){
            lv_oth_list.setLongClickable(false);//长按监听失效
            tv_title_edit.setText("完成");
            rl_oth_bottom_view.setVisibility(View.VISIBLE);
            for (int i=0;i<adapter.getData().size();i++){
                // Marking every row visible makes onBindViewHolder show its checkbox on the redraw
                // below.
                adapter.getData().get(i).setIsVisible(true);
            }
            adapter.notifyDataSetChanged();
        }else{
            lv_oth_list.setLongClickable(true);//长按监听生效
            tv_title_edit.setText("编辑");
            rl_oth_bottom_view.setVisibility(View.GONE);
            isChecked=false;
            cb_oth_history.setChecked(isChecked);
            for (int i=0;i<adapter.getData().size();i++){
                adapter.getData().get(i).setIsVisible(false);
                adapter.getData().get(i).setIsChecked(false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Joins the ids of checked rows with commas; e.g. rows with ids 7, 8, 9 where 7 and 9 are
     * checked give the buffer "7,9,", and the trailing comma is dropped to send "7,9".
     */
    private void repostActivity() {
        String id;
        StringBuffer buffer=new StringBuffer();
        for (int i=0;i<adapter.getData().size();i++){
            if (adapter.getData().get(i).getIsChecked()){
                id = adapter.getData().get(i).getId();
                buffer.append(id).append(",");
            }
        }
        // An empty buffer means no row was checked, so no request is sent.
        if (TextUtils.isEmpty(buffer)){
            showToast("请选择要重新发布的项目");
        }else{
            id=buffer.substring(0,buffer.length()-1);
            // Sends the joined ids with the group code, user id and session id to the repost
            // endpoint under HOME_URL.
            doHttpRequest(
                    new NetWorkTask(1,
                            "",
                            AgtUrl.HOME_URL + "costItem_againAdd.action",
                            new String[]{"id", "group_code", "user_id", "sessionid"},
                            new String[]{id, app.getGroupCode(), app.getUserId_2(), app.getSessionId()},
                            new NetWorkTask.OnTaskDoneCallBack() {
                                @Override
                                public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                                    try {
                                        JSONObject jo = new JSONObject(rawRes);
                                        int status = jo.getInt("status");
                                        String desc = jo.getString("desc");
                                        if (status==1){
                                            // On status 1 the release-success dialog is shown and
                                            // resultfinish is called; any other status only shows
                                            // desc, and a parse error is only logged.
                                            ShowDialogUtil.getShowDialog(OptionalTourHistoryActivity.this, R.layout.dialog_release_success, 0, 0, false);
                                            resultfinish();
                                        }else  {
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
                    )
            );
        }
    }

    /**
     * 适配器
     */
    class OptionalTourHistoryAdapter extends
            CustomAdapter<OptionalTour.RowsEntity> {

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            // Each new row view is inflated from the item layout, and the holder looks up its
            // child views once.
            return new OptionalTourView(View.inflate(OptionalTourHistoryActivity.this, R.layout.layout_optionaltour_item, null));
        }


        @Override
        public void onBindViewHolder(CustomViewHolder viewHolder, int position) {
            OptionalTourView holder = (OptionalTourView) viewHolder;
            // Here position is already an adapter index; the ListView accounts for the header
            // itself.
            OptionalTour.RowsEntity rowsEntity = getItem(position);
            holder.name.setText(rowsEntity.getItem_name());
            holder.price.setText("¥" + rowsEntity.getItem_price());
            Boolean isVisible = rowsEntity.getIsVisible();
            // The row checkbox's checked state is only bound when it is visible; hidden boxes keep
            // whatever state they had.
            if (isVisible){
                holder.cb.setVisibility(View.VISIBLE);
                holder.cb.setChecked(rowsEntity.getIsChecked());
            }else{
                holder.cb.setVisibility(View.GONE);
            }
            String item_photo = rowsEntity.getItem_photo();
            String photo;
            // item_photo may hold several comma-separated image addresses and only the first is
            // shown; e.g. "a.jpg,b.jpg" displays "a.jpg", and a value with no comma is used whole.
            if (item_photo.contains(",")) {
                 String[] split = item_photo.split(",");
                 photo = split[0];
            }else{
                 photo=item_photo;
            }
            app.IMAGE_LOADER.displayImage(photo, holder.icon);
        }

        /**
         * Caches the icon, name, price and checkbox views of one row; the item click handler reads
         * it back from the row's tag to toggle the checkbox.
         */
        class OptionalTourView extends CustomViewHolder {
            ImageView icon;
            TextView name;
            TextView price;
            CheckBox cb;

            public OptionalTourView(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.iv_project_photo);
                name = (TextView) itemView.findViewById(R.id.tv_project_name);
                price = (TextView) itemView.findViewById(R.id.tv_project_price);
                cb = (CheckBox) itemView.findViewById(R.id.cb_project);
            }
        }
    }
}

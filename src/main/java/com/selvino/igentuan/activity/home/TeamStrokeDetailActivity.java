/*
 * Shows the stops of one team route fetched by the "route_id" extra, lets the user switch into
 * edit mode, append new stops with a name, date and photo, and republish the route. initView
 * builds the list and then calls initData, whose response fills the header and the adapter;
 * onClick handles title-bar, add-row and photo-dialog taps. New rows are always appended at the
 * end of the adapter data and newEntity counts them, so fubuRoute and madeJson treat the first
 * size minus newEntity rows as existing stops and the trailing rows as new ones. listPosition
 * records which row opened the photo or date dialog, so results land on that row.
 */
package com.selvino.igentuan.activity.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.BaseActivity;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.common.ui.customdialog.ShowDialogUtil;
import com.common.until.BitmapUntil;
import com.common.until.DateUtils;
import com.common.until.LLog;
import com.google.gson.Gson;
import com.selvino.igentuan.R;
import com.selvino.igentuan.adapter.CustomAdapter;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.model.TeamStrokeDetail;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:团队行程详情
 */
public class TeamStrokeDetailActivity extends BaseActivity<AgtApp> implements View.OnClickListener {
    /**
     * Edit button; onClick hides it when edit mode starts.
     */
    TextView tv_title_edit_stroke;

    /**
     * Row that appends a new stop; onClick makes it visible when edit mode starts.
     */
    RelativeLayout rl_detail_add_jingdian;
    /**
     * JSON text of the new rows, built by madeJson and sent as new_route_json; madeJson only
     * assigns it when newEntity is nonzero, so otherwise it keeps its previous value, null at
     * first.
     */
    String route_json;
    /**
     * Count of rows appended through the add row; the shown code never lowers it. It splits the
     * list: with 5 rows and newEntity 2, rows 0 to 2 are existing stops and rows 3 and 4 are new.
     */
    private int newEntity = 0;
    TextView tv_stroke_detail_name;
    TextView tv_stroke_detail_time;
    TextView tv_stroke_detail_username;
    ListView lv_stroke_detail;
    /**
     * Shared data source; the name text watcher, the date dialog and the upload callback all write
     * straight into its data list.
     */
    TeamStrokeDetailAdapter adapter;

    /**
     * Publish button; onClick makes it visible when edit mode starts, and tapping it runs
     * fubuRoute.
     */
    TextView tv_title_fabu;

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        // The inflated layout replaces the title bar content, so back, edit and publish all report
        // to this activity's onClick.
        View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
        ImageButton ib_title_bar_back = (ImageButton) view.findViewById(R.id.ib_title_bar_back);
        ib_title_bar_back.setOnClickListener(this);
        TextView tv_title_bar_center = (TextView) view.findViewById(R.id.tv_title_bar_center);
        tv_title_bar_center.setText("行程详情");

        tv_title_edit_stroke = (TextView) view.findViewById(R.id.tv_title_edit_stroke);
        tv_title_fabu = (TextView) view.findViewById(R.id.tv_title_fabu);
        tv_title_fabu.setOnClickListener(this);
        tv_title_edit_stroke.setVisibility(View.VISIBLE);
        tv_title_edit_stroke.setOnClickListener(this);
        titleBar.setContentView(view);
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        // The content layout must be set before initviews looks views up, and initviews must run
        // before initData because the response callback writes into those views and the adapter.
        this.setMyContentView(R.layout.activity_team_stroke_detail);
        initviews();
        initData();


    }

    private void initviews() {
        rl_detail_add_jingdian = (RelativeLayout) findViewById(R.id.rl_detail_add_jingdian);

        rl_detail_add_jingdian.setOnClickListener(this);
        tv_stroke_detail_name = (TextView) findViewById(R.id.tv_stroke_detail_name);
        tv_stroke_detail_time = (TextView) findViewById(R.id.tv_stroke_detail_time);
        tv_stroke_detail_username = (TextView) findViewById(R.id.tv_stroke_detail_username);

        lv_stroke_detail = (ListView) findViewById(R.id.lv_stroke_detail);
        // The adapter stays empty until the initData response calls setData.
        adapter = new TeamStrokeDetailAdapter();
        lv_stroke_detail.setAdapter(adapter);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_detail_add_jingdian:

                // Counting before appending keeps the rule that the last newEntity rows are
                // exactly the added ones.
                newEntity++;
                TeamStrokeDetail.RowsEntity entity = new TeamStrokeDetail.RowsEntity();
                // New rows start editable, so their name field, calendar icon and photo tap are
                // active at once.
                entity.setCanEdit(true);
                adapter.getData().add(entity);
                adapter.notifyDataSetChanged();
                // Scrolls to the row just appended, which is the last index.
                lv_stroke_detail.setSelection(adapter.getData().size()-1);
                break;
            case R.id.ib_title_bar_back:
                finish();
                break;
            case R.id.tv_title_fabu:
                fubuRoute();
                break;
            case R.id.tv_title_edit_stroke:

                // Entering edit mode swaps the edit button for publish, shows the add row and
                // flags every loaded row editable, so the next bind enables its inputs.
                tv_title_edit_stroke.setVisibility(View.GONE);
                tv_title_fabu.setVisibility(View.VISIBLE);
                rl_detail_add_jingdian.setVisibility(View.VISIBLE);

                for (int i= 0; i < adapter.getData().size(); i++) {
                    adapter.getData().get(i).setCanEdit(true);
                }

                adapter.notifyDataSetChanged();
                break;
            // These three IDs belong to the views inflated in showGetPhotoDialog, so dialog is
            // already set when they fire.
            case R.id.tv_pop_cemera:
                dialog.dismiss();
                Intent camera = new Intent(this, UseCameraActivity.class);
                // Request code 1 marks a camera result; onActivityResult reads the path from its
                // "image_path" extra.
                startActivityForResult(camera, 1);
                break;
            case R.id.tv_pop_bendi:
                Intent intent;
                // Before KitKat a generic image GET_CONTENT is used; from KitKat on, PICK on the
                // external image collection. Both use request code 0, which onActivityResult
                // resolves to a file path through MediaStore.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                } else {
                    intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                }
                dialog.dismiss();
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_pop_cancel:
                dialog.dismiss();
                break;
        }
    }

    /**
     * Republishes the route: the id, name, time and photo of each existing row are joined into
     * four comma-separated strings, madeJson validates and serializes the new rows, and everything
     * is posted with route_id and the app's group, user and session values.
     */
    private void fubuRoute() {

        final String route_id = getIntent().getStringExtra("route_id");
        StringBuffer ids = new StringBuffer();
        StringBuffer names = new StringBuffer();
        StringBuffer times = new StringBuffer();
        StringBuffer imgUrls = new StringBuffer();
        // The bound stops before the trailing new rows, so only existing stops go into the joined
        // strings.
        for (int i = 0; i < adapter.getData().size() - newEntity; i++) {
            ids.append(adapter.getData().get(i).getRoute_desc_id()).append(",");
            names.append(adapter.getData().get(i).getScenery_name()).append(",");
            times.append(adapter.getData().get(i).getScenery_time()).append(",");
            imgUrls.append(adapter.getData().get(i).getScenery_photo()).append(",");
        }
        // Each value was appended with a trailing comma, so dropping the last character gives, for
        // ids 7 and 9, "7,9".
        String id = ids.toString().substring(0, ids.length() - 1);
        String name = names.toString().substring(0, names.length() - 1);
        String time = times.toString().substring(0, times.length() - 1);
        String photo = imgUrls.toString().substring(0, imgUrls.length() - 1);

        LLog.i("fubuRoute------id------------>", id);
        LLog.i("fubuRoute------name---------->", name);
        LLog.i("fubuRoute------time---------->", time);
        LLog.i("fubuRoute------photo--------->", photo);

        // 新增景点信息不完整时不发布
        if (!madeJson()) {
            return;
        }
        // route_json rides along as new_route_json; the server receives the existing stops through
        // the four joined lists.
        doHttpRequest(new NetWorkTask(1, "", AgtUrl.HOME_URL + "routeDesc_againRelease.action",
                new String[]{"new_route_json", "route_desc_ids", "scenery_time_s", "scenery_photos",
                        "scenery_names", "route_id", "group_code", "user_id", "sessionid"},
                new String[]{route_json, id, time, photo, name,
                        route_id, app.getGroupCode(), app.getUserId_2(), app.getSessionId()}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                try {
                    JSONObject jo = new JSONObject(rawRes);
                    int status = jo.getInt("status");
                    final String desc = jo.getString("desc");
                    // Status 1 shows a success dialog, and 2000 ms later a timer task sets the
                    // result, dismisses the dialog and finishes this screen.
                    if(status == 1){
                        final Dialog success = ShowDialogUtil.getShowDialog(TeamStrokeDetailActivity.this,R.layout.dialog_release_success,0,0,false);
                        final Timer timer = new Timer();
                        TimerTask task = new TimerTask() {
                            public void run() {

                                Intent intent = new Intent();
                                intent.putExtra("fresh","fresh");
                                // The caller gets the "fresh" extra with RESULT_OK.
                                setResult(RESULT_OK,intent);
                                success.dismiss();
                                finish();
                                // The timer has only this one task, so it is cancelled inside it
                                // once the work is done.
                                timer.cancel();

                            }
                        };
                        timer.schedule(task, 2000);
                    }else {
                        // Any other status shows the server's desc text.
                        showToast(desc);
                    }
                } catch (JSONException e) {
                    // A reply that isn't valid JSON or lacks status or desc is only logged; the
                    // screen stays as it is.
                    e.printStackTrace();
                }
            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {

            }
        }));

    }

    /**
     * Returns false after a toast naming the first incomplete new row, counted from 1 over the
     * whole list, when its time, name or photo is empty. Otherwise stores
     * {"route_desc":[{scenery_time, scenery_photo, scenery_name}, ...]} in route_json and returns
     * true. With newEntity 0 it returns true at once and leaves route_json alone.
     */
    private boolean madeJson() {

        if (newEntity != 0) {
            try {
                JSONObject json = new JSONObject();
                JSONArray route_desc = new JSONArray();

                for (int i = 0; i < newEntity; i++) {
                    // Maps loop step to list index: with 5 rows and newEntity 2, i 0 gives index 3
                    // and i 1 gives index 4, so an empty field in the first new row shows
                    // "请完善第4个景点".
                    int index = adapter.getData().size() - newEntity + i;
                    JSONObject jo = new JSONObject();


                    String scenery_time = adapter.getData().get(index).getScenery_time();
                    // Fields are checked as time, then name, then photo; the first empty one stops
                    // the build, so route_json is not changed.
                    if(TextUtils.isEmpty(scenery_time)){
                        showToast("请完善第" + (index + 1) + "个景点");
                        return false;
                    }
                    String scenery_name = adapter.getData().get(index).getScenery_name();
                    if(TextUtils.isEmpty(scenery_name)){
                        showToast("请完善第" + (index + 1) + "个景点");
                        return false;
                    }
                    String scenery_photo = adapter.getData().get(index).getScenery_photo();
                    if(TextUtils.isEmpty(scenery_photo)){
                        showToast("请完善第" + (index + 1) + "个景点");
                        return false;
                    }

                    jo.put("scenery_time", scenery_time);
                    jo.put("scenery_photo", scenery_photo);
                    jo.put("scenery_name", scenery_name);
                    route_desc.put(jo);
                }
                json.put("route_desc", route_desc);
                LLog.i("JSON", "json------------------->" + json.toString());

                // route_json is only assigned after every row passed, so a JSONException leaves
                // the previous value and the method still returns true.
                route_json = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;

    }


    /**
     * Fetches the route's rows for the "route_id" extra and parses them with Gson into
     * TeamStrokeDetail. The first row supplies the header's route name, creation date and user
     * nickname, and all rows become the adapter data.
     */
    private void initData() {

        String route_id = getIntent().getStringExtra("route_id");
        doHttpRequest(new NetWorkTask(1, "", AgtUrl.HOME_URL + "routeDesc_getList.action",
                new String[]{"route_id", "sessionid"},
                new String[]{route_id, app.getSessionId()}, new NetWorkTask.OnTaskDoneCallBack() {

            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {

                TeamStrokeDetail teamStrokeDetail = new Gson().fromJson(rawRes, TeamStrokeDetail.class);
                List<TeamStrokeDetail.RowsEntity> rows = teamStrokeDetail.getRows();
                // The header values come from the first row only, so the reply is expected to hold
                // at least one row.
                tv_stroke_detail_name.setText(rows.get(0).getRoute_name());

                String create_date = rows.get(0).getCreate_date();
                // The creation date is shown through DateUtils.getNoSecondDate.
                tv_stroke_detail_time.setText(DateUtils.getNoSecondDate(create_date));

                tv_stroke_detail_username.setText(rows.get(0).getUser_nick());

                // setData replaces the whole list. The loaded rows are shown read-only until edit
                // mode flags them, since onBindViewHolder treats an unset canEdit as false.
                adapter.setData(rows);
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {

            }
        }));


    }

    /**
     * Binds each RowsEntity to a layout_jingdian_item row; the row's canEdit flag decides whether
     * the name, date and photo can be changed or the photo opens the album.
     */
    class TeamStrokeDetailAdapter extends CustomAdapter<TeamStrokeDetail.RowsEntity> {


        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each new holder gets one text watcher at creation; it writes back to whichever row
            // the position tag names at that moment.
            return new TeamStrokeView(View.inflate(TeamStrokeDetailActivity.this, R.layout.layout_jingdian_item, null));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, final int position) {
            TeamStrokeView viewHolder = (TeamStrokeView) holder;
            //标记etJdName所在的listView的位,当产生更改时,更新数据源
            viewHolder.etJdName.setTag(position);
            // The tag above must be set before any setText below, because setText fires the
            // watcher, which writes the text into the row the tag names.
            TeamStrokeDetail.RowsEntity info = getItem(position);
            // A row with no name, time or photo is shown blank with the add-picture placeholder.
            // In the other branch only non-empty fields are set, so empty ones keep what the view
            // showed before.
            if (TextUtils.isEmpty(info.getScenery_name()) && TextUtils.isEmpty(info.getScenery_time()) && TextUtils.isEmpty(info.getScenery_photo())) {
                viewHolder.etJdName.setText("");
                viewHolder.tvJdCalendar.setText("");
                viewHolder.ivJingdianImg.setImageResource(R.mipmap.chang_add_pic);
            } else {
                String time = info.getScenery_time();
                if (!TextUtils.isEmpty(time)) {
                    // Stored times are shown through DateUtils.getYearMouthDayCn.
                    viewHolder.tvJdCalendar.setText(DateUtils.getYearMouthDayCn(time));
                }
                String name = info.getScenery_name();
                if (!TextUtils.isEmpty(name)) {
                    viewHolder.etJdName.setText(name);
                }
                String imgurl = info.getScenery_photo();
                if (!TextUtils.isEmpty(imgurl)) {
                    // Photos are loaded from their URL through the app's IMAGE_LOADER.
                    app.IMAGE_LOADER.displayImage(imgurl, viewHolder.ivJingdianImg);

                }
            }


            // Rows loaded from the server have no canEdit value, so null counts as read-only.
            Boolean canEdit = info.getCanEdit();
            if (canEdit == null) {
                canEdit = false;

            }
            // Editable rows get a focusable name field, a visible calendar icon and a photo tap
            // that opens the photo-source dialog. Both tap handlers store position in listPosition
            // first, so the date dialog and upload callback update this row.
            if (canEdit ) {
                viewHolder.etJdName.setFocusable(true);
                viewHolder.etJdName.setFocusableInTouchMode(true);
                viewHolder.etJdName.requestFocus();

                viewHolder.ivCalendarIcon.setVisibility(View.VISIBLE);

                viewHolder.ivJingdianImg.setClickable(true);
                viewHolder.ivJingdianImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listPosition = position;
                        showGetPhotoDialog();
                    }
                });
                viewHolder.ivCalendarIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listPosition = position;
                        showDateDialog();
                    }
                });
            } else {

                // In read mode a photo tap opens TeamStrokeAlbumActivity with the whole data list
                // and the tapped position.
                viewHolder.etJdName.setFocusable(false);
                viewHolder.etJdName.setFocusableInTouchMode(false);
                viewHolder.ivCalendarIcon.setVisibility(View.GONE);
                viewHolder.ivJingdianImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TeamStrokeDetailActivity.this, TeamStrokeAlbumActivity.class);
                        intent.putExtra("TeamStrokeDetail",(Serializable)getData());
                        intent.putExtra("position",position);
                        startActivity(intent);
                    }
                });
            }


        }

        /**
         * Holds one row's name field, calendar icon, date text and photo view, found once per
         * inflated view.
         */
        class TeamStrokeView extends CustomAdapter.CustomViewHolder {

            EditText etJdName;
            ImageView ivCalendarIcon;
            TextView tvJdCalendar;
            ImageView ivJingdianImg;


            public TeamStrokeView(View itemView) {
                super(itemView);


                etJdName = (EditText) itemView.findViewById(R.id.et_jd_name);
                ivCalendarIcon = (ImageView) itemView.findViewById(R.id.iv_calendar_icon);
                tvJdCalendar = (TextView) itemView.findViewById(R.id.tv_jd_calendar);
                ivJingdianImg = (ImageView) itemView.findViewById(R.id.iv_jingdian_img);
                etJdName.addTextChangedListener(new TextWatcher() {
                       @Override
                       public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                           }

                           @Override
                           public void onTextChanged(CharSequence s, int start, int before, int count) {

                           }

                           @Override
                       public void afterTextChanged(Editable s) {
                           // The tag is the list position set in onBindViewHolder; the trimmed
                           // text becomes that row's scenery_name.
                           int tag = (Integer) etJdName.getTag();

                           adapter.getData().get(tag).setScenery_name(s.toString().trim());

                       }
                   }
                );

            }
        }
    }

    /**
     * Row targeted by the latest photo or date action; set by the row's tap handlers and read by
     * the date dialog's confirm and by sendPhotoToServer's callback.
     */
    private int listPosition;
    /**
     * Kept in a field so onClick can dismiss it after any of its three choices.
     */
    Dialog dialog;

    /**
     * All three choices are handled by this activity's onClick; the dialog uses the GetPhotoDialog
     * style and sits at the bottom of the window.
     */
    private void showGetPhotoDialog() {
        View view = View.inflate(TeamStrokeDetailActivity.this, R.layout.layout_popup_istourist, null);
        TextView tv_pop_cancel = (TextView) view.findViewById(R.id.tv_pop_cancel);
        TextView tv_pop_bendi = (TextView) view.findViewById(R.id.tv_pop_bendi);
        TextView tv_pop_cemera = (TextView) view.findViewById(R.id.tv_pop_cemera);
        tv_pop_cemera.setOnClickListener(this);
        tv_pop_bendi.setOnClickListener(this);
        tv_pop_cancel.setOnClickListener(this);

        dialog = new Dialog(TeamStrokeDetailActivity.this, R.style.GetPhotoDialog);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * Date being picked; reset to today each time the dialog opens, updated by the picker and read
     * by the confirm button.
     */
    int newYear, newMonth, newDay;
    //选择日期的输入框
    private void showDateDialog() {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // 获取当前年份
        int mMonth = c.get(Calendar.MONTH);// 获取当前月份
        int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
        newYear = mYear;
        newMonth = mMonth;
        newDay = mDay;
        //1.实例化一个AlertDialog的建造者
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        //2.为建造者设置相应的属性(标题),显示为View
        View dateDialog = View.inflate(this, R.layout.dialog_date_picker, null);
        TextView dialogDateTv = (TextView) dateDialog.findViewById(R.id.dialog_date_tv);
        DatePicker dialogDateDp = (DatePicker) dateDialog.findViewById(R.id.dialog_date_dp);
        dialogDateTv.setText("请选择日期");
        // The picker opens on today and every change is copied into newYear, newMonth and newDay.
        dialogDateDp.init(newYear, newMonth, newDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                newYear = year;
                newMonth = monthOfYear;
                newDay = dayOfMonth;
            }
        });
        dialog.setView(dateDialog);
        //3.设置相应的积极按钮,消极按钮监听
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Calendar.getInstance starts at the current moment, so only the date is replaced
                // and the time of day stays now. DatePicker and Calendar.set both use zero-based
                // months, so newMonth needs no shift.
                Calendar calendar = Calendar.getInstance();
                calendar.set(newYear, newMonth, newDay);
                // The "yyyy-MM-dd HH:mm:ss" string is what madeJson later sends as scenery_time.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String format = sdf.format(calendar.getTime());
                // Writes into the row at listPosition and refreshes, so the bind shows the date
                // through getYearMouthDayCn.
                adapter.getData().get(listPosition).setScenery_time(format);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        //4.显示dialog
        dialog.show();
    }

    /**
     * 获取图像信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 resolves the picked image's file path from the MediaStore DATA column; request
        // 1 takes the camera screen's path. Either way the result of BitmapUntil.getSmallBitmap
        // for that path is uploaded.
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; cancelled picks and camera results fall through with no
        // effect.
        switch (resultCode) {
            case RESULT_OK:

                switch (requestCode) {
                    case 0:
                        if (data != null) {
                            Uri selectedImage = data.getData();
                            if (selectedImage != null) {
                                Cursor curcor = getContentResolver().query(
                                        selectedImage, new String[]{MediaStore.Images.Media.DATA},
                                        null, null, null);
                                if (curcor != null) {
                                    int columnIndex = curcor.getColumnIndex(MediaStore.Images.Media.DATA);

                                    // An empty cursor or a missing DATA column gives a null path;
                                    // the cursor is closed before any check, so every branch
                                    // releases it.
                                    String picturePath = curcor.moveToFirst() && columnIndex >= 0
                                            ? curcor.getString(columnIndex) : null;
                                    curcor.close();

                                    // Both a null path and the literal text "null" count as no
                                    // image.
                                    if (picturePath == null
                                            || picturePath.equals("null")) {

                                        Toast.makeText(getApplicationContext(), "图片不存在", Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    // A path whose file does not exist gets the same toast instead
                                    // of an upload.
                                    File file = new File(picturePath);
                                    if (file.exists()) {
                                        sendPhotoToServer(BitmapUntil.getSmallBitmap(picturePath));
                                    } else {
                                        Toast.makeText(getApplicationContext(), "图片不存在", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                        break;
                    case 1:
                        if (data != null) {
                            String path = data.getStringExtra("image_path");
                            // The camera path is passed on without the null or existence checks
                            // used for gallery picks.
                            sendPhotoToServer(BitmapUntil.getSmallBitmap(path));
                        }
                        break;
                    default:
                        break;
                }

                break;

        }
    }

    /**
     * 将图片上传到服务器,更新当前景点的图片
     *
     * @param photoPath 待上传的图片
     */
    private void sendPhotoToServer(String photoPath) {


        // Uploads as form field "file1" to AgtUrl.UPLOAD_IMAGE. On status 1 the URL in
        // resultMap.message becomes scenery_photo of the row at listPosition at the time the reply
        // arrives, and the list refreshes.
        doHttpUploadFile(new NetWorkTask(1, "", AgtUrl.UPLOAD_IMAGE,
                new String[]{"file1"},
                new String[]{photoPath},
                new NetWorkTask.OnTaskDoneCallBack() {


                    @Override
                    public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {


                        try {
                            JSONObject jo = new JSONObject(rawRes);
                            int status = jo.getInt("status");
                            String desc = jo.getString("desc");
                            // resultMap is read before status is checked, so a reply without it
                            // goes to the catch and no toast is shown.
                            JSONObject resultMap = jo.getJSONObject("resultMap");
                            if (status == 1) {
                                String imgString = resultMap.getString("message");

                                LLog.i("imageUrl-------------->", imgString);
                                adapter.getData().get(listPosition).setScenery_photo(imgString);
                                showToast(desc);
                                adapter.notifyDataSetChanged();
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
                })
        );
    }
}

/*
 * Lets the user build a new itinerary: a route name plus a list of spots, each of which needs a
 * name, a date and an uploaded image before it can be published. The spot rows live in the
 * adapter's data list. The adapter writes name edits straight back into that list. Tapping a row's
 * image or calendar icon stores the row index in listPosition, and the photo upload callback and
 * the date dialog later use it to find the row to update. Publishing runs buildJson into jsonStr
 * and posts it only if validation passed; on success the screen closes after two seconds with an
 * OK result.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.common.until.BitmapUntil;
import com.common.until.DateUtils;
import com.common.until.LLog;
import com.selvino.igentuan.R;
import com.selvino.igentuan.adapter.CustomAdapter;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.model.JingDianInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamStrokeAddActivity extends BaseActivity<AgtApp> implements View.OnClickListener {

    EditText et_stroke_name;
    RelativeLayout rl_add_jingdian;
    ListView lv_add_stroke_item;
    AddTeamStrokeAdapter adapter;
    /**
     * Reference to this activity, used by the inner adapter to inflate rows and by the camera
     * Intent.
     */
    TeamStrokeAddActivity activity;

    /**
     * The photo-source dialog. It is replaced on each showGetPhotoDialog call, and the camera,
     * gallery and cancel cases in onClick dismiss it.
     */
    Dialog dialog;
    /**
     * Index of the row that the next picked date or uploaded image is written to. Each row's image
     * and calendar listeners set it just before opening their dialog.
     */
    private int listPosition;
    /**
     * Working date selection for the date dialog. It is reset to today whenever the dialog opens
     * and updated as the picker changes.
     */
    int newDay;
    int newMonth;
    int newYear;
    /**
     * Output of buildJson; it stays null whenever validation fails, which tells fubuToServer not
     * to send.
     */
    String jsonStr;
    TextView tv_title_fabu_stroke;
    /**
     * Inflates a custom title bar with a back button and a visible publish text, and routes both
     * clicks to this activity's onClick.
     */
    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
        ImageButton ib_title_bar_back = (ImageButton) view.findViewById(R.id.ib_title_bar_back);
        ib_title_bar_back.setOnClickListener(this);
        TextView title = (TextView) view.findViewById(R.id.tv_title_bar_center);
        title.setText("新建行程");
        tv_title_fabu_stroke = (TextView) view.findViewById(R.id.tv_title_fabu_stroke);
        tv_title_fabu_stroke.setVisibility(view.VISIBLE);
        tv_title_fabu_stroke.setOnClickListener(this);
        titleBar.setContentView(view);
    }

    /**
     * Views must be looked up before the listener and the adapter are attached, because both use
     * the view fields.
     */
    @Override
    protected void initView(RelativeLayout mContentView) {
        setMyContentView(R.layout.activity_add_team_stroke);
        activity = this;

        initViews();
        initListener();
        initListView();
    }

    private void initListView() {
        adapter = new AddTeamStrokeAdapter();
        lv_add_stroke_item.setAdapter(adapter);
    }

    private void initListener() {
        rl_add_jingdian.setOnClickListener(this);
    }

    private void initViews() {
        et_stroke_name = (EditText) findViewById(R.id.et_stroke_name);
        rl_add_jingdian = (RelativeLayout) findViewById(R.id.rl_add_jingdian);
        lv_add_stroke_item = (ListView) findViewById(R.id.lv_add_stroke_item);

    }

    /**
     * A single click handler serves the title bar buttons, the add-spot row, and the three options
     * of the photo-source dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //添加景点
            case R.id.rl_add_jingdian:
                //判断数据源有无数据，如果没有数据可进行添加，如果有数据就判断最后一条的状态，符合要求进行插入，否则提示
                if (adapter.getData().size() > 0) {
                    // Only the last row is checked here, because a new empty row is appended only
                    // after it is complete; buildJson checks every row again at publish time. For
                    // example, if the last row has a name and a date but no image, "请选择图片" is
                    // shown and no row is added.
                    JingDianInfo jingDianInfo = adapter.getData().get(adapter.getData().size() - 1);
                    if (TextUtils.isEmpty(jingDianInfo.getName())) {
                        showToast("请输入景点名字");
                    } else {
                        //判断是否有时间
                        if (TextUtils.isEmpty(jingDianInfo.getTime())) {
                            showToast("请选择时间");
                        } else {
                            //判断是否有图片地址
                            if (TextUtils.isEmpty(jingDianInfo.getImgurl())) {
                                showToast("请选择图片");
                            } else {
                                //条件都符合就可添加，添加成功设置数据并定位到指定的行
                                adapter.getData().add(new JingDianInfo());
                                // The list is refreshed first, then scrolled to the new last row
                                // at index size - 1.
                                adapter.notifyDataSetChanged();
                                lv_add_stroke_item.setSelection(adapter.getData().size() - 1);
                            }
                        }
                    }


                } else {
                    //如果数据源里没有数据就直接添加
                    JingDianInfo jingDianInfo = new JingDianInfo();
                    adapter.getData().add(jingDianInfo);
                    adapter.notifyDataSetChanged();
                    lv_add_stroke_item.setSelection(adapter.getData().size() - 1);
                }

                break;
            //返回
            case R.id.ib_title_bar_back:
                  finish();
                break;

            //发布
            case R.id.tv_title_fabu_stroke:
                fubuToServer();
                break;
            //照相
            case R.id.tv_pop_cemera:
                dialog.dismiss();
                // Request code 1 marks a camera result; onActivityResult reads the photo path from
                // the returned "image_path" extra.
                Intent cameraIntent = new Intent(activity, UseCameraActivity.class);
                //数据是使用Intent返回
                startActivityForResult(cameraIntent, 1);
                break;
            //本地
            case R.id.tv_pop_bendi:
                Intent pickIntent = null;

                // Below KitKat, a generic GET_CONTENT for images is used; from KitKat on, a PICK
                // on the external media images table is used. Both use request code 0, and
                // onActivityResult resolves the returned Uri to a file path.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    pickIntent.setType("image/*");
                } else {
                    pickIntent = new Intent(Intent.ACTION_PICK, null);
                    pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                }
                dialog.dismiss();
                startActivityForResult(pickIntent, 0);
                break;
            //取消
            case R.id.tv_pop_cancel:
                dialog.dismiss();
                break;
        }
    }

    //上传数据到服务器
    private void fubuToServer() {
        //先把数据封装成JSON传到服务器
        buildJson();

        // An empty jsonStr means buildJson already showed the reason in a toast, so no request is
        // made.
        if(!TextUtils.isEmpty(jsonStr)){
            // Posts the built JSON together with the user id, group code and session id taken from
            // the app object.
            doHttpRequest(new NetWorkTask(1, "", AgtUrl.HOME_URL + "route_addRouteAndRouteDesc.action", new String[]{"json", "user_id", "group_code", "sessionid"}, new String[]{jsonStr, app.getUserId_2(), app.getGroupCode(), app.getSessionId()},
                    new NetWorkTask.OnTaskDoneCallBack() {
                        @Override
                        public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                            try {
                                // The response must be JSON with an int status and a string desc;
                                // status 1 means the route was saved.
                                JSONObject jo = new JSONObject(rawRes);
                                int status = jo.getInt("status");
                                String desc = jo.getString("desc");
                                if (status == 1) {
                                    // Publishing is disabled so the route cannot be sent again
                                    // during the two-second wait before the screen closes.
                                    tv_title_fabu_stroke.setClickable(false);
                                    showToast(desc);
                                    // After 2000 ms the task sets RESULT_OK with a "fresh" extra
                                    // so the caller can reload its list, closes the screen, and
                                    // cancels the timer so it schedules nothing further.
                                    final Timer timer = new Timer();
                                    TimerTask task = new TimerTask() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent();
                                            intent.putExtra("fresh","fresh");
                                            setResult(RESULT_OK,intent);
                                            finish();
                                            timer.cancel();
                                        }
                                    };
                                    timer.schedule(task,2000);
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





    }

    //拼接JSON数据到服务器
    private void buildJson() {
        //校验不通过时不发送上一次拼接的数据
        jsonStr = null;

        // Produces
        // {"group_code","user_id","route_name","rows":[{"scenery_time","scenery_photo","scenery_name"}]}.
        // Checks run in order: route name, at least one row, then each row's time, image and name.
        // The first failure stops with a toast.
        try {
            //先把数据封装成JSON传到服务器
            String stroke_name = et_stroke_name.getText().toString().trim();
            if (TextUtils.isEmpty(stroke_name)) {
                showToast("请输入行程名");
            } else {
                JSONObject json = new JSONObject();
                json.put("group_code", app.getGroupCode());
                json.put("user_id", app.getUserId_2());
                json.put("route_name", stroke_name);
                //创建一个空的数组
                JSONArray array = new JSONArray();
                if (adapter.getData().size() > 0) {
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        JSONObject item = new JSONObject();
                        // Rows are reported 1-based. For example, if the second row has no image,
                        // the toast reads "请完善第2个景点".
                        int spotNumber = i + 1;
                        //判断时间
                        if (TextUtils.isEmpty(adapter.getData().get(i).getTime())) {
                            showToast("请完善第" + spotNumber + "个景点");
                            // Returning early leaves jsonStr null, so the partly built array is
                            // discarded and nothing is sent.
                            return;
                        } else if (TextUtils.isEmpty(adapter.getData().get(i).getImgurl())) {
                            showToast("请完善第" + spotNumber + "个景点");
                            return;
                        } else if (TextUtils.isEmpty(adapter.getData().get(i).getName())) {
                            showToast("请完善第" + spotNumber + "个景点");
                            return;
                        } else {
                            item.put("scenery_time", adapter.getData().get(i).getTime());
                            item.put("scenery_photo", adapter.getData().get(i).getImgurl());
                            item.put("scenery_name", adapter.getData().get(i).getName());
                            array.put(item);


                        }

                    }
                    // Rows are attached and jsonStr is set only after every row has passed, so a
                    // successful call always carries every spot.
                    json.put("rows", array);
                    LLog.i("JSON", "json------------------->" + json.toString());
                    jsonStr = json.toString();
                } else {
                    showToast("请添加景点");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds JingDianInfo rows to item views. The backing list returned by getData is the same one
     * the activity validates and serializes.
     */
    class AddTeamStrokeAdapter extends CustomAdapter<JingDianInfo> {


        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder is created with one TextWatcher. Its target row therefore cannot be
            // fixed at creation time and is read from the EditText tag instead.
            return new TeamStrokeView(LayoutInflater.from(activity).inflate(R.layout.layout_jingdian_item, null));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, final int position) {
            TeamStrokeView viewHolder = (TeamStrokeView) holder;
            // The tag is set before any setText below. Setting the text fires the holder's
            // TextWatcher, which then writes the trimmed text back to this same row rather than to
            // whatever row the holder showed before.
            viewHolder.etJdName.setTag(position);
            JingDianInfo info = getItem(position);
            //如果没有数据，就清空显示并显示默认图片
            if (TextUtils.isEmpty(info.getName()) && TextUtils.isEmpty(info.getTime()) && TextUtils.isEmpty(info.getImgurl())) {
                viewHolder.etJdName.setText("");
                viewHolder.tvJdCalendar.setText("");
                viewHolder.ivJingdianImg.setImageResource(R.mipmap.chang_add_pic);
            } else {
                //如果有数据进行显示
                String time = info.getTime();
                if (!TextUtils.isEmpty(time)) {
                    // Stored times use "yyyy-MM-dd HH:mm:ss" and are shown through
                    // DateUtils.getYearMouthDayCn.
                    viewHolder.tvJdCalendar.setText(DateUtils.getYearMouthDayCn(time));
                }
                String name = info.getName();
                if (!TextUtils.isEmpty(name)) {
                    viewHolder.etJdName.setText(name);
                }
                String imgurl = info.getImgurl();
                if (!TextUtils.isEmpty(imgurl)) {
                    app.IMAGE_LOADER.displayImage(imgurl,viewHolder.ivJingdianImg);
                }
            }
            // Listeners are set on every bind so that the captured position always matches the row
            // currently shown.
            viewHolder.ivJingdianImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //显示选择照片的对话框
                    listPosition = position;
                    showGetPhotoDialog();
                }


            });
            viewHolder.ivCalendarIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //显示日历对话框
                    listPosition = position;
                    showDateDialog();
                }
            });
        }

        /**
         * Holds the four views of a spot row. Its name field pushes each edit into the data list
         * at the tagged position.
         */
        class TeamStrokeView extends CustomViewHolder {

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
                        //给每一件景点输入景点名字，当前了数据需要更新到数据源里，我们需要拿到这条数据，设置对应的数据
                        int itemPosition = (int) etJdName.getTag();
                        // The name is stored trimmed, so typing " 故宫 " stores "故宫". Clearing the
                        // field stores an empty name, which later fails validation.
                        getData().get(itemPosition).setName(s.toString().trim());
                    }
                });
            }
        }

    }

    //----------------------选择照片的对话框--------------------------------------
    private void showGetPhotoDialog() {

        // The three options of this bottom-anchored dialog are handled by the activity's onClick,
        // not by local listeners.
        View view = View.inflate(this, R.layout.layout_popup_istourist, null);
        TextView tv_pop_cancel = (TextView) view.findViewById(R.id.tv_pop_cancel);
        TextView tv_pop_bendi = (TextView) view.findViewById(R.id.tv_pop_bendi);
        TextView tv_pop_cemera = (TextView) view.findViewById(R.id.tv_pop_cemera);
        tv_pop_cemera.setOnClickListener(this);
        tv_pop_bendi.setOnClickListener(this);
        tv_pop_cancel.setOnClickListener(this);


        // A new dialog is created on each call and kept in the field so that onClick can dismiss
        // the one currently shown.
        dialog = new Dialog(this, R.style.GetPhotoDialog);

        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);//底部显示
        dialog.show();
    }

//-------------------------日期显示的对话框----------------------------------------

    private void showDateDialog() {

        // The picker opens on today's date, and new* is reset to today as well. Confirming without
        // touching the picker therefore stores today.
        Calendar c = Calendar.getInstance();

        int mYear = c.get(Calendar.YEAR); // 获取当前年份

        int mMonth = c.get(Calendar.MONTH);// 获取当前月份

        int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码

        newYear = mYear;
        newMonth = mMonth;
        newDay = mDay;

        // This local builder shadows the dialog field, so the field keeps pointing at the photo
        // dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        View dateDialog = View.inflate(this, R.layout.dialog_date_picker, null);
        TextView dialogDateTv = (TextView) dateDialog.findViewById(R.id.dialog_date_tv);
        DatePicker dialogDateDp = (DatePicker) dateDialog.findViewById(R.id.dialog_date_dp);
        dialogDateTv.setText("请选择日期");
        // Calendar months are 0-based, and the picker's monthOfYear is passed straight back to
        // Calendar.set, so no month adjustment is needed.
        dialogDateDp.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                newYear = year;
                newMonth = monthOfYear;
                newDay = dayOfMonth;
            }
        });
        dialog.setView(dateDialog);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Only year, month and day are set on a calendar taken at the current moment, so
                // the stored hour, minute and second are those of the confirm tap.
                Calendar calendar = Calendar.getInstance();
                calendar.set(newYear, newMonth, newDay);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String format = sdf.format(calendar.getTime());
                // Writes to the row whose calendar icon was tapped, then refreshes so the
                // Chinese-formatted date appears.
                adapter.getData().get(listPosition).setTime(format);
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
        dialog.show();
    }

    //相册，相机返回的数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. Request code 0 is the gallery and 1 is the camera;
        // cancelled picks do nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        if (selectedImage != null) {
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};
                            // Resolves the picked content Uri to a file path through the
                            // MediaStore DATA column.
                            Cursor curcor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                            if (curcor != null) {
                                int columnIndex = curcor.getColumnIndex(filePathColumn[0]);
                                // The path is null when the cursor has no row or lacks the column.
                                // The cursor is closed before the path is checked.
                                String picturePath = curcor.moveToFirst() && columnIndex >= 0
                                        ? curcor.getString(columnIndex) : null; //获取照片路径
                                curcor.close();
                                // The literal string "null" is treated like a missing path.
                                if (picturePath != null && !picturePath.equals("null")) {
                                    File file = new File(picturePath);

                                    // A path pointing to a file that no longer exists shows
                                    // "图片不存在" and uploads nothing.
                                    if (!file.exists()) {
                                        Toast.makeText(getApplicationContext(), "图片不存在", Toast.LENGTH_SHORT).show();
                                        return;
                                    } else {


                                        //拿到照片路径，发送照片路径到服务器
                                        sendPhotoToServer(BitmapUntil.getSmallBitmap(picturePath));
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "图片不存在", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                    break;
                case 1:
                    if (data != null) {
                        // The camera screen returns the saved photo path in the "image_path"
                        // extra.
                        String path = data.getStringExtra("image_path");

                        // The value returned by BitmapUntil.getSmallBitmap is handed to
                        // sendPhotoToServer as the path of the file to upload.
                        sendPhotoToServer(BitmapUntil.getSmallBitmap(path));
                    }
                    break;
                default:
                    break;
            }

        }


    }

    //----------------------发送图片到服务器-------------------------
    private void sendPhotoToServer(String photoPath) {

        // Uploads the file under the field name "file1". On status 1, the server's
        // resultMap.message becomes the image URL of the row at listPosition, and the list refresh
        // shows it through the image loader.
        doHttpUploadFile(new NetWorkTask(1, "", AgtUrl.UPLOAD_IMAGE, new String[]{"file1"}, new String[]{photoPath}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                try {
                    JSONObject jo = new JSONObject(rawRes);
                    int status = jo.getInt("status");
                    String desc = jo.getString("desc");
                    JSONObject resultMap = jo.getJSONObject("resultMap");
                    if (status == 1) {
                        String imgString = resultMap.getString("message");
                        // listPosition is read when the response arrives, so the URL goes to the
                        // row whose image was tapped most recently.
                        adapter.getData().get(listPosition).setImgurl(imgString);
                        adapter.notifyDataSetChanged();
                        showToast(desc);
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
}

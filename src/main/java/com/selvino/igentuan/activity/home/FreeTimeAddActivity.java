/*
 * Builds an activity as an ordered list of text and image blocks and submits it to the server.
 * When an "activityId" extra is present, it loads an existing activity and fills the name field
 * and the adapter's list: from the history endpoint if "isHistory" is non-empty, otherwise from
 * the current-list endpoint. Text blocks are added directly. Images come back from the album or
 * UseCameraActivity through onActivityResult, are uploaded, and the string the server returns
 * becomes an image block. The adapter's list is the shared state: row edits write into it, and
 * sendToServer serialises it through getOptionalJson into the json field before posting.
 */
package com.selvino.igentuan.activity.home;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.common.until.BitmapUntil;
import com.common.until.LLog;
import com.google.gson.Gson;
import com.selvino.igentuan.R;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.model.ActivityItem;
import com.selvino.igentuan.model.FreeActivityInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自由时间添加Activity
 */

public class FreeTimeAddActivity extends BaseActivity<AgtApp> implements View.OnClickListener{

    /**
     * Kept as a field because initViews retitles it in edit mode, so it must already be set by
     * initTitle when that runs.
     */
    TextView tv_title_bar_center;
    TextView tv_title_fabu;
    private EditText et_add_activity_name;
    private ImageButton addActivityContent;
    private ImageButton addActivityCamera;
    private ImageButton addActivityAlbum;
    private ListView lvAddActivity;
    FreeActivityAddAdapter adapter;

    /**
     * Serialised block list produced by getOptionalJson; null means there is nothing valid to
     * send.
     */
    String json;
    /**
     * Null or empty for a new activity; sent as "id" in the submit request either way.
     */
    String activityId;

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        View view = View.inflate(getBaseContext(),R.layout.base_title_bar,null);

        ImageButton ib_title_bar_back = (ImageButton) view.findViewById(R.id.ib_title_bar_back);
        ib_title_bar_back.setOnClickListener(this);
        tv_title_bar_center = (TextView) view.findViewById(R.id.tv_title_bar_center);
        tv_title_fabu = (TextView) view.findViewById(R.id.tv_title_fabu);
        // Made visible and routed to onClick, where a tap triggers sendToServer.
        tv_title_fabu.setVisibility(View.VISIBLE);
        tv_title_bar_center.setText("新建活动");
        tv_title_fabu.setOnClickListener(this);

        titleBar.setContentView(view);
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        setMyContentView(R.layout.activity_add_free_time);
        initViews();
    }

    private void initViews() {
        et_add_activity_name = (EditText) findViewById(R.id.et_add_activity_name);
        lvAddActivity = (ListView) findViewById(R.id.lv_add_activity);
        addActivityContent = (ImageButton) findViewById(R.id.add_activity_content);
        addActivityCamera = (ImageButton) findViewById(R.id.add_activity_camera);
        addActivityAlbum = (ImageButton) findViewById(R.id.add_activity_album);
        addActivityContent.setOnClickListener(this);
        addActivityCamera.setOnClickListener(this);
        addActivityAlbum.setOnClickListener(this);
        adapter = new FreeActivityAddAdapter();
        lvAddActivity.setAdapter(adapter);

        //编辑活动的标志
        activityId = getIntent().getStringExtra("activityId");
        // Only a non-empty id switches to edit mode, and the loading method is chosen once here.
        if(!TextUtils.isEmpty(activityId)){
            tv_title_bar_center.setText("编辑活动");
            //判断是否是历史
            String isHistory = getIntent().getStringExtra("isHistory");
            // A missing or empty "isHistory" selects the current-list endpoint; any non-empty
            // value selects the history endpoint.
            if(TextUtils.isEmpty(isHistory)){
                //不是历史
                initData();
            }else{
                //是历史
                initHistoryData();
            }

        }

    }

    private void initHistoryData() {
        // Differs from initData only in the endpoint and in not sending group_code; the success
        // handler parses the response the same way.
        doHttpRequest(new NetWorkTask(1, "",
                AgtUrl.HOME_URL + "freeActivity_getListHistoryDaoDesc.action", new String[] {
                "id",
                "sessionid"},
                new String[] {
                        activityId,
                        app.getSessionId()
                },
                new NetWorkTask.OnTaskDoneCallBack() {

                    @Override
                    public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                        // Only the first row is read, so the response must hold at least one row.
                        // Its activity_intro is itself a JSON string, parsed a second time into
                        // ActivityItem to get the block list.
                        FreeActivityInfo freeActivityInfo=new Gson().fromJson(rawRes, FreeActivityInfo.class);
                        FreeActivityInfo.RowsEntity rowsEntity=freeActivityInfo.getRows().get(0);
                        et_add_activity_name.setText(rowsEntity.getActivity_name());
                        String activity_intro=rowsEntity.getActivity_intro();
                        LLog.i("activity_intro","------------>"+activity_intro);
                        ActivityItem activityItem=new Gson().fromJson(activity_intro, ActivityItem.class);
                        List<ActivityItem.PhotoIntroEntity> photo_intro = activityItem.getPhoto_intro();

                        // setData swaps in the parsed list itself, so later addData calls and text
                        // edits change that list.
                        adapter.setData(photo_intro);
                        adapter.notifyDataSetChanged();
                    }

                    // A failed load is ignored, leaving the edit title over an empty list.
                    @Override
                    public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {

                    }

                }));
    }

    private void initData() {
        doHttpRequest(new NetWorkTask(1, "",
                AgtUrl.HOME_URL + "freeActivity_getList.action", new String[] {
                "id",
                "group_code",
                "sessionid"},
                new String[] {
                        activityId,
                        app.getGroupCode(),
                        app.getSessionId()
                },
                new NetWorkTask.OnTaskDoneCallBack() {

                    @Override
                    public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                        FreeActivityInfo freeActivityInfo=new Gson().fromJson(rawRes, FreeActivityInfo.class);
                        FreeActivityInfo.RowsEntity rowsEntity=freeActivityInfo.getRows().get(0);
                        et_add_activity_name.setText(rowsEntity.getActivity_name());
                        String activity_intro=rowsEntity.getActivity_intro();
                        LLog.i("activity_intro","------------>"+activity_intro);
                        ActivityItem activityItem=new Gson().fromJson(activity_intro, ActivityItem.class);
                        List<ActivityItem.PhotoIntroEntity> photo_intro = activityItem.getPhoto_intro();

                        // Same parse chain as the history load; the loaded blocks replace whatever
                        // the list held.
                        adapter.setData(photo_intro);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {

                    }

                }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_activity_content:
                // Entity type 1 is a text block, starting with empty content; getItemViewType maps
                // it to the text row layout.
                ActivityItem.PhotoIntroEntity item=new ActivityItem.PhotoIntroEntity(1,"");
                adapter.addData(item);
                adapter.notifyDataSetChanged();
                // Scrolls to the new last row; with three items the selection is index 2.
                lvAddActivity.setSelection(adapter.getData().size()-1);
                break;
            case R.id.add_activity_camera:
                Intent camera=new Intent(this, UseCameraActivity.class);
                // Request code 1 routes the result to the camera branch of onActivityResult, which
                // reads the "image_path" extra.
                startActivityForResult(camera,1);
                break;
            case R.id.add_activity_album:
                Intent intent=null;
                // Below API 19 a generic GET_CONTENT image chooser is used, otherwise a pick from
                // external MediaStore images; both return under request code 0.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                } else {// 使用大于等于android4.4的手机系统调用的API
                    intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                }
                startActivityForResult(intent, 0);
                break;
            case R.id.ib_title_bar_back:
                finish();
                break;
            case R.id.tv_title_fabu:
                sendToServer();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are dropped for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if(data!=null){
                        Uri selectedImage = data.getData();
                        if(selectedImage!=null){
                            // Resolves the picked content URI to a file path through the
                            // MediaStore DATA column.
                            String[] filePathColumn = { MediaStore.Images.Media.DATA };

                            Cursor curcor = getContentResolver().query(selectedImage,
                                    filePathColumn, null, null, null);
                            if (curcor != null) {
                                int columnIndex = curcor.getColumnIndex(filePathColumn[0]);
                                // The path stays null when the cursor has no row or lacks the
                                // column, which leads to the "图片不存在" toast below.
                                String picturePath = curcor.moveToFirst() && columnIndex >= 0
                                        ? curcor.getString(columnIndex) : null;
                                // Closed before any return, so every branch below releases the
                                // cursor.
                                curcor.close();
                                if (picturePath != null && !picturePath.equals("null")) {
                                    File file = new File(picturePath);
                                    if (!file.exists()) {
                                        showToast("图片不存在");
                                        return;
                                    }
                                    // The String returned by BitmapUntil.getSmallBitmap is what
                                    // gets uploaded as the file path.
                                    sendPhotoToServer(BitmapUntil.getSmallBitmap(picturePath));
                                    return;
                                }
                                showToast("图片不存在");
                            }
                        }
                    }
                    break;
                case 1:
                    if(data!=null){
                        String path=data.getStringExtra("image_path");
                        sendPhotoToServer(BitmapUntil.getSmallBitmap(path));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void sendPhotoToServer(String photoPath) {
        // Uploads under form field "file1"; the image block is added only after the server answers
        // with status 1.
        doHttpUploadFile(new NetWorkTask(1, "",
                AgtUrl.UPLOAD_IMAGE, new String[] {
                "file1" },
                new String[] {
                        photoPath
                },
                new NetWorkTask.OnTaskDoneCallBack() {

                    @Override
                    public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                        try {
                            JSONObject jo=new JSONObject(rawRes);
                            int status=jo.getInt("status");
                            String desc=jo.getString("desc");
                            // Read before the status check, so a response without resultMap throws
                            // here, is caught below, and adds nothing.
                            JSONObject resultMap=jo.getJSONObject("resultMap");
                            if(status==1){
                                String imgString=resultMap.getString("message");
                                LLog.i("sendPhotoToServer","success------------>"+imgString);
                                // The returned "message" string becomes the content of a type-2
                                // block, later shown by IMAGE_LOADER and submitted as
                                // activity_desc.
                                ActivityItem.PhotoIntroEntity item=new ActivityItem.PhotoIntroEntity(2,imgString);
                                adapter.addData(item);
                                adapter.notifyDataSetChanged();
                                lvAddActivity.setSelection(adapter.getData().size()-1);
                                showToast(desc);
                            }else{
                                showToast(desc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed upload adds no block and shows no message.
                    @Override
                    public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {

                    }
                }));

    }

    private void sendToServer() {
        String activity_name=et_add_activity_name.getText().toString().trim();
        // Runs before the name check. An empty block makes it toast and leave json null, so the
        // user then also sees either the name prompt or "请添加内容".
        getOptionalJson();
        if(TextUtils.isEmpty(activity_name)){
            showToast("请输入活动名称");
            return;
        }
        if (TextUtils.isEmpty(json)) {
            showToast("请添加内容");
            return;
        }
        // activityId is null here for a new activity, since getStringExtra found no extra.
        doHttpRequest(new NetWorkTask(1, "",
                AgtUrl.ADD_activity_FREE, new String[] {
                "id",
                "group_code",
                "user_id",
                "activity_name",
                "activity_intro",
                "sessionid"},
                new String[] {
                        activityId,
                        app.getGroupCode(),
                        app.getUserId_2(),
                        activity_name,
                        json,
                        app.getSessionId()
                },
                new NetWorkTask.OnTaskDoneCallBack() {

                    @Override
                    public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                        try {
                            JSONObject jo=new JSONObject(rawRes);
                            int status=jo.getInt("status");
                            String desc=jo.getString("desc");
                            if(status==1){
                                showToast(desc);
                                // On status 1 the server's message is shown and the screen closes
                                // through twoSecondresultfinish; any other status only shows the
                                // message.
                                twoSecondresultfinish();
                            }else{
                                showToast(desc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                        // The raw failure response is shown as the toast text.
                        showToast(rawRes);
                    }

                }));

    }


    /**
     * Builds {"photo_intro":[...]} with one object per block, holding a 1-based sort_desc, type
     * and activity_desc, all as strings. For a text "a" followed by an image "x" the array is
     * [{"sort_desc":"1","type":"1","activity_desc":"a"},{"sort_desc":"2","type":"2","activity_desc":"x"}].
     */
    private void getOptionalJson() {
        // Cleared first so that an early return below leaves no earlier result behind.
        json = null;
        try {
            JSONObject object=new JSONObject();
            JSONArray array=new JSONArray();
            List<ActivityItem.PhotoIntroEntity> data = adapter.getData();
            for(int i=0;i<data.size();i++){
                int sort=i+1;
                String content=data.get(i).getActivity_desc();
                // The first empty block stops serialising. For example, if the third block is
                // empty the toast reads "请输入第3个的内容" and json stays null.
                if(TextUtils.isEmpty(content)){
                    showToast("请输入第"+sort+"个的内容");
                    return;
                }
                JSONObject jo=new JSONObject();
                jo.put("sort_desc",""+sort);
                jo.put("type",""+data.get(i).getType());
                jo.put("activity_desc",content);
                array.put(jo);
            }
            object.put("photo_intro",array);
            LLog.i("getOptionalJson","json------------>"+object.toString());
            // An empty list yields null, so sendToServer shows "请添加内容".
            json=array.length() > 0 ? object.toString() : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter over the block list with two row layouts; the row holders edit and delete entries
     * directly in its data list.
     */
    class FreeActivityAddAdapter extends BaseAdapter {
        List<ActivityItem.PhotoIntroEntity> data=new ArrayList<>();
        /**
         * View-type ids for ListView, which must run from 0 to getViewTypeCount()-1; they differ
         * from the entity type codes 1 and 2.
         */
        final int type_text=0;
        final int type_image=1;
        public List<ActivityItem.PhotoIntroEntity> getData() {
            return data;
        }

        /**
         * Keeps the caller's list reference rather than copying it.
         */
        public void setData(List<ActivityItem.PhotoIntroEntity> data) {
            this.data = data;
        }
        public void addData(ActivityItem.PhotoIntroEntity data) {
            this.data.add(data);
        }
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public ActivityItem.PhotoIntroEntity getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
           CustomViewHolder viewHolder = null;
            // ListView hands back a convertView only of the same view type, so the tagged holder
            // always matches the row's layout.
            if (convertView == null) {
                viewHolder = onCreateViewHolder(parent, position);
                convertView = viewHolder.getItemView();
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CustomViewHolder) convertView.getTag();
            }

            // Binding runs on every call, rewriting position tags so that reused rows point at
            // their current index.
            onBindViewHolder(viewHolder, position);
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Entity types other than 1 or 2 keep BaseAdapter's default of 0, the text view type.
            int viewType = super.getItemViewType(position);
            if (getItem(position).getType() == 1) {
                viewType = type_text;
            } else if (getItem(position).getType() == 2) {
                viewType = type_image;
            }
            return viewType;
        }

        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            if (getItemViewType(position) == type_text) {
                return new TextHolder(LayoutInflater.from(FreeTimeAddActivity.this).inflate(
                        R.layout.lv_content_item, null));
            } else if (getItemViewType(position) == type_image) {
                return new ImageHolder(LayoutInflater.from(FreeTimeAddActivity.this).inflate(
                        R.layout.lv_image_item, null));
            }
            return null;
        }

        public void onBindViewHolder(CustomViewHolder viewHolder, int position) {
            ActivityItem.PhotoIntroEntity item=getItem(position);
            if (getItemViewType(position) == type_text) {
                TextHolder holder=(TextHolder)viewHolder;
                // The tag is set before setText because setText fires afterTextChanged, which
                // reads the tag. In the other order, this row's text would be written into the
                // entity at the row's previous position.
                holder.content.setTag(position);
                holder.content.setText(item.getActivity_desc());
                holder.delete.setTag(position);
            } else if (getItemViewType(position) == type_image) {
                 ImageHolder holder=(ImageHolder)viewHolder;
                // For image blocks, activity_desc holds the string the upload returned, and
                // IMAGE_LOADER loads it into the view.
                app.IMAGE_LOADER.displayImage(item.getActivity_desc(),holder.imageView);
                holder.delete.setTag(position);
            }
        }

        class TextHolder extends CustomViewHolder implements View.OnClickListener{
            EditText content;
            ImageView delete;
            public TextHolder(View itemView) {
                super(itemView);
                content=(EditText) itemView.findViewById(R.id.content);
                content.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each edit is written straight into the entity, so getOptionalJson reads
                        // current text without touching any views.
                        int pos=(Integer) content.getTag();
                        data.get(pos).setActivity_desc(s.toString());
                    }
                });
                delete=(ImageView)itemView.findViewById(R.id.iv_delete_icon);
                delete.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The position comes from the tag set in onBindViewHolder. notifyDataSetChanged
                // rebinds the rows, so after deleting index 1 of 3 the former index 2 is retagged
                // as 1.
                int pos=(Integer)delete.getTag();
                data.remove(pos);
                adapter.notifyDataSetChanged();
            }
        }
        class ImageHolder extends CustomViewHolder implements View.OnClickListener{
            ImageView imageView;
            ImageView delete;
            public ImageHolder(View itemView) {
                super(itemView);
                imageView=(ImageView)itemView.findViewById(R.id.image);
                delete=(ImageView)itemView.findViewById(R.id.iv_delete_icon);
                delete.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Same removal-and-rebind as for text rows, using the tag set on this row's delete
                // icon.
                int pos=(Integer)delete.getTag();
                data.remove(pos);
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * Base holder for both row types; it rejects a null view, so getView never tags or returns
         * a null row.
         */
        public class CustomViewHolder {

            public final View itemView;

            public CustomViewHolder(View itemView) {
                if (itemView == null) {
                    throw new IllegalArgumentException("itemView may not be null");
                }
                this.itemView = itemView;
            }

            public View getItemView() {
                return itemView;
            }
        }
    }
}

/*
 * Shows the users who answered one questionnaire release and opens a chosen user's answers.
 * initData posts the release_id from the launching intent with the session id. On status 1 it
 * stores the response's rows array and only then attaches QuestionBackAdapter, which reads that
 * shared array for counts and row text. A row tap reads result_id and questionnaire_id from the
 * same array at the tapped position and forwards them to QuestionBackDetail, along with the
 * questionnaire name received from the launcher.
 */
package com.selvino.igentuan.activity.home;

import android.content.Intent;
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
import com.selvino.igentuan.R;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈用户的界面
 * */
public class QuestionBackActivity extends BaseActivity<AgtApp> implements View.OnClickListener {

    ListView lv_question_back_user;
    /**
     * The server's user list, null until a successful response; the adapter and the click handler
     * both index into it by list position.
     */
    JSONArray rows;

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
        ImageButton ib_title_bar_back = (ImageButton) view.findViewById(R.id.ib_title_bar_back);
        ib_title_bar_back.setOnClickListener(this);
        TextView tv_title_bar_center = (TextView) view.findViewById(R.id.tv_title_bar_center);
        tv_title_bar_center.setText("反馈用户");
        titleBar.setContentView(view);
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        setMyContentView(R.layout.activity_question_back);
        initViews();
        // The adapter is only set inside the response callback, so until the response arrives the
        // list has no adapter and no rows to tap.
        initData();
        initListener();
    }

    private void initListener() {
        lv_question_back_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Position maps straight to the array index because the adapter shows rows in
                    // array order. A missing key throws JSONException, which is printed, and the
                    // tap then does nothing.
                    JSONObject jsonObject = rows.getJSONObject(position);
                    String result_id = jsonObject.getString("result_id");
                    String questionnaire_id = jsonObject.getString("questionnaire_id");
                    Intent intent = new Intent(QuestionBackActivity.this,QuestionBackDetail.class);
                    intent.putExtra("result_id",result_id);
                    intent.putExtra("questionnaire_id",questionnaire_id);
                    intent.putExtra("questionnaire_name",getIntent().getStringExtra("questionnaire_name"));
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void initViews() {
        lv_question_back_user= (ListView) findViewById(R.id.lv_question_back_user);
    }

    private  void initData(){
        String release_id = getIntent().getStringExtra("release_id");

        doHttpRequest(new NetWorkTask(1, "", AgtUrl.HOME_URL+"questionnaireResult_getListUserByDao.action",
                new String[]{"release_id", "sessionid"},
                new String[]{release_id, app.getSessionId()}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                try {
                    JSONObject jo = new JSONObject(rawRes);
                    int status = jo.getInt("status");
                    String desc = jo.getString("desc");
                    // Any other status shows desc and leaves rows and the list unchanged.
                    if (status==1) {
                        rows = jo.getJSONArray("rows");
                        fetchData();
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

    private void fetchData(){
        // The adapter holds no copy of the data and reads rows directly, so it always reflects the
        // array last assigned.
        lv_question_back_user.setAdapter(new QuestionBackAdapter());

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_title_bar_back:
                finish();
            break;
        }

    }

    class  QuestionBackAdapter extends BaseAdapter{


        @Override
        public int getCount() {
            // Zero while rows is null, so the list stays empty instead of indexing a missing
            // array.
            return rows==null?0:rows.length();
        }

        @Override
        public Object getItem(int position) {
            Object item=null;
            try {
                // With rows null the item is the Integer 0 rather than null.
                item = rows==null?0:rows.get(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return item;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated once and their text views cached in a ViewHolder tag; recycled
            // rows fetch the holder back instead of searching the layout again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View
                        .inflate(QuestionBackActivity.this, R.layout.layout_question_item,
                                null);
                holder.questionLocation = (TextView) convertView
                        .findViewById(R.id.tv_question_location);
                holder.questionName = (TextView) convertView
                        .findViewById(R.id.tv_question_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Numbering is 1-based and the name gets a leading dot, so the third row shows "3" and
            // ".nick".
            holder.questionLocation.setText((position+1)+"");
            try {
                holder.questionName.setText("."+rows.getJSONObject(position).getString("user_nick"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
        class ViewHolder{
            TextView questionLocation,questionName;
        }
    }
}

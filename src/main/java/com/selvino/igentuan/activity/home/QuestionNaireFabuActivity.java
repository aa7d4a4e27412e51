/*
 * Lists the questionnaires the server returns and lets the user tick several of them and publish
 * them together. initViews creates the adapter and list, initData fills the adapter from
 * GET_QUESTION_LIST, and initListener wires the rows, the select-all box and the publish button.
 * That order matters, because the network callback and the listeners all use the adapter. Each
 * row's selection lives in its RowsEntity through setIsChecked. The isChecked field mirrors the
 * select-all CheckBox and is kept in step with the rows in both directions. fubuToServer reads the
 * ticked rows and posts their ids and names as comma-separated strings.
 */
package com.selvino.igentuan.activity.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.common.ui.customdialog.ShowDialogUtil;
import com.google.gson.Gson;
import com.selvino.igentuan.R;
import com.selvino.igentuan.adapter.QuestionNaireAdapter;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.model.QuestionInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionNaireFabuActivity extends BaseActivity<AgtApp> implements View.OnClickListener {


    private ListView lvQuestionList;
    private CheckBox cbCheckAll;
    private Button btnFabu;
    private QuestionNaireAdapter adapter;
    /**
     * Mirrors the select-all CheckBox. The select-all click flips it, and every row click
     * recomputes it from the rows.
     */
    private boolean isChecked=false;

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
        ImageButton ib_title_bar_back = (ImageButton) view.findViewById(R.id.ib_title_bar_back);
        ib_title_bar_back.setOnClickListener(this);

        TextView tv_title_bar_center = (TextView) view.findViewById(R.id.tv_title_bar_center);

        TextView tv_title_finish = (TextView) view.findViewById(R.id.tv_title_finish);
        tv_title_finish.setVisibility(View.VISIBLE);
        tv_title_finish.setOnClickListener(this);
        tv_title_bar_center.setText("问卷调查");

        titleBar.setContentView(view);
    }


    @Override
    protected void initView(RelativeLayout mContentView) {
        setMyContentView(R.layout.activity_questionnaire_fabu);
        initViews();
        initData();
        initListener();
    }

    private void initData() {
        // Parameter names and values go as parallel arrays, matched by index, so here "sessionid"
        // pairs with the current session id.
        doHttpRequest(new NetWorkTask(1, "", AgtUrl.GET_QUESTION_LIST, 
                new String[]{"sessionid"}, new String[]{app.getSessionId()}, new NetWorkTask.OnTaskDoneCallBack() {
            
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                QuestionInfo questionInfo=new Gson().fromJson(rawRes, QuestionInfo.class);
                // The status arrives as a string and is parsed to an int. 1 replaces the adapter's
                // rows and refreshes the list, and any other value shows the server's desc text.
                if (Integer.parseInt(questionInfo.getStatus())==1) {
                    List<QuestionInfo.RowsEntity> rows = questionInfo.getRows();
                    adapter.setData(rows);
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(questionInfo.getDesc());
                }
                
            }
            
            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                
            }
        }));
        
    }

    /**
     * Copies the select-all state onto every row, then redraws once. For example, with 4 rows and
     * isChecked true, all 4 entities become checked.
     */
    private void checkAllorNull() {
        if(isChecked){
            for (int i = 0; i < adapter.getData().size(); i++) {
                adapter.getData().get(i).setIsChecked(true);
            }
            adapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < adapter.getData().size(); i++) {
                adapter.getData().get(i).setIsChecked(false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void initListener() {
        btnFabu.setOnClickListener(this);
        lvQuestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // This relies on the row view's tag being a QuestionNaireAdapter.ViewHolder, so
                // the row's CheckBox can be reached without a lookup.
                final QuestionNaireAdapter.ViewHolder holder=(QuestionNaireAdapter.ViewHolder) view.getTag();
                holder.checkBox.toggle();
                
                // The toggled state is copied into the entity because the list data, not the
                // recycled view, is what select-all and publishing read.
                adapter.getItem(position).setIsChecked(holder.checkBox.isChecked());
                
                // Counts the ticked rows to decide the select-all box. With 5 rows, 5 ticked sets
                // it on, and 4 ticked sets it off.
                int ischekedNum=0;
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if(adapter.getData().get(i).getIsChecked()){
                        ischekedNum++;
                    }
                }
                
                if(ischekedNum==adapter.getData().size()){
                    isChecked=true;
                    cbCheckAll.setChecked(isChecked);
                }else {
                    isChecked=false;
                    cbCheckAll.setChecked(isChecked);
                }
            }
        });
        
        cbCheckAll.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The code flips its own flag and then forces the CheckBox to match, so the box
                // and isChecked cannot drift apart before every row is updated.
                isChecked=!isChecked;
                cbCheckAll.setChecked(isChecked);
                checkAllorNull();
            }
        });
    }

    private void initViews() {
        lvQuestionList=(ListView) findViewById(R.id.lv_question_list);
        cbCheckAll=(CheckBox) findViewById(R.id.cb_check_all);
        btnFabu=(Button) findViewById(R.id.btn_fabu);
        
        // The adapter starts empty here and is filled only when the list request succeeds.
        adapter=new QuestionNaireAdapter(this);
        lvQuestionList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.ib_title_bar_back:
            finish();
            break;
        case R.id.btn_fabu:
            
           fubuToServer();
            break;
        default:
            break;

        }

    }

    /**
     * Walks the rows in order and collects the ticked ones. Only the ids are tested for emptiness,
     * since a name is appended for each id.
     */
    private void fubuToServer() {
        StringBuffer ids=new StringBuffer();
        StringBuffer names=new StringBuffer();
        for(int i=0;i<adapter.getData().size();i++){
            if(adapter.getItem(i).getIsChecked()){
                ids.append(adapter.getItem(i).getQuestionnaire_id()).append(",");
                names.append(adapter.getItem(i).getQuestionnaire_name()).append(",");
            }
        }
        if(TextUtils.isEmpty(ids)){
            showToast("请选择需要发布的问卷");
        }else {
            // Drops the trailing comma. For example, ticked ids 3 and 7 build "3,7," and send
            // "3,7", with the names trimmed the same way.
            String id = ids.toString().substring(0, ids.length()-1);
            String name = names.toString().substring(0,names.length()-1);
            // Sends the joined ids and names together with the user id, group code and session id,
            // again as index-matched name and value arrays.
            doHttpRequest(new NetWorkTask(1, "", AgtUrl.HOME_URL
                    + "questionnaireRelease_release.action", new String[] {
                        "questionnaire_ids", "questionnaire_names", "user_id",
                        "group_code", "sessionid" }, new String[] { id, name,
                            app.getUserId_2(), app.getGroupCode(),
                            app.getSessionId() }, new NetWorkTask.OnTaskDoneCallBack() {
            
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                try {
                    JSONObject jo=new JSONObject(rawRes);
                    int status = jo.getInt("status");
                    String desc = jo.getString("desc");
                    // A status of 1 shows the success dialog before twoSecondresultfinish. A
                    // status of -1 gives a fixed failure message, and any other status shows the
                    // server's desc.
                    if(status==1){
                        //发布成功
                        ShowDialogUtil.getShowDialog(QuestionNaireFabuActivity.this, R.layout.dialog_release_success, 0, 0, false);
                        twoSecondresultfinish();
                    }else if(status==-1){
                        //发布失败
                        showToast("发布失败，请稍候尝试");
                    }else {
                        showToast(desc);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or that lacks status or desc, lands here and shows
                    // the same failure message as status -1.
                    e.printStackTrace();
                    showToast("发布失败，请稍候尝试");
                }
            }
            
            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                
            } }));
        }
    }

}

/*
 * Lets a user look up a team by its number or start creating one. The panel for users without a
 * team is shown only when the app holds no group code. Searching checks the typed number and opens
 * JoinGroupActivity with it as the "groupnum" extra. Creating opens TeamCreateActivity for a
 * result with request code 0. When that returns RESULT_OK with data, resultfinish is called.
 */
package com.selvino.igentuan.activity.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.ui.CustomTitleBar;
import com.selvino.igentuan.R;
import com.selvino.igentuan.app.AgtApp;

/**
 * 团队搜索界面
 *
 */
public class SearchTuanActivity extends BaseActivity<AgtApp> implements View.OnClickListener {

    Button btn_search_group;
    EditText et_group_num;
    LinearLayout is_have_group;
    Button btn_create_group;

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
        ImageButton ib_title_bar_back = (ImageButton) view.findViewById(R.id.ib_title_bar_back);
        ib_title_bar_back.setOnClickListener(this);

        TextView tv_title_bar_center = (TextView) view.findViewById(R.id.tv_title_bar_center);
        tv_title_bar_center.setText("我的团");

        titleBar.setContentView(view);
    }


    @Override
    protected void initView(RelativeLayout mContentView) {
        // The views must be found in initViews before initlistener attaches click handlers to
        // them.
        setMyContentView(R.layout.activity_my_tuan);
        initViews();
        initlistener();

    }

    private void initlistener() {
        btn_search_group.setOnClickListener(this);
        btn_create_group.setOnClickListener(this);
    }

    private void initViews() {
        is_have_group = (LinearLayout)findViewById(R.id.is_have_group);
        // With an empty group code the panel is shown. Otherwise INVISIBLE hides it but keeps the
        // space it takes in the layout.
        if (TextUtils.isEmpty(app.getGroupCode())) {
            is_have_group.setVisibility(View.VISIBLE);
        } else {
            is_have_group.setVisibility(View.INVISIBLE);
        }
        btn_search_group = (Button) findViewById(R.id.btn_search_group);
        btn_create_group = (Button) findViewById(R.id.btn_create_group);
        et_group_num =(EditText) findViewById(R.id.et_group_num);


    }



    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_search_group:
                searchGroup();
                break;
            case R.id.btn_create_group:
                // Request code 0 is the one onActivityResult checks to recognise the create-team
                // screen's return.
                startActivityForResult(new Intent(this,TeamCreateActivity.class),0);
                break;
            case R.id.ib_title_bar_back:
                finish();
            break;
        default:
            break;
        }

    }

    private void searchGroup() {
        // The input is trimmed, so spaces alone count as empty and show the "enter a team number"
        // toast instead of opening the join screen.
        String groupnum = et_group_num.getText().toString().trim();
        if(TextUtils.isEmpty(groupnum)){
            showToast("请输入团号");
        }else {
            Intent intent=new Intent(SearchTuanActivity.this,JoinGroupActivity.class);
            intent.putExtra("groupnum",groupnum);
            startActivity(intent);
        }


    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All three checks must pass. A cancelled create screen, another request code or a missing
        // result Intent leaves this screen open.
        if(resultCode==RESULT_OK&&requestCode==0&&data!=null){
            resultfinish();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}

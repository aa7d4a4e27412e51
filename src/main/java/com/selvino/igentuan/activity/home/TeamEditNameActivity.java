/*
 * Lets the user type a new team name and hands it back to the calling screen. The title bar's back
 * and save actions and the clear icon all come to onClick. Save trims the text, rejects an empty
 * result with a toast, and otherwise returns the name under the "name" extra with RESULT_OK before
 * finishing.
 */
package com.selvino.igentuan.activity.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.ui.CustomTitleBar;
import com.selvino.igentuan.R;
import com.selvino.igentuan.app.AgtApp;

public class TeamEditNameActivity extends BaseActivity<AgtApp> implements View.OnClickListener {

    EditText et_team_edit_name;
    ImageView iv_team_edit_clear;

    @Override
    protected void initTitle(CustomTitleBar titleBar) {

        View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
        ImageButton ib_title_bar_back = (ImageButton) view.findViewById(R.id.ib_title_bar_back); // 返回
        ib_title_bar_back.setOnClickListener(this);
        TextView tv_title_bar_center = (TextView) view.findViewById(R.id.tv_title_bar_center); // 名称
        TextView tv_title_save = (TextView) view.findViewById(R.id.tv_title_save); // 保存
        // The save label is made visible and wired to this activity, alongside back.
        tv_title_save.setVisibility(View.VISIBLE);
        tv_title_save.setOnClickListener(this);
        tv_title_bar_center.setText("编辑");
        titleBar.setContentView(view);
    }

    @Override
    protected void initView(RelativeLayout mContentView) {

        setMyContentView(R.layout.activity_team_edit_name);

        initViews();
    }

    private void initViews() {
        // Runs after setMyContentView, because findViewById needs the inflated layout.
        et_team_edit_name = (EditText) findViewById(R.id.et_team_edit_name);
        iv_team_edit_clear = (ImageView) findViewById(R.id.iv_team_edit_clear);
        iv_team_edit_clear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_team_edit_clear:
                et_team_edit_name.setText("");
                break;
            // Finishing without setResult gives the caller RESULT_CANCELED, which
            // TeamGroupDetailActivity ignores.
            case R.id.ib_title_bar_back: // 返回
                finish();
                break;
            case R.id.tv_title_save:
                // Trimming makes whitespace-only input such as "   " become "", so isEmpty rejects
                // it.
                String name = et_team_edit_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入团名字");
                    return;
                }
                Intent intent = new Intent();
                // The caller reads this "name" extra; TeamGroupDetailActivity starts this screen
                // with request code 2 and sends the value to the server.
                intent.putExtra("name",name);
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }

}

/*
 * Shows an activity's details in a WebView and opens FreeTimeAddActivity for editing. The
 * "isHistory" extra picks which page loads. The activity id and group code go in the query string,
 * and the session id is set as a cookie on WEB_URL. When the edit screen returns RESULT_OK with
 * data, the same page is loaded again.
 */
package com.selvino.igentuan.activity.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.ui.CustomTitleBar;
import com.common.until.LLog;
import com.selvino.igentuan.R;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;

/**
 * 自由活动详情
 */
public class FreeTimeDetailActivity extends BaseActivity<AgtApp> implements View.OnClickListener{

    WebView webView;
    /**
     * Ends in "?", so the query appended in startToShowWebView starts directly with "id=".
     */
    String hosturl;
    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        View view = View.inflate(getBaseContext(),R.layout.base_title_bar,null);

        ImageButton ib_title_bar_back = (ImageButton) view.findViewById(R.id.ib_title_bar_back);
        ib_title_bar_back.setOnClickListener(this);
        TextView tv_title_bar_center = (TextView) view.findViewById(R.id.tv_title_bar_center);

        TextView tv_title_edit = (TextView) view.findViewById(R.id.tv_title_edit);
        tv_title_edit.setVisibility(View.VISIBLE);
        tv_title_edit.setOnClickListener(this);
        tv_title_bar_center.setText("活动详情");

        titleBar.setContentView(view);
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        setMyContentView(R.layout.activity_free_time_detail);
        webView=(WebView)findViewById(R.id.activity_detail);
        String isHistory=getIntent().getStringExtra("isHistory");
        // A missing or empty "isHistory" picks the current-detail page, otherwise the history
        // page. This is the same rule FreeTimeAddActivity uses to pick its load endpoint.
        if(TextUtils.isEmpty(isHistory)){
            hosturl=AgtUrl.WEB_URL + "ziyouhuodongxiangqing.html?";
        }else{
            hosturl=AgtUrl.WEB_URL + "ziyouhuodonglishixiangqing.html?";
        }
        startToShowWebView();
    }

    private void startToShowWebView() {
        StringBuffer url=new StringBuffer();
        // sessionid 放在 cookie 里，不进网址
        CookieManager.getInstance().setCookie(AgtUrl.WEB_URL, "sessionid=" + app.getSessionId());
        url.append(hosturl).append("id=")
                .append(getIntent().getStringExtra("activityId")).append("&group_code=").append(app.getGroupCode());
        LLog.i("url", "-------------------->" + url.toString());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url.toString());
        // Makes link taps load inside this WebView instead of leaving the app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_title_bar_back:
                resultfinish();
                break;
            case R.id.tv_title_edit:
                Intent intent=new Intent(this,FreeTimeAddActivity.class);
                intent.putExtra("activityId",getIntent().getStringExtra("activityId"));
                // Both extras are forwarded so the edit screen loads from the same source as this
                // page.
                intent.putExtra("isHistory",getIntent().getStringExtra("isHistory"));
                startActivityForResult(intent,0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode==RESULT_OK){
            // Reloads only for the edit request that returned RESULT_OK with a non-null intent.
            if(requestCode==0&&data!=null){
                 startToShowWebView();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

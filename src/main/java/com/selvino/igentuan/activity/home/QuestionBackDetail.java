/*
 * Shows one user's filled questionnaire in a WebView. The title comes from the questionnaire_name
 * extra. initViews sets the session cookie for the web host, builds the page address from the
 * questionnaire_id and result_id extras, and loads it.
 */
package com.selvino.igentuan.activity.home;

import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.ui.CustomTitleBar;
import com.selvino.igentuan.R;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;

/**
 * 用户反馈的详细问卷
 */
public class QuestionBackDetail extends BaseActivity<AgtApp> implements View.OnClickListener {


    private WebView webView;

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
        ImageButton ib_title_bar_back = (ImageButton) view.findViewById(R.id.ib_title_bar_back);
        ib_title_bar_back.setOnClickListener(this);
        TextView tv_title_bar_center = (TextView) view.findViewById(R.id.tv_title_bar_center);
        tv_title_bar_center.setText(getIntent().getStringExtra("questionnaire_name"));
        titleBar.setContentView(view);
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        setMyContentView(R.layout.activity_question_back_detail);
        initViews();
    }

    private void initViews(){
        StringBuffer url = new StringBuffer();
        // sessionid 放在 cookie 里，不进网址
        CookieManager.getInstance().setCookie(AgtUrl.WEB_URL, "sessionid=" + app.getSessionId());
        // With questionnaire_id 5 and result_id 12 this builds WEB_URL +
        // "diaochawenjuan_2.html?questionnaire_id=5&result_id=12", appending the extras exactly as
        // received.
        url.append(AgtUrl.WEB_URL + "diaochawenjuan_2.html?").append("questionnaire_id=").append(getIntent().getStringExtra("questionnaire_id"))
                .append("&result_id=").append(getIntent().getStringExtra("result_id"));
        webView = (WebView) findViewById(R.id.question_detail);
        // JavaScript is turned on so the page's scripts can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url.toString());
        // Loading the link itself and returning true keeps followed links inside this WebView
        // instead of handing them to another app.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ib_title_bar_back:
                finish();
            break;
        }
    }
}

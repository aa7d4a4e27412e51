/*
 * Shows one questionnaire in an embedded WebView. It puts the session id into a cookie for the web
 * host, then loads a page URL built from the "questionnaire_id" and "questionnaire_name" extras of
 * the starting Intent. A WebViewClient keeps every later link inside the same WebView. The title
 * bar's back button closes the screen through onClick.
 */
package com.selvino.igentuan.activity.home;

import android.net.Uri;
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

public class QuestionNaireDetailActivity extends BaseActivity<AgtApp> implements View.OnClickListener {

    private WebView webView;

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
        ImageButton ib_title_bar_back = (ImageButton) view.findViewById(R.id.ib_title_bar_back);
        // The activity is the listener, so clicks on the back button go to onClick, which finishes
        // the screen.
        ib_title_bar_back.setOnClickListener(this);

        TextView tv_title_bar_center = (TextView) view.findViewById(R.id.tv_title_bar_center);
        tv_title_bar_center.setText("问题详情");

        titleBar.setContentView(view);
    }


    @Override
    protected void initView(RelativeLayout mContentView) {
        setMyContentView(R.layout.activity_question_naire_detail);

        initViews();
    }

    private void initViews() {
        StringBuffer url=new StringBuffer();
        // sessionid 放在 cookie 里，不进网址
        CookieManager.getInstance().setCookie(AgtUrl.WEB_URL, "sessionid=" + app.getSessionId());
        // Only the name is encoded. For example, questionnaire_id "12" and name "A B" give
        // "...diaochawenjuan_1.html?questionnaire_id=12&questionnaire_name=A%20B".
        url.append(AgtUrl.WEB_URL + "diaochawenjuan_1.html?")
                .append("questionnaire_id="+getIntent().getStringExtra("questionnaire_id"))
                .append("&questionnaire_name="+Uri.encode(getIntent().getStringExtra("questionnaire_name")));
        LLog.i("url","-------------------->"+url.toString());
        webView = (WebView) findViewById(R.id.question_detail);
        // JavaScript is off by default in a WebView, so the page's scripts would not run without
        // this.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.loadUrl(url.toString());
        // 如果不设置WebViewClient，请求会跳转系统浏览器
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 所有跳转都在当前webView中加载
                view.loadUrl(url);
                // Returning true tells the WebView that the URL was handled here, since the code
                // has already loaded it into the same view.
                return true;
            }
        });

    }




    @Override
    public void onClick(View v) {

        // The back button is the only view wired to this listener, so every other id falls through
        // to default.
        switch (v.getId()) {
        case R.id.ib_title_bar_back:
            finish();


            break;
        default:
            break;

        }

    }

}

/*
 * Shows a balance handed over in the launching Intent; nothing is fetched here. initView reads the
 * "money" string extra and appends the yuan sign, and the title-bar back button finishes the
 * activity.
 */
package com.selvino.igentuan.activity.mydetail;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.ui.CustomTitleBar;
import com.selvino.igentuan.R;
import com.selvino.igentuan.app.AgtApp;

/**
 * 我的余额，金额由MeFragment通过"money"传入
 */
public class MyMoneyActivity extends BaseActivity<AgtApp> implements View.OnClickListener {

	TextView tv_mymoney_money;

	@Override
	protected void initTitle(CustomTitleBar titleBar) {
		View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
		ImageButton ib_title_bar_back = (ImageButton) view.findViewById(R.id.ib_title_bar_back);
		ib_title_bar_back.setOnClickListener(this);
		((TextView) view.findViewById(R.id.tv_title_bar_center)).setText("我的余额");
		titleBar.setContentView(view);
	}

	@Override
	protected void initView(RelativeLayout mContentView) {
		setMyContentView(R.layout.activity_my_money);
		tv_mymoney_money = (TextView) findViewById(R.id.tv_mymoney_money);
		// For a "money" extra of "12.50" the label reads "12.50元".
		tv_mymoney_money.setText("" + getIntent().getStringExtra("money") + "元");
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so every other id falls to
		// default.
		switch (v.getId()) {
		case R.id.ib_title_bar_back:
			finish();
			break;
		default:
			break;
		}
	}
}

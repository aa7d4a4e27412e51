/*
 * Two-tab registration screen that swaps a phone fragment and an email fragment into the
 * register_fl container. changeTab is the one place that updates the tab colours, the indicator
 * images and the fragment together. Both initView and the tab clicks go through it, so those three
 * stay in step.
 */
package com.selvino.igentuan.activity.regandlogin;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.ui.CustomTitleBar;
import com.selvino.igentuan.R;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.fragment.RegisterEmailFragment;
import com.selvino.igentuan.fragment.RegisterPhoneFragment;

/**
 * 注册：手机注册 / 邮箱注册两个标签，注册成功后由fragment跳转并关闭本页
 */
public class RegisterActivity extends BaseActivity<AgtApp> implements View.OnClickListener {

	TextView tv_register_phone, tv_register_email;
	ImageView iv_register_phone_indicator, iv_register_email_indicator;

	@Override
	protected void initTitle(CustomTitleBar titleBar) {
		View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
		ImageButton ib_title_bar_back = (ImageButton) view.findViewById(R.id.ib_title_bar_back);
		ib_title_bar_back.setOnClickListener(this);
		((TextView) view.findViewById(R.id.tv_title_bar_center)).setText("注册");
		titleBar.setContentView(view);
	}

	@Override
	protected void initView(RelativeLayout mContentView) {
		setMyContentView(R.layout.activity_register);
		tv_register_phone = (TextView) findViewById(R.id.tv_register_phone);
		tv_register_email = (TextView) findViewById(R.id.tv_register_email);
		iv_register_phone_indicator = (ImageView) findViewById(R.id.iv_register_phone_indicator);
		iv_register_email_indicator = (ImageView) findViewById(R.id.iv_register_email_indicator);
		tv_register_phone.setOnClickListener(this);
		tv_register_email.setOnClickListener(this);
		// 默认手机注册
		changeTab(true);
	}

	/**
	 * true 手机注册，false 邮箱注册
	 */
	private void changeTab(boolean isPhone) {
		// The active tab's label is blue and the other is black; the two lines mirror each other.
		tv_register_phone.setTextColor(getResources().getColor(isPhone ? R.color.blue : R.color.black));
		tv_register_email.setTextColor(getResources().getColor(isPhone ? R.color.black : R.color.blue));
		// INVISIBLE, rather than GONE, keeps the hidden indicator's space, so the tab row does not
		// shift when switching.
		iv_register_phone_indicator.setVisibility(isPhone ? View.VISIBLE : View.INVISIBLE);
		iv_register_email_indicator.setVisibility(isPhone ? View.INVISIBLE : View.VISIBLE);
		// Each call replaces the container's content with a new fragment instance. Re-tapping the
		// active tab, or switching back to it, therefore starts that form over.
		if (isPhone) {
			getSupportFragmentManager().beginTransaction().replace(R.id.register_fl, new RegisterPhoneFragment(), "RegisterPhoneFragment").commit();
		} else {
			getSupportFragmentManager().beginTransaction().replace(R.id.register_fl, new RegisterEmailFragment(), "RegisterEmailFragment").commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_title_bar_back:
			finish();
			break;
		case R.id.tv_register_phone:
			changeTab(true);
			break;
		case R.id.tv_register_email:
			changeTab(false);
			break;
		default:
			break;
		}
	}
}

package com.selvino.igentuan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.ui.CustomTitleBar;
import com.selvino.igentuan.R;
import com.selvino.igentuan.activity.regandlogin.LoginActivity;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.utils.PrefUtils;

/**
 * 首次打开的引导页面，最后一页点"立即体验"进入登陆
 */
public class GuideActivity extends BaseActivity<AgtApp> implements View.OnClickListener {

	private static final String[] GUIDE_WORDS = { "一起建团 结伴出游", "签到 行程 房号 一手掌握", "美照游记 留住旅途" };
	private static final int[] GUIDE_COLORS = { 0xFF3F9BE8, 0xFF4CB07A, 0xFFF29B38 };

	ViewPager vp_guide;
	Button btn_guide_start;

	@Override
	protected void initTitle(CustomTitleBar titleBar) {
		titleBar.setVisibility(View.GONE);
	}

	@Override
	protected void initView(RelativeLayout mContentView) {
		setMyContentView(R.layout.activity_guide);
		vp_guide = (ViewPager) findViewById(R.id.vp_guide);
		btn_guide_start = (Button) findViewById(R.id.btn_guide_start);
		btn_guide_start.setOnClickListener(this);
		vp_guide.setAdapter(new GuidePagerAdapter());
		vp_guide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 只有最后一页显示"立即体验"
				btn_guide_start.setVisibility(position == GUIDE_WORDS.length - 1 ? View.VISIBLE : View.INVISIBLE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_guide_start:
			PrefUtils.setBoolean(this, "is_user_guide_showed", true);
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 每页一句话
	 */
	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return GUIDE_WORDS.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TextView page = new TextView(GuideActivity.this);
			page.setGravity(Gravity.CENTER);
			page.setTextSize(24);
			page.setTextColor(Color.WHITE);
			page.setBackgroundColor(GUIDE_COLORS[position]);
			page.setText(GUIDE_WORDS[position]);
			container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}

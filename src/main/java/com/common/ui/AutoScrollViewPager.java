package com.common.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的 ViewPager: StartScroll(间隔毫秒) 开始自动翻页,
 * setCanCricle(true) 时翻到最后一页后回到第一页。
 */
public class AutoScrollViewPager extends ViewPager {

	private boolean canCricle;
	private int interval;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter == null || adapter.getCount() < 2) {
				return;
			}
			int next = getCurrentItem() + 1;
			if (next < adapter.getCount()) {
				setCurrentItem(next, true);
			} else if (canCricle) {
				setCurrentItem(0, true);
			} else {
				return;
			}
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanCricle(boolean canCricle) {
		this.canCricle = canCricle;
	}

	/** 每隔 interval 毫秒翻一页(重复调用只保留一个计时) */
	public void StartScroll(int interval) {
		this.interval = interval;
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}
}

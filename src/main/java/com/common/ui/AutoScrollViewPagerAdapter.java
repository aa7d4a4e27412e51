package com.common.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * AutoScrollViewPager 的适配器, 每条数据一页。
 * 子类在 myInstantiateItem 里创建页面并加入 container, 在 myDestroyItem 里移除。
 */
public abstract class AutoScrollViewPagerAdapter extends PagerAdapter {

	private List<?> data;

	public AutoScrollViewPagerAdapter(AutoScrollViewPager pager, List<? extends Object> data) {
		this.data = data;
	}

	public List<?> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return myInstantiateItem(container, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		myDestroyItem(container, position, (View) object);
	}

	public abstract View myInstantiateItem(ViewGroup container, int position);

	public abstract void myDestroyItem(ViewGroup container, int position, View view);
}

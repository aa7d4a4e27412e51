/*
 * Pages a ViewPager through a caller-supplied list of BaseFragments, one per position.
 */
package com.selvino.igentuan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.common.base.BaseFragment;

import java.util.ArrayList;

/**
 * ViewPager的Fragment适配器, 每页一个BaseFragment
 */
public class BaseFragmentPageAdapter extends FragmentPagerAdapter {

	/**
	 * The list is kept by reference, so later changes to it change getCount.
	 */
	private ArrayList<BaseFragment> fragments;

	public BaseFragmentPageAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}

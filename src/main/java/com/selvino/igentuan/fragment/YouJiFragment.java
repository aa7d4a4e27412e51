/*
 * Shows two travel-note pages, the user's own notes and all notes, in a ViewPager with a title for
 * each and a sliding indicator bar beneath. Tapping a title switches pages, and swiping moves the
 * indicator and changes which title is highlighted. The image button opens TravelNoteAddActivity
 * to write a new note. The indicator is half the screen wide, which fits exactly the two pages
 * added here.
 */
package com.selvino.igentuan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.common.base.BaseFragment;
import com.nineoldandroids.view.ViewHelper;
import com.selvino.igentuan.R;
import com.selvino.igentuan.activity.MainActivity;
import com.selvino.igentuan.activity.travel.TravelNoteAddActivity;
import com.selvino.igentuan.adapter.BaseFragmentPageAdapter;

import java.util.ArrayList;

/**
 *@功能：游纪界面
 */
public class YouJiFragment extends BaseFragment implements View.OnClickListener{
	TextView tv_my_youji;
	TextView tv_all_youji;
	View indicator;
	ViewPager viewPager;
	/**
	 * Page order matters elsewhere: index 0 is MyYouJiFragment and index 1 is AllYouJiFragment,
	 * matching the title clicks and the position==0 test.
	 */
	private ArrayList<BaseFragment> fragments;
	int indicatorWith;
	int PageSide;
	ImageButton ib_add_youji;
	MainActivity activity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=(MainActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated without a parent, so the root's layout width and height attributes
		// are not applied.
		View view = View.inflate(activity, R.layout.fragment_youji, null);
		initView(view);
		initListener();

		return view;
	}
	private void initListener() {
		tv_my_youji.setOnClickListener(this);
		tv_all_youji.setOnClickListener(this);
		ib_add_youji.setOnClickListener(this);
	}
	private void initView(View view) {
		tv_my_youji = (TextView) view.findViewById(R.id.tv_my_youji);
		tv_all_youji = (TextView) view.findViewById(R.id.tv_all_youji);
		indicator = view.findViewById(R.id.youji_indicator);
		viewPager = (ViewPager) view.findViewById(R.id.youji_viewpager);
		ib_add_youji= (ImageButton) view.findViewById(R.id.ib_add_youji);

		// The indicator is sized before the pager is set up, so its width is known once scroll
		// callbacks start moving it.
		initIndicatorWith();
		initViewPager();
	}
	private void initViewPager() {
		fragments = new ArrayList<BaseFragment>();
		fragments.add(new MyYouJiFragment());
		fragments.add(new AllYouJiFragment());
		PageSide = fragments.size();
		// The child fragment manager makes the pages owned by this fragment rather than by the
		// activity.
		BaseFragmentPageAdapter adapter = new BaseFragmentPageAdapter(getChildFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// This is called continuously during a swipe, so the bar follows the finger
				// instead of jumping when the page settles.
				scrollIndicator(position, positionOffset);
			}

			@Override
			public void onPageSelected(int position) {
				changeTitleColor(position==0);
			}
		});

		// Highlights the first title at start, matching the pager's initial page 0.
		changeTitleColor(true);
	}

	/**
	 * true highlights the first title in white and dims the second to white2, and false does the
	 * reverse, so the two titles are never selected together.
	 */
	private void changeTitleColor(boolean isSelect){
		tv_my_youji.setSelected(isSelect);
		tv_all_youji.setSelected(!isSelect);
		if(tv_my_youji.isSelected()){
			tv_my_youji.setTextColor(getResources().getColor(R.color.white));
		}else{
			tv_my_youji.setTextColor(getResources().getColor(R.color.white2));
		}
		if(tv_all_youji.isSelected()){
			tv_all_youji.setTextColor(getResources().getColor(R.color.white));
		}else{
			tv_all_youji.setTextColor(getResources().getColor(R.color.white2));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_my_youji:
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_all_youji:
			viewPager.setCurrentItem(1);
			break;
		case R.id.ib_add_youji:
			startActivity(new Intent(activity, TravelNoteAddActivity.class));
			break;
		}
	}

	protected void scrollIndicator(int position, float offest) {
		// The bar moves one indicator width per page plus the fractional offset; on a 1080-pixel
		// screen the width is 540, so position 0 with offset 0.5 gives 270, halfway to the second
		// title.
		float translationX = indicatorWith * position + indicatorWith * offest;
		ViewHelper.setTranslationX(indicator, translationX);
	}

	private void initIndicatorWith() {
		// Dividing by two ties the bar width to two pages; adding a page would need a matching
		// divisor.
		indicatorWith = getScreenWidth() / 2;
		indicator.getLayoutParams().width = indicatorWith;
		// requestLayout is needed because the width was changed directly on the existing layout
		// params.
		indicator.requestLayout();
	}
}

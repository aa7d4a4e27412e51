/*
 * Hosts the questionnaire screen as a two-page ViewPager, with the questionnaire list fragment at
 * index 0 and the feedback fragment at index 1, and a tab label and indicator image above each.
 * Tapping a label moves the pager. Every page change, from a tap or a swipe, goes through
 * onPageSelected to changeTextColor, so the highlight always follows the page. The title bar adds
 * a publish link that starts QuestionNaireFabuActivity for a result with request code 0.
 */
package com.selvino.igentuan.activity.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.base.BaseFragment;
import com.common.ui.CustomTitleBar;
import com.selvino.igentuan.R;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.fragment.QurstionBacklFragment;
import com.selvino.igentuan.fragment.QurstionListlFragment;

import java.util.ArrayList;

/**
 * 问卷调查主界面
 */
public class QuestionNaireActivity extends BaseActivity<AgtApp> implements View.OnClickListener {


    private TextView tvQuestionList;
    private ImageView ivQuestionListIndicator;
    private TextView tvQuestionBack;
    private ImageView ivQuestionBackIndicator;
    private ViewPager questionVp;

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
        ImageButton ib_title_bar_back = (ImageButton) view.findViewById(R.id.ib_title_bar_back);
        ib_title_bar_back.setOnClickListener(this);
        TextView tv_title_bar_center = (TextView) view.findViewById(R.id.tv_title_bar_center);
        TextView tv_title_fabu_question = (TextView) view.findViewById(R.id.tv_title_fabu_question);
        tv_title_fabu_question.setVisibility(View.VISIBLE);
        tv_title_fabu_question.setOnClickListener(this);
        tv_title_bar_center.setText("问卷调查");
        titleBar.setContentView(view);
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        setMyContentView(R.layout.activity_questionnaire);
        initViews();
        // The first tab is highlighted up front because the pager starts on page 0 and its
        // listener is only registered later in initViewPager. This must follow initViews, which
        // assigns the labels, indicators and pager used here and below.
        changeTextColor(true);
        initListener();
        initViewPager();
    }

    private void initViewPager() {
        // List order fixes the page indexes: onClick's setCurrentItem(0) and (1) and
        // onPageSelected's position==0 test all assume list first and feedback second.
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new QurstionListlFragment());
        fragments.add(new QurstionBacklFragment());
        questionVp.setAdapter(new QuestionAdapter(getSupportFragmentManager(),fragments));
        // setOnPageChangeListener replaces any earlier listener rather than adding another.
        questionVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any page other than 0 counts as the feedback tab; with two pages that can only
                // be page 1.
                changeTextColor(
                        position==0?true:false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void initListener() {

        tvQuestionList.setOnClickListener(this);
        tvQuestionBack.setOnClickListener(this);
    }

    private void initViews() {
        tvQuestionList = (TextView) findViewById(R.id.tv_question_list);
        ivQuestionListIndicator = (ImageView) findViewById(R.id.iv_question_list_indicator);
        tvQuestionBack = (TextView) findViewById(R.id.tv_question_back);
        ivQuestionBackIndicator = (ImageView) findViewById(R.id.iv_question_back_indicator);
        questionVp = (ViewPager) findViewById(R.id.question_vp);



    }

    /**
     * isFrist true colours the list label blue and shows its indicator, while the feedback label
     * turns black and its indicator is hidden; false swaps them. INVISIBLE rather than GONE keeps
     * each indicator's space, so the tab row does not shift.
     */
    private void changeTextColor(boolean isFrist){
        if(isFrist){
            tvQuestionList.setTextColor(getResources().getColor(R.color.blue));
            tvQuestionBack.setTextColor(getResources().getColor(R.color.black));
            ivQuestionListIndicator.setVisibility(View.VISIBLE);
            ivQuestionBackIndicator.setVisibility(View.INVISIBLE);
        }else{
            tvQuestionList.setTextColor(getResources().getColor(R.color.black));
            tvQuestionBack.setTextColor(getResources().getColor(R.color.blue));
            ivQuestionListIndicator.setVisibility(View.INVISIBLE);
            ivQuestionBackIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_question_list:
                questionVp.setCurrentItem(0);

                break;
            case R.id.tv_question_back:
                questionVp.setCurrentItem(1);

                break;
            case  R.id.ib_title_bar_back:
                finish();
                break;
            case R.id.tv_title_fabu_question:{
                // Request code 0 tags the publish screen's result, which onActivityResult receives
                // and passes straight to the superclass.
                startActivityForResult(new Intent(this,QuestionNaireFabuActivity.class),0);
            }
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Serves the fragments from the supplied list in order, so the page count equals the list
     * size, here 2.
     */
    class QuestionAdapter extends FragmentPagerAdapter{

        private FragmentManager fm ;
        private ArrayList<BaseFragment> fragments;
        public QuestionAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments ) {
            super(fm);
            this.fm = fm;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return  fragments.size();
        }
    }
}

/*
 * Shows a two-tab dialog whose tabs are child fragments (SuiShiQDFragment at index 0,
 * JiheQDFragment at index 1) paged by a ViewPager. onCreateView wires the views, builds the pager
 * and then marks tab 0 active. Header clicks move the pager, and the pager's page-selected
 * callback is the one place that recolours the headers, so swipes and clicks stay in sync. When
 * the dialog's view is destroyed, onResume is called directly on the host activity's fragment
 * tagged "MyTuanFragment".
 */
package com.selvino.igentuan.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.BaseFragment;
import com.selvino.igentuan.R;

import java.util.ArrayList;

public class QainDaoDialogFragment extends android.support.v4.app.DialogFragment implements View.OnClickListener {

    TextView tv_qd_suishim;
    TextView tv_qd_jihe;
    ImageView iv_qd_suishi_indicator;
    ImageView iv_qd_jihe_indicator;
    ViewPager viewPager;
    ArrayList<BaseFragment> fragments;
    ImageView iv_dialog_close;

    /**
     * setStyle only takes effect if called before the dialog is created, so the constructor is the
     * earliest point where the custom theme is sure to apply.
     */
    public QainDaoDialogFragment() {
        super();
        //设置dialogFragment的自定义格式
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing the container with attachToRoot false lets the layout's root params resolve
        // against the dialog while the fragment machinery attaches the view itself.
        View view = inflater.inflate(R.layout.fragment_qiandaodialog, container, false);
        initView(view);
        initFragments();
        // The pager starts on page 0, and onPageSelected is not fired for that initial page, so
        // the headers are set here; this must follow initView because it uses the header fields.
        changeTextColor(true);

        return view;
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        SuiShiQDFragment suiShiQDFragment = new SuiShiQDFragment();
        JiheQDFragment jiheQDFragment = new JiheQDFragment();

        fragments.add(suiShiQDFragment);
        fragments.add(jiheQDFragment);
        // The child fragment manager is used because the pages live inside this fragment. Adapter
        // positions index the list directly, so position 0 and 1 must match the indices used in
        // onClick and the isSuiShi test.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        // Only onPageSelected matters: it fires both for swipes and for setCurrentItem from the
        // header clicks, and position 0 maps to the first tab.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeTextColor(position==0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 根据page改变文字颜色
     *
     * @param isSuiShi true：随时 ；false:几何
     */
    private void changeTextColor(boolean isSuiShi) {
        // Each branch sets both tabs, so exactly one header is blue with a visible indicator.
        // INVISIBLE rather than GONE keeps the indicator's space, so the layout does not shift.
        if (isSuiShi){
            tv_qd_suishim.setTextColor(getResources().getColor(R.color.blue));
            iv_qd_suishi_indicator.setVisibility(View.VISIBLE);
            tv_qd_jihe.setTextColor(getResources().getColor(R.color.text_gray));
            iv_qd_jihe_indicator.setVisibility(View.INVISIBLE);
        }else{
            tv_qd_jihe.setTextColor(getResources().getColor(R.color.blue));
            iv_qd_jihe_indicator.setVisibility(View.VISIBLE);
            tv_qd_suishim.setTextColor(getResources().getColor(R.color.text_gray));
            iv_qd_suishi_indicator.setVisibility(View.INVISIBLE);
        }
    }


    private void initView(View view) {
        tv_qd_suishim = (TextView) view.findViewById(R.id.tv_qd_suishi);
        tv_qd_jihe = (TextView) view.findViewById(R.id.tv_qd_jihe);
        iv_qd_suishi_indicator = (ImageView) view.findViewById(R.id.iv_qd_suishi_indicator);
        iv_qd_jihe_indicator = (ImageView) view.findViewById(R.id.iv_qd_jihe_indicator);
        viewPager = (ViewPager) view.findViewById(R.id.qd_vp);
        iv_dialog_close = (ImageView) view.findViewById(R.id.iv_dialog_close);

        // Headers only move the pager; colour changes follow from the page listener.
        tv_qd_suishim.setOnClickListener(this);
        tv_qd_jihe.setOnClickListener(this);
        iv_dialog_close.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_dialog_close:
                dismiss();

                break;
            case R.id.tv_qd_suishi:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_qd_jihe:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This runs each time the dialog's view is torn down, after the superclass cleanup.
        // Whatever the tagged fragment does in onResume therefore runs at the moment this dialog
        // closes.
        Fragment f = getActivity().getSupportFragmentManager().findFragmentByTag("MyTuanFragment");
        f.onResume();
    }
}

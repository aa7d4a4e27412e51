/*
 * Shows hotel room numbers in two tabs, all and mine, each a fragment placed in room_num_fl.
 * changeTextColor does the switch: it colors the chosen tab blue and the other black, shows only
 * the chosen tab's indicator, and replaces the container with a new fragment. initView calls it
 * with true, so the all tab is shown first.
 */
package com.selvino.igentuan.activity.home;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.ui.CustomTitleBar;
import com.selvino.igentuan.R;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.fragment.RoomNumAllFragment;
import com.selvino.igentuan.fragment.RoomNumMyFragment;

/**
 * 酒店房号
 */
public class HotelRoomNumActivity extends BaseActivity<AgtApp> implements View.OnClickListener {
    TextView tv_roomnum_all;
    ImageView iv_roomnum_all_indicator;
    TextView tv_roomnum_my;
    ImageView iv_roomnum_my_indicator;

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
        ImageButton ib_title_bar_back = (ImageButton) view.findViewById(R.id.ib_title_bar_back);
        ib_title_bar_back.setOnClickListener(this);
        TextView tv_title_bar_center = (TextView) view.findViewById(R.id.tv_title_bar_center);
        tv_title_bar_center.setText("酒店房号");
        titleBar.setContentView(view);
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        setMyContentView(R.layout.activity_hotel_room_num);
        // initViews must run before changeTextColor and initListener, which use the views it
        // assigns.
        initViews();
        changeTextColor(true);
        initListener();
    }

    /**
     * true selects the all tab and false the mine tab. A new fragment is created on each call, so
     * tapping the tab already shown still replaces it with a fresh instance.
     */
    private void changeTextColor(boolean isall) {
        if(isall){
            tv_roomnum_all.setTextColor(getResources().getColor(R.color.blue));
            tv_roomnum_my.setTextColor(getResources().getColor(R.color.black));
            iv_roomnum_all_indicator.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the hidden indicator's space in the layout, unlike GONE.
            iv_roomnum_my_indicator.setVisibility(View.INVISIBLE);
            getSupportFragmentManager().beginTransaction().replace(R.id.room_num_fl,new RoomNumAllFragment(),"RoomNumAllFragment").commit();
        }else{
            tv_roomnum_all.setTextColor(getResources().getColor(R.color.black));
            tv_roomnum_my.setTextColor(getResources().getColor(R.color.blue));
            iv_roomnum_all_indicator.setVisibility(View.INVISIBLE);
            iv_roomnum_my_indicator.setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().replace(R.id.room_num_fl,new RoomNumMyFragment(),"RoomNumMyFragment").commit();
        }
    }

    private void initListener() {
        tv_roomnum_all.setOnClickListener(this);
        tv_roomnum_my.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        tv_roomnum_all = (TextView) findViewById(R.id.tv_roomnum_all);
        iv_roomnum_all_indicator = (ImageView) findViewById(R.id.iv_roomnum_all_indicator);
        tv_roomnum_my = (TextView) findViewById(R.id.tv_roomnum_my);
        iv_roomnum_my_indicator = (ImageView) findViewById(R.id.iv_roomnum_my_indicator);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_title_bar_back://后退
                finish();
                break;
            case R.id.tv_roomnum_all:
                changeTextColor(true);
                break;
            case R.id.tv_roomnum_my:
                changeTextColor(false);
                break;
        }
    }
}

/*
 * Shows a full-screen, swipeable, zoomable gallery of spot photos. It receives the spot list in
 * the "TeamStrokeDetail" extra and the starting index in "position". A "current/total" counter and
 * the current spot's name follow each page change, and tapping a photo closes the screen,
 * returning that photo's index as "position".
 */
package com.selvino.igentuan.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.ui.CustomTitleBar;
import com.selvino.igentuan.R;
import com.selvino.igentuan.model.TeamStrokeDetail;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 查看图片的Activity
 */
public class TeamStrokeAlbumActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
    List<TeamStrokeDetail.RowsEntity> spots;

    TextView content;
    ViewPager viewPager;
    TextView pagerText;
    ImagePageAdapter adapter;

    int position = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView relies on spots and position, so both are read from the Intent here, before
        // super.onCreate is called.
        spots = (List) getIntent().getSerializableExtra("TeamStrokeDetail");
        position = getIntent().getIntExtra("position",0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitle(CustomTitleBar titleBar) {

    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        setContentView(R.layout.activity_zoom_image_pager);

        content = (TextView) findViewById(R.id.content);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerText = (TextView) findViewById(R.id.viewpager_textview);
        adapter = new ImagePageAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        viewPager.setOnPageChangeListener(this);
        // The counter is 1-based. For example, starting at index 0 of five spots shows "1/5". This
        // line assumes spots is non-null and position is in range.
        pagerText.setText((position+1) + "/" + spots.size());
        content.setText(spots.get(position).getScenery_name());
    }

    @Override
    public void onPageScrollStateChanged(int status) {

    }

    @Override
    public void onPageScrolled(int position, float offset, int px) {

    }

    @Override
    public void onPageSelected(int currentPage) {
        pagerText.setText((currentPage+1) + "/" + spots.size());
        content.setText(spots.get(currentPage).getScenery_name());

        // 更新的时候将可能被缩放的图片缩放回原大小
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View v = viewPager.getChildAt(i);
            if (v != null) {
                PhotoView pv = (PhotoView) v.findViewById(R.id.zoom_view);
                pv.setScale(pv.getMinimumScale(), true);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public class ImagePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A missing spot list yields zero pages instead of a crash.
            return spots == null ? 0 : spots.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.zoom_image_view, null);

            final RelativeLayout zv = (RelativeLayout) view.findViewById(R.id.zoom_view_rl);

            String url = spots.get(position).getScenery_photo();
            final PhotoView pv = (PhotoView) zv.findViewById(R.id.zoom_view);
            // When the image is zoomed to its edge, the ViewPager may take over the drag, so
            // swiping still changes pages.
            pv.setAllowParentInterceptOnEdge(true);
            PhotoViewAttacher attacher = new PhotoViewAttacher(pv);
            attacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // Returns the index of the tapped page, which can differ from the starting
                    // position.
                    setResult(RESULT_OK,new Intent().putExtra("position",position));
                    finish();
                }
            });
            app.IMAGE_LOADER.displayImage(url, pv);
            // The inflated RelativeLayout is both the page view and the key object.
            // isViewFromObject compares them by identity, and destroyItem removes that same view.
            container.addView(zv);
            return zv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

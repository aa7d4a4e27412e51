package com.selvino.igentuan.activity.home;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.ui.CustomTitleBar;
import com.selvino.igentuan.R;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.model.TeamPhotoInfo;

import uk.co.senab.photoview.PhotoView;

/**
 * 照片详情: one team photo post, its photos large in a zoomable pager with an "i/N" counter.
 */
public class TeamPhotoDetailActivity extends BaseActivity<AgtApp> implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	TeamPhotoInfo.RowsEntity rowsEntity;
	/**
	 * beauty_photo split on ",".
	 */
	String[] imageUrls;

	ViewPager vp_photo_detail;
	TextView tv_photo_detail_count;
	TextView tv_photo_detail_nick;
	TextView tv_photo_detail_date;

	@Override
	protected void initTitle(CustomTitleBar titleBar) {
		View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
		ImageButton ib_title_bar_back = (ImageButton) view.findViewById(R.id.ib_title_bar_back);
		ib_title_bar_back.setOnClickListener(this);
		((TextView) view.findViewById(R.id.tv_title_bar_center)).setText("照片详情");
		titleBar.setContentView(view);
	}

	@Override
	protected void initView(RelativeLayout mContentView) {
		setMyContentView(R.layout.activity_team_photo_detail);
		rowsEntity = (TeamPhotoInfo.RowsEntity) getIntent().getSerializableExtra("TeamPhotoInfo");
		imageUrls = rowsEntity.getBeauty_photo().split(",");

		vp_photo_detail = (ViewPager) findViewById(R.id.vp_photo_detail);
		tv_photo_detail_count = (TextView) findViewById(R.id.tv_photo_detail_count);
		tv_photo_detail_nick = (TextView) findViewById(R.id.tv_photo_detail_nick);
		tv_photo_detail_date = (TextView) findViewById(R.id.tv_photo_detail_date);

		tv_photo_detail_nick.setText(rowsEntity.getUser_nick());
		tv_photo_detail_date.setText(rowsEntity.getCreate_date());
		vp_photo_detail.setAdapter(new ImagePageAdapter());
		vp_photo_detail.setOnPageChangeListener(this);
		tv_photo_detail_count.setText(1 + "/" + imageUrls.length);
	}

	@Override
	public void onPageScrollStateChanged(int status) {
	}

	@Override
	public void onPageScrolled(int position, float offset, int px) {
	}

	@Override
	public void onPageSelected(int currentPage) {
		tv_photo_detail_count.setText((currentPage + 1) + "/" + imageUrls.length);
		// 更新的时候将可能被缩放的图片缩放回原大小
		for (int i = 0; i < vp_photo_detail.getChildCount(); i++) {
			View v = vp_photo_detail.getChildAt(i);
			if (v != null) {
				PhotoView pv = (PhotoView) v.findViewById(R.id.zoom_view);
				pv.setScale(pv.getMinimumScale(), true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_title_bar_back:
			finish();
			break;
		default:
			break;
		}
	}

	public class ImagePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.zoom_image_view, null);
			RelativeLayout zv = (RelativeLayout) view.findViewById(R.id.zoom_view_rl);
			PhotoView pv = (PhotoView) zv.findViewById(R.id.zoom_view);
			// This lets the pager take the swipe once the image is panned to its edge.
			pv.setAllowParentInterceptOnEdge(true);
			app.IMAGE_LOADER.displayImage(imageUrls[position], pv);
			container.addView(zv);
			return zv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}

/*
 * Fills the 我的团 grid from two parallel AgtConstant arrays, names and icons, one cell per index.
 * The holder is stored as the view tag and reused.
 */
package com.selvino.igentuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvino.igentuan.R;
import com.selvino.igentuan.constant.AgtConstant;

/**
 * 我的团页面的8个功能格子(图标+文字), 顺序与AgtConstant一致
 */
public class MyTuanAdapter extends BaseAdapter {

	private Context context;

	public MyTuanAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// The count comes from the names array, so navsortImgs must be at least as long or getView
		// goes out of bounds.
		return AgtConstant.navsortNames.length;
	}

	@Override
	public Object getItem(int position) {
		return AgtConstant.navsortNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseViewHolder viewHolder;
		View view;
		if (convertView == null) {
			view = View.inflate(context, R.layout.item_mytuan_grid, null);
			viewHolder = new BaseViewHolder();
			viewHolder.icon = (ImageView) view.findViewById(R.id.iv_mytuan_grid);
			viewHolder.name = (TextView) view.findViewById(R.id.tv_mytuan_grid);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (BaseViewHolder) view.getTag();
		}
		// Icon and text are set on every call, because a reused cell shows another position's
		// data.
		viewHolder.icon.setImageResource(AgtConstant.navsortImgs[position]);
		viewHolder.name.setText(AgtConstant.navsortNames[position]);
		return view;
	}
}

/*
 * Base list adapter in which subclasses create and bind a CustomViewHolder. getView creates a
 * holder only when there is no view to reuse, stores it as the view's tag, and binds on every
 * call.
 */
package com.selvino.igentuan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 仿RecyclerView写法的列表适配器: 子类只需创建和绑定ViewHolder,
 * ViewHolder作为条目View的tag保存
 */
public abstract class CustomAdapter<T> extends BaseAdapter {

	private List<T> data = new ArrayList<T>();

	public List<T> getData() {
		return data;
	}

	/**
	 * Replaces the list reference without notifying; the caller must call notifyDataSetChanged.
	 */
	public void setData(List<T> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CustomViewHolder viewHolder;
		if (convertView == null) {
			// The view type comes from getItemViewType, which is 0 unless a subclass overrides it.
			viewHolder = onCreateViewHolder(parent, getItemViewType(position));
			convertView = viewHolder.getItemView();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CustomViewHolder) convertView.getTag();
		}
		onBindViewHolder(viewHolder, position);
		return convertView;
	}

	public abstract CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

	public abstract void onBindViewHolder(CustomViewHolder holder, int position);

	public static class CustomViewHolder {

		public final View itemView;

		public CustomViewHolder(View itemView) {
			// Rejected here so getView never stores a null itemView.
			if (itemView == null) {
				throw new IllegalArgumentException("itemView may not be null");
			}
			this.itemView = itemView;
		}

		public View getItemView() {
			return itemView;
		}
	}
}

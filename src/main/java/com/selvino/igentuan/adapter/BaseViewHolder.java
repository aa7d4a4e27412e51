/*
 * Holds row view references that adapters find once, store as the row's tag, and reuse when rows
 * recycle.
 */
package com.selvino.igentuan.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseViewHolder {
    public TextView name;
    public ImageView icon;
    public TextView price;
    public ImageView photo;
    public TextView time;

    public CheckBox cb;

    public TextView num;
}

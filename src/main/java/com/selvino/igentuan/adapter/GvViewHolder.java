/*
 * Holds references to two image views, photo and delImg, for one item view.
 */
package com.selvino.igentuan.adapter;

import android.widget.ImageView;

public class GvViewHolder {
    public ImageView photo;
    public ImageView delImg;
}

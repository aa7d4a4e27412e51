package com.common.ui.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 显示一个以布局为内容的提示框
 */
public class ShowDialogUtil {

	/**
	 * 用 layout 建一个对话框, 显示并返回它。
	 * width/height 为 0 时用布局自身大小; cancelable 为 true 时可用返回键或点外面关闭。
	 */
	public static Dialog getShowDialog(Context context, int layout, int width, int height, boolean cancelable) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		if (width != 0 || height != 0) {
			dialog.getWindow().setLayout(width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : width,
					height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height);
		}
		dialog.show();
		return dialog;
	}
}

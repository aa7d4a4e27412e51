package com.common.ui.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 显示在 anchor 下方的菜单框, xOff/yOff 为相对 anchor 左下角的偏移
 */
public class MenuDialog extends Dialog {

	private View anchor;
	private int xOff;
	private int yOff;

	public MenuDialog(Context context, View anchor, int xOff, int yOff) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(true);
		this.anchor = anchor;
		this.xOff = xOff;
		this.yOff = yOff;
	}

	@Override
	public void show() {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Window window = getWindow();
		window.setGravity(Gravity.TOP | Gravity.LEFT);
		window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = location[0] + xOff;
		lp.y = location[1] + anchor.getHeight() + yOff;
		window.setAttributes(lp);
		super.show();
	}
}

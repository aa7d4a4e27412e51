package com.common.ui.spinnerwheel.adapters;

import android.content.Context;

/**
 * 数字滚轮的数据: 第 index 项是 String.format(format, min + index)
 */
public class NumericWheelAdapter {

	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public String getItemText(int index) {
		return String.format(format, minValue + index);
	}
}

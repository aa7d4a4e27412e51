package com.common.ui.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.common.ui.spinnerwheel.adapters.NumericWheelAdapter;

/**
 * 竖直滚轮: 中间一行是当前项, 上下各显示相邻项。
 * 上下拖动一行高度换一项; 点中间上方/下方切到上一项/下一项。
 */
public class WheelVerticalView extends View {

	private static final int VISIBLE_ITEMS = 3;

	private NumericWheelAdapter adapter;
	private int currentItem;
	private Paint paint;
	private float itemHeight;
	private int touchSlop;
	private float downY;
	private float lastY;

	public WheelVerticalView(Context context) {
		super(context);
		init(context);
	}

	public WheelVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		itemHeight = paint.getTextSize() * 2;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		currentItem = 0;
		requestLayout();
		invalidate();
	}

	/** 设置当前项, 超出范围时取最近的一端 */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		currentItem = Math.max(0, Math.min(index, count - 1));
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float textWidth = 0;
		if (adapter != null) {
			for (int i = 0; i < adapter.getItemsCount(); i++) {
				textWidth = Math.max(textWidth, paint.measureText(adapter.getItemText(i)));
			}
		}
		int width = (int) (textWidth + itemHeight) + getPaddingLeft() + getPaddingRight();
		int height = (int) (itemHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// 文字基线相对行中心的偏移
		float offset = -(paint.ascent() + paint.descent()) / 2;
		int half = (int) (centerY / itemHeight) + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(adapter.getItemText(index), centerX, centerY + i * itemHeight + offset, paint);
		}
		// 当前项上下两条线
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return super.onTouchEvent(event);
		}
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 竖直拖动归滚轮, 不让外层 ViewPager 抢走
			getParent().requestDisallowInterceptTouchEvent(true);
			downY = y;
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// 手指下移显示上一项, 上移显示下一项
			while (y - lastY >= itemHeight) {
				setCurrentItem(currentItem - 1);
				lastY += itemHeight;
			}
			while (lastY - y >= itemHeight) {
				setCurrentItem(currentItem + 1);
				lastY -= itemHeight;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (Math.abs(y - downY) < touchSlop) {
				float centerY = getHeight() / 2f;
				if (y < centerY - itemHeight / 2) {
					setCurrentItem(currentItem - 1);
				} else if (y > centerY + itemHeight / 2) {
					setCurrentItem(currentItem + 1);
				}
			}
			break;
		}
		return true;
	}
}

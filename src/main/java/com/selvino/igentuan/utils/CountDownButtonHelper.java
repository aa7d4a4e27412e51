/*
 * Drives a Button through a countdown: start() disables it and starts the timer, each tick
 * rewrites its label, and the finish re-enables it, restores the label and calls the optional
 * listener, which is read at finish time and may therefore be set after start().
 */
package com.selvino.igentuan.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时: 倒计时期间按钮不可点, 显示"倒计时(剩余秒数)", 结束后恢复可点并回调finish()
 */
public class CountDownButtonHelper {

	private CountDownTimer countDownTimer;
	private OnFinishListener listener;
	private Button button;

	/**
	 * @param button 需要显示倒计时的按钮
	 * @param defaultString 倒计时时显示的文字
	 * @param max 总秒数
	 * @param interval 间隔秒数
	 */
	public CountDownButtonHelper(final Button button, final String defaultString, int max, int interval) {
		this.button = button;
		// The int seconds are multiplied by a long, so a large max cannot overflow int arithmetic.
		countDownTimer = new CountDownTimer(max * 1000L, interval * 1000L) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds up to whole seconds: 59001 ms left shows (60), and 1 ms left still shows
				// (1).
				button.setText(defaultString + "(" + ((millisUntilFinished + 999) / 1000) + ")");
			}

			@Override
			public void onFinish() {
				button.setEnabled(true);
				button.setText(defaultString);
				if (listener != null) {
					listener.finish();
				}
			}
		};
	}

	/**
	 * 开始倒计时
	 */
	public void start() {
		button.setEnabled(false);
		countDownTimer.start();
	}

	public void setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
	}

	public interface OnFinishListener {
		void finish();
	}
}

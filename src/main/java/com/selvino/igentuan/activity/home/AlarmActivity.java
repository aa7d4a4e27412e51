/*
 * Sounds the sign-in reminder with the default ringtone looping, a vibration pattern and a dialog.
 * Confirm stops the sound and vibration and closes the screen. Cancel only closes it, and
 * onDestroy then releases the player and cancels vibration.
 */
package com.selvino.igentuan.activity.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Window;

import java.io.IOException;

public class AlarmActivity extends Activity {
	MediaPlayer alarmMusic;
	Vibrator vibrator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		alarmMusic = new MediaPlayer();
		try {
			// 设置声音文件的位置
			alarmMusic.setDataSource(this,
					RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
			// Looping keeps the ringtone playing until the confirm handler stops it, or the screen
			// closes (Back) and onDestroy releases it.
			alarmMusic.setLooping(true);
			alarmMusic.prepare();
			alarmMusic.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		// Read as off/on pairs: wait 1000 ms, vibrate 3000 ms, wait 1000 ms, vibrate 3000 ms;
		// repeat index -1 plays it once.
		long[] pattern = { 1000, 3000, 1000, 3000 };
		vibrator.vibrate(pattern, -1);
		new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("提醒").setMessage("请注意，签到时间到了！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						alarmMusic.stop();
						vibrator.cancel();
						finish();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				}).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		alarmMusic.release();
		vibrator.cancel();
	}
}

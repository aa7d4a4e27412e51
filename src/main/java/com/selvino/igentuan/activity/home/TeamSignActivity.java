/*
 * Builds a screen for publishing a team sign-in in one of two modes: an instant sign with reminder
 * content, or a gathering sign with a meeting place. The isSign flag picks the mode.
 * changeTextColor redraws the tabs, hint and title from it, and the publish tap in onClick routes
 * to sign or gatherSign. The date and time pickers write straight into the mYear to mMinute fields
 * and the shared buffers myDay and timeText as they move, and their cancel buttons restore the
 * values held when the dialog opened. On publish those fields become a "yyyy-MM-dd HH:mm:ss"
 * string; after a reply with status 1 the screen sets RESULT_OK with extra "success"="ok" and
 * closes two seconds later.
 */
package com.selvino.igentuan.activity.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.common.base.BaseActivity;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.selvino.igentuan.R;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamSignActivity extends BaseActivity<AgtApp> implements
		View.OnClickListener {
	/** 即时签到 */
	private RelativeLayout rlSign;

	/** 即时签到文本 */
	private TextView tvSign;

	/** 即时签到选中标识 */
	private ImageView ivSignIndicator;
	/** 集合签到 */
	private RelativeLayout rlGatherSign;

	/** 集合签到文本 */
	private TextView tvGatherSign;

	/** 集合签到标识 */
	private ImageView ivGatherSignIndicator;

	/** 提醒内容输入框 */
	private EditText signContent;

	/** 日期 */
	private TextView signDate;

	/** 时间 */
	private TextView signTime;

	/** 提醒方式按钮 */
	private LinearLayout llSignRemind;

	/** 是否重复按钮 */
	private LinearLayout llSignRepeat;

	/** 提醒方式 */
	private TextView tvSignRemind;

	/** 是否重复 */
	private TextView tvSignRepeat;

	/** 控制文本色号和其他状态 */
	private Boolean isSign = true;

	/** 小时 */
	private int mHour;
	/** 分钟 */
	private int mMinute;

	/** 年 */
	private int mYear;
	/** 月 */
	private int mMonth;
	/** 日 */
	private int mDay;
	/** 星期 */
	private int mWay;

	/** 时间display */
	private TextView dialogTimeTv;
	/** 时间选择器 */
	private TimePicker dialogTimeTp;

	/** 日期display */
	private TextView dialogDateTv;
	/** 日期选择器 */
	private DatePicker dialogDateDp;

	/** 根据时分返回时间 */
	private StringBuffer timeText = new StringBuffer();
	/** 根据年月日返回日期 */
	private StringBuffer myDay = new StringBuffer();
	/** 根据星期几返回星期 */
	private String dayforweek;
	/** 提醒方式选项 */
	String[] remindStrs = new String[] { "准时提醒", "提前5分钟", "提前10分钟", "提前15分钟",
			"提前20分钟", "提前30分钟" };

	/** 当前选中的提醒方式 */
	int mWhich = 0;
	/**
	 * Assigned in initTitle and rewritten by changeTextColor, so initTitle must have run before
	 * initView reaches changeTextColor.
	 */
	TextView tv_title_bar_center;
	/**
	 * Publish button; it is disabled while a request is in flight and re-enabled on a failed call
	 * or a non-1 status, so one tap sends one request.
	 */
	TextView tv_title_fabu;

	@Override
	protected void initTitle(CustomTitleBar titleBar) {

		// The inflated bar is handed to titleBar below; back and publish both report to this
		// activity's onClick.
		View view = View.inflate(getBaseContext(), R.layout.base_title_bar,
				null);
		ImageButton ib_title_bar_back = (ImageButton) view
				.findViewById(R.id.ib_title_bar_back);
		ib_title_bar_back.setOnClickListener(this);

		tv_title_bar_center = (TextView) view
				.findViewById(R.id.tv_title_bar_center);

		tv_title_fabu = (TextView) view.findViewById(R.id.tv_title_fabu);

		tv_title_fabu.setVisibility(View.VISIBLE);
		tv_title_fabu.setOnClickListener(this);
		titleBar.setContentView(view);

	}

	@Override
	protected void initView(RelativeLayout mContentView) {

		// initViews must come before changeTextColor and initDate, since both write into the views
		// it looks up; listeners are attached last.
		setMyContentView(R.layout.activity_team_sign);

		initViews();
		changeTextColor(isSign);
		initDate();
		initListener();

	}

	/** 初始化时间 */
	private void initDate() {
		// These fields are what publish sends if no picker is opened. Calendar.MONTH is
		// zero-based, so mMonth 0 means January, which is why formatDayofWeek prints mMonth + 1.
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mWay = c.get(Calendar.DAY_OF_WEEK);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		// formatDayofWeek also builds myDay from mYear, mMonth and mDay, so it must run after
		// those are set.
		formatDayofWeek(mWay);
		formatTime(mHour, mMinute);
		signDate.setText(myDay.toString());
		signTime.setText(timeText.toString());

	}

	/** 格式化时分 */
	private void formatTime(int mHour, int mMinute) {
		// timeText is one shared buffer, so it is cleared before each rebuild. For example, hour
		// 15 and minute 5 give "下午3:05", hour 12 and minute 30 give "中午12:30", and hour 0 and
		// minute 7 give "上午0:07".
		timeText.delete(0, timeText.length());
		if (mHour > 12) {
			timeText.append("下午")
					.append(mHour - 12)
					.append(":")
					.append(mMinute < 10 ? "0" + mMinute : mMinute);
		} else if (mHour == 12) {
			timeText.append("中午")
					.append(mHour)
					.append(":")
					.append(mMinute < 10 ? "0" + mMinute : mMinute);

		} else {

			timeText.append("上午")
					.append(mHour)
					.append(":")
					.append(mMinute < 10 ? "0" + mMinute : mMinute);

		}

	}

	/** 格式化星期 */
	private void formatDayofWeek(int day) {

		// day follows Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday; a value outside 1
		// to 7 leaves dayforweek as it was.
		switch (day) {
		case 1:
			dayforweek = "星期日";
			break;
		case 2:
			dayforweek = "星期一";
			break;
		case 3:
			dayforweek = "星期二";
			break;
		case 4:
			dayforweek = "星期三";
			break;
		case 5:
			dayforweek = "星期四";
			break;
		case 6:
			dayforweek = "星期五";
			break;
		case 7:
			dayforweek = "星期六";
			break;
		}

		// myDay is rebuilt from the fields, not from the argument. For example, mMonth index 2
		// prints "3月", followed by the weekday text.
		myDay.delete(0, myDay.length());
		myDay.append(mYear)
				.append("年")
				.append(mMonth + 1)
				.append("月")
				.append(mDay < 10 ? 0 + mDay : mDay)
				.append("日").append(dayforweek);

	}

	/** 设置监听事件 */
	private void initListener() {
		// The back and publish listeners are set in initTitle, not here.
		rlSign.setOnClickListener(this);
		rlGatherSign.setOnClickListener(this);
		signDate.setOnClickListener(this);
		signTime.setOnClickListener(this);
		llSignRemind.setOnClickListener(this);
		llSignRepeat.setOnClickListener(this);

	}

	/** 获取控件 */
	private void initViews() {
		rlSign = (RelativeLayout) findViewById(R.id.rl_sign);
		tvSign = (TextView) findViewById(R.id.tv_sign);
		ivSignIndicator = (ImageView) findViewById(R.id.iv_sign_indicator);
		rlGatherSign = (RelativeLayout) findViewById(R.id.rl_gather_sign);
		tvGatherSign = (TextView) findViewById(R.id.tv_gather_sign);
		ivGatherSignIndicator = (ImageView) findViewById(R.id.iv_gather_sign_indicator);
		signContent = (EditText) findViewById(R.id.sign_content);
		signDate = (TextView) findViewById(R.id.sign_date);
		signTime = (TextView) findViewById(R.id.sign_time);
		llSignRemind = (LinearLayout) findViewById(R.id.ll_sign_remind);
		tvSignRemind = (TextView) findViewById(R.id.tv_sign_remind);
		llSignRepeat = (LinearLayout) findViewById(R.id.ll_sign_repeat);
		tvSignRepeat = (TextView) findViewById(R.id.tv_sign_repeat);
	}

	/** 改变外观颜色 */
	private void changeTextColor(boolean isall) {
		// true gives the instant-sign look: white text and a visible indicator on that tab, the
		// reminder-content hint and the matching title. false mirrors this for the gathering sign.
		if (isall) {
			tvSign.setTextColor(getResources().getColor(R.color.white));
			tvGatherSign.setTextColor(getResources().getColor(R.color.white2));
			ivSignIndicator.setVisibility(View.VISIBLE);
			ivGatherSignIndicator.setVisibility(View.INVISIBLE);
			signContent.setHint("请输入提醒内容");
			llSignRepeat.setVisibility(View.INVISIBLE);
			tv_title_bar_center.setText("随时签到");

		} else {
			tvSign.setTextColor(getResources().getColor(R.color.white2));
			tvGatherSign.setTextColor(getResources().getColor(R.color.white));
			ivSignIndicator.setVisibility(View.INVISIBLE);
			ivGatherSignIndicator.setVisibility(View.VISIBLE);
			signContent.setHint("请输入地点");
			llSignRepeat.setVisibility(View.INVISIBLE);
			tv_title_bar_center.setText("集合签到");
		}
	}

	/** 控制监听事件的核心代码 */
	@Override
	public void onClick(View v) {
		// One handler serves the mode tabs, both pickers, the remind and repeat rows, back, and
		// publish.
		switch (v.getId()) {
		// selected即时签到
		case R.id.rl_sign:
			isSign = true;
			changeTextColor(isSign);
			break;
		case R.id.rl_gather_sign:
			isSign = false;
			changeTextColor(isSign);
			break;
		// 日期选择
		case R.id.sign_date:
			showDateDialog();
			break;
		// 时间选择
		case R.id.sign_time:
			showTimeDialog();
			break;
		// 提醒方式
		case R.id.ll_sign_remind:
			showRemindDialog();
			break;
		// 是否重复
		case R.id.ll_sign_repeat:
			showRepeatDialog();
			break;
		case R.id.ib_title_bar_back:
			this.finish();
			break;
		case R.id.tv_title_fabu:
			// 发布
			Calendar calendar = Calendar.getInstance();
			// set() with five fields keeps the seconds of the current instant, so the seconds part
			// of the string is the current second. HH is 24-hour, so mHour 15 prints "15".
			calendar.set(mYear, mMonth, mDay, mHour, mMinute);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String time = format.format(calendar.getTime());
			// 随时签到
			if (isSign) {
				sign(time);
			} else {
				// 集合签到
				gatherSign(time);
			}
			break;
		default:
			break;

		}

	}

	/**
	 * 签到
	 */
	private void sign(String time) {
		// remind_way is one-based: mWhich 0 (准时提醒) sends 1, and mWhich 5 (提前30分钟) sends 6.
		int remind_way = mWhich + 1;
		String content = signContent.getText().toString().trim();
		// Content is trimmed first, so input of only spaces gets the toast and sends nothing.
		if (TextUtils.isEmpty(content)) {
			showToast("请输入提醒内容");
			return;
		} else {
			tv_title_fabu.setEnabled(false);
			// sign_type "2" marks the instant sign; the value array pairs with the name array by
			// position, so both must keep the same order.
			doHttpRequest(new NetWorkTask(1, "",
					AgtUrl.FAQIQIANDAO, new String[] { "sign_type",
							"group_code", "user_id", "remind_way",
							"remind_time", "content", "sessionid" },
					new String[] { "2", app.getGroupCode(), app.getUserId_2(),
							remind_way + "", time, content, app.getSessionId() },
					new NetWorkTask.OnTaskDoneCallBack() {

						@Override
						public void onTaskDoneSucess(String rawRes, int taskId,
								String taskTag) {
							try {
								// The reply must be JSON with "desc" and "status"; if parsing
								// throws, only the stack trace is printed and the publish button
								// stays disabled.
								JSONObject jo = new JSONObject(rawRes);
								String desc = jo.getString("desc");
								int status = jo.getInt("status");
								if (status == 1) {
									showToast(desc);
									// The timer runs the task on its own thread after 2000 ms,
									// which lets the toast show before the screen closes; cancel()
									// then ends that timer.
									final Timer timer = new Timer();
									TimerTask task = new TimerTask() {

										@Override
										public void run() {
											Intent intent = new Intent();
											intent.putExtra("success", "ok");
											setResult(Activity.RESULT_OK,
													intent);
											finish();
											timer.cancel();
										}
									};
									// 2秒后执行任务
									timer.schedule(task, 2000);
								} else {
									showToast(desc);
									tv_title_fabu.setEnabled(true);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onTaskDoneFail(String rawRes, int taskId,
								String taskTag) {
							tv_title_fabu.setEnabled(true);
						}
					}));

		}

	}

	/**
	 * 集合签到
	 */
	private void gatherSign(String time) {

		// The gathering sign sends sign_type "1", uses the picked time for both gather_time and
		// remind_time, and sends the trimmed content as gather_address.
		int remind_way = mWhich + 1;
		String content = signContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast("请输入地点");
			return;
		} else {
			tv_title_fabu.setEnabled(false);
			doHttpRequest(new NetWorkTask(1, "",
					AgtUrl.FAQIQIANDAO, new String[] { "sign_type",
							"group_code", "user_id", "remind_way",
							"gather_time", "remind_time", "gather_address",
							"sessionid" },
					new String[] { "1", app.getGroupCode(), app.getUserId_2(),
							remind_way + "", time, time, content,
							app.getSessionId() }, new NetWorkTask.OnTaskDoneCallBack() {

						@Override
						public void onTaskDoneSucess(String rawRes, int taskId,
								String taskTag) {
							try {
								JSONObject jo = new JSONObject(rawRes);
								String desc = jo.getString("desc");
								int status = jo.getInt("status");
								if (status == 1) {
									showToast(desc);
									final Timer timer = new Timer();
									TimerTask task = new TimerTask() {
										@Override
										public void run() {
											Intent intent = new Intent();
											intent.putExtra("success", "ok");
											setResult(Activity.RESULT_OK,
													intent);
											finish();
											timer.cancel();
										}
									};
									// 2秒后执行任务
									timer.schedule(task, 2000);
								} else {
									showToast(desc);
									tv_title_fabu.setEnabled(true);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onTaskDoneFail(String rawRes, int taskId,
								String taskTag) {
							tv_title_fabu.setEnabled(true);
						}
					}));

		}

	}

	/**
	 * 显示是否重复
	 */
	private void showRepeatDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setItems(new CharSequence[] { "不重复，重复" },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							tvSignRepeat.setText("不重复");
							dialog.dismiss();
							break;
						case 1:
							tvSignRepeat.setText("重复");
							dialog.dismiss();
							break;

						default:
							break;
						}
					}
				});
		builder.show();

	}

	/**
	 * 显示提醒方式
	 */
	private void showRemindDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		// mWhich is preselected, and a choice stores its index there; sign and gatherSign turn
		// that index into remind_way.
		dialog.setSingleChoiceItems(remindStrs, mWhich,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mWhich = which;
						dialog.dismiss();
						tvSignRemind.setText(remindStrs[which]);
					}
				});

		dialog.show();

	}

	/**
	 * 显示时间
	 */
	private void showTimeDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		// A fresh view is inflated on each opening, and its label starts from timeText.
		View time = View.inflate(this, R.layout.dialog_time_picker, null);
		dialogTimeTv = (TextView) time.findViewById(R.id.dialog_time_tv);
		dialogTimeTv.setText(timeText);
		dialogTimeTp = (TimePicker) time.findViewById(R.id.dialog_time_tp);
		// In 24-hour mode hours 0 to 23 pass straight into mHour, and formatTime turns them into
		// the 上午/中午/下午 text.
		dialogTimeTp.setIs24HourView(true);
		dialogTimeTp.setCurrentHour(mHour);
		dialogTimeTp.setCurrentMinute(mMinute);
		// The values are captured before any picker move so that 取消 can put them back.
		final int oldHour = mHour, oldMinute = mMinute;
		dialogTimeTp
				.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
					@Override
					public void onTimeChanged(TimePicker view, int hourOfDay,
							int minute) {
						// The fields change on every picker move, before 确定 is pressed. 取消
						// restores the earlier values.
						mHour = hourOfDay;
						mMinute = minute;
						formatTime(mHour, mMinute);
						dialogTimeTv.setText(timeText.toString());
					}
				});
		dialog.setView(time);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The fields already hold the picked time from onTimeChanged, so 确定 only copies
				// the label into signTime.
				signTime.setText(dialogTimeTv.getText().toString().trim());
				dialog.dismiss();
			}
		});

		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// formatTime rebuilds timeText so the next opening shows the old time; signTime is
				// left alone because only 确定 writes to it.
				mHour = oldHour;
				mMinute = oldMinute;
				formatTime(mHour, mMinute);
				dialog.dismiss();

			}
		});
		dialog.show();

	}

	/**
	 * 显示日期
	 */
	private void showDateDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		View dateDialog = View.inflate(this, R.layout.dialog_date_picker, null);
		dialogDateTv = (TextView) dateDialog.findViewById(R.id.dialog_date_tv);
		dialogDateDp = (DatePicker) dateDialog.findViewById(R.id.dialog_date_dp);
		dialogDateTv.setText(myDay.toString());
		// Both the fields and the text are saved, because onDateChanged rewrites myDay as the
		// picker moves.
		final int oldYear = mYear, oldMonth = mMonth, oldDay = mDay;
		final String oldDate = myDay.toString();
		dialogDateDp.init(mYear, mMonth, mDay,
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						mYear = year;
						mMonth = monthOfYear;
						mDay = dayOfMonth;
						// The picker gives no weekday, so it is computed from the picked date. The
						// fields are set first because formatDayofWeek reads them.
						Calendar calendar = Calendar.getInstance();
						calendar.set(year, monthOfYear, dayOfMonth);
						int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
						formatDayofWeek(dayOfWeek);
						dialogDateTv.setText(myDay.toString());

					}
				});
		dialog.setView(dateDialog);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The fields already hold the picked date, so confirming only copies the label.
				signDate.setText(dialogDateTv.getText().toString());
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 取消 restores the date from before the picker moved.
				mYear = oldYear;
				mMonth = oldMonth;
				mDay = oldDay;
				// The saved string is put back as it was, so its weekday text is not recomputed.
				myDay.replace(0, myDay.length(), oldDate);
				dialog.dismiss();

			}
		});
		dialog.show();
	}
}

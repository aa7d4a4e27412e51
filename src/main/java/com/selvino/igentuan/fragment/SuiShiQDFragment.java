/*
 * Publishes a check-in at a chosen time. Two wheels pick the hour and minute and open on the
 * current time. The publish button combines them with today's date and posts them together with
 * the typed content and with the group code, user id and session id from the host MainActivity's
 * app object. On success the server's description is toasted and the parent dialog fragment's
 * onDestroyView is called; otherwise the description or a network-failure message is shown.
 */
package com.selvino.igentuan.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.common.base.BaseFragment;
import com.common.net.NetWorkTask;
import com.common.ui.spinnerwheel.WheelVerticalView;
import com.common.ui.spinnerwheel.adapters.NumericWheelAdapter;
import com.common.until.LLog;
import com.selvino.igentuan.R;
import com.selvino.igentuan.activity.MainActivity;
import com.selvino.igentuan.constant.AgtUrl;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@功能：随时签到的时间选择
 */
public class SuiShiQDFragment extends BaseFragment {
	WheelVerticalView hour;
	WheelVerticalView min;
	int year, month, day;
	MainActivity activity;
	EditText et_suishi_didian;
	Button btn_suishi_msfb;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires a MainActivity host, whose app object supplies the request parameters
		// and whose toast reports results.
		activity=(MainActivity) getActivity();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_suishiqd, container, false);
		initview(view);
		return view;
	}

	private void initview(View view) {
		hour = (WheelVerticalView) view.findViewById(R.id.wvv_hours);
		// Because the hour range starts at 0, each item index equals the hour it shows, and the
		// minutes work the same way from 0 to 59; "%02d" pads single digits, so 5 shows as 05.
		hour.setViewAdapter(new NumericWheelAdapter(getActivity(), 0, 23, "%02d"));
		min = (WheelVerticalView) view.findViewById(R.id.wvv_mins);
		min.setViewAdapter(new NumericWheelAdapter(getActivity(), 0, 59, "%02d"));

		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, hence the +1 to get the usual 1 to 12.
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		int chour = c.get(Calendar.HOUR_OF_DAY);
		int cmin = c.get(Calendar.MINUTE);
		// Using the current hour and minute directly as indices works only because both wheels
		// start at 0; at 14:05 the wheels open on items 14 and 5.
		hour.setCurrentItem(chour);
		min.setCurrentItem(cmin);
		
		et_suishi_didian=(EditText) view.findViewById(R.id.et_suishi_didian);
		btn_suishi_msfb=(Button) view.findViewById(R.id.btn_suishi_msfb);
		btn_suishi_msfb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fabuqiandao();
			}
		});
	}

	/**发布签到
	 * 
	 */
	private void fabuqiandao() {
		int suishihour = hour.getCurrentItem();
		int suishimin = min.getCurrentItem();
		// The date starts as the moment of the click and only the hour and minute are replaced, so
		// the day is always today and the seconds come from the click; picking 09:30 gives today
		// at 09:30 with the current seconds.
		Date date=new Date();
		date.setHours(suishihour);
		date.setMinutes(suishimin);
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String time = dateFormat.format(date);
		LLog.d("Time->", time);
		String suishi_didian = et_suishi_didian.getText().toString().trim();
		if(TextUtils.isEmpty(suishi_didian)){
			Toast.makeText(getActivity(), "请输入内容", Toast.LENGTH_SHORT).show();
		}else{
			// sign_type is always sent as "2"; keys and values pair by position.
			doHttpRequest(new NetWorkTask(1, "",
					AgtUrl.FAQIQIANDAO, 
					new String[] { "sign_type","group_code", "user_id", "content", "remind_time","sessionid" },
					new String[] { "2", activity.app.getGroupCode(), activity.app.getUserId_2(), suishi_didian, time,
							activity.app.getSessionId() }, new NetWorkTask.OnTaskDoneCallBack() {
						@Override
						public void onTaskDoneSucess(String data, int id,
								String tag) {
							try {
								JSONObject jo = new JSONObject(data);
								int status = jo.getInt("status");
								String desc = jo.getString("desc");
								if (status == 1) {
									activity.showToast(desc);
									// Requires that this fragment is nested in a
									// QainDaoDialogFragment, otherwise the cast throws.
									QainDaoDialogFragment f=(QainDaoDialogFragment) getParentFragment();
									f.onDestroyView();
								} else {
									activity.showToast(desc);
								}
							} catch (JSONException e) {
								// A malformed reply is only logged.
								e.printStackTrace();
							}
						}

						@Override
						public void onTaskDoneFail(String result, int id,
								String tag) {
							activity.showToast("联网失败");
						}
					}));
			
			
		}
	}

}

/*
 * Publishes a gathering sign-in from a form with two pairs of hour and minute wheels, one for the
 * gathering time and one for the reminder time, plus an address field. The tabs tv_time_jihe and
 * tv_time_tixing switch which pair is visible through isSeletedJiHe, and both pairs keep their
 * values while hidden. The publish button reads all four wheels and builds two timestamps on
 * today's date. It posts them with the address, group, user and session to the sign-in endpoint.
 * On a status 1 reply it calls onDestroyView on the parent QainDaoDialogFragment.
 */
package com.selvino.igentuan.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.BaseFragment;
import com.common.net.NetWorkTask;
import com.common.ui.spinnerwheel.WheelVerticalView;
import com.common.ui.spinnerwheel.adapters.NumericWheelAdapter;
import com.selvino.igentuan.R;
import com.selvino.igentuan.activity.MainActivity;
import com.selvino.igentuan.constant.AgtUrl;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class JiheQDFragment extends BaseFragment implements View.OnClickListener{

	TextView tv_time_jihe;
	TextView tv_time_tixing;
	LinearLayout ll_jihe;
	LinearLayout ll_tixing;
	WheelVerticalView wvv_jihe_hours;
	WheelVerticalView wvv_jihe_mins;
	WheelVerticalView wvv_tixing_hours;
	WheelVerticalView wvv_tixing_mins;
	EditText et_jihe_address;
	Button btn_jihe_fabu;
	MainActivity activity;
	/**
	 * Captured from the calendar when the view is built; month is zero-based, as Calendar returns
	 * it.
	 */
	int year,month,day;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_jiheqd, container,false);
		initView(view);
		// Opens on the gathering tab. isSeletedJiHe uses the views found in initView, so it must
		// run after it.
		isSeletedJiHe(true);
		initListener();
		return view;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (MainActivity) getActivity();
	}

	private void initListener() {
		tv_time_jihe.setOnClickListener(this);
		tv_time_tixing.setOnClickListener(this);
		btn_jihe_fabu.setOnClickListener(this);
	}
	private void initView(View view) {
		wvv_jihe_hours = (WheelVerticalView) view.findViewById(R.id.wvv_jihe_hours);
		// Each wheel's adapter starts at 0, so an item's index equals the hour or minute it shows.
		// That lets setCurrentItem take clock values directly and getCurrentItem return them
		// unchanged.
		wvv_jihe_hours.setViewAdapter(new NumericWheelAdapter(getActivity(),0,23,"%02d"));
		wvv_jihe_mins = (WheelVerticalView) view.findViewById(R.id.wvv__jihe_mins);
		wvv_jihe_mins.setViewAdapter(new NumericWheelAdapter(getActivity(),0,59,"%02d"));
		wvv_tixing_hours = (WheelVerticalView) view.findViewById(R.id.wvv_tixing_hours);
		wvv_tixing_hours.setViewAdapter(new NumericWheelAdapter(getActivity(),0,23,"%02d"));
		wvv_tixing_mins = (WheelVerticalView) view.findViewById(R.id.wvv_tixing_mins);
		wvv_tixing_mins.setViewAdapter(new NumericWheelAdapter(getActivity(),0,59,"%02d"));
		// Both pairs of wheels open at the current time; at 14:07, for example, all four wheels
		// read 14 and 07.
		Calendar c = Calendar.getInstance();
		year=c.get(Calendar.YEAR);
		month=c.get(Calendar.MONTH);
		day=c.get(Calendar.DATE);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		wvv_jihe_hours.setCurrentItem(hour);
		wvv_tixing_hours.setCurrentItem(hour);
		wvv_jihe_mins.setCurrentItem(min);
		wvv_tixing_mins.setCurrentItem(min);
		
		tv_time_jihe = (TextView) view.findViewById(R.id.tv_time_jihe);
		tv_time_tixing = (TextView) view.findViewById(R.id.tv_time_tixing);
		
		ll_jihe = (LinearLayout) view.findViewById(R.id.ll_jihe);
		ll_tixing = (LinearLayout) view.findViewById(R.id.ll_tixing);
		
		et_jihe_address = (EditText) view.findViewById(R.id.et_jihe_address);
		btn_jihe_fabu = (Button) view.findViewById(R.id.btn_jihe_fabu);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_time_jihe:
			isSeletedJiHe(true);
			break;
		case R.id.tv_time_tixing:
			isSeletedJiHe(false);
			break;
		case R.id.btn_jihe_fabu:
			fabuqiandao();
			break;
		}
	}

	private void fabuqiandao() {
		// These indexes are the chosen values themselves, within 0–23 and 0–59, because of the
		// adapters set in initView.
		int jihe_hour = wvv_jihe_hours.getCurrentItem();
		int jihe_min = wvv_jihe_mins.getCurrentItem();
		int tixing_hour = wvv_tixing_hours.getCurrentItem();
		int tixing_min = wvv_tixing_mins.getCurrentItem();
		// Each Date starts as now, and only its hour and minute are replaced. It therefore keeps
		// today's date and the current seconds, and a time earlier than now still falls on today.
		Date txd = new Date();
		txd.setHours(tixing_hour);
		txd.setMinutes(tixing_min);
		Date jhd = new Date();
		jhd.setHours(jihe_hour);
		jhd.setMinutes(jihe_min);
		// For example, wheels at 8 and 30 format as today's date followed by 08:30 and the current
		// seconds.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String tixingTime = dateFormat.format(txd);
		String jiheTime = dateFormat.format(jhd);
		String jihe_address = et_jihe_address.getText().toString().trim();
		// An empty or blank address stops here with a prompt, and no request is sent.
		if(TextUtils.isEmpty(jihe_address)){
			Toast.makeText(getActivity(), "请输入集合地点", Toast.LENGTH_SHORT).show();
		}else{
			doHttpRequest(new NetWorkTask(1, "", AgtUrl.FAQIQIANDAO,
					new String[]{"sign_type","group_code","user_id","gather_address","gather_time","remind_time","sessionid"},
					new String[]{"1",activity.app.getGroupCode(),activity.app.getUserId_2(),jihe_address,jiheTime,tixingTime,activity.app.getSessionId()},
					new NetWorkTask.OnTaskDoneCallBack() {
						
						@Override
						public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
							try {
								JSONObject jo = new JSONObject(rawRes);
								int status = jo.getInt("status");
								String desc = jo.getString("desc");
								if(status==1){
									activity.showToast(desc);
									// The cast requires this fragment to be nested in a
									// QainDaoDialogFragment; after a successful publish the
									// parent's onDestroyView is called directly.
									QainDaoDialogFragment fragment = (QainDaoDialogFragment) getParentFragment();
									fragment.onDestroyView();
								}else{
									activity.showToast(desc);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
							activity.showToast("联网失败");
									
						}
					}));
		}
		
		
	}
	/**
	 * true shows the gathering wheels and colours their tab blue; false does the same for the
	 * reminder wheels. The hidden pair is INVISIBLE rather than GONE, so it keeps its layout space
	 * and its selection.
	 */
	private void isSeletedJiHe(boolean b) {
		if(b){
			tv_time_jihe.setTextColor(getResources().getColor(R.color.blue));
			ll_jihe.setVisibility(View.VISIBLE);
			tv_time_tixing.setTextColor(getResources().getColor(R.color.text_gray));
			ll_tixing.setVisibility(View.INVISIBLE);
		}else{
			tv_time_jihe.setTextColor(getResources().getColor(R.color.text_gray));
			ll_jihe.setVisibility(View.INVISIBLE);
			tv_time_tixing.setTextColor(getResources().getColor(R.color.blue));
			ll_tixing.setVisibility(View.VISIBLE);
		}
	}

}

/*
 * Runs email sign-up in two server steps. getAuthCode reads and validates the address, stores it
 * in emailAddress and requests a code; on success it starts a countdown on the code button.
 * register validates the passwords, code and agreement checkbox against that stored address, then
 * posts the registration. On success it saves the returned user id and, after a two-second delay,
 * opens IsTouristActivity and finishes the host. The address must therefore be entered and a code
 * requested before register can pass its first check.
 */
package com.selvino.igentuan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.common.base.BaseFragment;
import com.common.net.NetWorkTask;
import com.selvino.igentuan.R;
import com.selvino.igentuan.activity.regandlogin.IsTouristActivity;
import com.selvino.igentuan.activity.regandlogin.RegisterActivity;
import com.selvino.igentuan.activity.regandlogin.XieyiActivity;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.utils.ButtonTimeCountDown;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterEmailFragment extends BaseFragment implements View.OnClickListener {

    RegisterActivity activity;
    Button btn_email_register;
    Button btn_reg_getcode;
    EditText et_reg_email;
    EditText et_reg_email_pwd;
    EditText et_reg_email_pwd2;
    EditText et_reg_email_anthcode;
    /**
     * This field is written only by getAuthCode, so register sees the address as it was when a
     * code was last requested, not the field's current text; it is null until then.
     */
    String emailAddress;
    TextView tv_reg_email_xieyi;
    CheckBox cbx_reg_email;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a RegisterActivity; it supplies toasts, the app object for the user id,
        // and navigation.
        activity = (RegisterActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_email, container, false);
        initView(view);
        initListener();
        return view;
    }

    private void initListener() {
        btn_email_register.setOnClickListener(this);
        btn_reg_getcode.setOnClickListener(this);
        tv_reg_email_xieyi.setOnClickListener(this);
    }

    private void initView(View view) {
        btn_email_register = (Button) view.findViewById(R.id.btn_email_register);
        btn_reg_getcode = (Button) view.findViewById(R.id.btn_reg_getcode);
        et_reg_email = (EditText) view.findViewById(R.id.et_reg_email);
        et_reg_email_pwd = (EditText) view.findViewById(R.id.et_reg_email_pwd);
        et_reg_email_pwd2 = (EditText) view.findViewById(R.id.et_reg_email_pwd2);
        et_reg_email_anthcode = (EditText) view.findViewById(R.id.et_reg_email_anthcode);
        tv_reg_email_xieyi = (TextView) view.findViewById(R.id.tv_reg_email_xieyi);
        cbx_reg_email = (CheckBox) view.findViewById(R.id.cbx_reg_email);
    }

    @Override
    public void onClick(View v) {

        // The three clickable views share this handler and are told apart by view id.
        switch (v.getId()) {
            case R.id.btn_reg_getcode:
                getAuthCode();
                break;

            case R.id.btn_email_register:
                register();
                break;

            case R.id.tv_reg_email_xieyi:

                showXieyiDialog();

                break;

        }
    }

    /**
     * 弹出协议窗口
     */
    private void showXieyiDialog() {
        // The agreement is shown as its own activity, started from the host context.
        activity.startActivity(new Intent(activity, XieyiActivity.class));
    }

    /**
     * 注册——给服务器发请求
     */
    private void register() {
        // Inputs are trimmed, so " abc123 " counts as 6 characters.
        String password = et_reg_email_pwd.getText().toString().trim();
        String password2 = et_reg_email_pwd2.getText().toString().trim();
        String authcode = et_reg_email_anthcode.getText().toString().trim();
        // Checks run in order and the first failure shows a single toast, so the user fixes one
        // problem per press. TextUtils.isEmpty treats the never-set null address as empty.
        if (TextUtils.isEmpty(emailAddress)) {
            activity.showToast("请输入邮箱地址");
        } else if (!Pattern.compile("^([a-z0-9A-Z]+[-_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$").matcher(emailAddress).matches()) {
            activity.showToast("请输入正确的邮箱地址");
        } else if (TextUtils.isEmpty(password)) {
            activity.showToast("请输入密码");
        } else if (TextUtils.isEmpty(password2)) {
            activity.showToast("请输入确认密码");
        } else if (password.length() < 6) {
            activity.showToast("请输入不少于6位的密码");
        } else if (password.length() > 20) {
            activity.showToast("密码不能多于20位");
        } else if (!password.equals(password2)) {
            activity.showToast("确认密码要与密码相同");
        } else if (TextUtils.isEmpty(authcode)) {
            activity.showToast("请输入验证码");
        } else if (!cbx_reg_email.isChecked()) {
            activity.showToast("请同意协议");
        } else {
            // Names and values pair by index: user_login_name gets the stored address,
            // user_login_pwd the trimmed password, and auth_code the code.
            doHttpRequest(new NetWorkTask(1, "", AgtUrl.REG_BY_EMAILS, new String[]{"user_login_name", "user_login_pwd", "auth_code"}, new String[]{emailAddress, password, authcode}, new NetWorkTask.OnTaskDoneCallBack() {
                @Override
                public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                    try {
                        JSONObject jo = new JSONObject(rawRes);
                        int status = jo.getInt("status");
                        String desc = jo.getString("desc");
                        if (status == 1) {
                            activity.showToast(desc);
                            // The user id is stored in the shared app object before leaving, so
                            // the next screen can read it.
                            activity.app.setUserId(jo.getString("user_id"));
                            jumptoIsTourist();
                        } else {
                            activity.showToast(desc);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                    // Any transport failure gets one generic toast; server-side rejections arrive
                    // through the success callback with a status other than 1.
                    activity.showToast("联网失败");
                }
            }));


        }
    }

    /**
     * 获取邮箱验证码
     */
    public void getAuthCode() {
        // The address is stored before validation, so an invalid entry still replaces the field.
        // register repeats both checks on it.
        emailAddress = et_reg_email.getText().toString().trim();
        if (TextUtils.isEmpty(emailAddress)) {
            activity.showToast("请输入邮箱地址");
        } else if (!Pattern.compile("^([a-z0-9A-Z]+[-_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$").matcher(emailAddress).matches()) {
            activity.showToast("请输入正确的邮箱地址");
        } else {
            // The value "1" is sent unchanged as the type parameter alongside the address.
            doHttpRequest(new NetWorkTask(1, "", AgtUrl.REG_BY_EMAILS_AUTHCODE, new String[]{"user_login_name", "type"}, new String[]{emailAddress, "1"}, new NetWorkTask.OnTaskDoneCallBack() {
                @Override
                public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                    try {
                        JSONObject jo = new JSONObject(rawRes);
                        int status = jo.getInt("status");
                        String desc = jo.getString("desc");
                        if (status == 1) {
                            activity.showToast(desc);
                            // The countdown starts only after the server accepts the request, so a
                            // rejected address leaves the button usable.
                            ButtonTimeCountDown.TimeCountDowm(btn_reg_getcode);
                        } else {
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

    private void jumptoIsTourist() {
        // The task runs once, 2000 ms later, on the Timer's own background thread. This keeps the
        // screen, and the success toast shown just before, visible for that time.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                activity.startActivity(new Intent(activity, IsTouristActivity.class));

                activity.finish();
                // Cancelling after the single run ends the Timer's thread; without it the timer
                // thread would stay alive with nothing left to run.
                timer.cancel();
            }
        };

        timer.schedule(task, 2000);

    }

}

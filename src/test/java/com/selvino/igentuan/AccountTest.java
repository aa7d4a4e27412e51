/*
 * Drives the account screens against the local AgtServer: each flow types into the app's views,
 * clicks, waits for the toast or activity the app answers with, and then checks the backend's own
 * view of the account through direct posts. Accounts get unique names so tests never collide in
 * one JVM, and verification codes come from sentCode, which reads what the backend sent.
 */
package com.selvino.igentuan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.ImageView;

import com.common.base.LargeImageActivity;
import com.selvino.igentuan.activity.MainActivity;
import com.selvino.igentuan.activity.SplashActivity;
import com.selvino.igentuan.activity.regandlogin.ForgetPwdActivity;
import com.selvino.igentuan.activity.regandlogin.IsTouristActivity;
import com.selvino.igentuan.activity.regandlogin.LoginActivity;
import com.selvino.igentuan.activity.regandlogin.RegisterActivity;
import com.selvino.igentuan.utils.PrefUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering by phone and by e-mail, resetting a forgotten password, guide certification. */
public class AccountTest extends AgtTestBase {

	/**
	 * Reaches RegisterActivity as a user would, from the login screen's register link, and fails
	 * if any other screen opens.
	 */
	private Activity openRegister() throws Exception {
		Activity login = start(LoginActivity.class);
		click(login, R.id.tv_login_register);
		Activity register = followNext();
		assertTrue(register instanceof RegisterActivity);
		return register;
	}

	@Test
	public void registerByPhoneChecksNumberAndCodeThenOpensCertification() throws Exception {
		Activity register = openRegister();
		// The unique digits are padded to nine places: 12345 gives 13000012345, an 11-digit
		// number.
		String phone = "13" + String.format("%09d", Integer.parseInt(unique("")));
		// Ten digits not starting with 1 are refused synchronously, so the latest toast can be
		// checked at once without waiting.
		type(register, R.id.et_reg_phone_num, "2345678901");
		click(register, R.id.btn_reg_getcode);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

		type(register, R.id.et_reg_phone_num, phone);
		click(register, R.id.btn_reg_getcode);
		// The code request is asynchronous, so waitToast idles the looper until the reply's toast
		// appears.
		waitToast("验证码已发送");
		Button getCode = (Button) register.findViewById(R.id.btn_reg_getcode);
		assertFalse(getCode.isEnabled());
		// Advances the paused looper's clock by 121 seconds, so the button's countdown finishes
		// and re-enables it.
		idle(121);
		assertTrue(getCode.isEnabled());
		assertEquals("请重新获取", getCode.getText().toString());

		String code = sentCode(phone, "1");
		type(register, R.id.et_reg_phone_pwd, PASSWORD);
		type(register, R.id.et_reg_phone_pwd2, PASSWORD);
		// Chooses a code that always differs from the one sent.
		type(register, R.id.et_reg_phone_anthcode, code.equals("123456") ? "654321" : "123456");
		click(register, R.id.btn_phone_register);
		waitToast("验证码错误");

		type(register, R.id.et_reg_phone_anthcode, code);
		click(register, R.id.btn_phone_register);
		waitToast("注册成功");
		Intent next = waitStarted();
		assertEquals(IsTouristActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(register.isFinishing());
		// the id registration keeps is the one certification sends
		assertEquals(userId(phone), app().getUserId_2());
	}

	@Test
	public void registerByEmailChecksAddressThenOpensCertification() throws Exception {
		Activity register = openRegister();
		click(register, R.id.tv_register_email);
		// Runs the posted work of the tab switch before the email fields are used.
		idle(0);
		String mail = unique("guide") + "@example.com";
		// This address is refused before any request is sent, as the immediate toast check shows.
		type(register, R.id.et_reg_email, "guide@example");
		click(register, R.id.btn_reg_getcode);
		assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());

		type(register, R.id.et_reg_email, mail);
		click(register, R.id.btn_reg_getcode);
		waitToast("验证码已发送");
		type(register, R.id.et_reg_email_pwd, PASSWORD);
		type(register, R.id.et_reg_email_pwd2, PASSWORD);
		type(register, R.id.et_reg_email_anthcode, sentCode(mail, "1"));
		click(register, R.id.btn_email_register);
		waitToast("注册成功");
		assertEquals(IsTouristActivity.class.getName(), waitStarted().getComponent().getClassName());
		assertEquals(userId(mail), app().getUserId_2());
	}

	@Test
	public void resetsThePasswordOfAPhoneAndOfAnEmailAccount() throws Exception {
		String mail = unique("reset") + "@example.com";
		// The email account is made through backend endpoints directly, so the loop below tests
		// only the reset screen.
		post("login_getemailsCheckCodeByTouristUser.action", "user_login_name", mail, "type", "1");
		post("login_register2TouristUserByEmails.action", "user_login_name", mail, "user_login_pwd", PASSWORD,
				"auth_code", sentCode(mail, "1"));
		// Runs the same reset flow once for a certified phone account and once for the email
		// account.
		for (String account : new String[] { newCertifiedUser(unique("赵")), mail }) {
			Activity login = start(LoginActivity.class);
			click(login, R.id.tv_login_forgetpwd);
			Activity forget = followNext();
			assertTrue(forget instanceof ForgetPwdActivity);
			type(forget, R.id.et_fgpwd_account, account);
			click(forget, R.id.btn_forgetpwd_getcode);
			waitToast("验证码已发送");
			type(forget, R.id.et_fgpwd_pwd, "654321");
			type(forget, R.id.et_fgpwd_pwd2, "654321");
			type(forget, R.id.et_fgpwd_authcode, "000000");
			click(forget, R.id.btn_forgetpwd_login);
			waitToast("验证码错误");
			// Type 2 asks for the code sent for a reset, not the one sent for registration.
			type(forget, R.id.et_fgpwd_authcode, sentCode(account, "2"));
			click(forget, R.id.btn_forgetpwd_login);
			waitToast("密码修改成功");
			// The jump back to login comes after a delay, so the looper's clock is advanced first.
			idle(3);
			assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
			// The backend then accepts the new password and rejects the old one.
			assertEquals("1", post("login_byAppTouristUser.action", "user_login_name", account, "user_login_pwd",
					"654321").getString("status"));
			assertEquals("账号或密码错误", post("login_byAppTouristUser.action", "user_login_name", account,
					"user_login_pwd", PASSWORD).getString("desc"));
		}
	}

	@Test
	public void certifiesFromTheSplashDialogWithAGalleryPhotoThenLoginGoesToMain() throws Exception {
		final String phone = "15" + String.format("%09d", Integer.parseInt(unique("")));
		post("login_getPhoneCheckCodeByTouristUser.action", "user_login_name", phone, "type", "1");
		post("login_register2TouristUser.action", "user_login_name", phone, "user_login_pwd", PASSWORD, "auth_code",
				sentCode(phone, "1"));
		// a login not yet certified, then the next start asks for certification
		Activity login = start(LoginActivity.class);
		type(login, R.id.et_login_account, phone);
		type(login, R.id.et_login_pwd, PASSWORD);
		click(login, R.id.btn_login);
		// The login answers with an alert dialog; the test only waits for it to exist.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		// Set before SplashActivity starts, so its start reads the flag as already true.
		PrefUtils.setBoolean(app(), "is_user_guide_showed", true);
		// Remembered so the wait below can tell the splash dialog apart from the login's.
		final Dialog loginDialog = ShadowAlertDialog.getLatestAlertDialog();
		start(SplashActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != loginDialog;
			}
		});
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		final Activity tourist = followNext();
		assertTrue(tourist instanceof IsTouristActivity);

		type(tourist, R.id.et_rz_nickname, "小导");
		click(tourist, R.id.submit_istourist);
		// With only a nickname entered, submission stops at the missing name without a request.
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		type(tourist, R.id.et_rz_name, "王导");
		type(tourist, R.id.et_travel_name, "阳光旅行社");
		type(tourist, R.id.et_travel_phone, "020-7654321");
		click(tourist, R.id.submit_istourist);
		// With all text fields filled, the missing certificate photo is the next check.
		assertEquals("请上传你的证书照片", ShadowToast.getTextOfLatestToast());

		// the certificate from the gallery
		galleryPhoto();
		click(tourist, R.id.tv_get_tourcard);
		// Clicking tv_pop_bendi in the latest dialog must start an ACTION_PICK for a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_bendi).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(tourist).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The returned URI is one the Gallery provider registered by galleryPhoto answers, so the
		// app resolves it to the temp JPEG and uploads that file.
		shadowOf(tourist).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		waitToast("上传成功");
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The short sleep gives background image loading time before each looper pass.
				Thread.sleep(50);
				return ((ImageView) tourist.findViewById(R.id.iv_tour_card)).getDrawable() != null;
			}
		});
		click(tourist, R.id.iv_tour_card);
		Intent large = nextStarted();
		assertEquals(LargeImageActivity.class.getName(), large.getComponent().getClassName());
		String photo = large.getStringExtra("image");
		// The extra holds the uploaded file's URL on the backend, compared below with the stored
		// certificate photo.
		assertTrue(photo.startsWith(System.getProperty("agt.home_url") + "upload/"));
		// Starting LargeImageActivity with that intent checks that it opens on the URL without
		// throwing.
		start(LargeImageActivity.class, large);

		click(tourist, R.id.submit_istourist);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// The success message is searched for by text anywhere in the showing dialog's
				// view tree.
				return d.isShowing() && texts(d.getWindow().getDecorView()).contains("提交成功，请等待审核");
			}
		});
		// Advances past the delay after which the app returns to login.
		idle(3);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		JSONObject info = post("login_byAppTouristUser.action", "user_login_name", phone, "user_login_pwd", PASSWORD)
				.getJSONObject("resultInfos");
		// certi_result 2 is what the backend holds after this submission; the photo and agency
		// must match what was entered.
		assertEquals("2", info.getString("certi_result"));
		assertEquals(photo, info.getString("certi_photo"));
		assertEquals("阳光旅行社", info.getString("travel_name"));

		// the login stores the new result: the next start passes the certification check
		assertNotNull(loginAs(phone));
		// Clearing the session id leaves only what loginAs stored for SplashActivity to decide
		// from.
		app().setSessionId("");
		start(SplashActivity.class);
		// Each nextStarted call consumes one intent, so activities started before MainActivity are
		// drained until its intent appears.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Intent i = nextStarted();
				return i != null && i.getComponent().getClassName().equals(MainActivity.class.getName());
			}
		});
	}
}

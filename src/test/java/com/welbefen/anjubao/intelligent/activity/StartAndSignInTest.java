/*
 * Drives the start, login, registration and forgotten-password screens end to end under
 * Robolectric, against a CarParkServer that setUp starts before each test. Each test builds
 * screens with open or Robolectric.buildActivity, fills fields with type and presses buttons with
 * TestServer.click. It then checks the toast text from awaitToast and the intent that started
 * reports. Users and phone numbers come from newUser and newPhone. The verification code and
 * initial password are read back with sms, so a registration or password reset can be followed by
 * a real login on the same LoginActivity.
 */
package com.welbefen.anjubao.intelligent.activity;

import static com.welbefen.anjubao.intelligent.TestServer.await;
import static com.welbefen.anjubao.intelligent.TestServer.awaitToast;
import static com.welbefen.anjubao.intelligent.TestServer.click;
import static com.welbefen.anjubao.intelligent.TestServer.newPhone;
import static com.welbefen.anjubao.intelligent.TestServer.newUser;
import static com.welbefen.anjubao.intelligent.TestServer.sms;
import static com.welbefen.anjubao.intelligent.TestServer.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.TestServer;
import com.welbefen.anjubao.intelligent.others.MyApplication;
import com.welbefen.anjubao.intelligent.util.SharedFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.CarParkServer;

/** Jobs 1-4: start, log in, register, forgotten password */
@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest {

	/**
	 * Started before every test; unreachableServerShowsNetworkError stops it and starts it again.
	 */
	private CarParkServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	/**
	 * Sets the text directly rather than simulating key presses; the view with that id must be an
	 * EditText, or the cast throws.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() runs the activity through create, start and resume, so its views exist and click
		// handlers are bound before the test touches them.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void startShowsLoginThenHomeOnceLoggedIn() throws Exception {
		// With no login recorded, the home screen is expected to finish itself at once and start
		// LoginActivity instead.
		Activity home = Robolectric.buildActivity(HomePage2Activity.class).setup().get();
		assertTrue(home.isFinishing());
		Intent next = started(home);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		// Builds the login screen from the very intent home launched, so any extras it carries
		// reach LoginActivity.
		Activity login = open(LoginActivity.class, next);
		// newUser gives the phone at index 0 and the password at index 1.
		String[] user = newUser();
		type(login, R.id.ed_phone, user[0]);
		type(login, R.id.ed_password, user[1]);
		click(login, R.id.btn_sure);
		assertEquals("登录成功", awaitToast());
		assertEquals(HomePage2Activity.class.getName(), started(login).getComponent().getClassName());
		// A successful login must leave LoginName equal to the phone, isLogin true and a non-empty
		// invite in the shared file, and a fresh user has no car numbers.
		SharedFileUtils prefs = new SharedFileUtils(RuntimeEnvironment.getApplication());
		assertEquals(user[0], prefs.getString("LoginName"));
		assertTrue(prefs.getBoolean("isLogin"));
		assertFalse(prefs.getString("invite").isEmpty());
		assertTrue(MyApplication.getCarNumberList().isEmpty());

		// The second home screen now stays open because isLogin is set.
		home = Robolectric.buildActivity(HomePage2Activity.class).setup().get();
		assertFalse(home.isFinishing());
		assertNotNull(home.findViewById(R.id.park_ib));
	}

	@Test
	public void loginRefusesWrongPasswordAndEmptyFields() throws Exception {
		Activity login = open(LoginActivity.class, new Intent());
		click(login, R.id.btn_sure);
		assertEquals("请输入手机号码和密码", awaitToast());

		String[] user = newUser();
		type(login, R.id.ed_phone, user[0]);
		// Appending "0" makes any stored password wrong, e.g. "abc" becomes "abc0".
		type(login, R.id.ed_password, user[1] + "0");
		click(login, R.id.btn_sure);
		assertEquals("用户名或密码错误", awaitToast());
		// A refused login must start no screen and leave isLogin false.
		assertNull(started(login));
		assertFalse(new SharedFileUtils(login).getBoolean("isLogin"));
	}

	@Test
	public void registerThenLogInWithTheSmsPassword() throws Exception {
		Activity login = open(LoginActivity.class, new Intent());
		click(login, R.id.registration_tv);
		Activity register = open(RegisterActivity.class, started(login));
		// The agreement link must open an alert dialog titled 停车场协议 (parking lot agreement).
		click(register, R.id.tv_agreement);
		assertEquals("停车场协议", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		String phone = newPhone();
		type(register, R.id.ed_phone, phone);
		click(register, R.id.btn_code);
		assertEquals("验证码已发送", awaitToast());
		// sms reads back what the server texted to this phone; the second argument picks the
		// verification code here and the initial password further down.
		type(register, R.id.ed_code, sms(phone, "验证码"));
		click(register, R.id.btn_sure);
		assertEquals("注册成功，初始密码已通过短信发送", awaitToast());
		assertEquals(HomePage2Activity.class.getName(), started(register).getComponent().getClassName());

		// The LoginActivity built at the start of the test is still alive, so the SMS password is
		// typed into it.
		type(login, R.id.ed_phone, phone);
		type(login, R.id.ed_password, sms(phone, "初始密码"));
		click(login, R.id.btn_sure);
		assertEquals("登录成功", awaitToast());
	}

	@Test
	public void registerChecksPhoneAndSmsCode() throws Exception {
		Activity register = open(RegisterActivity.class, new Intent());
		// Only 7 digits, so the screen must refuse to request a code.
		type(register, R.id.ed_phone, "1390000");
		click(register, R.id.btn_code);
		assertEquals(register.getString(R.string.msg_phone_error), awaitToast());

		String phone = newPhone();
		type(register, R.id.ed_phone, phone);
		click(register, R.id.btn_code);
		// Waits for the code-sent toast without checking its text.
		awaitToast();
		// Always types a code that differs from the real one: "111111" if the SMS code is
		// "000000", otherwise "000000".
		type(register, R.id.ed_code, "000000".equals(sms(phone, "验证码")) ? "111111" : "000000");
		click(register, R.id.btn_sure);
		assertEquals("验证码错误", awaitToast());
		assertNull(started(register));
	}

	@Test
	public void registerGoesHomeWithoutThePhoneStatePermission() throws Exception {
		// Denies the read-phone-state permission to the shadowed TelephonyManager; registration
		// must still succeed and go to the home screen.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setReadPhoneStatePermission(false);
		Activity register = open(RegisterActivity.class, new Intent());
		String phone = newPhone();
		type(register, R.id.ed_phone, phone);
		click(register, R.id.btn_code);
		awaitToast();
		type(register, R.id.ed_code, sms(phone, "验证码"));
		click(register, R.id.btn_sure);
		assertEquals("注册成功，初始密码已通过短信发送", awaitToast());
		assertEquals(HomePage2Activity.class.getName(), started(register).getComponent().getClassName());
	}

	@Test
	public void forgottenPasswordSetsANewOne() throws Exception {
		Activity login = open(LoginActivity.class, new Intent());
		click(login, R.id.tv_advice);
		Activity forget = open(ForgetPassWordActivity.class, started(login));
		String[] user = newUser();
		type(forget, R.id.ed_phone, user[0]);
		click(forget, R.id.btn_code);
		assertEquals("验证码已发送", awaitToast());
		type(forget, R.id.ed_code, sms(user[0], "验证码"));
		// Two characters, below the 3 to 10 length the error toast asks for.
		type(forget, R.id.ed_psw, "ab");
		click(forget, R.id.btn_sure);
		assertEquals("请输入3到10位密码", awaitToast());
		// Seven characters, inside the 3 to 10 range; on success the reset screen finishes itself.
		type(forget, R.id.ed_psw, "secret9");
		click(forget, R.id.btn_sure);
		assertEquals("密码修改成功", awaitToast());
		assertTrue(forget.isFinishing());

		type(login, R.id.ed_phone, user[0]);
		type(login, R.id.ed_password, "secret9");
		click(login, R.id.btn_sure);
		assertEquals("登录成功", awaitToast());
	}

	@Test
	public void unreachableServerShowsNetworkError() throws Exception {
		Activity login = open(LoginActivity.class, new Intent());
		// The fields are filled before the server stops, so the click gets past the empty-field
		// check and fails only on the network call.
		type(login, R.id.ed_phone, "13900000000");
		type(login, R.id.ed_password, "x");
		server.stop();
		try {
			click(login, R.id.btn_sure);
			assertEquals(login.getString(R.string.network_error), awaitToast());
		} finally {
			// Runs even when the assertion fails, so the server is running again once the test
			// ends.
			server.start();
		}
	}
}

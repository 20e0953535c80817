/*
 * Robolectric tests of the account screens: logging in, registering, reading the terms and
 * recovering a forgotten password. The type, login and register helpers fill a screen's EditTexts
 * and click its button. The tests then read the result from ShadowToast, from the next started
 * Intent, from CustomerInfo, or from the login details that AccountSave keeps. Checks made before
 * any request are read at once from the latest toast. Answers that depend on the server are
 * awaited with waitForToast.
 */
package com.sydalor;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sydalor.activity.ClauseActivity;
import com.sydalor.activity.ForgetActivity;
import com.sydalor.activity.LoginActivity;
import com.sydalor.activity.MainActivity;
import com.sydalor.activity.RegisterActivity;
import com.sydalor.global.CustomerInfo;
import com.sydalor.method.AccountSave;
import com.xuea.categoryId_11.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register (with its terms screen) and forgotten password. */
public class LoginRegisterTest extends AppTest {

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void login(Activity login, String userName, String passWord) {
		type(login, R.id.editText_userName_login, userName);
		type(login, R.id.editText_passWord_login, passWord);
		login.findViewById(R.id.button_login).performClick();
	}

	/** Fills the register form and clicks 注册; the toast it shows at once, if any. */
	private static String register(Activity register, String userName, String passWord, String repeat,
			boolean consent) {
		// The toast record is cleared first, so the helper returns null when the click shows no
		// toast at once. Form checks show their toast during the click itself, while a server
		// reply only comes later.
		ShadowToast.reset();
		type(register, R.id.editText_userName, userName);
		type(register, R.id.editText_UserMain_passWord_news, passWord);
		type(register, R.id.editText_UserMain_passWord_Repeat, repeat);
		((CheckBox) register.findViewById(R.id.checkBox_consent)).setChecked(consent);
		register.findViewById(R.id.button_register).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void rightAccountOpensHomeAndIsRemembered() {
		// The customer id is cleared so that the later check for "1" proves that this login set
		// it.
		CustomerInfo.setCustomerId(null);
		Activity login = start(LoginActivity.class);
		((CheckBox) login.findViewById(R.id.checkBox_remember)).setChecked(true);
		login(login, USER, PASSWORD);
		waitForStarted(login, MainActivity.class);
		assertEquals("1", CustomerInfo.getCustomerId());
		Properties saved = AccountSave.getLoginInfo(app());
		assertEquals(USER, saved.getProperty("userName"));
		assertEquals(PASSWORD, saved.getProperty("passWord"));
	}

	@Test
	public void refusedOrIncompleteLoginShowsWhy() throws Exception {
		Activity login = start(LoginActivity.class);
		// A wrong password and an unknown user are refused by the server reply, so each one is
		// awaited.
		login(login, USER, "654321");
		waitForToast("密码错误");
		login(login, "13900000000", PASSWORD);
		waitForToast("用户不存在");
		// A user name of a single space counts as empty, and an empty password is refused too.
		// Both toasts are read straight away, so both checks happen before any request is sent.
		login(login, " ", PASSWORD);
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		login(login, USER, "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// With the server stopped, the request fails. The login screen must stay open and start
		// nothing.
		server.stop();
		login(login, USER, PASSWORD);
		waitForToast("网络异常");
		assertTrue(!login.isFinishing() && shadowOf(login).getNextStartedActivity() == null);
		// A reply with c 500 is shown with the same "网络异常" toast as a failed request. Afterwards
		// the latest dialog is no longer showing.
		loginReplies("{\"c\":500,\"m\":\"服务器错误\"}");
		login(login, USER, PASSWORD);
		waitForToast("网络异常");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void newUserRegistersAndIsLoggedIn() throws Exception {
		Activity login = start(LoginActivity.class);
		login.findViewById(R.id.button_freeSignup).performClick();
		Activity register = start(waitForStarted(login, RegisterActivity.class));
		// The null result means the form passed every local check. The "注册成功" toast only comes
		// with the server's reply.
		assertEquals(null, register(register, "13900000001", "abcdef", "abcdef", true));
		waitForToast("注册成功");
		waitForStarted(register, MainActivity.class);
	}

	@Test
	public void brokenRulesAndExistingUserAreRefused() {
		Activity register = start(RegisterActivity.class);
		// A ten-digit number is refused as a user name. An email address gets past the user-name
		// check, and later cases fail on other rules.
		assertEquals("请输入正确的用户名", register(register, "1390000000", "abcdef", "abcdef", true));
		// Passwords of 5 and of 17 characters are both refused, which brackets the allowed length
		// of 6 to 16.
		assertEquals("密码长度为6-16位数", register(register, "13900000001", "abcde", "abcde", true));
		assertEquals("密码长度为6-16位数", register(register, "me@qq.com", "12345678901234567", "12345678901234567", true));
		assertEquals("两次输入的密码不同", register(register, "13900000001", "abcdef", "abcdeg", true));
		assertEquals("请先阅读使用條款并同意", register(register, "me@qq.com", "abcdef", "abcdef", false));
		// This form passes every local check, so the refusal for an existing user comes from the
		// server, and no screen is started.
		register(register, USER, "abcdef", "abcdef", true);
		waitForToast("用户已存在");
		assertTrue(shadowOf(register).getNextStartedActivity() == null);
	}

	@Test
	public void termsOpenAndBackReturnsToLogin() throws Exception {
		Activity register = start(RegisterActivity.class);
		register.findViewById(R.id.textView_register_clause).performClick();
		Activity clause = start(waitForStarted(register, ClauseActivity.class));
		assertTrue(text(clause, R.id.textView_clause_content).startsWith("用户协议"));
		clause.findViewById(R.id.imageButton_clause_back).performClick();
		assertTrue(clause.isFinishing());
		// Back is sent as both a key down and a key up event. Together they must open
		// LoginActivity and finish the register screen.
		register.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		register.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		waitForStarted(register, LoginActivity.class);
		assertTrue(register.isFinishing());
		// A new register screen is started to check that the header's back button also returns to
		// login.
		register = start(RegisterActivity.class);
		register.findViewById(R.id.imageButton_personal_back).performClick();
		waitForStarted(register, LoginActivity.class);
	}

	@Test
	public void forgottenPasswordCallsTheHotline() throws Exception {
		Activity login = start(LoginActivity.class);
		login.findViewById(R.id.forget_pwd).performClick();
		Activity forget = start(waitForStarted(login, ForgetActivity.class));
		// The number is shown with dashes. The dial Intent below uses "tel:4000000000", the same
		// digits without the dashes.
		assertEquals("400-000-0000", text(forget, R.id.textView_forget_phone));
		forget.findViewById(R.id.button_forget_call).performClick();
		Intent call = shadowOf(forget).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
		forget.findViewById(R.id.imageButton_forget_back).performClick();
		waitForStarted(forget, LoginActivity.class);
	}
}

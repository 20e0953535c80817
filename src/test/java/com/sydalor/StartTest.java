/*
 * Drives WelcomeActivity through four saved-login cases and waits for the activity it starts next:
 * MainActivity when USER and PASSWORD are saved, and LoginActivity when nothing is saved, the
 * password is wrong, or the login reply carries code 500.
 */
package com.sydalor;

import android.app.Activity;
import android.content.Intent;

import com.sydalor.activity.LoginActivity;
import com.sydalor.activity.MainActivity;
import com.sydalor.activity.WelcomeActivity;
import com.sydalor.method.AccountSave;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The launcher waits, then logs in with the saved account or asks for one. */
public class StartTest extends AppTest {

	@Test
	public void savedAccountLogsInAndOpensHome() throws Exception {
		AccountSave.saveLoginInfo(app(), USER, PASSWORD);
		Activity welcome = start(WelcomeActivity.class);
		Intent next = waitForStarted(welcome, MainActivity.class);
		Activity main = start(next);
		System.out.println("Screen reached: " + main.getClass().getSimpleName() + " - " + main.getTitle());
	}

	@Test
	public void noSavedAccountOpensLogin() {
		Activity welcome = start(WelcomeActivity.class);
		waitForStarted(welcome, LoginActivity.class);
	}

	@Test
	public void refusedAccountOpensLoginWithMessage() {
		AccountSave.saveLoginInfo(app(), USER, "wrong-password");
		Activity welcome = start(WelcomeActivity.class);
		waitForStarted(welcome, LoginActivity.class);
		// A refused password must also leave the latest toast showing the message that
		// StubServer.login sends with code 202.
		assertEquals("密码错误", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void otherReplyOpensLogin() throws Exception {
		AccountSave.saveLoginInfo(app(), USER, PASSWORD);
		// The saved account is the same as in the first test, so only the 500 reply here has to
		// send the user to LoginActivity.
		loginReplies("{\"c\":500,\"m\":\"服务器错误\"}");
		waitForStarted(start(WelcomeActivity.class), LoginActivity.class);
	}
}

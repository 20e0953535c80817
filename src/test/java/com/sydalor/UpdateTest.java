/*
 * Sets the version StubServer offers, starts the check from UserActivity or from a MainActivity
 * start, and asserts the dialogs and toasts that follow and the files and activities left after a
 * failed install.
 */
package com.sydalor;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.widget.Button;
import android.widget.ProgressBar;

import com.sydalor.activity.MainActivity;
import com.sydalor.activity.UserActivity;
import com.sydalor.activity.WelcomeActivity;
import com.sydalor.stub.StubServer;
import com.xuea.categoryId_11.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.security.Permission;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The version check, its dialogs, and the download whose package is checked before install. */
public class UpdateTest extends AppTest {

	@After
	public void resetVersion() {
		// latestVersion is static in StubServer, so without this reset a raised version would
		// carry into later tests.
		StubServer.setLatestVersion("1.0");
	}

	@Test
	public void userCheckReportsEachAnswer() {
		Activity user = start(UserActivity.class);
		user.findViewById(R.id.layout_user_updata).performClick();
		// Equal versions make checkVersion answer 200, which is expected to show the up-to-date
		// dialog.
		waitForDialog("当前为最新版本").findViewById(R.id.button_updata_Otherdialog_OK).performClick();

		// 2.0 has a higher major number than 1.0, so checkVersion answers 202 with the download
		// url.
		StubServer.setLatestVersion("2.0");
		user.findViewById(R.id.layout_user_updata).performClick();
		Dialog must = waitForDialog("亲，有重大更改必须更新哟");
		Button now = (Button) must.findViewById(R.id.button_updata_Otherdialog_OK);
		assertEquals("立即更新", now.getText().toString());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		now.performClick();
		waitForToast("请检查你的SdDcard！");

		// With the server stopped the check gets no reply and must end in the network-error toast.
		server.stop();
		user.findViewById(R.id.layout_user_updata).performClick();
		waitForToast("网络异常");
	}

	@Test
	public void newVersionAfterStartIsDownloadedAndForeignPackageDeleted() {
		loggedIn();
		// 1.1 against 1.0 raises only the minor number, so checkVersion answers 201 and the
		// optional-update dialog is expected.
		StubServer.setLatestVersion("1.1");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		WelcomeActivity.setUpdata(true);
		Activity main = start(MainActivity.class);
		assertFalse(WelcomeActivity.isUpdata());
		Dialog ask = waitForDialog("发现新版本是否更新");
		Button ok = (Button) ask.findViewById(R.id.button_QuestionBankPay_dialog_OK);
		assertEquals("更 新", ok.getText().toString());
		// Kept so the finally block can restore it once the exit has been caught.
		SecurityManager before = System.getSecurityManager();
		// UpData leaves the app with System.exit(0) only once the installer has the package
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			ok.performClick();
			Dialog download = waitForDialog("正在下载新版本");
			ProgressBar bar = (ProgressBar) download.findViewById(R.id.progress_updata);
			waitForToast("安装包校验失败");
			// The bytes served at download/app.apk are plain text, so the download makes progress
			// but the package check fails and the progress dialog closes.
			assertTrue(bar.getProgress() > 0 && !download.isShowing());
		} finally {
			System.setSecurityManager(before);
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "QMEducation");
		assertTrue(dir.isDirectory());
		assertFalse(new File(dir, "app.apk").exists());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}

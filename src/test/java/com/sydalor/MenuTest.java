/*
 * Robolectric tests of the rows in MainActivity's left menu and in UserActivity, the user center.
 * Both screens offer the same actions, so the opens, rates, cleansCache and upToDate helpers each
 * run once for each screen, with that screen's row ids. The tests also cover a menu row tapped
 * with no network, logging out from the menu, and the user center's exit. The exit must finish
 * every open screen of the app and clear the saved user name.
 */
package com.sydalor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;

import com.sydalor.activity.AboutUsActivity;
import com.sydalor.activity.CompositeActivity;
import com.sydalor.activity.FeedbackActivity;
import com.sydalor.activity.GradeActivity;
import com.sydalor.activity.LoginActivity;
import com.sydalor.activity.MainActivity;
import com.sydalor.activity.UserActivity;
import com.sydalor.fragment.UserAlterActivity;
import com.sydalor.fragment.UserInfosActivity;
import com.sydalor.method.AccountSave;
import com.xuea.categoryId_11.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The left menu and the user center. */
public class MenuTest extends AppTest {

	@Test
	public void leftMenuRowsOpenTheirScreensAndActions() throws Exception {
		loggedIn();
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.imageButton_menu).performClick();
		// The menu's home row starts MainActivity again, even when MainActivity is the current
		// screen.
		opens(main, R.id.layout_mune_main, MainActivity.class);
		opens(main, R.id.layout_user_info, UserInfosActivity.class);
		opens(main, R.id.layout_change_password, UserAlterActivity.class);
		opens(main, R.id.layout_about_us, AboutUsActivity.class);
		opens(main, R.id.layout_feedback, FeedbackActivity.class);
		rates(main, R.id.layout_grade);
		cleansCache(main, R.id.layout_cache_cleaner);
		upToDate(main, R.id.layout_version_updating);

		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Activity.CONNECTIVITY_SERVICE);
		// Without an active network, a row that needs the server shows the "操作失败暂无网络连接" dialog and
		// starts no screen.
		shadowOf(cm).setActiveNetworkInfo(null);
		main.findViewById(R.id.layout_user_info).performClick();
		waitForDialog("操作失败暂无网络连接").findViewById(R.id.button_updata_Otherdialog_OK).performClick();
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		main.findViewById(R.id.layout_back).performClick();
		waitForDialog("确定要退出登录").findViewById(R.id.button_QuestionBankPay_dialog_OK).performClick();
		waitForStarted(main, LoginActivity.class);
	}

	@Test
	public void userCenterRowsAndExitClosesTheAppsScreens() throws Exception {
		loggedIn();
		// A login is saved first, so the empty user name found after exit shows that exit cleared
		// it.
		AccountSave.saveLoginInfo(app(), USER, PASSWORD);
		MainActivity main = start(MainActivity.class);
		// CompositeActivity and GradeActivity are opened so that the exit can be shown to finish
		// them as well. GradeActivity is given an empty JSON object as its data extra.
		Activity composite = start(new Intent(main, CompositeActivity.class));
		Activity grade = start(new Intent(main, GradeActivity.class).putExtra("GradeDataString", "{}"));
		UserActivity user = start(UserActivity.class);
		opens(user, R.id.layout_user_info, UserInfosActivity.class);
		opens(user, R.id.layout_user_amend, UserAlterActivity.class);
		opens(user, R.id.layout_user_about, AboutUsActivity.class);
		rates(user, R.id.layout_user_grade);
		cleansCache(user, R.id.layout_user_clean);
		upToDate(user, R.id.layout_user_updata);

		user.findViewById(R.id.button_user_exit).performClick();
		waitForStarted(user, LoginActivity.class);
		// Exit must finish the user center and the three screens opened above, and open
		// LoginActivity.
		assertTrue(user.isFinishing() && main.isFinishing() && composite.isFinishing() && grade.isFinishing());
		assertEquals("", AccountSave.getLoginInfo(app()).getProperty("userName"));
	}

	private static void opens(Activity activity, int row, Class<?> screen) {
		activity.findViewById(row).performClick();
		assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** The rating dialog's 去评分 opens the app's market page. */
	private static void rates(Activity activity, int row) {
		activity.findViewById(row).performClick();
		((AlertDialog) waitForDialog("去评分")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The one-element array lets the lambda store the Intent it polls for, since a lambda may
		// not assign to a local variable.
		Intent[] market = new Intent[1];
		waitFor(() -> (market[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, market[0].getAction());
		// The market address is built from the running package's name, so it follows the app's
		// package.
		assertEquals("market://details?id=" + activity.getPackageName(), market[0].getDataString());
	}

	/** No SD card, then no cache, then a cache with a download in it that is cleaned. */
	private static void cleansCache(Activity activity, int id) throws Exception {
		View row = activity.findViewById(id);
		// The first click, with the SD card removed, is refused by the storage check.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		row.performClick();
		waitForToast("请检查你的SdDcard！");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		row.performClick();
		waitForToast("还没有缓存哟！");
		// Adding a file under QMEducation creates a cache to clean. The fourth click then finds no
		// cache, which shows that the cleaning removed it.
		File cache = new File(Environment.getExternalStorageDirectory(), "QMEducation");
		cache.mkdirs();
		new File(cache, "app.apk").createNewFile();
		row.performClick();
		waitForToast("缓存清理完成！");
		row.performClick();
		waitForToast("还没有缓存哟！");
	}

	private static void upToDate(Activity activity, int row) {
		activity.findViewById(row).performClick();
		// The "当前为最新版本！" dialog is closed with its OK button, so that later steps run without it
		// in the way.
		waitForDialog("当前为最新版本！").findViewById(R.id.button_updata_Otherdialog_OK).performClick();
	}
}

/*
 * Robolectric tests of four account screens. The changePassword test works through
 * UserAlterActivity's checks and then confirms the new password with a direct login request. The
 * feedbackIsSent test checks that FeedbackActivity refuses empty text and finishes after a send.
 * The last test reads the fields that UserInfosActivity and AboutUsActivity show.
 */
package com.sydalor;

import android.app.Activity;
import android.widget.EditText;

import com.sydalor.activity.AboutUsActivity;
import com.sydalor.activity.FeedbackActivity;
import com.sydalor.fragment.UserAlterActivity;
import com.sydalor.fragment.UserInfosActivity;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.RequestUrl;
import com.xuea.categoryId_11.R;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;

/** Change password, feedback, user info and about us do what their names say. */
public class ScreensTest extends AppTest {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void alter(Activity a, String old, String now, String repeat) {
		type(a, R.id.editText_useralter_passWord_old, old);
		type(a, R.id.editText_useralter_passWord_new, now);
		type(a, R.id.editText_useralter_passWord_Repeat, repeat);
		a.findViewById(R.id.button_useralter_ok).performClick();
	}

	@Test
	public void changePassword() {
		loggedIn();
		Activity a = start(UserAlterActivity.class);
		// The first two attempts fail the length rule, with 5 characters and then 17. The toast
		// count of 2 shows that the 17-character attempt was refused at once, with no server reply
		// awaited.
		alter(a, PASSWORD, "12345", "12345");
		waitForToast("密码长度为6-16位数");
		alter(a, PASSWORD, "12345678901234567", "12345678901234567");
		assertEquals(2, org.robolectric.shadows.ShadowToast.shownToastCount());
		// The next two attempts fail on a mismatched repeat and then on a wrong old password.
		alter(a, PASSWORD, "654321", "654320");
		waitForToast("两次输入的密码不同");
		alter(a, "000000", "654321", "654321");
		waitForToast("原密码错误");
		// Sixteen characters, the longest length allowed, is accepted. The screen finishes.
		alter(a, PASSWORD, "1234567890123456", "1234567890123456");
		waitForToast("修改成功");
		assertTrue(a.isFinishing());
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("userName", USER);
		data.put("passWord", "1234567890123456");
		data.put("categoryId", "11");
		// Logging in with the new password must now get c 200, so the change reached the server.
		assertTrue(RequestUrl.sendData(GlobalProperty.login, data).contains("\"c\":200"));
	}

	@Test
	public void feedbackIsSent() {
		loggedIn();
		Activity a = start(FeedbackActivity.class);
		a.findViewById(R.id.button_feedback_send).performClick();
		waitForToast("请输入反馈内容");
		type(a, R.id.editText_feedback_content, "第3题答案有误");
		a.findViewById(R.id.button_feedback_send).performClick();
		waitForToast("提交成功");
		assertTrue(a.isFinishing());
	}

	@Test
	public void userInfoAndAboutUs() {
		loggedIn();
		Activity info = start(UserInfosActivity.class);
		// The wait is for the account line, because the info fields are filled only after the
		// screen's data arrives.
		waitFor(() -> text(info, R.id.textView_userinfos_userName).equals("账号：" + USER));
		assertEquals("类别：公务员考试", text(info, R.id.textView_userinfos_categoryName));
		assertEquals("城市：国家公务员", text(info, R.id.textView_userinfos_cityName));
		Activity about = start(AboutUsActivity.class);
		assertEquals("公考题库", text(about, R.id.textView_aboutus_name));
		assertEquals("版本：1.0", text(about, R.id.textView_aboutus_version));
	}
}

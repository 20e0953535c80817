/*
 * Robolectric tests of the home screen, MainActivity, and the city screen it can lead to. Each
 * test sets the shared CustomerInfo state before it starts an activity, then checks what the
 * screen shows and which Intents it starts. The tests cover the home screen's counters, its list,
 * the four buttons into CompositeActivity, the left menu and the back-key prompt. They also check
 * that the menu survives the activity being rebuilt, that a customer without a city is sent to
 * CityActivity first, and that the rating prompt appears when the use count reaches 20.
 */
package com.sydalor;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.sydalor.activity.CityActivity;
import com.sydalor.activity.CompositeActivity;
import com.sydalor.activity.MainActivity;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.GradeEncourage;
import com.sydalor.method.RequestUrl;
import com.sydalor.utils.LoginJsonDataUtils;
import com.sydalor.utils.ParseJsonUtils;
import com.xuea.categoryId_11.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen, choosing a city and the rating prompt. */
public class HomeTest extends AppTest {

	@Test
	public void homeShowsCountersListSubjectsButtonsMenuAndAsksBeforeLeaving() {
		loggedIn();
		// The subject is cleared so that the wait below can only pass once MainActivity has chosen
		// subject "1" on its own.
		CustomerInfo.setSubjectId(null);
		MainActivity main = start(MainActivity.class);
		assertEquals(main.getString(R.string.app_name), text(main, R.id.textView_handout_title));
		// Only the shape of the counter text is checked, a fixed prefix and then digits, because
		// the count itself comes from the server reply.
		assertTrue(text(main, R.id.renshu1).matches("本周看题人数：\\d+"));
		assertTrue(text(main, R.id.renshu).matches("\\d+"));
		assertEquals(50, ((ListView) main.findViewById(R.id.mListView)).getAdapter().getCount());
		waitFor(() -> "1".equals(CustomerInfo.getSubjectId()));

		int[] buttons = {R.id.imagebutton_main_questionbank, R.id.imagebutton_main_video,
				R.id.imagebutton_main_live, R.id.imagebutton_main_information};
		// The button order matches the tab order, so button i must start CompositeActivity with
		// "onTabSelected" equal to i. For example, the third button, at index 2, opens tab 2.
		for (int i = 0; i < 4; i++) {
			main.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(CompositeActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(i, next.getIntExtra("onTabSelected", -1));
		}

		View menu = main.findViewById(R.id.ll_leftmenu_layout);
		// The menu starts hidden, so the VISIBLE check after the click proves that the menu button
		// opened it.
		assertEquals(View.GONE, menu.getVisibility());
		main.findViewById(R.id.imageButton_menu).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertTrue(hasText(menu, "退出登录"));

		// Pressing back does not leave at once. Its dialog's OK button keeps the activity running,
		// and only the Cancel button on the second press finishes it.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitForDialog("继续学习").findViewById(R.id.button_QuestionBankPay_dialog_OK).performClick();
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitForDialog("休息一会").findViewById(R.id.button_QuestionBankPay_dialog_Cancel).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void homeRebuiltByTheSystemKeepsItsMenu() {
		loggedIn();
		// recreate() destroys and rebuilds the activity as the system does. The menu button must
		// then open the rebuilt activity's menu view, not a view from before the rebuild.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
		View menu = main.findViewById(R.id.ll_leftmenu_layout);
		main.findViewById(R.id.imageButton_menu).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertTrue(hasText(menu, "退出登录"));
	}

	@Test
	public void customerWithoutCityChoosesOneThenSubjectsLoad() throws Exception {
		// A new number is registered, so the customer has no city yet. The register reply must
		// carry c == 200 before the login reply is parsed for the customer id.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("userName", "13900000000");
		data.put("passWord", PASSWORD);
		data.put("categoryId", "11");
		assertEquals(200, ParseJsonUtils.parseJson(RequestUrl.sendData(GlobalProperty.register, data)).getC());
		String reply = RequestUrl.sendData(GlobalProperty.login, data);
		CustomerInfo.setCustomerId(LoginJsonDataUtils.parseJson(ParseJsonUtils.parseJson(reply).getData()).getCustomerId());
		CustomerInfo.setSubjectId(null);

		MainActivity main = start(MainActivity.class);
		// MainActivity hands over to CityActivity and finishes itself instead of staying
		// underneath it.
		CityActivity city = start(waitForStarted(main, CityActivity.class));
		waitFor(main::isFinishing);
		ListView list = (ListView) city.findViewById(R.id.lv_city);
		// The wait is for more than one row because a click is made later on position 1.
		waitFor(() -> list.getAdapter().getCount() > 1);
		assertEquals("国家公务员", list.getAdapter().getItem(0));

		// OK with no city chosen only shows the "请先选择城市" dialog. Choosing row 1 and pressing OK
		// again starts MainActivity, which then loads subject "1".
		city.findViewById(R.id.btn_city_ok).performClick();
		waitForDialog("请先选择城市");
		list.performItemClick(null, 1, 1);
		city.findViewById(R.id.btn_city_ok).performClick();
		start(waitForStarted(city, MainActivity.class));
		waitFor(() -> "1".equals(CustomerInfo.getSubjectId()));
	}

	@Test
	public void twentyUsesAskForARatingOnReturnAndEitherAnswerResetsTheCount() {
		loggedIn();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// At 19 saved uses, a restart cycle must not prompt. The latest dialog is still null.
		GradeEncourage.saveGradeNumber(main, "19");
		controller.pause().stop().restart().start().resume();
		assertEquals(null, ShadowDialog.getLatestDialog());
		// The loop runs once per answer. Each pass sets the count to "20", cycles the activity
		// back to the front, answers the "评分鼓励" dialog, and expects the count to be "0" again,
		// whichever button was pressed.
		for (int answer : new int[] {R.id.button_QuestionBankPay_dialog_OK, R.id.button_QuestionBankPay_dialog_Cancel}) {
			GradeEncourage.saveGradeNumber(main, "20");
			controller.pause().stop().restart().start().resume();
			waitForDialog("评分鼓励").findViewById(answer).performClick();
			assertEquals("0", GradeEncourage.getGradeNumber(main).getProperty("GradeNumber"));
		}
		waitForDialog("去评分");
	}
}

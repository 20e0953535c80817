/*
 * Robolectric tests of CompositeActivity's four ViewPager pages and of the tree adapter behind its
 * chapter list. The open helper puts the activity into a known state and waits until the pages
 * have loaded from the server. The page, list and row helpers then find rows that are on screen,
 * and tapItem clicks them as the ListView would. Tests switch subjects through the header's popup,
 * and they check which QuestionsActivity parameters are left in CustomerInfo. They also check that
 * a subject not bought sends every page to ProductInfoActivity, how the random paper page builds
 * its terms, and that replies arriving after the activity is gone are dropped. The tree tests
 * trace the adapter's icon codes as nodes expand and collapse.
 */
package com.sydalor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sydalor.activity.CompositeActivity;
import com.sydalor.activity.ProductInfoActivity;
import com.sydalor.activity.QuestionsActivity;
import com.sydalor.data.QuestionBankSectionDataList;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.RequestUrl;
import com.sydalor.tree.bean.Node;
import com.sydalor.tree.bean.TreeListViewAdapter;
import com.xuea.categoryId_11.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** CompositeActivity and the four question-bank pages. */
public class QuestionBankTest extends AppTest {

	/** Opens CompositeActivity on tab 0 as MainActivity's question-bank button does (MainActivity chose the first subject). */
	private static CompositeActivity open() {
		loggedIn();
		CustomerInfo.setSubjectId("1");
		// These class-level flags are set before each build, so values left by an earlier test do
		// not change which page content loads.
		CompositeActivity.setSection(true);
		CompositeActivity.setScroll(false);
		CompositeActivity.setPay(false);
		CompositeActivity.setTopic(false);
		Intent intent = new Intent(app(), CompositeActivity.class).putExtra("onTabSelected", 0);
		CompositeActivity activity = Robolectric.buildActivity(CompositeActivity.class, intent).setup().get();
		// The subject name alone is not enough. The wait also needs the chapter row on page 0 and
		// rows on pages 1 and 3.
		waitFor(() -> "行政职业能力测验".equals(text(activity, R.id.textView_subject_name)) && loaded(activity, "第一章 言语理解与表达"));
		return activity;
	}

	private static boolean loaded(Activity activity, String chapter) {
		// Page 2 is not checked, because it holds check boxes rather than a list.
		return row(list(activity, 0), chapter) != null && list(activity, 1).getChildCount() > 0 && list(activity, 3).getChildCount() > 0;
	}

	/** Chooses the subject in the header's popup and waits for the pages of its first chapter. */
	private static void choose(Activity activity, String subject, String chapter) {
		activity.findViewById(R.id.relativeLayout_subject_name).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView subjects = (ListView) popup.getContentView().findViewById(R.id.lv_menuleft_subjectname);
		// The wait requires both subject rows to be laid out, so the row lookup below cannot miss
		// the subject it is looking for.
		waitFor(() -> popup.isShowing() && subjects.getChildCount() == 2);
		row(subjects, subject).performClick();
		assertFalse(popup.isShowing());
		assertEquals(subject, text(activity, R.id.textView_subject_name));
		waitFor(() -> loaded(activity, chapter));
	}

	/** The view of a page of the question bank's ViewPager. */
	private static View page(Activity activity, int index) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vPager);
		// getItem returns a fragment, and its view is null until the pager has created it.
		return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index).getView();
	}

	private static ListView list(Activity activity, int index) {
		View page = page(activity, index);
		// A page that has no view yet gives a new empty ListView, so loaded() reads it as "not
		// yet" instead of failing. Page 0 holds the section list, and every other page holds the
		// topic list.
		return page == null ? new ListView(app()) : (ListView) page.findViewById(index == 0
				? R.id.listView_question_bank_section : R.id.listView_question_bank_topic);
	}

	private static View row(ListView list, String title) {
		// Only rows that are laid out are searched, not every item of the adapter. A row that is
		// not on screen gives null.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (hasText(list.getChildAt(i), title)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static void tapItem(ListView list, String title) {
		View row = row(list, title);
		// getPositionForView turns the row into its adapter position, so the click reaches the
		// item listener with the same position that a real tap gives.
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	private static int icon(View row) {
		// The row's icon is compared by the resource id its drawable was created from.
		return shadowOf(((ImageView) row.findViewById(R.id.imageView_der_dropdownpfeil_ico)).getDrawable()).getCreatedFromResId();
	}

	private static boolean payBar(Activity activity, int index) {
		// Page 0's payment bar has its own id. Every other page uses the topic pages' id.
		return page(activity, index).findViewById(index == 0 ? R.id.layout_question_bank_section_payment
				: R.id.layout_question_bank_topic_pay_payment).getVisibility() == View.VISIBLE;
	}

	@Test
	public void subjectPopupTabsAndMenus() {
		CompositeActivity activity = open();
		assertFalse(payBar(activity, 0));
		// Subject "2" has not been bought, so its section page shows the payment bar. Subject "1"
		// shows none.
		choose(activity, "公共基础知识", "第一章 政治常识");
		assertEquals("2", CustomerInfo.getSubjectId());
		assertTrue(payBar(activity, 0));
		choose(activity, "行政职业能力测验", "第一章 言语理解与表达");
		assertEquals("1", CustomerInfo.getSubjectId());

		ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.tabWidget);
		// Tabs are clicked out of order, 3 and then 1. After each click, only the chosen tab's
		// CheckedTextView may be checked.
		for (int tab : new int[] { 3, 1 }) {
			tabs.getChildAt(tab).performClick();
			waitFor(() -> ((ViewPager) activity.findViewById(R.id.vPager)).getCurrentItem() == tab
					&& loaded(activity, "第一章 言语理解与表达"));
			for (int i = 0; i < 4; i++) {
				assertEquals(i == tab, ((CheckedTextView) tabs.getChildAt(i).findViewById(R.id.item_name)).isChecked());
			}
		}

		View left = activity.findViewById(R.id.ll_leftmenu_layout), right = activity.findViewById(R.id.ll_rightmenu_layout);
		assertFalse(left.isShown() || right.isShown());
		activity.findViewById(R.id.imageButton_navigation).performClick();
		assertTrue(left.isShown() && hasText(left, "个人信息"));
		activity.findViewById(R.id.imageButton_rightMenu).performClick();
		// Opening the right menu hides the left one, so at most one side menu shows at a time.
		assertTrue(right.isShown() && hasText(right, "学习分析") && !left.isShown());

		// a row that the list draws again for another subject chooses that subject
		activity.findViewById(R.id.relativeLayout_subject_name).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView subjects = (ListView) popup.getContentView().findViewById(R.id.lv_menuleft_subjectname);
		waitFor(() -> subjects.getChildCount() == 2);
		// Row 0's view is handed in as the recycled view for position 1. A click that still chose
		// position 0's subject would fail the checks that follow.
		subjects.getAdapter().getView(1, subjects.getChildAt(0), subjects).performClick();
		assertEquals("公共基础知识", text(activity, R.id.textView_subject_name));
		assertEquals("2", CustomerInfo.getSubjectId());
	}

	/** Under a locale that writes a decimal comma, as German does. */
	@Test
	@Config(qualifiers = "de")
	public void chapterTreeOpensPractice() throws Exception {
		loggedIn();
		Map<String, Object> answer = new HashMap<String, Object>();
		// One answer is submitted for chapter 101, leaf 1011, before the page is opened. That is
		// why the chapter shows "1/3题" and its point "逻辑填空" shows "1/2题".
		answer.put("customerId", CustomerInfo.getCustomerId());
		answer.put("subjectId", "1");
		answer.put("questionsType", "1");
		answer.put("chapterId", "101");
		answer.put("leafId", "1011");
		answer.put("answers", "{\"1\":\"A\"}");
		RequestUrl.sendData(GlobalProperty.submitAnswers, answer);
		CompositeActivity activity = open();
		ListView tree = list(activity, 0);
		assertEquals(2, tree.getCount());
		View chapter = row(tree, "第一章 言语理解与表达");
		assertTrue(hasText(chapter, "1/3题"));
		assertEquals(1.7f, ((RatingBar) chapter.findViewById(R.id.ratingBar_question_bank_progress)).getRating(), 0.01f);
		assertEquals(R.drawable.question_bank_section_unfold, icon(chapter));

		// Tapping the chapter expands it. The tree grows from 2 rows to 4, and its icon changes
		// from unfold to shrink.
		tapItem(tree, "第一章 言语理解与表达");
		waitFor(() -> tree.getCount() == 4 && row(tree, "片段阅读") != null);
		assertEquals(R.drawable.question_bank_section_shrink, icon(row(tree, "第一章 言语理解与表达")));
		View point = row(tree, "逻辑填空");
		assertTrue(hasText(point, "1/2题"));
		assertEquals(R.drawable.question_bank_section_spot, icon(point));

		// The go control on a point starts practice as type 1, with both the chapter id and the
		// leaf id set. The access arrow on the chapter row keeps the chapter and leaves the leaf
		// id null.
		point.findViewById(R.id.linerLayout_go).performClick();
		waitForStarted(activity, QuestionsActivity.class);
		assertEquals(1, CustomerInfo.getQuestionsType());
		assertEquals("101", CustomerInfo.getChapterId());
		assertEquals("1011", CustomerInfo.getLeafId());
		row(tree, "第一章 言语理解与表达").findViewById(R.id.imageView_der_dropdownpfeil_access).performClick();
		waitForStarted(activity, QuestionsActivity.class);
		assertEquals("101", CustomerInfo.getChapterId());
		assertNull(CustomerInfo.getLeafId());

		tapItem(tree, "第一章 言语理解与表达");
		// A second tap collapses the chapter, and the tree returns to its 2 laid-out rows.
		waitFor(() -> tree.getChildCount() == 2 && row(tree, "逻辑填空") == null);
	}

	@Test
	public void papersOpenQuestions() {
		CompositeActivity activity = open();
		ListView real = list(activity, 1), paid = list(activity, 3);
		assertEquals(2, real.getCount());
		assertFalse(payBar(activity, 1) || payBar(activity, 3));
		// A real paper on page 1 opens as questions type 2 with its paper id "2". A paid paper on
		// page 3 opens as type 4 with id "p1".
		tapItem(real, "2015年国家公务员考试行测真题");
		waitForStarted(activity, QuestionsActivity.class);
		assertEquals(2, CustomerInfo.getQuestionsType());
		assertEquals("2", CustomerInfo.getPaperId());
		assertEquals(1, paid.getCount());
		tapItem(paid, "行测冲刺模拟卷（一）");
		waitForStarted(activity, QuestionsActivity.class);
		assertEquals(4, CustomerInfo.getQuestionsType());
		assertEquals("p1", CustomerInfo.getPaperId());
	}

	@Test
	public void notBoughtSubjectLocksEveryPage() {
		CompositeActivity activity = open();
		choose(activity, "公共基础知识", "第一章 政治常识");
		// The product id is cleared, so the "2" checked at the end must come from the taps into
		// ProductInfoActivity.
		CustomerInfo.setPrivateeduId(null);
		for (int index : new int[] { 0, 1, 3 }) {
			assertTrue(payBar(activity, index));
			assertTrue(hasText(page(activity, index), "购买后可练习公共基础知识"));
		}
		ListView tree = list(activity, 0);
		tapItem(tree, "第一章 政治常识");
		waitFor(() -> row(tree, "马克思主义哲学") != null);
		// Each lock is tried in turn: the chapter's arrow, a point's go control, and the pay
		// buttons on pages 0 and 3. Every one of them must start ProductInfoActivity.
		View[] taps = { row(tree, "第一章 政治常识").findViewById(R.id.imageView_der_dropdownpfeil_access),
				row(tree, "马克思主义哲学").findViewById(R.id.linerLayout_go),
				page(activity, 0).findViewById(R.id.button_question_bank_section_payment),
				page(activity, 3).findViewById(R.id.button_question_bank_topic_pay_payment) };
		for (View tap : taps) {
			tap.performClick();
			waitForStarted(activity, ProductInfoActivity.class);
		}
		// On this subject, paper rows on pages 1 and 3 also lead to ProductInfoActivity, even the
		// row named as a free paper.
		tapItem(list(activity, 1), "2014年公共基础知识真题");
		waitForStarted(activity, ProductInfoActivity.class);
		tapItem(list(activity, 3), "公基免费试卷");
		waitForStarted(activity, ProductInfoActivity.class);
		assertEquals("2", CustomerInfo.getPrivateeduId());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void randomPaperTermsAndNoNetwork() {
		CompositeActivity activity = open();
		activity.findViewById(R.id.textView_scroll).performClick();
		View page = page(activity, 2);
		for (int id : new int[] { R.id.type_checkBox_2, R.id.difficulty_checkBox_3, R.id.error_checkBox_2 }) {
			page.findViewById(id).performClick();
		}
		assertFalse(((CheckBox) page.findViewById(R.id.type_checkBox_1)).isChecked());
		// After the three boxes are ticked, the quiz starts as type 3 with terms "1__2__1__30",
		// and type_checkBox_1 is left unchecked.
		page.findViewById(R.id.button_generate_quiz).performClick();
		waitForStarted(activity, QuestionsActivity.class);
		assertEquals(3, CustomerInfo.getQuestionsType());
		assertEquals("1__2__1__30", CustomerInfo.getScrollTerms());
		// The test leaves for the pay tab and comes back to the random paper tab. Generating again
		// gives the same terms, so the choices survive the switch.
		activity.findViewById(R.id.textView_pay).performClick();
		activity.findViewById(R.id.textView_scroll).performClick();
		page.findViewById(R.id.button_generate_quiz).performClick();
		waitForStarted(activity, QuestionsActivity.class);
		assertEquals("1__2__1__30", CustomerInfo.getScrollTerms());
		for (int id : new int[] { R.id.type_checkBox_2, R.id.type_checkBox_6, R.id.difficulty_checkBox_3, R.id.error_checkBox_3 }) {
			page.findViewById(id).performClick();
		}
		// The standard button, after more boxes are ticked, gives "17__0__0__50" and leaves
		// difficulty_checkBox_1 checked.
		page.findViewById(R.id.button_generate_standard).performClick();
		waitForStarted(activity, QuestionsActivity.class);
		assertEquals("17__0__0__50", CustomerInfo.getScrollTerms());
		assertTrue(((CheckBox) page.findViewById(R.id.difficulty_checkBox_1)).isChecked());

		// With no active network, generating a quiz shows the no-network dialog and starts
		// nothing.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		page.findViewById(R.id.button_generate_quiz).performClick();
		waitForDialog("操作失败暂无网络连接");
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** Leaving the question bank while its pages load: their late replies are dropped. */
	@Test
	public void leavingWhileThePagesLoad() {
		loggedIn();
		CustomerInfo.setSubjectId("1");
		List<Runnable> requests = new ArrayList<Runnable>();
		// Each AsyncTask is collected instead of run, so the page requests can be run later, after
		// the activity is gone.
		ShadowPausedAsyncTask.overrideExecutor(requests::add);
		Intent intent = new Intent(app(), CompositeActivity.class).putExtra("onTabSelected", 0);
		ActivityController<CompositeActivity> controller = Robolectric.buildActivity(CompositeActivity.class, intent).setup();
		// The wait lasts until the four page requests have been queued.
		waitFor(() -> requests.size() == 4);
		controller.get().finish();
		controller.pause().stop().destroy();
		// The activity is destroyed and the server stopped before the queued requests run, so
		// every request fails while no screen is there to show it.
		server.stop();
		for (Runnable request : requests) {
			request.run();
		}
		// Idling the main looper delivers the late results. None of them may produce a dialog that
		// shows "没有内容".
		ShadowLooper.idleMainLooper();
		assertFalse(hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "没有内容"));
	}

	/** The tree's icons (0/5 root collapsed/expanded, 4/1 inner node, 3 root leaf, 2 leaf) and expand / collapse. */
	@Test
	public void treeIconsAndExpandCollapse() throws Exception {
		ListView listView = new ListView(app());
		TreeListViewAdapter<QuestionBankSectionDataList> tree = new TreeListViewAdapter<QuestionBankSectionDataList>(listView, app(),
				Arrays.asList(data(1, 0, "章"), data(1001, 1, "节"), data(1001002, 1001, "点"), data(2, 0, "单")), 0) {
			@Override
			public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
				TextView view = new TextView(app());
				view.setText(node.getName());
				return view;
			}
		};
		listView.setAdapter(tree);
		assertEquals("章0 单3", icons(tree));
		// Position 1 is the root leaf "单", so clicking it changes nothing.
		listView.performItemClick(null, 1, 0);
		assertEquals("章0 单3", icons(tree));
		// Expanding "章" shows "节" with icon 4. Expanding "节" then gives it icon 1 and shows the
		// leaf "点" with icon 2.
		listView.performItemClick(null, 0, 0);
		assertEquals("章5 节4 单3", icons(tree));
		listView.performItemClick(null, 1, 0);
		assertEquals("章5 节1 点2 单3", icons(tree));
		Node leaf = (Node) tree.getItem(2);
		// "点" is the last child of "节", and "节" is the last child of "章".
		assertTrue(leaf.getParent().isLastChildNode(leaf) && leaf.getParent().getParent().isLastChildNode(leaf.getParent()));
		// Collapsing the root hides its grandchild as well, and the list returns to "章0 单3".
		listView.performItemClick(null, 0, 0);
		assertEquals("章0 单3", icons(tree));
	}

	private static QuestionBankSectionDataList data(int id, int pId, String name) {
		// The two ids are turned into text with an "s" prefix. For example, data(1001, 1, "节")
		// passes "s1001" and "s1".
		return new QuestionBankSectionDataList(id, pId, "s" + id, "s" + pId, name, 0, 0, "Yes", "No");
	}

	private static String icons(TreeListViewAdapter<?> tree) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < tree.getCount(); i++) {
			Node node = (Node) tree.getItem(i);
			// Each visible node is written as its name followed by its icon code, separated by
			// spaces, for example "章5 节4 单3".
			text.append(i == 0 ? "" : " ").append(node.getName()).append(node.getIcon());
		}
		return text.toString();
	}
}

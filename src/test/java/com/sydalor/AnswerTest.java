/*
 * Drives the answering screens end to end against the server that AppTest starts for each test.
 * Each test logs in, sets the CustomerInfo selections the screens read, starts activities with
 * Robolectric and runs the main looper until the replies are shown. Helpers find a question's page
 * by its "n/" counter, reach an option's button inside its row, read a knowledge point's icon
 * resource, and post answers straight to the submit address so later screens have data. The grade,
 * analysis, exercise, mistake and mark checks all depend on the server's seeded questions and on
 * the answers submitted within the same test.
 */
package com.sydalor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.sydalor.activity.AnalysisActivity;
import com.sydalor.activity.CompositeActivity;
import com.sydalor.activity.ErrorRecognitionActivity;
import com.sydalor.activity.ExerciseActivity;
import com.sydalor.activity.FlagRecognitionActivity;
import com.sydalor.activity.GradeActivity;
import com.sydalor.activity.LearnAnalyzeActivity;
import com.sydalor.activity.QuestionsActivity;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.GradeEncourage;
import com.sydalor.method.RequestUrl;
import com.xuea.categoryId_11.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Answering and grading, the learning analysis, exercises, mistakes and marks. */
public class AnswerTest extends AppTest {

	/** As the chapter page does before it opens QuestionsActivity. */
	private static void chapter(String subjectId, String chapterId) {
		// Logs in first so customerId is set. Clearing the leaf and paper ids stops values left in
		// CustomerInfo by an earlier test from being sent.
		loggedIn();
		CustomerInfo.setSubjectId(subjectId);
		CustomerInfo.setQuestionsType(1);
		CustomerInfo.setChapterId(chapterId);
		CustomerInfo.setLeafId(null);
		CustomerInfo.setPaperId(null);
	}

	/** The ViewPager's page of question number n (from 1). */
	private static ViewGroup page(Activity a, int n) {
		ViewPager vp = (ViewPager) a.findViewById(R.id.viewPager_questions);
		// Moving the pager makes it create the page, but ViewPager keeps neighbouring pages as
		// children in no set order. Each child is therefore searched for the counter text, such as
		// "2/" for the second of three questions.
		vp.setCurrentItem(n - 1);
		// The one-slot array lets the lambda hand back the page it found, since a captured local
		// has to be effectively final.
		ViewGroup[] found = new ViewGroup[1];
		waitFor(() -> {
			for (int i = 0; i < vp.getChildCount(); i++) {
				if (hasText(vp.getChildAt(i), n + "/")) {
					found[0] = (ViewGroup) vp.getChildAt(i);
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Option row i of a page: the row, whose first child is the FrameLayout with the button. */
	private static ViewGroup option(ViewGroup page, int i) {
		return (ViewGroup) ((ViewGroup) page.findViewById(R.id.layout_questions_options)).getChildAt(i);
	}

	private static boolean checked(ViewGroup page, int i) {
		// The button is the first child of the row's first child, the FrameLayout. A layout change
		// there breaks these casts with a ClassCastException.
		return ((CompoundButton) ((ViewGroup) option(page, i).getChildAt(0)).getChildAt(0)).isChecked();
	}

	private static int icon(View gradeItem) {
		ImageView img = (ImageView) gradeItem.findViewById(R.id.Imageview_grade_item_knowledgePoint);
		// Returns the resource id the ImageView's drawable was loaded from, so tests compare it
		// with R.drawable values instead of bitmaps.
		return shadowOf(img.getDrawable()).getCreatedFromResId();
	}

	private static void submit(int type, String paperId, String answers, String marks) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("customerId", CustomerInfo.getCustomerId());
		data.put("subjectId", "1");
		data.put("questionsType", type);
		// Posts answers the way the app would, so the server holds records without driving the UI.
		// chapterId is sent only for type 1, as chapter 102 of subject 1.
		data.put("chapterId", type == 1 ? "102" : null);
		data.put("paperId", paperId);
		// answers is JSON text keyed by question id, so {"5":"AC"} answers question 5 with two
		// choices. marks holds question ids as text, such as "5", or is empty.
		data.put("answers", answers);
		data.put("marks", marks);
		// The raw reply must contain "c":200, or the test fails here before any screen reads the
		// data.
		assertTrue(RequestUrl.sendData(GlobalProperty.submitAnswers, data).contains("\"c\":200"));
	}

	@Test
	public void answerMarkAndSubmitShowsTheGrade() throws Exception {
		chapter("1", "102");
		// Seeds the grade counter with 5, so the next check proves that opening QuestionsActivity
		// raised it by one to 6.
		GradeEncourage.saveGradeNumber(app(), "5");
		Activity questions = start(QuestionsActivity.class);
		assertEquals("6", GradeEncourage.getGradeNumber(app()).getProperty("GradeNumber"));

		ViewGroup first = page(questions, 1);
		assertTrue(hasText(first, "1/3") && hasText(first, "2，4，8，16"));
		// Clicking option 0 and then option 2 leaves only 2 checked, so the first question accepts
		// a single choice.
		option(first, 0).performClick();
		option(first, 2).performClick();
		assertTrue(checked(first, 2));
		assertFalse(checked(first, 0));

		ViewGroup second = page(questions, 2);
		// Clicks 0, 1, 2 and then 1 again. The second click on 1 unchecks it, leaving A and C,
		// which the activity stores in questionsAnswerMap under question id 5 as "AC".
		for (int i : new int[] { 0, 1, 2, 1 }) {
			option(second, i).performClick();
		}
		assertTrue(checked(second, 0) && checked(second, 2) && !checked(second, 1));
		assertEquals("AC", QuestionsActivity.questionsAnswerMap.get("5"));
		second.findViewById(R.id.checkBox_questions_mark).performClick();
		// Paging to 3 and back confirms that the first page keeps its choice when the pager reuses
		// or recreates views.
		page(questions, 3);
		assertTrue(checked(page(questions, 1), 2));

		questions.findViewById(R.id.button_questions_submit).performClick();
		// Submit starts GradeActivity. The captured intent is passed to start, so its extras reach
		// the new activity.
		Activity grade = start(waitForStarted(questions, GradeActivity.class));
		// Two of three answers right is 66.67 percent, shown as 67; the score line and the 2/3
		// line come from the same answers.
		assertEquals("67分", text(grade, R.id.textView_grade_score));
		assertEquals("正确 2/3", text(grade, R.id.textView_grade_right));
		ViewGroup points = (ViewGroup) grade.findViewById(R.id.layout_grade_knowledgePoint);
		assertEquals(2, points.getChildCount());
		assertTrue(hasText(points.getChildAt(0), "数字推理") && hasText(points.getChildAt(1), "数学运算"));
		// The first knowledge point was answered right and the second wrong, so each row must show
		// a different icon.
		assertEquals(R.drawable.grade_right, icon(points.getChildAt(0)));
		assertEquals(R.drawable.grade_wrong, icon(points.getChildAt(1)));
		// the mark went with the answers
		Activity marks = start(FlagRecognitionActivity.class);
		// waitFor keeps running the looper until the list's rows arrive from the server.
		waitFor(() -> hasText(marks.findViewById(R.id.listView_recognition), "1. 下列各数中"));
	}

	@Test
	public void notBoughtOrNoServerShowsTheMessageAndCloses() {
		// Subject 2 has not been bought by the seeded user, so the question screen shows a dialog
		// instead of questions.
		chapter("2", "201");
		Activity questions = start(QuestionsActivity.class);
		Dialog dialog = waitForDialog("请先购买题库");
		dialog.findViewById(R.id.button_updata_Otherdialog_OK).performClick();
		// Confirming the dialog finishes the activity.
		assertTrue(questions.isFinishing());

		// With the server stopped the request fails, and the screen shows a toast and then
		// finishes.
		server.stop();
		Activity again = start(QuestionsActivity.class);
		waitForToast("网络异常");
		assertTrue(again.isFinishing());
	}

	@Test
	public void learnAnalyzeCountsTheAnswers() {
		loggedIn();
		CustomerInfo.setSubjectId("1");
		// Three submissions of types 1, 2 and 4 give 3 + 2 + 1 = 6 answers, the total the analysis
		// screen waits for.
		submit(1, null, "{\"4\":\"C\",\"5\":\"AC\",\"6\":\"A\"}", "");
		submit(2, "1", "{\"1\":\"A\",\"2\":\"A\"}", "");
		submit(4, "p1", "{\"3\":\"B\"}", "");
		Activity analyze = start(LearnAnalyzeActivity.class);
		// Waiting on the total first makes sure the reply has been shown before the other fields
		// are read.
		waitFor(() -> text(analyze, R.id.textview_AnalyzeMain_score).equals("6"));
		assertEquals("章节练习:3", text(analyze, R.id.textview_AnalyzeMain_section));
		assertEquals("历年真题:2", text(analyze, R.id.textview_AnalyzeMain_topic));
		assertEquals("付费题库:1", text(analyze, R.id.textview_AnalyzeMain_pay));
		// Rates follow from the answers above: chapter 2 of 3 right is 67%, past paper 1 of 2 is
		// 50%, and paid 1 of 1 is 100%.
		assertEquals("章节练习:67%", text(analyze, R.id.textview_AnalyzeMain_section_probability));
		assertEquals("历年真题:50%", text(analyze, R.id.textview_AnalyzeMain_topic_probability));
		assertEquals("付费题库:100%", text(analyze, R.id.textview_AnalyzeMain_pay_probability));
	}

	/** The right menu's rows: the exercises, the mistake with its analysis, the mark; without network the dialogs. */
	@Test
	public void rightMenuListsExercisesMistakesAndMarks() throws Exception {
		loggedIn();
		CustomerInfo.setSubjectId("1");
		// The same chapter answers as the first test, with question 5 marked, so the exercise,
		// mistake and mark lists all have content.
		submit(1, null, "{\"4\":\"C\",\"5\":\"AC\",\"6\":\"A\"}", "5");
		Activity composite = start(CompositeActivity.class);
		// Opens the right menu so its rows can be clicked.
		composite.findViewById(R.id.imageButton_rightMenu).performClick();

		composite.findViewById(R.id.layout_menu_myexercise).performClick();
		Activity exercise = start(waitForStarted(composite, ExerciseActivity.class));
		View root = exercise.getWindow().getDecorView();
		waitFor(() -> hasText(root, "章节练习：第二章 数量关系"));
		assertEquals("得分：67", text(exercise, R.id.textView_exercise_score));
		// The time must have a four-digit year, two-digit month and day, then hour and minute.
		assertTrue(text(exercise, R.id.textView_exercise_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

		composite.findViewById(R.id.layout_menu_mymistake).performClick();
		Activity mistakes = start(waitForStarted(composite, ErrorRecognitionActivity.class));
		ListView list = (ListView) mistakes.findViewById(R.id.listView_recognition);
		waitFor(() -> hasText(list, "1. 一项工程"));
		// One of the three submitted answers was wrong, so the mistake list has exactly one row.
		assertEquals(1, list.getCount());
		// Clicking row 0 opens AnalysisActivity for that mistake, which shows the right answer B
		// next to the submitted A.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity analysis = start(waitForStarted(mistakes, AnalysisActivity.class));
		assertEquals("正确答案：B", text(analysis, R.id.textView_analysis_answer));
		assertEquals("你的答案：A", text(analysis, R.id.textView_analysis_userAnswer));
		assertTrue(text(analysis, R.id.textView_analysis_analysis).startsWith("解析：合作效率"));

		composite.findViewById(R.id.layout_menu_mysign).performClick();
		Activity marks = start(waitForStarted(composite, FlagRecognitionActivity.class));
		waitFor(() -> hasText(marks.getWindow().getDecorView(), "1. 下列各数中，是质数的有"));

		composite.findViewById(R.id.layout_menu_myanalyze).performClick();
		// Here the analysis row only has to start its activity; its content is checked in
		// learnAnalyzeCountsTheAnswers.
		waitForStarted(composite, LearnAnalyzeActivity.class);

		// Removing the active network makes each menu row show the no-network dialog instead of
		// starting an activity.
		shadowOf((ConnectivityManager) app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Dialog last = null;
		for (int id : new int[] { R.id.layout_menu_myexercise, R.id.layout_menu_mymistake, R.id.layout_menu_mysign,
				R.id.layout_menu_myanalyze }) {
			composite.findViewById(id).performClick();
			// The old value of last is read before the assignment, so assertNotSame compares the
			// previous dialog with the new one. Each click must therefore open a fresh dialog
			// rather than the earlier one being found again.
			assertNotSame(last, last = waitForDialog("操作失败暂无网络连接"));
			last.findViewById(R.id.button_updata_Otherdialog_OK).performClick();
		}
		// No activity may start once the network is gone; intents started earlier were already
		// taken off the queue by waitForStarted.
		assertNull(shadowOf(composite).getNextStartedActivity());
	}
}

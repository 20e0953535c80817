/*
 * Runs a quiz session. onCreate resets the shared answer map, counts one use for the rating prompt
 * and starts QuestionsAsyncTask, which requests questions for the selection held in CustomerInfo.
 * On success, QuestionsAdapter builds one ViewPager page per question, with a mark checkbox and
 * option rows made by initOptions. Tapping a row updates questionsAnswerMap through selectOption
 * and redraws the choices with showSelection. Submit works only once questions are loaded:
 * SubmitAsyncTask sends the answers as a JSON object and the marks as a comma list, then opens
 * GradeActivity with the returned data.
 */
package com.sydalor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sydalor.data.QuestionsData;
import com.sydalor.data.ReturnData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.AsyncLoader;
import com.sydalor.method.GradeEncourage;
import com.sydalor.method.NoContentDialog;
import com.sydalor.method.QuestionsViewPagerControl;
import com.sydalor.method.RequestUrl;
import com.sydalor.utils.ParseJsonUtils;
import com.sydalor.utils.QuestionsJsonDataUtils;
import com.xuea.categoryId_11.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 答题界面：一页一题，选择选项、标记试题、交卷后进入成绩界面
 */
public class QuestionsActivity extends Activity {

	/**
	 * 作答记录：题目id -> 选中的字母（多选题按字母排序，如 "AC"），QuestionsViewPagerControl 读取
	 */
	public static Map<String, String> questionsAnswerMap = new HashMap<String, String>();

	private ImageButton ib_back;
	private Button bu_submit;
	private ViewPager vp_questions;

	/**
	 * Stays null until a successful load; the pager adapter and the submit guard both depend on
	 * it.
	 */
	private List<QuestionsData> questionsList;
	/** 标记的题目id */
	private List<String> markList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questions_layout);
		// The map is static and outlives the activity, so replacing it here drops answers from any
		// earlier session.
		questionsAnswerMap = new HashMap<String, String>();
		initViews();
		addGradeNumber();
		new QuestionsAsyncTask(this).execute();
	}

	private void initViews() {
		ib_back = (ImageButton) findViewById(R.id.imageButton_questions_back);
		bu_submit = (Button) findViewById(R.id.button_questions_submit);
		vp_questions = (ViewPager) findViewById(R.id.viewPager_questions);

		ClickListener clickListener = new ClickListener();
		ib_back.setOnClickListener(clickListener);
		bu_submit.setOnClickListener(clickListener);
	}

	/**
	 * 每次进入答题记一次使用次数，MainActivity 达到次数后弹出评分提示
	 */
	private void addGradeNumber() {
		// Defaults to 0 when nothing is stored or the value is empty; a non-numeric stored value
		// makes parseInt throw. For example, a stored "4" is saved back as "5".
		int gradeNumber = 0;
		Properties pro = GradeEncourage.getGradeNumber(this);
		if (pro != null && !TextUtils.isEmpty(pro.getProperty("GradeNumber"))) {
			gradeNumber = Integer.parseInt(pro.getProperty("GradeNumber"));
		}
		GradeEncourage.saveGradeNumber(this, String.valueOf(gradeNumber + 1));
	}

	/**
	 * 单选记录所选字母；多选加入或去掉该字母，字母保持排序
	 */
	private void selectOption(String questionsID, String key, boolean multiple) {
		String answer = key;
		if (multiple) {
			String old = questionsAnswerMap.get(questionsID);
			if (old == null) {
				old = "";
			}
			// Toggles the key: if it is present it is removed, otherwise it is appended, then the
			// letters are sorted. For example, old "AC" plus B gives "ACB", which sorts to "ABC",
			// while tapping A on "AC" gives "C". This assumes single-character keys.
			answer = old.indexOf(key) >= 0 ? old.replace(key, "") : old + key;
			char[] letters = answer.toCharArray();
			Arrays.sort(letters);
			answer = new String(letters);
		}
		// Unticking the last box gives an empty string, and the entry is removed so an unanswered
		// question has no key in the submitted JSON.
		if (answer.length() == 0) {
			questionsAnswerMap.remove(questionsID);
		} else {
			questionsAnswerMap.put(questionsID, answer);
		}
	}

	/**
	 * 先全部复位，再按作答记录选中
	 */
	private void showSelection(String questionsID, CompoundButton[] buttons, TextView[] letters) {
		// Every button is cleared and its letter reset to blue before the
		// QuestionsViewPagerControl helpers apply the stored answer, so a new single choice drops
		// the previous one. Radio buttons get the 1-based index that matches their ids.
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setChecked(false);
			letters[i].setTextColor(getResources().getColor(R.color.blue));
			if (buttons[i] instanceof CheckBox) {
				QuestionsViewPagerControl.initSelectCheckBox(questionsID, (CheckBox) buttons[i], letters[i]);
			} else {
				QuestionsViewPagerControl.initSelectRadioButton(questionsID, (RadioButton) buttons[i], letters[i], i + 1);
			}
		}
	}

	/**
	 * 选项：FrameLayout 里是单选按钮（多选题为复选框）和压在上面的字母，后面是选项内容
	 */
	private void initOptions(final QuestionsData question, LinearLayout layout_options) {
		// Type "2" means multiple choice; any other value, including null, is treated as single
		// choice, because equals is called on the literal.
		final boolean multiple = "2".equals(question.getType());
		int size = question.getOptionKeys().size();
		final CompoundButton[] buttons = new CompoundButton[size];
		final TextView[] letters = new TextView[size];
		for (int i = 0; i < size; i++) {
			final String key = question.getOptionKeys().get(i);
			LinearLayout row = QuestionsViewPagerControl.initLinearLayout(this, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			row.setPadding(0, 10, 0, 10);

			FrameLayout frameLayout = QuestionsViewPagerControl.initFrameLayout(this);
			if (multiple) {
				buttons[i] = QuestionsViewPagerControl.initCheckBox(this);
			} else {
				buttons[i] = QuestionsViewPagerControl.initRadioButton(this);
			}
			// Ids run from 1 to size, the same numbering that showSelection passes to
			// initSelectRadioButton.
			buttons[i].setId(i + 1);
			letters[i] = QuestionsViewPagerControl.initTextView(this, key);
			letters[i].setGravity(Gravity.CENTER);
			frameLayout.addView(buttons[i]);
			// The letter is added after the button, so it is drawn on top of it, centred in the
			// FrameLayout.
			frameLayout.addView(letters[i], new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			row.addView(frameLayout);

			TextView tv_option = QuestionsViewPagerControl.initTextView(this, question.getOptionTexts().get(i));
			tv_option.setPadding(10, 0, 0, 0);
			row.addView(tv_option);

			// The listener is set on the whole row; it captures the final arrays so it always
			// redraws this question's buttons.
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectOption(question.getId(), key, multiple);
					showSelection(question.getId(), buttons, letters);
				}
			});
			layout_options.addView(row);
		}
		// The first draw restores earlier answers when the pager rebuilds a page it had destroyed.
		showSelection(question.getId(), buttons, letters);
	}

	/**
	 * 一页一题
	 */
	private class QuestionsAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Only reached after questionsList is non-empty, because the adapter is set only in
			// that case.
			return questionsList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is rebuilt from questionsList, markList and questionsAnswerMap, so quiz
			// state lives there and not in the views; container.addView below attaches the page.
			View view = LayoutInflater.from(QuestionsActivity.this).inflate(R.layout.questions_page_item, null);
			final QuestionsData question = questionsList.get(position);

			TextView tv_number = (TextView) view.findViewById(R.id.textView_questions_number);
			tv_number.setText((position + 1) + "/" + getCount());
			TextView tv_title = (TextView) view.findViewById(R.id.textView_questions_title);
			tv_title.setText(question.getTitle());

			CheckBox cb_mark = (CheckBox) view.findViewById(R.id.checkBox_questions_mark);
			// The checked state is restored before the listener is attached, so restoring it does
			// not change markList.
			cb_mark.setChecked(markList.contains(question.getId()));
			cb_mark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Removing first and then adding keeps at most one copy of the id; unchecking
					// only removes it.
					markList.remove(question.getId());
					if (isChecked) {
						markList.add(question.getId());
					}
				}
			});

			initOptions(question, (LinearLayout) view.findViewById(R.id.layout_questions_options));
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Dropping a page loses no state, because answers and marks are held outside the
			// views.
			container.removeView((View) object);
		}
	}

	/**
	 * 加载试题
	 */
	private class QuestionsAsyncTask extends AsyncLoader<Object, Void, ReturnData> {

		public QuestionsAsyncTask(Context context) {
			super(context);
		}

		@Override
		protected ReturnData doInBackground(Object... params) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("customerId", CustomerInfo.getCustomerId());
			data.put("subjectId", CustomerInfo.getSubjectId());
			data.put("questionsType", CustomerInfo.getQuestionsType());
			data.put("chapterId", CustomerInfo.getChapterId());
			data.put("leafId", CustomerInfo.getLeafId());
			data.put("paperId", CustomerInfo.getPaperId());
			// scrollTerms is sent only when loading questions; the submit request omits it.
			data.put("scrollTerms", CustomerInfo.getScrollTerms());
			String result = RequestUrl.sendData(GlobalProperty.getQuestions, data);
			ReturnData returnData = null;
			if (result != null) {
				returnData = ParseJsonUtils.parseJson(result);
			}
			return returnData;
		}

		@Override
		protected void onPostExecute(ReturnData result) {
			super.onPostExecute(result);
			if (result == null) {
				Toast.makeText(QuestionsActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				// A missing reply closes the quiz right away.
				finish();
				return;
			}
			// 201 未购买等：提示服务器的信息，确认后关闭
			if (result.getC() == 200) {
				questionsList = QuestionsJsonDataUtils.parseJson(result.getData());
			}
			// On a non-200 code questionsList stays null and the dialog shows the server's
			// message; a 200 reply with an empty list shows "没有试题".
			if (questionsList != null && questionsList.size() > 0) {
				vp_questions.setAdapter(new QuestionsAdapter());
			} else {
				CustomerInfo.setFinish(true);
				new NoContentDialog(QuestionsActivity.this).showDialog(result.getC() == 200 ? "没有试题" : result.getM());
			}
		}
	}

	/**
	 * 交卷
	 */
	private class SubmitAsyncTask extends AsyncLoader<Object, Void, ReturnData> {

		public SubmitAsyncTask(Context context) {
			super(context, "正在交卷，请稍候...");
		}

		@Override
		protected ReturnData doInBackground(Object... params) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("customerId", CustomerInfo.getCustomerId());
			data.put("subjectId", CustomerInfo.getSubjectId());
			data.put("questionsType", CustomerInfo.getQuestionsType());
			data.put("chapterId", CustomerInfo.getChapterId());
			data.put("leafId", CustomerInfo.getLeafId());
			data.put("paperId", CustomerInfo.getPaperId());
			// For example, answers {q1: "B", q2: "AC"} are sent as {"q1":"B","q2":"AC"}, and marks
			// [q3, q7] as "q3,q7", or an empty string when nothing is marked.
			data.put("answers", new JSONObject(questionsAnswerMap).toString());
			data.put("marks", TextUtils.join(",", markList));
			String result = RequestUrl.sendData(GlobalProperty.submitAnswers, data);
			ReturnData returnData = null;
			if (result != null) {
				returnData = ParseJsonUtils.parseJson(result);
			}
			return returnData;
		}

		@Override
		protected void onPostExecute(ReturnData result) {
			super.onPostExecute(result);
			if (result == null) {
				Toast.makeText(QuestionsActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			} else if (result.getC() == 200) {
				Intent intent = new Intent(QuestionsActivity.this, GradeActivity.class);
				// GradeActivity 读取成绩数据 {score, rightNum, total, knowledgePoints}
				intent.putExtra("GradeDataString", result.getData());
				startActivity(intent);
				// Finishing here means backing out of GradeActivity does not return to the
				// submitted quiz.
				finish();
			} else {
				// A failure keeps the screen and its answers, so submitting can be retried.
				Toast.makeText(QuestionsActivity.this, result.getM(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageButton_questions_back:
				finish();
				break;
			case R.id.button_questions_submit:
				// 试题未加载时不交卷
				if (questionsList != null && questionsList.size() > 0) {
					new SubmitAsyncTask(QuestionsActivity.this).execute();
				}
				break;
			default:
				break;
			}
		}
	}
}

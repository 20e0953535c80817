/*
 * Builds the condition string for a randomly generated paper from three groups of check boxes
 * (question type, difficulty and error filter) and opens the questions screen with it. In each
 * group the first box stands for no filter. CheckedChangeListener keeps that box ticked when none
 * or all of the group's other boxes are ticked, and writes one code per group into termsType,
 * termsDifficulty and termsError. ClickListener joins the three codes with a question count of 30
 * or 50 into CustomerInfo's scroll terms. The static isLoadScroll flag, set after a paper is
 * started, makes the next onCreateView rebuild the terms and fetch question types.
 */
package com.sydalor.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.sydalor.activity.CompositeActivity;
import com.sydalor.activity.QuestionsActivity;
import com.sydalor.data.QuestionBankScrollData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.NetworkInfoUtils;
import com.sydalor.method.NoContentDialog;
import com.sydalor.method.RequestUrl;
import com.sydalor.utils.QuestionBankScrollJsonDataUtils;
import com.xuea.categoryId_11.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 随机出卷
 */
public class QuestionBankScroll extends Fragment {
	private View view;
	private Intent intent;
	private Button btn_generate_quiz;
	private CheckBox type_checkBox1;
	private CheckBox type_checkBox2;
	private CheckBox type_checkBox3;
	private CheckBox type_checkBox4;
	private CheckBox type_checkBox6;
	private CheckBox type_checkBox5;
	private Button button_generate_standard;
	private CheckBox difficulty_checkBox1;
	private CheckBox difficulty_checkBox2;
	private CheckBox difficulty_checkBox3;
	private CheckBox difficulty_checkBox4;
	private CheckBox error_checkBox1;
	private CheckBox error_checkBox2;
	private CheckBox error_checkBox3;
    private List<Map<String, String>> datas;
    private String subjectId;
    /**
     * Each term holds one code followed by "_", such as "0_". All three stay null until initDatas
     * or the first box change, and ClickListener uses that null state to fall back to the
     * all-default terms.
     */
    private StringBuffer termsType;
    private StringBuffer termsDifficulty;
    private StringBuffer termsError;
    /**
     * Static so it survives the fragment view being rebuilt; checked and cleared in onCreateView.
     */
    private static boolean isLoadScroll = false;
    public static boolean isLoadScroll() {  
        return isLoadScroll;  
    }  
  
    public static void setLoadScroll(boolean isLoadScroll) {  
    	QuestionBankScroll.isLoadScroll = isLoadScroll;  
    }  
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.question_bank_scroll_fragment, container, false); // 随机出卷
		initViews();
		// Terms are rebuilt here only when returning after a paper was started; otherwise a fresh
		// view starts with null terms.
		if (isLoadScroll) {
			QuestionBankScroll.setLoadScroll(false);
			initDatas();
		}
		// Listeners are attached after initDatas, which is why initDatas calls the checked-change
		// logic directly instead of waiting for a box event.
		initOnClick();
		return view;
	}
	
	private void initOnClick() {
		CheckedChangeListener checkedChangeListener = new CheckedChangeListener();
		ClickListener clickListener = new ClickListener();
		btn_generate_quiz.setOnClickListener(clickListener);
		button_generate_standard.setOnClickListener(clickListener);
		type_checkBox1.setOnCheckedChangeListener(checkedChangeListener);
		type_checkBox2.setOnCheckedChangeListener(checkedChangeListener);
		type_checkBox3.setOnCheckedChangeListener(checkedChangeListener);
		type_checkBox4.setOnCheckedChangeListener(checkedChangeListener);
		type_checkBox5.setOnCheckedChangeListener(checkedChangeListener);
		type_checkBox6.setOnCheckedChangeListener(checkedChangeListener);
		error_checkBox1.setOnCheckedChangeListener(checkedChangeListener);
		error_checkBox2.setOnCheckedChangeListener(checkedChangeListener);
		error_checkBox3.setOnCheckedChangeListener(checkedChangeListener);
		difficulty_checkBox1.setOnCheckedChangeListener(checkedChangeListener);
		difficulty_checkBox2.setOnCheckedChangeListener(checkedChangeListener);
		difficulty_checkBox3.setOnCheckedChangeListener(checkedChangeListener);
		difficulty_checkBox4.setOnCheckedChangeListener(checkedChangeListener);
	}
	
	public  void initDatas() {
		// The task runs concurrently; the terms built below do not depend on its result.
		new ScrollExamQuestionTypeAsyncTask().execute();
		termsType = new StringBuffer();
		termsDifficulty = new StringBuffer();
		termsError = new StringBuffer();
		// Each group defaults to "0_"; the direct listener call below overwrites these from the
		// current box states.
		termsType.append("0_");
		termsDifficulty.append("0_");
		termsError.append("0_");
		// A page change keeps the boxes ticked, so the terms are rebuilt from them.
		new CheckedChangeListener().onCheckedChanged(null, false);
	}
		
	/**
	 * 初始化组件
	 */
	private void initViews() {
		btn_generate_quiz = (Button) view.findViewById(R.id.button_generate_quiz);
		type_checkBox1 = (CheckBox) view.findViewById(R.id.type_checkBox_1);
		type_checkBox2 = (CheckBox) view.findViewById(R.id.type_checkBox_2);
		type_checkBox3 = (CheckBox) view.findViewById(R.id.type_checkBox_3);
		type_checkBox4 = (CheckBox) view.findViewById(R.id.type_checkBox_4);
		type_checkBox6 = (CheckBox) view.findViewById(R.id.type_checkBox_6);
		type_checkBox5 = (CheckBox) view.findViewById(R.id.type_checkBox_5);
		button_generate_standard = (Button) view.findViewById(R.id.button_generate_standard);
		difficulty_checkBox1 = (CheckBox) view.findViewById(R.id.difficulty_checkBox_1);
		difficulty_checkBox2 = (CheckBox) view.findViewById(R.id.difficulty_checkBox_2);
		difficulty_checkBox3 = (CheckBox) view.findViewById(R.id.difficulty_checkBox_3);
		difficulty_checkBox4 = (CheckBox) view.findViewById(R.id.difficulty_checkBox_4);
		error_checkBox1 = (CheckBox) view.findViewById(R.id.error_checkBox_1);
		error_checkBox2 = (CheckBox) view.findViewById(R.id.error_checkBox_2);
		error_checkBox3 = (CheckBox) view.findViewById(R.id.error_checkBox_3);
	}
	
	public class ScrollExamQuestionTypeAsyncTask extends AsyncTask<String, Void, QuestionBankScrollData> {

		@Override
		protected QuestionBankScrollData doInBackground(String... arg0) {
			QuestionBankScrollData data = null;
			// subjectId is read from CustomerInfo on the worker thread when the task runs.
			subjectId = CustomerInfo.getSubjectId();
			Map<String, Object> dataMap = new HashMap<String, Object>();
			dataMap.put("subjectId", subjectId);
			String result = RequestUrl.sendData(GlobalProperty.examQuestionType, dataMap);
			if (result != null) {
				data = QuestionBankScrollJsonDataUtils.parseJson(result);
			}
			return data;
		}

		@Override
		protected void onPostExecute(QuestionBankScrollData data) {
			super.onPostExecute(data);
			// A failed request leaves datas unchanged and shows no message.
			if (data != null) {
				datas = data.getData();
			}
		}

	}

	
	class ClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_generate_quiz: //智能出卷
				if (NetworkInfoUtils.checkNetState(getActivity())) {
					// The three terms are always assigned together, so they are either all null or
					// all set; null means neither initDatas nor a box change has run yet.
					if ((termsType == null) && (termsDifficulty == null) && (termsError == null)) {
						CustomerInfo.setScrollTerms("0__0__0__30");
					} else {
						// Each term already ends in "_", so the added separator doubles it: type
						// "2_", difficulty "0_", error "1_" give "2__0__1__30", the same shape as
						// the default.
						CustomerInfo.setScrollTerms(termsType.toString() + "_" +termsDifficulty.toString() + "_" + termsError.toString() + "_" + "30");
					}

						CustomerInfo.setQuestionsType(3); //随机出卷
						intent = new Intent(getActivity(), QuestionsActivity.class);
						startActivity(intent);
						CompositeActivity.setScroll(true);
					// Setting the flag makes the next onCreateView rebuild the terms from the
					// boxes.
					QuestionBankScroll.setLoadScroll(true);
				} else {
					new NoContentDialog(getActivity()).showDialog("操作失败暂无网络连接");
				}
				break;
			// Same as the quiz button, but with a count of 50.
			case R.id.button_generate_standard: //考试标准50道题
				if (NetworkInfoUtils.checkNetState(getActivity())) {
					if ((termsType == null) && (termsDifficulty == null) && (termsError == null)) {
						CustomerInfo.setScrollTerms("0__0__0__50");
					} else {
						CustomerInfo.setScrollTerms(termsType.toString() + "_" +termsDifficulty.toString() + "_" + termsError.toString() + "_" +"50");
					
					}

						CustomerInfo.setQuestionsType(3); //随机出卷
						intent = new Intent(getActivity(), QuestionsActivity.class);
						startActivity(intent);
						CompositeActivity.setScroll(true);
					QuestionBankScroll.setLoadScroll(true);
				} else {
					new NoContentDialog(getActivity()).showDialog("操作失败暂无网络连接");
				}
				break;
			default:
				break;
			}
		}
	}

	class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Each call starts from empty buffers and derives every group from the current box
			// states, whichever box fired. buttonView and isChecked are not read, which lets
			// initDatas call it with null.
			termsError = new StringBuffer();
			termsDifficulty = new StringBuffer();
			termsType = new StringBuffer();

			// Box 2 takes priority over box 3: with box 2 ticked the code is "1_", with only box 3
			// ticked it is "2_".
			if (error_checkBox2.isChecked() || error_checkBox3.isChecked()) {
				termsError.setLength(0);
				if (error_checkBox2.isChecked()) {
					termsError.append("1_");
				} else {
					termsError.append("2_");
				}
				error_checkBox1.setFocusable(true);
				// Every box shares this listener, so setChecked on a first box re-enters it when
				// the state changes. Each block clears its buffer before appending, so the outer
				// pass still ends with codes that match the boxes.
				error_checkBox1.setChecked(false);
			}
			
			if (!(error_checkBox2.isChecked()) && !(error_checkBox3.isChecked())) {
				termsError.setLength(0);
				error_checkBox1.setChecked(true);
				error_checkBox1.setFocusable(true);
				termsError.append("0_");
			}
			
			// With both filters ticked the group falls back to "0_" and box 1 is ticked again,
			// replacing the "1_" written above.
			if ((error_checkBox2.isChecked()) && (error_checkBox3.isChecked())) {
				termsError.setLength(0);
				termsError.append("0_");
				error_checkBox1.setChecked(true);
				error_checkBox1.setFocusable(true);
			}

			// Only one difficulty code is sent, and the first ticked of boxes 2, 3 and 4 wins; for
			// example, boxes 3 and 4 ticked give "2_".
			if (difficulty_checkBox2.isChecked() || difficulty_checkBox3.isChecked() || difficulty_checkBox4.isChecked()) {
				termsDifficulty.setLength(0);
				
				if (difficulty_checkBox2.isChecked()) {
					termsDifficulty.append("1_");
				} else if (difficulty_checkBox3.isChecked()) {
					termsDifficulty.append("2_");
				} else {
					termsDifficulty.append("3_");
				}
				difficulty_checkBox1.setChecked(false);
				difficulty_checkBox1.setFocusable(false);
			}

			// With none ticked, box 1 is forced on, so unticking box 1 by itself is undone in the
			// same pass.
			if (!(difficulty_checkBox2.isChecked()) && !(difficulty_checkBox3.isChecked()) && !(difficulty_checkBox4.isChecked())) {
				termsDifficulty.setLength(0);
				difficulty_checkBox1.setChecked(true);
				difficulty_checkBox1.setFocusable(true);
				termsDifficulty.append("0_");
			}
			

			// All three ticked counts as no filter and replaces the code from the first block.
			if ((difficulty_checkBox2.isChecked()) && (difficulty_checkBox3.isChecked()) && (difficulty_checkBox4.isChecked())) {
				termsDifficulty.setLength(0);
				termsDifficulty.append("0_");
				difficulty_checkBox1.setChecked(true);
				difficulty_checkBox1.setFocusable(true);
			}


			// Type codes are 1, 2, 4, 6 and 17 for boxes 2 to 6, and the first ticked wins; for
			// example, boxes 4 and 6 ticked give "4_".
			if (type_checkBox2.isChecked() || type_checkBox3.isChecked() || type_checkBox4.isChecked() 
					|| type_checkBox5.isChecked() || type_checkBox6.isChecked()) {
				termsType.setLength(0);
				if (type_checkBox2.isChecked()) {
					termsType.append("1_");
				} else if (type_checkBox3.isChecked()) {
					termsType.append("2_");
				} else if (type_checkBox4.isChecked()) {
					termsType.append("4_");
				} else if (type_checkBox5.isChecked()) {
					termsType.append("6_");
				} else if (type_checkBox6.isChecked()) {
					termsType.append("17_");
				}
				// Ticking box 1 while another type box is ticked is undone here, since the other
				// boxes decide the code.
				type_checkBox1.setChecked(false);
				type_checkBox1.setFocusable(false);
			}

			if (!(type_checkBox2.isChecked()) && !(type_checkBox3.isChecked()) && !(type_checkBox4.isChecked()) && !(type_checkBox5.isChecked()) && !(type_checkBox6.isChecked())) {
				termsType.setLength(0);
				type_checkBox1.setChecked(true);
				type_checkBox1.setFocusable(true);
				termsType.append("0_");
			}
			
			// All five ticked means every type, which is sent as "0_" with box 1 ticked again.
			if ((type_checkBox2.isChecked()) && (type_checkBox3.isChecked()) && (type_checkBox4.isChecked()) 
					&& (type_checkBox5.isChecked()) && (type_checkBox6.isChecked())) {
				termsType.setLength(0);
				termsType.append("0_");
				type_checkBox1.setChecked(true);
				type_checkBox1.setFocusable(true);
			}
		}

	}
}

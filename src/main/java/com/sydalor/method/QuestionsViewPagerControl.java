/*
 * Static helpers for question option rows. Several factories build wrap-content containers, a blue
 * text label, and radio-button or checkbox controls that are not clickable, so their checked state
 * is set only in code. The two initSelect methods restore a saved answer from
 * QuestionsActivity.questionsAnswerMap, keyed by question ID. They mark the matching control
 * checked and turn its label white, and they never uncheck anything.
 */
package com.sydalor.method;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sydalor.activity.QuestionsActivity;
import com.xuea.categoryId_11.R;

public class QuestionsViewPagerControl {

	public static FrameLayout initFrameLayout(Context context) {

		FrameLayout frameLayout = new FrameLayout(context);
		ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		frameLayout.setLayoutParams(vlp);
		return frameLayout;

	}

	public static LinearLayout initLinearLayout(Context context, int layoutWidth, int layoutHeight) {

		LinearLayout linearLayout = new LinearLayout(context);
		ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(layoutWidth, layoutHeight);
		linearLayout.setLayoutParams(vlp);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		return linearLayout;
	}

	public static TextView initTextView(Context context, String text) {

		TextView textView = new TextView(context);

		ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		textView.setLayoutParams(vlp);
		textView.setText(text);
		// setTextSize(float) uses scaled pixels, so this is 18sp.
		textView.setTextSize(18);
		textView.setTextColor(context.getResources().getColor(R.color.blue));

		return textView;
	}

	public static RadioButton initRadioButton(Context context) {

		RadioButton radioButton = new RadioButton(context);
		radioButton.setButtonDrawable(R.drawable.error_recognition_radiobutton_son);
		ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		radioButton.setLayoutParams(vlp);
		// Not clickable, so taps do not toggle it, and its state comes from initSelectRadioButton.
		radioButton.setClickable(false);

		return radioButton;

	}

	public static CheckBox initCheckBox(Context context) {

		CheckBox checkBox = new CheckBox(context);

		ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		checkBox.setLayoutParams(vlp);
		checkBox.setButtonDrawable(R.drawable.question_bank_scroll_fragment_dialog_checkbox);
		checkBox.setClickable(false);
		return checkBox;
	}

	public static void initSelectCheckBox(String QuestionsID, CheckBox checkBox, TextView textView) {

		String answer = QuestionsActivity.questionsAnswerMap.get(QuestionsID);

		// A missing or empty answer leaves the control as it is.
		if ((answer != null) && !(answer.equals(""))) {
			String optionText = textView.getText().toString();

			// Substring match lets one answer hold several options. For example, with an answer of
			// "AC", option "A" is checked and option "B" is not.
			if (answer.indexOf(optionText) >= 0) {
				checkBox.setChecked(true);

				textView.setTextColor(Color.WHITE);
			}

		}

	}

	public static void initSelectRadioButton(String QuestionsID, RadioButton radioButton, TextView textView,
			int radioButtonID) {
		String answer = QuestionsActivity.questionsAnswerMap.get(QuestionsID);

		if ((answer != null) && !(answer.equals(""))) {
			String optionText = textView.getText().toString();

			// The option text must equal the whole answer. For example, with an answer of "B",
			// only option "B" passes, and it is checked only if radioButtonID also equals the
			// button's id.
			if (optionText.equals(answer)) {
				int id = radioButton.getId();
				if (radioButtonID == id) {
					radioButton.setChecked(true);

					textView.setTextColor(Color.WHITE);
				}

			}

		}

	}

}

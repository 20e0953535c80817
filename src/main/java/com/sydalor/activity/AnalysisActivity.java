/*
 * Lists question analyses one under another. A static flag, set through
 * setErrorAndFlagAnalysisData before launch, decides whether the intent extra
 * "ErrorAndFlagAnalysisDataString" is read at all. ParseJsonUtils unwraps the server reply, and
 * AnalysisJsonDataUtils turns its data part into AnalysisData items. Each item fills one inflated
 * analysis_item row that is appended to layout_analysis. With the flag off, a non-200 code or no
 * items, a NoContentDialog is shown instead.
 */
package com.sydalor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydalor.data.AnalysisData;
import com.sydalor.data.ReturnData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.method.NoContentDialog;
import com.sydalor.utils.AnalysisJsonDataUtils;
import com.sydalor.utils.ParseJsonUtils;
import com.xuea.categoryId_11.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 试题解析界面：题目、选项、正确答案、你的答案和解析
 */
public class AnalysisActivity extends Activity {

	/**
	 * 为 true 时显示 ErrorAndFlagAnalysisDataString 中的错题 / 标记解析（FlagAnalysisAsyncTask 设置）
	 */
	private static boolean errorAndFlagAnalysisData;

	private ImageButton ib_back;
	private LinearLayout layout_analysis;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.analysis_layout);
		ib_back = (ImageButton) findViewById(R.id.imageButton_analysis_back);
		layout_analysis = (LinearLayout) findViewById(R.id.layout_analysis);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initDatas();
	}

	/**
	 * The field is static, so the value carries over to later launches until it is set again;
	 * callers must set it before starting this activity.
	 */
	public static void setErrorAndFlagAnalysisData(boolean errorAndFlagAnalysisData) {
		AnalysisActivity.errorAndFlagAnalysisData = errorAndFlagAnalysisData;
	}

	private void initDatas() {
		// Starts empty so that when the flag is false or the code is not 200, the size check below
		// takes the dialog branch.
		List<AnalysisData> list = new ArrayList<AnalysisData>();
		if (errorAndFlagAnalysisData) {
			// 整个服务器回复：{c, m, data:[{id, title, options, answer, userAnswer, analysis}]}
			ReturnData returnData = ParseJsonUtils.parseJson(getIntent().getStringExtra("ErrorAndFlagAnalysisDataString"));
			if (returnData.getC() == 200) {
				list = AnalysisJsonDataUtils.parseJson(returnData.getData());
			}
		}
		if (list.size() == 0) {
			// Sets the shared finish flag before the dialog; QuestionsActivity pairs the same two
			// calls when it gets no questions.
			CustomerInfo.setFinish(true);
			new NoContentDialog(this).showDialog("没有解析内容");
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < list.size(); i++) {
			AnalysisData analysisData = list.get(i);
			// Passing the parent with attachToRoot false gives the row the container's layout
			// params without attaching it; it is added explicitly at the end of the loop.
			View item = inflater.inflate(R.layout.analysis_item, layout_analysis, false);
			TextView tv_title = (TextView) item.findViewById(R.id.textView_analysis_title);
			TextView tv_options = (TextView) item.findViewById(R.id.textView_analysis_options);
			TextView tv_answer = (TextView) item.findViewById(R.id.textView_analysis_answer);
			TextView tv_userAnswer = (TextView) item.findViewById(R.id.textView_analysis_userAnswer);
			TextView tv_analysis = (TextView) item.findViewById(R.id.textView_analysis_analysis);

			tv_title.setText((i + 1) + ". " + analysisData.getTitle());
			StringBuilder options = new StringBuilder();
			// Keys and texts are paired by index, so optionTexts must be at least as long as
			// optionKeys. For example, keys [A, B] with texts [x, y] give "A. x" and "B. y" on two
			// lines.
			for (int j = 0; j < analysisData.getOptionKeys().size(); j++) {
				if (j > 0) {
					options.append("\n");
				}
				options.append(analysisData.getOptionKeys().get(j)).append(". ").append(analysisData.getOptionTexts().get(j));
			}
			tv_options.setText(options.toString());
			tv_answer.setText("正确答案：" + analysisData.getAnswer());
			// An empty userAnswer is shown as "未作答"; the value must not be null here, because
			// length() is called on it.
			tv_userAnswer.setText("你的答案：" + (analysisData.getUserAnswer().length() == 0 ? "未作答" : analysisData.getUserAnswer()));
			tv_analysis.setText("解析：" + analysisData.getAnalysis());
			layout_analysis.addView(item);
		}
	}
}

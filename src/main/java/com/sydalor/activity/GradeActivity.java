/*
 * Shows a submitted result: the score, right count over total, and one GradeItem row per knowledge
 * point with a right or wrong icon. The data comes from the intent extra GradeDataString, parsed
 * by GradeJsonDataUtils. The static instance and isInstance let other code reach the running
 * screen. onCreate sets both of them, while onDestroy clears only the flag.
 */
package com.sydalor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydalor.data.GradeData;
import com.sydalor.method.GradeItem;
import com.sydalor.utils.GradeJsonDataUtils;
import com.xuea.categoryId_11.R;

/**
 * 成绩界面：分数、答对题数和各知识点的对错
 */
public class GradeActivity extends Activity {

	/**
	 * 供其他界面关闭本界面（UserActivity 退出登录时），isInstance 表示是否在 onCreate 与 onDestroy 之间
	 */
	public static GradeActivity instance;
	public static boolean isInstance;

	private ImageButton ib_back;
	private TextView tv_score;
	private TextView tv_right;
	private LinearLayout layout_knowledgePoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grade_layout);
		// instance is not cleared in onDestroy and keeps the last reference, so callers should
		// check isInstance before using it.
		instance = this;
		setInstance(true);
		initViews();
		initDatas();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setInstance(false);
	}

	private void initViews() {
		ib_back = (ImageButton) findViewById(R.id.imageButton_grade_back);
		tv_score = (TextView) findViewById(R.id.textView_grade_score);
		tv_right = (TextView) findViewById(R.id.textView_grade_right);
		layout_knowledgePoint = (LinearLayout) findViewById(R.id.layout_grade_knowledgePoint);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * QuestionsActivity 交卷后把成绩数据放在 GradeDataString 里
	 */
	private void initDatas() {
		GradeData gradeData = GradeJsonDataUtils.parseJson(getIntent().getStringExtra("GradeDataString"));
		// When parsing yields null, the labels keep their layout defaults and no rows are added.
		if (gradeData != null) {
			tv_score.setText(gradeData.getScore() + "分");
			tv_right.setText("正确 " + gradeData.getRightNum() + "/" + gradeData.getTotal());
			// Names and flags are paired by index, so pointRights must be at least as long as
			// pointNames. For example, names [P1, P2] with rights [true, false] give a right icon
			// and then a wrong icon.
			for (int i = 0; i < gradeData.getPointNames().size(); i++) {
				GradeItem gradeItem = new GradeItem(this);
				gradeItem.setKnowledgePoint(gradeData.getPointNames().get(i));
				// GradeItem 没有设置图片的方法，直接找到它的图片
				ImageView img = (ImageView) gradeItem.findViewById(R.id.Imageview_grade_item_knowledgePoint);
				// The Boolean is unboxed here, so a null entry would throw.
				img.setImageResource(gradeData.getPointRights().get(i) ? R.drawable.grade_right : R.drawable.grade_wrong);
				layout_knowledgePoint.addView(gradeItem);
			}
		}
	}

	public static boolean isInstance() {
		return isInstance;
	}

	public static void setInstance(boolean isInstance) {
		GradeActivity.isInstance = isInstance;
	}
}

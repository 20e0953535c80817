/*
 * Compound row view that inflates grade_layout_item into itself and keeps its text and image
 * children. The knowledge-point text is sized to half the screen width.
 */
package com.sydalor.method;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xuea.categoryId_11.R;

public class GradeItem extends LinearLayout {
	private TextView item_knowledgePoint;
	private ImageView img;

	public GradeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public GradeItem(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		View view = View.inflate(context, R.layout.grade_layout_item, null);
		item_knowledgePoint = (TextView) view.findViewById(R.id.textView_grade_item_knowledgePoint);
		img = (ImageView) view.findViewById(R.id.Imageview_grade_item_knowledgePoint);
		this.addView(view);
	}

	public void setKnowledgePoint(CharSequence text) {
		// Uses half the screen width, not half of this view's width. For example, a 1080 px
		// display gives 540 px.
		item_knowledgePoint.setWidth(widthPixels() / 2);
		item_knowledgePoint.setText(text);
	}

	/**
	 * Returns the full display width in pixels from the resources' DisplayMetrics.
	 */
	public int widthPixels() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return dm.widthPixels;
	}
}

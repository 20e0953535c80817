/*
 * Static terms-of-use screen: onCreate sets clause_layout and wires the back button to finish,
 * with no data loaded.
 */
package com.sydalor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.xuea.categoryId_11.R;

/**
 * 使用条款界面
 */
public class ClauseActivity extends Activity {
	private ImageButton ib_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clause_layout);
		ib_back = (ImageButton) findViewById(R.id.imageButton_clause_back);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

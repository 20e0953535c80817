/*
 * Forgot-password screen with a button that creates a CallPhone. Both the back button and the
 * system back key go through backToLogin. It starts LoginActivity explicitly and then finishes
 * this screen instead of simply popping it.
 */
package com.sydalor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.sydalor.method.CallPhone;
import com.xuea.categoryId_11.R;

/**
 * 忘记密码界面：客服热线
 */
public class ForgetActivity extends Activity {
	private ImageButton ib_back;
	private Button bt_call;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_layout);
		ib_back = (ImageButton) findViewById(R.id.imageButton_forget_back);
		bt_call = (Button) findViewById(R.id.button_forget_call);
		ClickListener listener = new ClickListener();
		ib_back.setOnClickListener(listener);
		bt_call.setOnClickListener(listener);
	}

	// 返回登录界面（登录界面打开本界面时已关闭）
	private void backToLogin() {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour so the system key acts the same as the on-screen
		// back button.
		backToLogin();
	}

	class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageButton_forget_back:
				backToLogin();
				break;
			case R.id.button_forget_call:
				// 拨打客服电话
				new CallPhone(ForgetActivity.this);
				break;
			default:
				break;
			}
		}
	}
}

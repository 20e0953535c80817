/*
 * Lets the user change a password. The confirm button checks the new password locally, then a
 * worker thread posts the customer id with the old and new passwords and hands a result code to a
 * main-thread handler. The handler closes the progress dialog and then finishes the screen, shows
 * the server's message, or reports a network error. The request map is the one piece of state
 * shared across threads. It is written on the main thread before the thread starts.
 */
package com.sydalor.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.sydalor.data.ReturnData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.ProgressDialogLoader;
import com.sydalor.method.RequestUrl;
import com.sydalor.utils.ParseJsonUtils;
import com.xuea.categoryId_11.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码界面
 */
public class UserAlterActivity extends Activity {
	private ImageButton ib_back;
	private EditText et_passWord_old;
	private EditText et_passWord_new;
	private EditText et_passWord_Repeat;
	private Button bt_ok;
	/**
	 * Rebuilt on each accepted tap and read by alterRunnable. Because the puts happen before the
	 * thread is started, the new thread sees them.
	 */
	private Map<String, Object> data;
	private ProgressDialogLoader loader;

	// 处理修改密码线程返回的结果
	private Handler alterHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			loader.dismissProgressDialog();
			// These codes come from alterRunnable, not straight from the server. 200 is success;
			// 201 is any other server code, with the server's message in obj; 400 means no usable
			// reply.
			switch (msg.what) {
			case 200:
				Toast.makeText(UserAlterActivity.this, "修改成功",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 201:
				Toast.makeText(UserAlterActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case 400:
				Toast.makeText(UserAlterActivity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	// 修改密码Runnable()
	Runnable alterRunnable = new Runnable() {
		@Override
		public void run() {
			Message message = new Message();
			String result = RequestUrl.sendData(GlobalProperty.alterPassword, data);
			// A null result covers timeouts, connection failures and any non-200 HTTP status, and
			// all of them are mapped to 400.
			if (result != null) {
				ReturnData returnData = ParseJsonUtils.parseJson(result);
				// Any code other than 200 is treated as a rejection, and its message is shown to
				// the user as it stands.
				if (returnData.getC() == 200) {
					message.what = 200;
				} else {
					// 原密码错误
					message.what = 201;
					message.obj = returnData.getM();
				}
			} else {
				message.what = 400;
			}
			alterHandler.sendMessage(message);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.useralter_layout);
		ib_back = (ImageButton) findViewById(R.id.imageButton_useralter_back);
		et_passWord_old = (EditText) findViewById(R.id.editText_useralter_passWord_old);
		et_passWord_new = (EditText) findViewById(R.id.editText_useralter_passWord_new);
		et_passWord_Repeat = (EditText) findViewById(R.id.editText_useralter_passWord_Repeat);
		bt_ok = (Button) findViewById(R.id.button_useralter_ok);
		loader = new ProgressDialogLoader(this);
		ClickListener listener = new ClickListener();
		ib_back.setOnClickListener(listener);
		bt_ok.setOnClickListener(listener);
	}

	class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageButton_useralter_back:
				finish();
				break;
			case R.id.button_useralter_ok:
				String passWord_old = et_passWord_old.getText().toString();
				String passWord_new = et_passWord_new.getText().toString();
				String passWord_Repeat = et_passWord_Repeat.getText().toString();
				// The allowed length is 6 to 16 inclusive: 5 or 17 characters are rejected, while
				// 6 and 16 pass. The old password gets no local check and may be empty, so the
				// server decides.
				if (passWord_new.length() > 16 || passWord_new.length() < 6) {
					Toast.makeText(UserAlterActivity.this, "密码长度为6-16位数",
							Toast.LENGTH_SHORT).show();
				} else if (!passWord_new.equals(passWord_Repeat)) {
					Toast.makeText(UserAlterActivity.this, "两次输入的密码不同",
							Toast.LENGTH_SHORT).show();
				} else {
					data = new HashMap<String, Object>();
					data.put("customerId", CustomerInfo.getCustomerId());
					data.put("oldPassWord", passWord_old);
					data.put("newPassWord", passWord_new);
					// The dialog is shown before the thread starts, and the handler dismisses it
					// on every code.
					loader.showProgressDialog();
					new Thread(alterRunnable).start();
				}
				break;
			default:
				break;
			}
		}
	}
}

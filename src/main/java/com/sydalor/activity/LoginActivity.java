/*
 * Collects a user name and password and logs in against the server on a worker thread. The worker
 * sends the category id from CustomerInfo along with the credentials. It turns the server's status
 * code into a Handler message that the UI thread acts on. On success it saves or blanks the
 * remembered credentials and stores the customer id and category name in CustomerInfo. The handler
 * then opens MainActivity; other outcomes show a toast. The register and forgot-password links
 * each open their screen and finish this one. In login mode the fields are prefilled from the
 * launching intent's extras.
 */
package com.sydalor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sydalor.data.LoginJsonData;
import com.sydalor.data.ReturnData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.AccountSave;
import com.sydalor.method.ProgressDialogLoader;
import com.sydalor.method.RequestUrl;
import com.sydalor.utils.LoginJsonDataUtils;
import com.sydalor.utils.ParseJsonUtils;
import com.xuea.categoryId_11.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 登录界面
 */
public class LoginActivity extends Activity {
	/**
	 * The handler and the data map are replaced on each login click.
	 */
	private TextView tv_forget;
	/**
	 * Held so the worker thread can pass it to AccountSave.
	 */
	private Context context;
	// 用户名,密码
	private String userName, passWord;
	public EditText et_userName, et_passWord;
	/**
	 * The worker posts to this handler, so it must be assigned before the thread starts.
	 */
	private Handler loginHandler;
	private Message message;
	private CheckBox cb_remember;
	/**
	 * Read by the worker thread as the request body.
	 */
	private Map<String, Object> data;
	private ProgressDialogLoader loader;// 登录中进度条显示对象

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back sends the user to the home screen and finishes this activity, then still passes the
		// key on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);

		et_userName = (EditText) findViewById(R.id.editText_userName_login);
		et_passWord = (EditText) findViewById(R.id.editText_passWord_login);
		cb_remember = (CheckBox) findViewById(R.id.checkBox_remember);
		
		tv_forget = (TextView) findViewById(R.id.forget_pwd);
		tv_forget.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(LoginActivity.this, ForgetActivity.class);
				startActivity(in);
				finish();
			}
		});
		
		context = this;
		// Indents the checkbox by one twentieth of the screen width; the multiplication happens
		// first, so 1080 px gives 1080 * 1 / 20 = 54 px.
		cb_remember.setPadding(DisplayWidth() * 1 / 20, 0, 0, 0);

		loader = new ProgressDialogLoader(LoginActivity.this);
		
		// Prefill uses the "userName" and "passWord" intent extras; missing extras give null text.
		if (CustomerInfo.isLoginMode()) {

			Intent intent = getIntent();
			String userName = intent.getStringExtra("userName");
			String passWord = intent.getStringExtra("passWord");

			et_userName.setText(userName);
			et_passWord.setText(passWord);
		}
		
	}
	
	
	/**
	 * Reads userName, passWord and data, which login_click sets just before starting the thread.
	 */
	Runnable LoginRunnable = new Runnable() {
		public void run() {
			
			// A fresh Message is built on each run, because a Message that has already been sent
			// should not be reused.
			message = new Message();
			//登陆地址,键值对数据
			String result = RequestUrl.sendData(GlobalProperty.login, data);

			if (result != null) {

				ReturnData returnData = ParseJsonUtils.parseJson(result);

				// c is a status code: 200 is success, 201 to 203 carry a server message in m, and
				// any other code is reported like a failed request.
				int c = returnData.getC();
				String m = returnData.getM();

				if (c == 200) {

					// Saves the typed credentials only when "remember" is ticked; otherwise empty
					// strings overwrite any saved pair.
					if (cb_remember.isChecked()) {
						AccountSave.saveLoginInfo(context, userName, passWord);
					}else {
						AccountSave.saveLoginInfo(context, "", "");
					}
					
					String resultData = returnData.getData();

					// The customer fields are stored before the 200 message is sent, so they are
					// already set when the handler starts MainActivity.
					LoginJsonData loginJsonData = LoginJsonDataUtils.parseJson(resultData);

					CustomerInfo.setCustomerId(loginJsonData
							.getCustomerId());
					CustomerInfo.setCategoryName(loginJsonData
							.getCategoryName());

					message.what = 200;
					loginHandler.sendMessage(message);

				} else if (c == 201) {

					message.what = 201;
					message.obj = m;
					loginHandler.sendMessage(message);

				} else if (c == 202) {

					message.what = 202;
					message.obj = m;
					loginHandler.sendMessage(message);

				} else if (c == 203) {

					message.what = 203;
					message.obj = m;
					loginHandler.sendMessage(message);

				} else {

					message.what = 400;
					loginHandler.sendMessage(message);

				}

			} else {

				message.what = 400;
				loginHandler.sendMessage(message);

			}
		}
	}; // 登录线程代码块

	public void login_click(View view) {

		switch (view.getId()) {

		// 自由注册按钮
		case R.id.button_freeSignup:

			Intent intent = new Intent();
			intent.setClass(this, RegisterActivity.class);

			startActivity(intent);
			finish();
			break;

		// 登录按钮
		case R.id.button_login:

			userName = et_userName.getText().toString().trim();
			passWord = et_passWord.getText().toString().trim();
			
			// The category id comes from CustomerInfo, not from the form.
			String categoryId = CustomerInfo.getCategoryId();
			
			data = new HashMap<String, Object>();
			data.put("userName", userName);
			data.put("passWord", passWord);
			data.put("categoryId", categoryId);

			// The handler is created on the UI thread before the login thread starts, so
			// handleMessage runs there and may show toasts and start activities.
			loginHandler = new Handler() { //处理登录线程返回的结果
				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					// Dismissed up front for every code, including 200; the per-case calls repeat
					// it.
					loader.dismissProgressDialog();
					switch (msg.what) {
					case 201:
						loader.dismissProgressDialog();
						Toast.makeText(LoginActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
						break;
					case 202:
						loader.dismissProgressDialog();
						Toast.makeText(LoginActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
						break;
					case 203:
						loader.dismissProgressDialog();
						Toast.makeText(LoginActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
						break;
					
					case 200:

						Intent intent = new Intent(LoginActivity.this,MainActivity.class);
						
						startActivity(intent);
						finish();
						break;

					case 400:
						loader.dismissProgressDialog();
						// Shows a fixed network-failure message, since code 400 carries no server
						// text.
						Toast.makeText(LoginActivity.this, "\u7f51\u7edc\u5f02\u5e38", Toast.LENGTH_SHORT).show();
						break;

					default:
						break;
					}
				}
			};

			// Both fields must be non-empty after trimming. The user name is checked first, so if
			// both are empty only the account prompt is shown.
			if (userName.length() != 0 && passWord.length() != 0) {
				loader.showProgressDialog();
				Toast.makeText(LoginActivity.this, "\u6b63\u5728\u767b\u5f55\u4e2d...",Toast.LENGTH_SHORT).show();
				// Each valid click starts a new thread.
				new Thread(LoginRunnable).start();// 开始登录
				
			} else if (userName.length() == 0) {
				Toast.makeText(LoginActivity.this, "\u8bf7\u8f93\u5165\u8d26\u53f7", Toast.LENGTH_SHORT).show();
			} else if (passWord.length() == 0) {
				Toast.makeText(LoginActivity.this, "\u8bf7\u8f93\u5165\u5bc6\u7801", Toast.LENGTH_SHORT).show();
			}
			
			break;
		}
	}

	
	/**
	 * Width in pixels of the window's default display.
	 */
	private int DisplayWidth() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.widthPixels; // 屏幕宽度（像素）
	}
	
	@Override
	public void onBackPressed() {
		// finish() runs before the default back handling.
		finish();
		super.onBackPressed();
	}
}

/*
 * Registers a new account from a user name, a password typed twice and a consent box, then signs
 * the same account in. Register_click checks the input on the UI thread, fills the shared data map
 * and starts registerRunnable on a new thread, which posts a result code to registerHandler. On
 * success that handler starts LoginRunnable, which stores the customer id and category name in
 * CustomerInfo and posts to loginHandler, which opens MainActivity. Each handler is assigned
 * inside the click before the thread that posts to it is started.
 */
package com.sydalor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sydalor.data.LoginJsonData;
import com.sydalor.data.ReturnData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.ProgressDialogLoader;
import com.sydalor.method.RequestUrl;
import com.sydalor.utils.LoginJsonDataUtils;
import com.sydalor.utils.ParseJsonUtils;
import com.xuea.categoryId_11.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册页面
 */
public class RegisterActivity extends Activity {
	private static Handler loginHandler;
	private Intent intent;
	private EditText et_userName;
	private EditText et_phoneCode_verificationcode;
	private EditText et_passWord_new;
	private EditText et_passWord_Repeat;
	private String userName;
	private String passWord_Repeat;
	private String passWord_new;
	private String phoneCode_verificationcode;
	private Button bt_phoneNumber;
	private Chronometer ch_time;
	// 时间间隔
	private long totalTime = 0;
	/**
	 * Request body shared by the runnables; the login after registration sends this same map,
	 * still holding userName, passWord, phoneCode and categoryId.
	 */
	private Map<String, Object> data;
	private Message message;
	private Handler registerHandler;
	// 服务协议
	private TextView tv_clause;
	// 是否同意
	private CheckBox cb_consent;
	// 加载对话框
	private ProgressDialogLoader loader;
	// 邮箱格式校验
	String check = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
	/**
	 * matches() is used below, so the whole user name must fit the pattern, not just a part of it.
	 */
	Pattern regex = Pattern.compile(check);

	// 获取手机验证码Runnable()
	Runnable phoneNumberRunnable = new Runnable() {
		@Override
		public void run() {
			// Server code 200 posts what 200 with the server text, 201 posts -1 with the text, and
			// a null response posts 400; any other code posts nothing.
			String result = RequestUrl.sendData(
					GlobalProperty.phoneNumber, data);
			if (result != null) {
				ReturnData returnData = ParseJsonUtils
						.parseJson(result);
				int c = returnData.getC();
				String m = returnData.getM();
				if (c == 200) {
					message.what = 200;
					message.obj = m;
					registerHandler.sendMessage(message);
				} else if (c == 201) {
					message.what = -1;
					message.obj = m;
					registerHandler.sendMessage(message);
				}
			} else {
				message.what = 400;
				registerHandler.sendMessage(message);
			}
		}
	};

	// 注册Runnable()
	Runnable registerRunnable = new Runnable() {
		@Override
		public void run() {
			// A fresh Message is made on each run, since a Message already delivered to a handler
			// cannot be sent again.
			message = new Message();
			String result = RequestUrl.sendData(
					GlobalProperty.register, data);
			// Maps server codes to handler codes: 200 to 200, 201 to -1, 202 to -5, 203 to 500
			// with the server text, and a null response to 400; any other code posts nothing.
			if (result != null) {
				ReturnData returnData = ParseJsonUtils
						.parseJson(result);
				int c = returnData.getC();
				String m = returnData.getM();
				if (c == 200) {
					message.what = 200;
					registerHandler.sendMessage(message);
				} else if (c == 201) {
					// 用户已存在
					message.what = -1;
					registerHandler.sendMessage(message);
				} else if (c == 202) {
					// 验证码错误
					message.what = -5;
					registerHandler.sendMessage(message);
				} else if (c == 203) {
					message.what = 500;
					message.obj = m;
					registerHandler.sendMessage(message);
				}
			} else {
				message.what = 400;
				registerHandler.sendMessage(message);
			}
		}
	};

	// 登录Runnable()
	Runnable LoginRunnable = new Runnable() {
		@Override
		public void run() {
			message = new Message();
			String result = RequestUrl.sendData(
					GlobalProperty.login, data);
			if (result != null) {
				ReturnData returnData = ParseJsonUtils
						.parseJson(result);
				int c = returnData.getC();
				String m = returnData.getM();
				// On 200 the nested data string is parsed a second time, and the customer id and
				// category name are stored before the message is posted, so they are set by the
				// time loginHandler opens MainActivity.
				if (c == 200) {
					String d = returnData.getData();
					LoginJsonData loginJsonData = LoginJsonDataUtils
							.parseJson(d);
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
				}
			} else {
				message.what = 400;
				loginHandler.sendMessage(message);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		initViews();
	}

	/**
	 * Looks up the views, creates the loader and the empty data map, and links the clause text to
	 * ClauseActivity.
	 */
	private void initViews() {
		et_userName = (EditText) findViewById(R.id.editText_userName);
		et_passWord_new = (EditText) findViewById(R.id.editText_UserMain_passWord_news);
		et_passWord_Repeat = (EditText) findViewById(R.id.editText_UserMain_passWord_Repeat);
		tv_clause = (TextView) findViewById(R.id.textView_register_clause);
		cb_consent = (CheckBox) findViewById(R.id.checkBox_consent);
		// Left padding is a twentieth of the screen width; on a 1080 px wide screen that is 1080 *
		// 1 / 20 = 54 px.
		cb_consent.setPadding(DisplayWidth() * 1 / 20, 0, 0, 0);
		//加载实例化
		loader=new ProgressDialogLoader(this);
		data = new HashMap<String, Object>();
		tv_clause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(RegisterActivity.this, ClauseActivity.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * 注册界面的所以点击事件
	 * 
	 * @param view
	 */
	public void Register_click(View view) {
		// The three fields are read on every click, the back button included, before the switch
		// decides what to do.
		userName = et_userName.getText().toString();
		passWord_new = et_passWord_new.getText().toString();
		passWord_Repeat = et_passWord_Repeat.getText().toString();
		switch (view.getId()) {
		case R.id.imageButton_personal_back:
			intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.button_register:
			// A new handler is built on each register click; it runs on the UI thread and
			// dismisses the progress dialog for every result before acting on it.
			registerHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					loader.dismissProgressDialog();
					switch (msg.what) {
					case 200:
						Toast.makeText(RegisterActivity.this, "注册成功",
								Toast.LENGTH_SHORT).show();
						//注册成功再次登录
						loginHandler = new Handler() {

							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								// Only 200 is acted on; any other login result leaves the user on
								// this screen.
								switch (msg.what) {
								case 200:
									Intent intent = new Intent(
											RegisterActivity.this,
											MainActivity.class);
									startActivity(intent);
									finish();
									break;

								default:
									break;
								}
							}

						};
						new Thread(LoginRunnable).start();

						break;
					case -1:
						Toast.makeText(RegisterActivity.this, "用户已存在",
								Toast.LENGTH_SHORT).show();
						break;
					case -5:
						Toast.makeText(RegisterActivity.this, "手机验证码错误",
								Toast.LENGTH_SHORT).show();
						break;
					case 500:
						Toast.makeText(RegisterActivity.this, msg.obj.toString(),
								Toast.LENGTH_SHORT).show();
						break;
					case 400:
						Toast.makeText(RegisterActivity.this, "网络异常",
								Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
				}

			};
			Matcher matcher = regex.matcher(et_userName.getText().toString());
			// Accepted when the user name is exactly 11 characters or a full match of the mail
			// pattern, and the password is 6 to 16 characters, equal to the repeat, with consent
			// ticked. Example: an 11-character name, abc123 (6 characters) typed twice and the box
			// ticked pass the first branch. Only the length is checked for the 11-character form.
			if ((userName.length() == 11 && passWord_new.length() <= 16
					&& passWord_new.length() >= 6
					&& passWord_new.equals(passWord_Repeat)
					&& cb_consent.isChecked())
					||(matcher.matches() && passWord_new.length() <= 16
					&& passWord_new.length() >= 6
					&& passWord_new.equals(passWord_Repeat)
					&& cb_consent.isChecked())) {
				data.put("userName", userName);
				data.put("passWord", passWord_new);
				// phoneCode is sent as -1 with every registration from this screen.
				data.put("phoneCode", -1);
				// The category id is the one WelcomeActivity took from the package name at start.
				String categoryId = CustomerInfo.getCategoryId();
				data.put("categoryId", categoryId);
				loader.showProgressDialog();
				new Thread(registerRunnable).start();
			} else {
				// Reasons are checked in order and only the first failing one is shown: user name,
				// then password length, then mismatch, then consent. A 5-character password that
				// also differs from its repeat shows only the length message.
				if (userName.length() != 11 && !matcher.matches()) {
					Toast.makeText(this, "请输入正确的用户名", Toast.LENGTH_SHORT).show();
				} else {
					if (passWord_new.length() > 16 || passWord_new.length() < 6) {
						Toast.makeText(this, "密码长度为6-16位数", Toast.LENGTH_SHORT)
								.show();
					} else if (!passWord_new.equals(passWord_Repeat)) {
						Toast.makeText(this, "两次输入的密码不同",
								Toast.LENGTH_SHORT).show();
					} else if (!cb_consent.isChecked()) {
						Toast.makeText(this, "请先阅读使用條款并同意",
								Toast.LENGTH_SHORT).show();
					}
				}

			}
			break;
		default:
			break;
		}
	}

	/**
	 * 再次获取验证码计时
	 * 
	 * @param times
	 */
	public void initTimerSubtract(long times) {
		// Counts down one unit per chronometer tick from times. With times 60 the first tick shows
		// 59, the tick that reaches 0 shows 0, and the next tick stops the chronometer and makes
		// the button clickable again.
		this.totalTime = times;
		ch_time
				.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
					@Override
					public void onChronometerTick(Chronometer chronometer) {
						if (totalTime <= 0) {
							ch_time.stop();
							bt_phoneNumber.setText("获取手机验证码");
							bt_phoneNumber.setClickable(true);

						} else {
							totalTime--;
							refreshTimeLeft();
						}

					}
				});
	}

	/**
	 * 刷新再次获取验证码时间
	 */
	private void refreshTimeLeft() {
		bt_phoneNumber.setText(totalTime + "秒后重新获取");
	}

	/**
	 * 得到屏幕的宽
	 */
	private int DisplayWidth() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.widthPixels; // 屏幕宽度（像素）
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home both open LoginActivity and close this screen; returning false reports the
		// key event as not handled.
		if(keyCode==KeyEvent.KEYCODE_BACK||keyCode==KeyEvent.KEYCODE_HOME){
			intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
		return false;
	}

	
}

/*
 * Sends user feedback. The send button checks the trimmed text, builds the data map, shows a
 * progress dialog and runs feedbackRunnable on a new thread. The runnable posts to the feedback
 * endpoint and reports back through feedbackHandler with a code in msg.what: 200 for success, 201
 * for a server refusal with its message in obj, and 400 for no reply. The handler dismisses the
 * dialog and toasts; on success it also closes the screen.
 */
package com.sydalor.activity;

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
 * 意见反馈界面
 */
public class FeedbackActivity extends Activity {
	private ImageButton ib_back;
	private EditText et_content;
	private Button bt_send;
	/**
	 * Built on the UI thread just before the worker thread starts and read by that thread; each
	 * send creates a new map.
	 */
	private Map<String, Object> data;
	private ProgressDialogLoader loader;

	// 处理提交线程返回的结果
	private Handler feedbackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed first for every code, including unknown ones that fall to
			// default.
			loader.dismissProgressDialog();
			switch (msg.what) {
			case 200:
				Toast.makeText(FeedbackActivity.this, "提交成功",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 201:
				Toast.makeText(FeedbackActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case 400:
				Toast.makeText(FeedbackActivity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	// 提交反馈Runnable()
	Runnable feedbackRunnable = new Runnable() {
		@Override
		public void run() {
			// The codes set here are local signals to the handler, not HTTP statuses.
			Message message = new Message();
			String result = RequestUrl.sendData(GlobalProperty.feedback, data);
			if (result != null) {
				ReturnData returnData = ParseJsonUtils.parseJson(result);
				if (returnData.getC() == 200) {
					message.what = 200;
				} else {
					// Any reply code other than 200 becomes 201 and carries the server's message.
					message.what = 201;
					message.obj = returnData.getM();
				}
			} else {
				message.what = 400;
			}
			feedbackHandler.sendMessage(message);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		ib_back = (ImageButton) findViewById(R.id.imageButton_feedback_back);
		et_content = (EditText) findViewById(R.id.editText_feedback_content);
		bt_send = (Button) findViewById(R.id.button_feedback_send);
		loader = new ProgressDialogLoader(this);
		ClickListener listener = new ClickListener();
		ib_back.setOnClickListener(listener);
		bt_send.setOnClickListener(listener);
	}

	class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageButton_feedback_back:
				finish();
				break;
			case R.id.button_feedback_send:
				String content = et_content.getText().toString().trim();
				// Whitespace-only input counts as empty because of the trim above.
				if (content.length() == 0) {
					Toast.makeText(FeedbackActivity.this, "请输入反馈内容",
							Toast.LENGTH_SHORT).show();
				} else {
					data = new HashMap<String, Object>();
					data.put("customerId", CustomerInfo.getCustomerId());
					data.put("content", content);
					loader.showProgressDialog();
					new Thread(feedbackRunnable).start();
				}
				break;
			default:
				break;
			}
		}
	}
}

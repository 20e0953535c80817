/*
 * Shows the signed-in user's account, category and city. onCreate shows a progress dialog and
 * starts a task that posts the customer id in the background. The task returns null when no reply
 * came, or otherwise the parsed outer reply. Back on the main thread the dialog closes; code 200
 * then fills the three labels from the data text, and any other code shows the server's message in
 * a dialog.
 */
package com.sydalor.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sydalor.data.ReturnData;
import com.sydalor.data.UserInfoData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.NoContentDialog;
import com.sydalor.method.ProgressDialogLoader;
import com.sydalor.method.RequestUrl;
import com.sydalor.utils.ParseJsonUtils;
import com.sydalor.utils.UserInfoJsonDataUtils;
import com.xuea.categoryId_11.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息界面
 */
public class UserInfosActivity extends Activity {
	private ImageButton ib_back;
	private TextView tv_userName;// 账号
	private TextView tv_categoryName;// 类别
	private TextView tv_cityName;// 城市
	private ProgressDialogLoader loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfos_layout);
		ib_back = (ImageButton) findViewById(R.id.imageButton_userinfos_back);
		tv_userName = (TextView) findViewById(R.id.textView_userinfos_userName);
		tv_categoryName = (TextView) findViewById(R.id.textView_userinfos_categoryName);
		tv_cityName = (TextView) findViewById(R.id.textView_userinfos_cityName);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loader = new ProgressDialogLoader(this);
		loader.showProgressDialog();
		new UserInfoTask().execute();
	}

	/**
	 * 获取用户信息异步线程
	 */
	private class UserInfoTask extends AsyncTask<String, Void, ReturnData> {

		@Override
		protected ReturnData doInBackground(String... params) {
			// A customer id set before execute is seen here, because starting the task orders that
			// write before this read.
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("customerId", CustomerInfo.getCustomerId());
			String result = RequestUrl.sendData(GlobalProperty.userInfo, data);
			if (result == null) {
				return null;
			}
			return ParseJsonUtils.parseJson(result);
		}

		@Override
		protected void onPostExecute(ReturnData returnData) {
			super.onPostExecute(returnData);
			// Dismissed before branching, so the dialog closes on every outcome, including a
			// network failure.
			loader.dismissProgressDialog();
			if (returnData == null) {
				Toast.makeText(UserInfosActivity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
			} else if (returnData.getC() == 200) {
				// Each label is its prefix plus the field, so a missing field shows as the text
				// null, e.g. 账号：null.
				UserInfoData userInfoData = UserInfoJsonDataUtils
						.parseJson(returnData.getData());
				tv_userName.setText("账号：" + userInfoData.getUserName());
				tv_categoryName.setText("类别：" + userInfoData.getCategoryName());
				tv_cityName.setText("城市：" + userInfoData.getCityName());
			} else {
				// Any code other than 200 shows the server's message instead of the labels, which
				// keep their layout text.
				new NoContentDialog(UserInfosActivity.this).showDialog(returnData
						.getM());
			}
		}
	}
}

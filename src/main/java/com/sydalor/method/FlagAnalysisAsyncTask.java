/*
 * Posts the given map to the errorAndMarkAnalysis address through RequestUrl.sendData on a
 * background thread. On a non-null reply, it sets two static flags and opens AnalysisActivity with
 * the reply string as an extra. A null reply does nothing.
 */
package com.sydalor.method;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.sydalor.activity.AnalysisActivity;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;

import java.util.HashMap;
import java.util.Map;

public class FlagAnalysisAsyncTask extends AsyncTask<String, Void, String> {
	private Map<String, Object> data = new HashMap<String, Object>();
	private Context context;

	public FlagAnalysisAsyncTask(Context context, Map<String, Object> data) {
		this.context = context;
		// The caller's map replaces the empty one from the field initializer.
		this.data = data;

	}

	@Override
	protected String doInBackground(String... params) {
		return RequestUrl.sendData(GlobalProperty.errorAndMarkAnalysis, data);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (result != null) {
			AnalysisActivity.setErrorAndFlagAnalysisData(true);
			CustomerInfo.setAllErrorTopicAnalysisFlag(true);
			Intent intent = new Intent();
			intent.putExtra("ErrorAndFlagAnalysisDataString", result);
			intent.setClass(context, AnalysisActivity.class);
			context.startActivity(intent);
		}
	}
}

/*
 * Shows the learner's study statistics for the current subject, fetched once when the screen
 * opens. onCreate binds the views, starts a background task and wires the back button. The task
 * reads the customer and subject ids from CustomerInfo, posts them to the analysis endpoint and
 * parses the reply into a LearnAnalyzeData. The task then fills the labels on the UI thread. A
 * progress dialog is shown before the task starts and dismissed when it finishes, whether or not
 * data came back.
 */
package com.sydalor.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sydalor.data.LearnAnalyzeData;
import com.sydalor.data.ReturnData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.ProgressDialogLoader;
import com.sydalor.method.RequestUrl;
import com.sydalor.utils.LearnAnalyzeJsonDataUtils;
import com.sydalor.utils.ParseJsonUtils;
import com.xuea.categoryId_11.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 学习分析主界面
 */
public class LearnAnalyzeActivity extends Activity {
	
	private ImageButton ib_back;
	
	private TextView tv_Total;//总量
	private TextView tv_noRealNoPayNum;//章节练习
	private TextView tv_RealNum;//历年真题
	private TextView tv_PayNum;//付费库
	
	private TextView tv_noRealNoPayNumRight;//章节练习答对量
	private TextView tv_RealNumRight;//历年真题
	private TextView tv_PayNumRight;//付费库
	
	private TextView tv_noRealNoPayNumRightRate;//章节练习率
	private TextView tv_RealNumRightRate;//历年真题
	private TextView tv_PayNumRightRate;//付费库
	
	/**
	 * Written by the background task just before the request, not in onCreate.
	 */
	private String customerId;//用户id
	private String subjectId;//学科id
	
	private ProgressDialogLoader loader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.learn_analyze_layout);
		
		initViews();
		initDatas();
		// initClick attaches the listener to ib_back, so it needs initViews to have run first.
		initClick();
		
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		
		ib_back = (ImageButton) findViewById(R.id.imageButton_AnalyzeMain_back);
		
		tv_Total = (TextView) findViewById(R.id.textview_AnalyzeMain_score);
		tv_noRealNoPayNum = (TextView) findViewById(R.id.textview_AnalyzeMain_section);
		tv_RealNum = (TextView) findViewById(R.id.textview_AnalyzeMain_topic);
		tv_PayNum = (TextView) findViewById(R.id.textview_AnalyzeMain_pay);
		
		tv_noRealNoPayNumRightRate = (TextView) findViewById(R.id.textview_AnalyzeMain_section_probability);
		tv_RealNumRightRate = (TextView) findViewById(R.id.textview_AnalyzeMain_topic_probability);
		tv_PayNumRightRate = (TextView) findViewById(R.id.textview_AnalyzeMain_pay_probability);
		
		
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		
		// The dialog must be shown before the task starts, because onPostExecute is what dismisses
		// it.
		loader = new ProgressDialogLoader(LearnAnalyzeActivity.this);
		loader.showProgressDialog();
		// Runs with no arguments; doInBackground ignores params and reads its ids from
		// CustomerInfo instead.
		new LearnAnalyzeMainTask().execute();
		
	}

	/**
	 * 初始化监听
	 */
	private void initClick() {
		
		ClickListener clickListener = new ClickListener();
		
		ib_back.setOnClickListener(clickListener);
		
	}
	
	
	/**
	 * 学习分析主页面异步线程操作
	 */
	private class LearnAnalyzeMainTask extends AsyncTask<String, Void, LearnAnalyzeData>{

		/**
		 * Runs off the UI thread. The reply is unwrapped twice: first into a ReturnData envelope,
		 * then its data string is parsed into LearnAnalyzeData.
		 */
		@Override
		protected LearnAnalyzeData doInBackground(String... params) {
			
			// get the request parameters
			customerId = CustomerInfo.getCustomerId();
			subjectId = CustomerInfo.getSubjectId() ;
			
			// construct the key-value pairs
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("customerId", customerId);
			data.put("subjectId",subjectId);
			
			String result = RequestUrl.sendData(GlobalProperty.analysis, data);
		
			LearnAnalyzeData learnAnalyzeData = null;
					
			// With no reply the method returns null, which onPostExecute treats as "leave the
			// labels as they are".
			if (result != null) {
				
				ReturnData returnData =ParseJsonUtils.parseJson(result);
				
				String resultData = returnData.getData();
				
				learnAnalyzeData = LearnAnalyzeJsonDataUtils.parseJson(resultData);
			}
					
			return learnAnalyzeData;
			
		}
		
		@Override
		protected void onPostExecute(LearnAnalyzeData learnAnalyzeData) {
			
			super.onPostExecute(learnAnalyzeData);
			
			// On a null result every label keeps its layout text; only the dialog is closed.
			if (learnAnalyzeData !=null ) {
				
				tv_Total.setText(learnAnalyzeData.getTotal());
				// Each count gets a fixed label prefix and a colon, so a chapter count of 12 shows
				// as that label followed by ":12".
				tv_noRealNoPayNum.setText("\u7ae0\u8282\u7ec3\u4e60:" + learnAnalyzeData.getNoRealNoPayNum());
				tv_RealNum.setText("\u5386\u5e74\u771f\u9898:"+learnAnalyzeData.getRealNum());
				tv_PayNum.setText("\u4ed8\u8d39\u9898\u5e93:"+learnAnalyzeData.getPayNum());
				// Rates are shown with "%" appended as received, with no rounding here; a rate of
				// 85 shows as the label followed by ":85%".
				tv_noRealNoPayNumRightRate.setText("\u7ae0\u8282\u7ec3\u4e60:" +learnAnalyzeData.getNoRealNoPayNumRightRate()+ "%");
				tv_RealNumRightRate.setText("\u5386\u5e74\u771f\u9898:" +learnAnalyzeData.getRealNumRightRate() + "%");
				tv_PayNumRightRate.setText("\u4ed8\u8d39\u9898\u5e93:"+learnAnalyzeData.getPayNumRightRate() + "%");
				
			}
			// Outside the null check so the dialog closes on failure too.
			loader.dismissProgressDialog();
		}
	}

	
	@Override
	public void onBackPressed() {
		// Closes the screen and then lets the default back handling run.
		finish();
		super.onBackPressed();
	}
	
	
	/**
	 * 事件监听内部类
	 */
	class ClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Only the back button is registered with this listener, so any other id falls through
			// to default and does nothing.
			switch (v.getId()) {
			
			case R.id.imageButton_AnalyzeMain_back:
				finish();
				break;
				
			default:
				break;
			}
			
		}
		
	}
	
	
}

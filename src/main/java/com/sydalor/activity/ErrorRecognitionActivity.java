/*
 * Shows the current subject's questions from the errorAndMarkList endpoint and opens the analysis
 * for a tapped item. onCreate wires the views, then RecognitionAsyncTask posts customerId,
 * subjectId and the protected type in the background. On the UI thread it fills questionsList and
 * attaches RecognitionAdapter. A row tap sends the same fields plus that question's id to
 * FlagAnalysisAsyncTask. Subclasses change type and title in their constructor, which runs before
 * onCreate reads them.
 */
package com.sydalor.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydalor.data.QuestionsData;
import com.sydalor.data.ReturnData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.AsyncLoader;
import com.sydalor.method.FlagAnalysisAsyncTask;
import com.sydalor.method.NoContentDialog;
import com.sydalor.method.RequestUrl;
import com.sydalor.utils.ParseJsonUtils;
import com.sydalor.utils.QuestionsJsonDataUtils;
import com.xuea.categoryId_11.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的错题：当前科目答错的试题，点击查看解析（FlagRecognitionActivity 继承本类显示我的标记）
 */
public class ErrorRecognitionActivity extends Activity {

	/** 请求的类型："error" 错题，"mark" 标记 */
	protected String type = "error";
	/**
	 * The empty-list dialog drops the first two characters, so "我的错题" becomes "暂无错题"; any title
	 * must be at least two characters long.
	 */
	protected String title = "我的错题";

	private ImageButton ib_back;
	private TextView tv_title;
	private ListView lv_recognition;
	/**
	 * Stays null until a successful reply. The adapter is attached only after the list is filled,
	 * so rows and row taps exist only when it holds items.
	 */
	private List<QuestionsData> questionsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recognition_layout);
		ib_back = (ImageButton) findViewById(R.id.imageButton_recognition_back);
		tv_title = (TextView) findViewById(R.id.textView_recognition_title);
		lv_recognition = (ListView) findViewById(R.id.listView_recognition);
		tv_title.setText(title);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_recognition.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 解析取到后由 FlagAnalysisAsyncTask 打开 AnalysisActivity
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("customerId", CustomerInfo.getCustomerId());
				data.put("subjectId", CustomerInfo.getSubjectId());
				data.put("type", type);
				// position indexes questionsList directly, because the adapter's positions are
				// list indexes.
				data.put("questionId", questionsList.get(position).getId());
				new FlagAnalysisAsyncTask(ErrorRecognitionActivity.this, data).execute();
			}
		});
		new RecognitionAsyncTask(this).execute();
	}

	private class RecognitionAsyncTask extends AsyncLoader<Object, Void, ReturnData> {

		public RecognitionAsyncTask(Context context) {
			super(context);
		}

		@Override
		protected ReturnData doInBackground(Object... params) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("customerId", CustomerInfo.getCustomerId());
			data.put("subjectId", CustomerInfo.getSubjectId());
			data.put("type", type);
			// Parsing is done here, off the UI thread; a null reply stays null and is reported in
			// onPostExecute.
			String result = RequestUrl.sendData(GlobalProperty.errorAndMarkList, data);
			ReturnData returnData = null;
			if (result != null) {
				returnData = ParseJsonUtils.parseJson(result);
			}
			return returnData;
		}

		@Override
		protected void onPostExecute(ReturnData result) {
			super.onPostExecute(result);
			// There are three outcomes: a null reply toasts "网络异常", a non-200 code toasts the
			// server's message m, and 200 parses the list.
			if (result == null) {
				Toast.makeText(ErrorRecognitionActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			} else if (result.getC() != 200) {
				Toast.makeText(ErrorRecognitionActivity.this, result.getM(), Toast.LENGTH_SHORT).show();
			} else {
				questionsList = QuestionsJsonDataUtils.parseJson(result.getData());
				// An empty list opens a dialog instead of leaving a blank ListView.
				if (questionsList.size() == 0) {
					new NoContentDialog(ErrorRecognitionActivity.this).showDialog("暂无" + title.substring(2));
				} else {
					lv_recognition.setAdapter(new RecognitionAdapter());
				}
			}
		}
	}

	private class RecognitionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return questionsList.size();
		}

		@Override
		public Object getItem(int position) {
			return questionsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, because items carry no stable numeric id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused when convertView is non-null; only the numbered title
			// changes per row, so rewriting it is enough.
			if (convertView == null) {
				convertView = LayoutInflater.from(ErrorRecognitionActivity.this).inflate(R.layout.recognition_item, parent, false);
			}
			TextView tv_item = (TextView) convertView.findViewById(R.id.textView_recognition_item_title);
			tv_item.setText((position + 1) + ". " + questionsList.get(position).getTitle());
			return convertView;
		}
	}
}

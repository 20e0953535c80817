/*
 * Lists the exercises submitted for the current subject, each with its title, score and time.
 * onCreate reuses the recognition layout and starts ExerciseAsyncTask, which posts customerId and
 * subjectId to the exerciseRecord endpoint and parses the reply in the background. On the UI
 * thread, a null reply toasts a network error and a non-200 code toasts the server message. An
 * empty list opens a NoContentDialog; otherwise exerciseList is bound through ExerciseAdapter.
 * Rows have no click handler.
 */
package com.sydalor.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydalor.data.ExerciseData;
import com.sydalor.data.ReturnData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.AsyncLoader;
import com.sydalor.method.NoContentDialog;
import com.sydalor.method.RequestUrl;
import com.sydalor.utils.ExerciseJsonDataUtils;
import com.sydalor.utils.ParseJsonUtils;
import com.xuea.categoryId_11.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的练习：当前科目交过的练习（试卷名、得分、时间）
 */
public class ExerciseActivity extends Activity {

	private ImageButton ib_back;
	private TextView tv_title;
	private ListView lv_exercise;
	/**
	 * Assigned only in onPostExecute on a 200 reply, and read by every adapter method, so it must
	 * be set before setAdapter.
	 */
	private List<ExerciseData> exerciseList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 与错题 / 标记列表共用一个界面布局
		setContentView(R.layout.recognition_layout);
		ib_back = (ImageButton) findViewById(R.id.imageButton_recognition_back);
		tv_title = (TextView) findViewById(R.id.textView_recognition_title);
		lv_exercise = (ListView) findViewById(R.id.listView_recognition);
		tv_title.setText("我的练习");
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		new ExerciseAsyncTask(this).execute();
	}

	private class ExerciseAsyncTask extends AsyncLoader<Object, Void, ReturnData> {

		public ExerciseAsyncTask(Context context) {
			super(context);
		}

		@Override
		protected ReturnData doInBackground(Object... params) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("customerId", CustomerInfo.getCustomerId());
			data.put("subjectId", CustomerInfo.getSubjectId());
			// A null result leaves returnData null, which onPostExecute reports as "网络异常".
			String result = RequestUrl.sendData(GlobalProperty.exerciseRecord, data);
			ReturnData returnData = null;
			if (result != null) {
				returnData = ParseJsonUtils.parseJson(result);
			}
			return returnData;
		}

		@Override
		protected void onPostExecute(ReturnData result) {
			super.onPostExecute(result);
			if (result == null) {
				Toast.makeText(ExerciseActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			} else if (result.getC() != 200) {
				Toast.makeText(ExerciseActivity.this, result.getM(), Toast.LENGTH_SHORT).show();
			} else {
				// The list is assigned before the size check, so an empty list is kept but never
				// bound to the ListView.
				exerciseList = ExerciseJsonDataUtils.parseJson(result.getData());
				if (exerciseList.size() == 0) {
					new NoContentDialog(ExerciseActivity.this).showDialog("暂无练习记录");
				} else {
					lv_exercise.setAdapter(new ExerciseAdapter());
				}
			}
		}
	}

	private class ExerciseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return exerciseList.size();
		}

		@Override
		public Object getItem(int position) {
			return exerciseList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when none is recycled; all three texts are rewritten each
			// time so a reused row never shows another exercise's values.
			if (convertView == null) {
				convertView = LayoutInflater.from(ExerciseActivity.this).inflate(R.layout.exercise_item, parent, false);
			}
			ExerciseData exerciseData = exerciseList.get(position);
			((TextView) convertView.findViewById(R.id.textView_exercise_title)).setText(exerciseData.getTitle());
			((TextView) convertView.findViewById(R.id.textView_exercise_score)).setText("得分：" + exerciseData.getScore());
			((TextView) convertView.findViewById(R.id.textView_exercise_time)).setText(exerciseData.getTime());
			return convertView;
		}
	}
}

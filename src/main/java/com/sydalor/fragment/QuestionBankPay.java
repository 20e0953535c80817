/*
 * Loads the paid exam papers for the current customer and subject on a background task and shows
 * them in a list. When the server returns code "1", it also shows a purchase panel. initDatas
 * starts PayAsyncTask, whose onPostExecute passes the parsed data to initAssignment to fill the
 * panel and set the adapter. Tapping a row opens either the product screen or the questions screen
 * for that paper, and in both cases sets the static isLoadPay flag so the next onResume reloads
 * the list. A product-finished flag held in CustomerInfo is a second reload trigger.
 */
package com.sydalor.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sydalor.activity.CompositeActivity;
import com.sydalor.activity.ProductInfoActivity;
import com.sydalor.activity.QuestionsActivity;
import com.sydalor.data.QuestionBankPayData;
import com.sydalor.data.QuestionBankPayDataList;
import com.sydalor.data.ReturnData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.NoContentDialog;
import com.sydalor.method.ProgressDialogLoader;
import com.sydalor.method.RequestUrl;
import com.sydalor.utils.ParseJsonUtils;
import com.sydalor.utils.QuestionBankPayJsonDataUtils;
import com.xuea.categoryId_11.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionBankPay extends Fragment {
	private View view;
	private ListView lv_pay;
	private String customerId;
	private String subjectId;
	private String realOrPayExam;
	private ProgressDialogLoader loader;
	private Intent intent;
	/**
	 * Paper ids in list order, rebuilt from the adapter data on every getView call; the row click
	 * handler looks up the tapped paper here by position.
	 */
	private List<String> pay_id;
	private List<String> pay_paperTitle;
	private List<String> pay_flag;
	private String mPrivateeduId;
	/**
	 * Static, so it is shared by every instance and outlives a recreated fragment; set after a row
	 * tap and cleared by onResume before reloading.
	 */
	private static boolean isLoadPay = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.question_bank_topic_pay_fragment_listview, container, false);
		lv_pay = (ListView) view.findViewById(R.id.listView_question_bank_topic);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before reloading so that a later resume without a new tap does not
		// fetch again.
		if (isLoadPay) {
			QuestionBankPay.setLoadPay(false);
			initDatas();
		}
		
		//查看完产品信息界面重新加载界面刷新页面
		if (CustomerInfo.isProductFinishLoad()) {
			initDatas();
			CustomerInfo.setProductFinishLoad(false);
		}
	}

	public  void initDatas() {
		// A new loader is made for each load, and PayAsyncTask.onPostExecute dismisses it through
		// this field.
		loader = new ProgressDialogLoader(getActivity());
		new PayAsyncTask(). execute();
	}

	private void initAssignment(final QuestionBankPayData payData) {
						LinearLayout payLayout = (LinearLayout)view.findViewById(R.id.layout_question_bank_topic_pay_payment);
						// With code "1" the purchase panel is shown and every row tap leads to the
						// product screen instead of a paper.
						if ( payData.getCode().equals("1")) {
							payLayout.setVisibility(View.VISIBLE);
							TextView payMark = (TextView)view.findViewById(R.id.textview_question_bank_topic_pay_payment);
							payMark.setText(payData.getEdu().getMark());
							Button payButton = (Button)view.findViewById(R.id.button_question_bank_topic_pay_payment);
							// Kept in a field so the button and the row click handler both store
							// the same edu id.
							mPrivateeduId = payData.getEdu().getId();
							payButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									CustomerInfo.setPrivateeduId(mPrivateeduId);
									intent = new Intent(getActivity(), ProductInfoActivity.class);
									startActivity(intent);
								}
							});
						} else {
							payLayout.setVisibility(View.GONE);
						}
						PayAdapter payAdapter = new PayAdapter(payData.getList());
						lv_pay.setCacheColorHint(Color.TRANSPARENT);
						lv_pay.setAdapter(payAdapter);
						lv_pay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								if ( payData.getCode().equals("1")) {
									CustomerInfo.setPrivateeduId(mPrivateeduId);
									intent = new Intent(getActivity(), ProductInfoActivity.class);
									startActivity(intent);
								} else {
									// pay_id is filled by PayAdapter.getView, which has run for a
									// row before that row can be tapped, so position maps to that
									// row's paper id.
									CustomerInfo.setPaperId((pay_id.get(position)).toString());
									CustomerInfo.setQuestionsType(4); //试卷类型
									intent = new Intent(getActivity(), QuestionsActivity.class);
									startActivity(intent);
									CompositeActivity.setPay(true);
								}
								QuestionBankPay.setLoadPay(true);
							}
						});
	}
	public static boolean isLoadPay() {  
        return isLoadPay;  
    }  
  
    public static void setLoadPay(boolean isLoadPay) {  
    	QuestionBankPay.isLoadPay = isLoadPay;  
    } 
    public class PayAsyncTask extends AsyncTask<String, Void, QuestionBankPayData> {

		@Override
		protected QuestionBankPayData doInBackground(String... arg0) {
			QuestionBankPayData data = null;
			// Request values are read here on the worker thread when the task runs, not when
			// initDatas was called.
			customerId = CustomerInfo.getCustomerId();
			subjectId = CustomerInfo.getSubjectId();
			realOrPayExam = GlobalProperty.payExam;

			Map<String, Object> dataMap = new HashMap<String, Object>();
			dataMap.put("customerId", customerId);
			dataMap.put("subjectId", subjectId);
			dataMap.put("realOrPayExam", realOrPayExam);

			String result = RequestUrl.sendData(GlobalProperty.getSubjectPayExamInfo, dataMap);
			// A null response leaves data null, which onPostExecute reports as no content.
			if (result != null) {
				ReturnData returnData = ParseJsonUtils.parseJson(result);
				// The response is parsed in two steps: first the envelope, then its data string
				// into the paper list and panel info.
				String resultData = returnData.getData();
				data = QuestionBankPayJsonDataUtils.parseJson(resultData);
			}
			return data;
		}

		@Override
		protected void onPostExecute(QuestionBankPayData data) {
			// 页面已离开,不再显示结果
			if (getActivity() == null) {
				return;
			}
			// An empty list is handled like a failed request, and the panel and list are left as
			// they were.
			if (data == null || data.getList().size() == 0) {
				new NoContentDialog(getActivity()).showDialog("没有内容");
			} else {
				initAssignment(data);
			}
			// The dialog is dismissed on both outcomes above, since both branches fall through to
			// it.
			loader.dismissProgressDialog();
		}
    }
    
    public class PayAdapter extends BaseAdapter {

		private List<QuestionBankPayDataList> dataInfos;

		public PayAdapter(List<QuestionBankPayDataList> dataInfos) {
			this.dataInfos = dataInfos;
		}

		@Override
		public int getCount() {
			return dataInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return dataInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids; the click handler works from position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			// Rows are recycled: a new view and holder are made only when none is passed in,
			// otherwise the holder kept in the tag is reused.
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.question_bank_topic_pay_fragment_listview_item, null, true);

				mHolder.pay_icon = (ImageView) convertView.findViewById(R.id.imageView_topic_pay_ico);
				mHolder.pay_title = (TextView) convertView.findViewById(R.id.textView_question_bank_topic_pay_title);
				convertView.setTag(mHolder); // 给View添加一个格外的数据
			} else {
				mHolder = (ViewHolder) convertView.getTag(); // 把销毁的数据引用回来
			}

			// All three lists are rebuilt from the whole data set on each call, so they match the
			// adapter's current list.
			pay_id = new ArrayList<String>();
			pay_paperTitle = new ArrayList<String>();
			pay_flag = new ArrayList<String>();

			for (QuestionBankPayDataList item : dataInfos) {
				pay_id.add(item.getId());
				pay_paperTitle.add(item.getPaperTitle());
				pay_flag.add(item.getFlag());
			}
			// Every row gets the same icon; only the title varies.
			mHolder.pay_icon.setImageResource(R.drawable.question_bank_pay_pay_ico);
			mHolder.pay_title.setText(pay_paperTitle.get(position));
			return convertView;
		}

		// 列表项视图缓存
		class ViewHolder {
			private ImageView pay_icon;
			private TextView pay_title;
		}

	}
}

/*
 * Lists a subject's exam papers and opens question practice for the paper the user taps. initDatas
 * starts TopicAsyncTask, which posts the customer and subject ids with GlobalProperty.realExam to
 * the real-exam endpoint in the background. Its onPostExecute passes a non-empty result to
 * initAssignment. initAssignment shows the payment panel for code "1" and binds TopicAdapter. A
 * tap either opens the product page or stores the paper id and question type 2. Either way it sets
 * the static isLoadTopic flag, so onResume fetches again when the user returns.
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
import com.sydalor.data.QuestionBankTopicData;
import com.sydalor.data.QuestionBankTopicDataInfo;
import com.sydalor.data.ReturnData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.NoContentDialog;
import com.sydalor.method.ProgressDialogLoader;
import com.sydalor.method.RequestUrl;
import com.sydalor.utils.ParseJsonUtils;
import com.sydalor.utils.QuestionBankTopicOrPayJsonDataUtils;
import com.xuea.categoryId_11.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionBankTopic extends Fragment {

    private ListView lv_topic;
    private String customerId;
    private String subjectId;
    /**
     * Paper titles and ids in list order, rebuilt by TopicAdapter.getView. The item click reads
     * topic_id by position.
     */
    private List<String> topic_paperTitle;
    private List<Integer> topic_id;
    private String realOrPayExam;
    private View view;
    private ProgressDialogLoader loader;
    private Intent intent;
    /**
     * Static flag shared by every instance: item clicks set it, and onResume clears it and
     * reloads.
     */
    private static boolean isLoadTopic = false;//刷新Topic
    private String mPrivateeduId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.question_bank_topic_pay_fragment_listview, container, false);
        lv_topic = (ListView) view.findViewById(R.id.listView_question_bank_topic);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so only one resume reacts to it.
        if (isLoadTopic) {
            setLoadTopic(false);
            initDatas();
        }
        if (CustomerInfo.isProductFinishLoad()) {
            initDatas();
            CustomerInfo.setProductFinishLoad(false);
        }
    }

    /**
     * Unlike QuestionBankSection, every call sends a new request. The new loader replaces the one
     * in the field, and onPostExecute dismisses it.
     */
    public void initDatas() {
        loader = new ProgressDialogLoader(getActivity());
        new TopicAsyncTask().execute();
    }

    private void initAssignment(final QuestionBankTopicData topicData) {

        LinearLayout payLayout = (LinearLayout) view.findViewById(R.id.layout_question_bank_topic_pay_payment);
        // Code "1" shows the payment note and a button that opens the product page, with the edu
        // id stored in CustomerInfo.
        if (topicData.getCode().equals("1")) {
            payLayout.setVisibility(View.VISIBLE);
            TextView payMark = (TextView) view.findViewById(R.id.textview_question_bank_topic_pay_payment);
            payMark.setText(topicData.getEdu().getMark());

            Button payButton = (Button) view.findViewById(R.id.button_question_bank_topic_pay_payment);
            mPrivateeduId = topicData.getEdu().getId();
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


        TopicAdapter topicAdapter = new TopicAdapter(topicData.getList());
        lv_topic.setCacheColorHint(Color.TRANSPARENT);
        lv_topic.setAdapter(topicAdapter);
        lv_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // With code "1", taps on the list also go to the product page.
                if (topicData.getCode().equals("1")) {
                    CustomerInfo.setPrivateeduId(mPrivateeduId);
                    intent = new Intent(getActivity(), ProductInfoActivity.class);
                    startActivity(intent);
                } else {
                    // position indexes topic_id, which getView fills in the same order as the
                    // list. Question type 2 marks paper practice.
                    CustomerInfo.setPaperId(topic_id.get(position).toString());
                    CustomerInfo.setQuestionsType(2);
                    intent = new Intent(getActivity(), QuestionsActivity.class);
                    startActivity(intent);
                    CompositeActivity.setTopic(true);
                }

              // The flag is set on both branches, so onResume reloads after the user returns.
              setLoadTopic(true);
            }
        });
    }

    public static boolean isLoadTopic() {
        return isLoadTopic;
    }

    public static void setLoadTopic(boolean isLoadTopic) {
        QuestionBankTopic.isLoadTopic = isLoadTopic;
    }

    public class TopicAsyncTask extends AsyncTask<String, Void, QuestionBankTopicData> {
        @Override
        protected QuestionBankTopicData doInBackground(String... params) {
            // The ids are read from CustomerInfo when the task runs. realOrPayExam asks for the
            // real-exam set for this request.
            customerId = CustomerInfo.getCustomerId();
            subjectId = CustomerInfo.getSubjectId();
            realOrPayExam = GlobalProperty.realExam;
            Map<String, Object> data = new HashMap<>();
            data.put("customerId", customerId);
            data.put("subjectId", subjectId);
            data.put("realOrPayExam", realOrPayExam);
            String result = RequestUrl.sendData(GlobalProperty.getSubjectRealExamInfo, data);
            QuestionBankTopicData topicData = null;
            if (result != null) {
                ReturnData returnData = ParseJsonUtils.parseJson(result);
                String resultData = returnData.getData();
                topicData = QuestionBankTopicOrPayJsonDataUtils.parseJson(resultData);
            }
            return topicData;
        }

        @Override
        protected void onPostExecute(QuestionBankTopicData result) {
            // 页面已离开,不再显示结果
            if (getActivity() == null) {
                return;
            }
            // A null result or an empty list shows a no-content dialog instead of the list.
            if (result != null && result.getList().size() != 0) {
                initAssignment(result);
            } else {
                new NoContentDialog(getActivity()).showDialog("没有内容");
            }

            // Dismisses the loader that the field holds at that moment, which is the one from the
            // latest initDatas call.
            loader.dismissProgressDialog();
        }
    }

    /**
     * Plain adapter over the parsed paper list; each item's id is its position.
     */
    public class TopicAdapter extends BaseAdapter {
        private List<QuestionBankTopicDataInfo> topicDatas;

        public TopicAdapter(List<QuestionBankTopicDataInfo> topicDatas) {
            this.topicDatas = topicDatas;
        }

        @Override
        public int getCount() {
            return topicDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return topicDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            // Rows are recycled through the holder tag, and a layout is inflated only when no row
            // is passed in.
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.question_bank_topic_pay_fragment_listview_item, null, true);
                mHolder.topic_icon = (ImageView) convertView.findViewById(R.id.imageView_topic_pay_ico);
                mHolder.topic_title = (TextView) convertView.findViewById(R.id.textView_question_bank_topic_pay_title);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            // Each call rebuilds topic_id and topic_paperTitle from the whole list, so both stay
            // in the same order as topicDatas.
            topic_id = new ArrayList<Integer>();
            topic_paperTitle = new ArrayList<String>();
            for (QuestionBankTopicDataInfo item : topicDatas) {
                topic_id.add(item.getId());
                topic_paperTitle.add(item.getPaperTitle());
            }

            mHolder.topic_title.setText(topic_paperTitle.get(position));
            mHolder.topic_icon.setImageResource(R.drawable.question_bank_topic_ico);
            return convertView;
        }

        class ViewHolder {
            private ImageView topic_icon;
            private TextView topic_title;
        }
    }
}

/*
 * Shows a subject's chapters as a tree list with practice progress, and opens question practice
 * for the chosen chapter or knowledge point. initDatas starts SectionAsyncTask, which posts the
 * customer and subject ids from CustomerInfo to the chapter endpoint in the background. Its
 * onPostExecute hands a non-empty result to initAssignment, which flattens the nested chapters
 * into mDatas and binds them through SectionTreeAdapter. initAssignment also sets mCode and
 * mPrivateeduId, which every row click handler reads: code "1" sends the user to the product page
 * instead of to the questions. Row clicks set the static isLoadSection flag, and onResume checks
 * it when the user comes back.
 */
package com.sydalor.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sydalor.activity.CompositeActivity;
import com.sydalor.activity.ProductInfoActivity;
import com.sydalor.activity.QuestionsActivity;
import com.sydalor.data.QuestionBankSectionData;
import com.sydalor.data.QuestionBankSectionDataList;
import com.sydalor.data.ReturnData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.NoContentDialog;
import com.sydalor.method.ProgressDialogLoader;
import com.sydalor.method.RequestUrl;
import com.sydalor.tree.bean.Node;
import com.sydalor.tree.bean.TreeListViewAdapter;
import com.sydalor.utils.ParseJsonUtils;
import com.sydalor.utils.QuestionBankSectionJsonDataUtils;
import com.xuea.categoryId_11.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class QuestionBankSection extends Fragment {

    /**
     * Flat list of rows produced by recursiveData, with each parent before its children, and
     * handed to the tree adapter.
     */
    private List<QuestionBankSectionDataList> mDatas;
    private ListView lv_section;
    private String customerId;
    private String subjectId;
    /**
     * Response code. When it is "1", the payment panel is shown and every row click goes to the
     * product page. The row listeners read it, and the adapter is attached only after
     * initAssignment assigns it.
     */
    private String mCode;
    private String mPrivateeduId;
    private Context context;
    private Intent intent;
    private ProgressDialogLoader loader;
    /**
     * The flag is static, so every instance shares it and it keeps its value while the user is in
     * QuestionsActivity. Click handlers set it; onResume clears it and reloads.
     */
    private static boolean isLoadSection = false;//刷新Section

    public static boolean isLoadSection() {
        return isLoadSection;
    }

    public static void setLoadSection(boolean isLoadSection) {
        QuestionBankSection.isLoadSection = isLoadSection;
    }

    private View view;

    /**
     * Keeps the given context for the progress dialog that initDatas creates.
     */
    public QuestionBankSection(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.question_bank_section_fragemnt, container, false);

        lv_section = (ListView) view.findViewById(R.id.listView_question_bank_section);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so a later resume does not react to the same click
        // again.
        if (isLoadSection) {
            setLoadSection(false);
            initDatas();
        }
        // Reloads when CustomerInfo reports a finished product load. It then resets that global
        // flag, so only one resume reacts to it.
        if (CustomerInfo.isProductFinishLoad()) {
            initDatas();
            CustomerInfo.setProductFinishLoad(false);
        }
    }

    /**
     * Loads only once per instance: mDatas is created here and never cleared, so later calls just
     * set the question type; the loader is replaced only when a request starts.
     */
    public void initDatas() {

        // Question type 1 marks chapter practice; QuestionBankTopic sets 2 for paper practice.
        CustomerInfo.setQuestionsType(1);
        if (mDatas == null) {
            loader = new ProgressDialogLoader(context);
            mDatas = new ArrayList<QuestionBankSectionDataList>();
            // The dialog is shown before the task starts and is dismissed in onPostExecute.
            loader.showProgressDialog();
            new SectionAsyncTask().execute();
        }
    }

    /**
     * Binds a non-empty server result, and is called from onPostExecute on the main thread. It
     * shows or hides the payment panel by code, then flattens the chapter tree into mDatas. It
     * then attaches a fresh adapter with no levels expanded by default (level 0).
     */
    public void initAssignment(final QuestionBankSectionData sectionData) {

        mCode = sectionData.getCode();

        LinearLayout payLayout = (LinearLayout) view.findViewById(R.id.layout_question_bank_section_payment);
        // Code "1" shows the payment note and a button. The button stores the edu id in
        // CustomerInfo before it opens ProductInfoActivity.
        if (mCode.equals("1")) {
            payLayout.setVisibility(View.VISIBLE);
            TextView payMark = (TextView) view.findViewById(R.id.textview_question_bank_payment);
            payMark.setText(sectionData.getEdu().getMark());

            Button payButton = (Button) view.findViewById(R.id.button_question_bank_section_payment);
            mPrivateeduId = sectionData.getEdu().getId();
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


        try {
            // Top-level rows get the generated ids 1, 2, 3 and so on, with parent 0, and are
            // appended to mDatas.
            recursiveData(mDatas, 1, 0, sectionData.getList());
            SectionTreeAdapter<QuestionBankSectionDataList> adapter = new SectionTreeAdapter<>(lv_section, getActivity(), mDatas, 0);
            lv_section.setCacheColorHint(Color.TRANSPARENT);
            lv_section.setAdapter(adapter);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first flattening. Each item is appended before its subchapters, so every parent comes
     * before its children in rows. Each row keeps a generated id and parent id beside the server's
     * own id and pId. Children of a row with id k are numbered from k*1000+k = k*1001, with parent
     * k. For example, top rows 1 and 2 give children 1001, 1002… and 2002, 2003…, and the children
     * of row 1001 start at 1001*1001 = 1002001. Siblings count up by one after their subtree is
     * written, because _id is a local copy in each call.
     */
    public void recursiveData(List<QuestionBankSectionDataList> rows, int _id, int _pId, List<QuestionBankSectionDataList> list) {
        for (QuestionBankSectionDataList data : list) {
            rows.add(new QuestionBankSectionDataList(_id, _pId, data.getId(), data.getpId(),
                    data.getChapterName(), data.getExamTotal(), data.getDoExamTotal(), data.getBool(), data.getIsLeaf()));

            // A null or empty subchapter list ends the recursion for that branch.
            if (data.getSubChapters() != null && data.getSubChapters().size() > 0) {
                recursiveData(rows, (_id * 1000 + _id), _id, data.getSubChapters());
            }
            _id++;
        }
    }

    /**
     * Runs the request off the main thread. It returns null when the request gives no result, and
     * onPostExecute handles that the same way as an empty list.
     */
    public class SectionAsyncTask extends AsyncTask<String, Void, QuestionBankSectionData> {
        @Override
        protected QuestionBankSectionData doInBackground(String... params) {
            // The ids are read from CustomerInfo when the task runs, not when it is created, and
            // are stored in the fragment's fields.
            customerId = CustomerInfo.getCustomerId();
            subjectId = CustomerInfo.getSubjectId();
            Map<String, Object> data = new HashMap<>();
            data.put("customerId", customerId);
            data.put("subjectId", subjectId);
            String result = RequestUrl.sendData(GlobalProperty.getSubjectUnderChapterInfo, data);
            QuestionBankSectionData sectionData = null;
            if (result != null) {
                ReturnData returnData = ParseJsonUtils.parseJson(result);
                String resultData = returnData.getData();
                sectionData = QuestionBankSectionJsonDataUtils.parseJson(resultData);
            }
            return sectionData;
        }

        @Override
        protected void onPostExecute(QuestionBankSectionData result) {
            // 页面已离开,不再显示结果(进度框已随界面关闭)
            if (getActivity() == null) {
                return;
            }
            // A non-empty list is bound. A null result or an empty list shows a no-content dialog
            // instead.
            if (result != null && result.getList().size() != 0) {
                initAssignment(result);
            } else {

                new NoContentDialog(getActivity()).showDialog("没有内容");
            }

            // Dismisses the loader created in initDatas, on both the content path and the
            // no-content path.
            loader.dismissProgressDialog();

        }
    }


    /**
     * Adapter over the flattened rows. getConvertView renders each Node passed to it and wires the
     * clicks for that node.
     */
    public class SectionTreeAdapter<T> extends TreeListViewAdapter<QuestionBankSectionDataList> {
        /**
         * The pattern ".000" formats with a grouping-free decimal part of three digits, always with
         * a point, so the result parses back to a float for the rating bar in any locale.
         */
        DecimalFormat decimalFormat = new DecimalFormat(".000", new DecimalFormatSymbols(Locale.US));//构造方法的字符格式这里如果小数不足3位,会以0补足.

        /**
         * 构造函数
         *
         * @param mTree
         * @param context
         * @param datas
         * @param defaultExpandLevel 默认展开几级树
         * @throws IllegalArgumentException
         * @throws IllegalAccessException
         */
        public SectionTreeAdapter(ListView mTree, Context context, List<QuestionBankSectionDataList> datas, int defaultExpandLevel)
                throws IllegalArgumentException, IllegalAccessException {
            // Passes the rows and the default expand depth on to TreeListViewAdapter.
            super(mTree, context, datas, defaultExpandLevel);
        }

        /**
         * 这里主要是指定显示每一个条目样式
         */
        @Override
        public View getConvertView(final Node node, int position, View convertView, ViewGroup parent) {
            // A new row view and holder are inflated on every call. The incoming convertView is
            // replaced, not reused, and the holder is not stored as a tag.
            ViewHolder mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.question_bank_section_fragment_listview_item, parent, false);
            mHolder.section_icon = (ImageView) convertView.findViewById(R.id.imageView_der_dropdownpfeil_ico);
            mHolder.section_title = (TextView) convertView.findViewById(R.id.textView_question_bank_title);
            mHolder.section_number = (TextView) convertView.findViewById(R.id.textView_question_bank_number);
            mHolder.section_progress = (RatingBar) convertView.findViewById(R.id.ratingBar_question_bank_progress);

            mHolder.section_access = (ImageView) convertView.findViewById(R.id.imageView_der_dropdownpfeil_access);
            mHolder.section_layout_line = (LinearLayout) convertView.findViewById(R.id.layout_question_bank_line);
            mHolder.section_line_down = convertView.findViewById(R.id.view_question_bank_line_down);

            mHolder.linerLayout_go = (LinearLayout) convertView.findViewById(R.id.linerLayout_go);
            // 设置节点数据（按节点图标类型 0-6）
            if (node.getIcon() == 0) {
                // Icon 0 shows an unfold arrow with no connector lines. Icons 0, 1, 5 and 6 get no
                // listener on linerLayout_go; they are clickable only through the access arrow.
                mHolder.section_icon.setImageResource(R.drawable.question_bank_section_unfold);
                mHolder.section_layout_line.setVisibility(View.GONE);
            } else if (node.getIcon() == 1) {
                // Icon 1 shows a shrink arrow with the connector lines visible.
                mHolder.section_icon.setImageResource(R.drawable.question_bank_section_shrink);
                mHolder.section_layout_line.setVisibility(View.VISIBLE);
            } else if (node.getIcon() == 2) {
                // Icon 2 shows a dot with lines. If the node is the last child of its parent, the
                // lower line is hidden so the connector ends at this row.
                boolean bLast = false;
                Node nParent = node.getParent();
                if (nParent != null) {
                    bLast = nParent.isLastChildNode(node);
                }
                mHolder.section_icon.setImageResource(R.drawable.question_bank_section_spot);
                mHolder.section_layout_line.setVisibility(View.VISIBLE);
                if (bLast) {
                    mHolder.section_line_down.setVisibility(View.INVISIBLE);
                }

                // Opens practice for this node, or the product page when the code is "1". A node
                // whose getBool() is "Yes" is a chapter: its id becomes the chapter id and the
                // leaf id is cleared. Any other node is a knowledge point under chapter pId.
                // Question type 1 is set before QuestionsActivity starts.
                mHolder.linerLayout_go.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {


                        if (mCode.equals("1")) {
                            CustomerInfo.setPrivateeduId(mPrivateeduId);
                            intent = new Intent(getActivity(), ProductInfoActivity.class);
                            startActivity(intent);
                        } else {
                            //章节
                            if (node.getBool().equals("Yes")) {
                                CustomerInfo.setChapterId(node.getId());
                                CustomerInfo.setLeafId(null);
                                //知识点
                            } else {
                                CustomerInfo.setChapterId(node.getpId());
                                CustomerInfo.setLeafId(node.getId());
                            }
                            CustomerInfo.setQuestionsType(1);
                            intent = new Intent(getActivity(), QuestionsActivity.class);
                            startActivity(intent);
                            CompositeActivity.setSection(true);
                        }
                        // The flag is set on both branches, so onResume reloads when the user
                        // returns.
                        setLoadSection(true);
                    }
                });

            } else if (node.getIcon() == 3) {

                // Icon 3 shows a dot with no connector lines; its click handling matches icon 2.
                mHolder.section_icon.setImageResource(R.drawable.question_bank_section_spot);
                mHolder.section_layout_line.setVisibility(View.GONE);

                mHolder.linerLayout_go.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        if (mCode.equals("1")) {
                            CustomerInfo.setPrivateeduId(mPrivateeduId);
                            intent = new Intent(getActivity(), ProductInfoActivity.class);
                            startActivity(intent);
                        } else {
                            //章节
                            if (node.getBool().equals("Yes")) {
                                CustomerInfo.setChapterId(node.getId());
                                CustomerInfo.setLeafId(null);
                                //知识点
                            } else {
                                CustomerInfo.setChapterId(node.getpId());
                                CustomerInfo.setLeafId(node.getId());
                            }
                            CustomerInfo.setQuestionsType(1);
                            intent = new Intent(getActivity(), QuestionsActivity.class);
                            startActivity(intent);
                            CompositeActivity.setSection(true);
                        }
                        setLoadSection(true);
                    }
                });

            } else if (node.getIcon() == 4) {
                // Icon 4 shows an unfold arrow with lines; its click handling matches icon 2.
                mHolder.section_icon.setImageResource(R.drawable.question_bank_section_unfold);
                mHolder.section_layout_line.setVisibility(View.VISIBLE);

                mHolder.linerLayout_go.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mCode.equals("1")) {
                            CustomerInfo.setPrivateeduId(mPrivateeduId);
                            intent = new Intent(getActivity(), ProductInfoActivity.class);
                            startActivity(intent);
                        } else {
                            //章节
                            if (node.getBool().equals("Yes")) {
                                CustomerInfo.setChapterId(node.getId());
                                CustomerInfo.setLeafId(null);
                                //知识点
                            } else {
                                CustomerInfo.setChapterId(node.getpId());
                                CustomerInfo.setLeafId(node.getId());
                            }
                            CustomerInfo.setQuestionsType(1);
                            intent = new Intent(getActivity(), QuestionsActivity.class);
                            startActivity(intent);
                            CompositeActivity.setSection(true);
                        }
                        setLoadSection(true);
                    }
                });

            } else if (node.getIcon() == 5) {
                // Icon 5 shows a shrink arrow with the upper line hidden. Only icons 5 and 6 look
                // up the upper-line view.
                mHolder.section_icon.setImageResource(R.drawable.question_bank_section_shrink);
                mHolder.section_layout_line.setVisibility(View.VISIBLE);

                mHolder.section_line_up = convertView.findViewById(R.id.view_question_bank_line_up);
                mHolder.section_line_up.setVisibility(View.INVISIBLE);
            } else if (node.getIcon() == 6) {
                // Icon 6 shows a dot with both the upper and the lower line hidden.
                mHolder.section_icon.setImageResource(R.drawable.question_bank_section_spot);
                mHolder.section_layout_line.setVisibility(View.VISIBLE);

                mHolder.section_line_down = convertView.findViewById(R.id.view_question_bank_line_down);
                mHolder.section_line_down.setVisibility(View.INVISIBLE);

                mHolder.section_line_up = convertView.findViewById(R.id.view_question_bank_line_up);
                mHolder.section_line_up.setVisibility(View.INVISIBLE);
            }
            mHolder.section_title.setText(node.getName());
            int doExamTotal = node.getDoExamTotal();
            int examTotal = node.getExamTotal();
            // Shows the counts as done/total followed by 题, for example "3/12题".
            mHolder.section_number.setText(doExamTotal + "/" + examTotal + "题");
            // A zero total would make the float division give infinity or NaN, so the rating is
            // set to 0 directly; a zero done count also gives 0.
            if (doExamTotal == 0 || examTotal == 0) {
                mHolder.section_progress.setRating(0);
            } else {
                // The rating is out of 5 stars: done/total*5. For example, 1 of 8 gives 0.625,
                // which formats as ".625" and parses back to 0.625. 3 of 12 gives 1.25, which
                // formats as "1.250" and parses to 1.25.
                mHolder.section_progress.setRating(Float.parseFloat(decimalFormat.format((float) doExamTotal / examTotal * 5)));
            }

            /**
             * 点击进入下级界面
             */
            mHolder.section_access.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The access arrow is wired for every icon type, with the same routing as the
                    // row listeners above.
                    if (mCode.equals("1")) {
                        CustomerInfo.setPrivateeduId(mPrivateeduId);
                        intent = new Intent(getActivity(), ProductInfoActivity.class);
                        startActivity(intent);
                    } else {
                        //章节
                        if (node.getBool().equals("Yes")) {
                            CustomerInfo.setChapterId(node.getId());
                            CustomerInfo.setLeafId(null);
                            //知识点
                        } else {
                            CustomerInfo.setChapterId(node.getpId());
                            CustomerInfo.setLeafId(node.getId());
                        }
                        CustomerInfo.setQuestionsType(1);
                        intent = new Intent(getActivity(), QuestionsActivity.class);
                        startActivity(intent);
                        CompositeActivity.setSection(true);
                    }
                    setLoadSection(true);
                }
            });
            return convertView;
        }

        /**
         * Holds the views of one row for a single getConvertView call. section_line_up is filled
         * only for icons 5 and 6.
         */
        class ViewHolder {
            private ImageView section_icon;
            private LinearLayout section_layout_line;
            private View section_line_up;
            private View section_line_down;
            private TextView section_title;
            private TextView section_number;
            private RatingBar section_progress;

            private ImageView section_access;

            private LinearLayout linerLayout_go;

        }
    }

}

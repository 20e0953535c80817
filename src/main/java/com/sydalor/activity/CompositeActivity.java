/*
 * Hosts the question-bank screen: a tab bar, a subject picker shown in a popup, and two sliding
 * menus. onCreate binds the views and reads the starting tab from the intent. It then fetches the
 * customer's subjects in SubjectsDataAsyncTask and passes them through subjectsHandler to fill the
 * parallel subjectNames and subjectId lists. onTabSelected swaps a freshly built
 * QuestionBankFragment into center_layout for the chosen tab, and on tab 0 it uses static flags to
 * choose the fragment's position. Choosing a subject in the popup stores its id in CustomerInfo
 * and reruns onTabSelected, so the fragment is rebuilt.
 */
package com.sydalor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sydalor.data.FirstScreenJsonData;
import com.sydalor.data.ReturnData;
import com.sydalor.fragment.QuestionBankFragment;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.CustomTabWidget;
import com.sydalor.method.ProgressDialogLoader;
import com.sydalor.method.RequestUrl;
import com.sydalor.method.SlidingMenuUtils;
import com.sydalor.utils.FirstScreenJsonDataUtils;
import com.sydalor.utils.ParseJsonUtils;
import com.xuea.categoryId_11.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompositeActivity extends FragmentActivity implements
		CustomTabWidget.OnTabSelectedListener {
	private FragmentManager mManager;

	/**
	 * Static flags shared across instances. On tab 0, onTabSelected reads isSection, isTopic,
	 * isScroll and isPay and resets each one it finds set.
	 */
	public static boolean isInstance, isSection, isTopic, isScroll, isPay,
			isCountdownAndScore;
	private boolean clickable = true;
	/**
	 * mIndex is the current tab, and position is the value passed to the next
	 * QuestionBankFragment.
	 */
	private int mIndex, position;
	/**
	 * Static, so it holds the menu built by the most recent initMenu call.
	 */
	private static SlidingMenu slidingMenu;
	private String customerId, subjectIdstr;
	private int height;
	private Message message;
	private List<FirstScreenJsonData> datas;
	private List<String> subjectNames, subjectId;
	private SubjectNameAdapter subjectNameAdapter;
	private ProgressDialogLoader loader;
	private TextView tv_subject;
	private ListView listView;

	private ImageButton ib_navigation, ib_menu_right;

	private RelativeLayout layout_subjectName;
	private QuestionBankFragment questionBankFragment;

	private String categoryId;
	private LinearLayout layout_subject;
	PopupWindow popupWindow;
	private boolean isMoveMenu;
	private Handler countdownAndScoreHandler;
	/**
	 * Holds the name of the last subject chosen in the popup.
	 */
	private String title = "";

	/**
	 * Points to the live activity from onCreate until onDestroy clears it; isInstance tracks the
	 * same span.
	 */
	public static CompositeActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.composite_layout);
		instance = this;
		setInstance(true);
		// Order matters. initViews binds the views that SubjectName and initOnClick use, and
		// initDatas sets mManager, which onTabSelected needs when onResume calls it.
		initViews();
		initDatas();
		initMenu();
		initOnClick();

	}

	public void initViews() {
		tv_subject = (TextView) findViewById(R.id.textView_subject_name);
		layout_subjectName = (RelativeLayout) findViewById(R.id.relativeLayout_subject_name);
		ib_navigation = (ImageButton) findViewById(R.id.imageButton_navigation);
		ib_menu_right = (ImageButton) findViewById(R.id.imageButton_rightMenu);
	}

	/**
	 * Called from subjectsHandler once the lists are filled. It shows the first subject as the
	 * title, which needs at least one subject; onPostExecute sends only non-empty lists.
	 */
	public void SubjectName() {
		subjectNameAdapter = new SubjectNameAdapter(this);
		tv_subject.setText(subjectNameAdapter.getItem(0).toString());
		layout_subjectName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The header toggles the popup. A second tap dismisses it and drops the reference,
				// so the next tap builds a new popup.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				} else {
					initpopuwindow();
				}

			}
		});
	}

	public class SubjectNameAdapter extends BaseAdapter {
		private Context context;

		public SubjectNameAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return subjectNames.size();
		}

		@Override
		public Object getItem(int position) {
			return subjectNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView dropdown_txt;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.fragment_leftmenu_subjectname_item,
								null, true);
				viewHolder = new ViewHolder();
				viewHolder.dropdown_txt = (TextView) convertView
						.findViewById(R.id.myspinner_dropdown_txt);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// Set on every draw, so a recycled convertView chooses the position it now
					// shows.
					tv_subject.setText(subjectNames.get(position));
					title = subjectNames.get(position);
					// getSubjectId maps the row back to its id through the parallel subjectId
					// list.
					CustomerInfo.setSubjectId(getSubjectId(position));
					// Rebuilds the current tab so the new fragment uses the chosen subject.
					onTabSelected(mIndex);
					popupWindow.dismiss();
				}
			});
			// row height is used to size the popup window
			convertView.measure(0, 0);
			// height is the measured height of the last row drawn. initpopuwindow uses it for the
			// popup height: for example, 60 px with 4 subjects gives 240 px. Before the first popup
			// initpopuwindow draws row 0 once to get it.
			height = convertView.getMeasuredHeight();

			viewHolder.dropdown_txt.setText(subjectNames.get(position));

			return convertView;
		}
	}

	public void initpopuwindow() {
		View contentView = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.popupwindow, null);
		// 第一次弹出时还没有量过行高
		if (height == 0) {
			subjectNameAdapter.getView(0, null, null);
		}
		// Width is fixed at 300 px. Height is the measured row height times the subject count, so
		// every subject fits without scrolling.
		popupWindow = new PopupWindow(
				findViewById(R.id.linearLayout_lv_subjectname), 300, height
						* subjectNames.size());
		popupWindow.setContentView(contentView);
		listView = (ListView) contentView
				.findViewById(R.id.lv_menuleft_subjectname);
		listView.setAdapter(subjectNameAdapter);
		popupWindow.setOutsideTouchable(true);
		Drawable win_bg = getResources().getDrawable(
				R.drawable.bg);
		popupWindow.setBackgroundDrawable(win_bg);
		// Placed 20 px across and 150 px down, with Gravity.TOP relative to the window.
		popupWindow.showAtLocation(layout_subjectName, Gravity.TOP, 20, 150);
		popupWindow.setTouchInterceptor(touchLis);
	}

	/**
	 * Also stores the id in subjectIdstr. It throws if i is outside subjectId's range.
	 */
	public String getSubjectId(int i) {
		subjectIdstr = subjectId.get(i);
		return subjectIdstr;
	}

	View.OnTouchListener touchLis = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent arg1) {
			// With outside touches enabled, a tap beyond the popup arrives as ACTION_OUTSIDE and
			// dismisses it. Returning false lets the popup still handle the event itself.
			if (arg1.getAction() == MotionEvent.ACTION_OUTSIDE) {
				popupWindow.dismiss();
			}
			return false;
		}
	};

	@SuppressLint("HandlerLeak")
	public void initDatas() {

		// The caller may choose the starting tab with the onTabSelected extra; without it, tab 0
		// is shown.
		mIndex = getIntent().getIntExtra("onTabSelected", 0);
		CustomTabWidget tabWidget = (CustomTabWidget) findViewById(R.id.tabWidget);
		tabWidget.setOnTabSelectedListener(this);
		tabWidget.setTabsDisplay(this, mIndex);
		// Must be set before onResume, whose call to onTabSelected begins a transaction on
		// mManager.
		mManager = getSupportFragmentManager();
		initData();

	}

	public void initData() {

		// Rebuilds both lists from scratch on each message, keeping index i of subjectId matched
		// with index i of subjectNames.
		subjectsHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				datas = (List<FirstScreenJsonData>) msg.obj;
				subjectId = new ArrayList<String>();
				subjectNames = new ArrayList<String>();
				for (FirstScreenJsonData data : datas) {
					subjectId.add(data.getSubjectId());
					subjectNames.add(data.getSubjectName());
				}
				SubjectName();

			};
		};
		loader = new ProgressDialogLoader(getApplicationContext());

		new SubjectsDataAsyncTask().execute();
	}

	private Handler subjectsHandler;

	public class SubjectsDataAsyncTask extends
			AsyncTask<Object, Object, List<FirstScreenJsonData>> {

		@Override
		protected List<FirstScreenJsonData> doInBackground(Object... params) {
			// Reads both ids on the background thread and stores them in fields. The request is
			// sent only when both are non-null; otherwise null is returned and nothing is shown.
			customerId = CustomerInfo.getCustomerId();
			categoryId = CustomerInfo.getCategoryId();
			final Map<String, Object> data = new HashMap<String, Object>();
			data.put("customerId", customerId);
			data.put("categoryId", categoryId);
			if (customerId != null && categoryId != null) {
				String result = RequestUrl.sendData(
						GlobalProperty.allSubjectInformation, data);
				if (result != null) {
					ReturnData returnData = ParseJsonUtils.parseJson(result);
					String resultData = returnData.getData();
					return FirstScreenJsonDataUtils.parseJson(resultData);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<FirstScreenJsonData> result) {
			super.onPostExecute(result);
			if (result != null && result.size() > 0) {
				// The first subject becomes the current one in CustomerInfo, which matches the
				// title SubjectName shows.
				CustomerInfo.setSubjectId(result.get(0).getSubjectId());
				message = subjectsHandler.obtainMessage();
				message.obj = result;
				subjectsHandler.sendMessage(message);
			}
		}

	}

	private void initMenu() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// SlidingMenuUtils builds the menus with this transaction. The result is kept in the
		// static slidingMenu, which ClickListener uses.
		slidingMenu = SlidingMenuUtils.initMenu(this, transaction);
	}

	public void initOnClick() {
		ClickListener clickListener = new ClickListener();
		ib_navigation.setOnClickListener(clickListener);
		ib_menu_right.setOnClickListener(clickListener);
	}

	class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The right button opens the secondary menu, and the navigation button opens the
			// primary menu.
			case R.id.imageButton_rightMenu:
				slidingMenu
						.showSecondaryMenu();
				break;
			case R.id.imageButton_navigation:
				slidingMenu
						.showMenu();
				break;
			}
		}

		private FragmentManager getSupportFragmentManager() {
			return null;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the fragment on every resume, so returning to this screen picks up static flags
		// set elsewhere in the meantime.
		onTabSelected(mIndex);
	}

	@Override
	public void onTabSelected(int id) {
		FragmentTransaction transaction = mManager.beginTransaction();
		// Hides the current fragment before it is removed and replaced below.
		hideFragments(transaction);
		Intent intent = getIntent();
		switch (id) {
		// Later checks win when several flags are set. For example, if isTopic and isPay are both
		// true, position ends at 3 and both flags are cleared. With no flag set, position keeps
		// its previous value, which starts at 0.
		case 0:
			if (isSection()) {
				position = 0;
				setSection(false);
			}
			if (isTopic()) {
				position = 1;
				setTopic(false);
			}
			if (isScroll()) {
				position = 2;
				setScroll(false);
			}
			if (isPay()) {
				position = 3;
				setPay(false);
			}
			// Each selection builds a new fragment. Any existing one is removed in the same
			// transaction, so only one sits in center_layout.
			if (questionBankFragment == null) {
				questionBankFragment = new QuestionBankFragment(this, position);
				transaction.add(R.id.center_layout, questionBankFragment);
			} else {
				transaction.remove(questionBankFragment);
				questionBankFragment = new QuestionBankFragment(this, position);
				transaction.add(R.id.center_layout, questionBankFragment);
			}
			break;
		case 1:
			// Defaults to 1 when the intent lacks this extra. Tabs 2 and 3 follow the same pattern
			// with defaults 2 and 3.
			position = intent.getIntExtra("TopicNumber", 1);
			if (questionBankFragment == null) {
				questionBankFragment = new QuestionBankFragment(this, position);
				transaction.add(R.id.center_layout, questionBankFragment);

			} else {
				transaction.remove(questionBankFragment);
				questionBankFragment = new QuestionBankFragment(this, position);
				transaction.add(R.id.center_layout, questionBankFragment);
			}
			break;
		case 2:
			position = intent.getIntExtra("ScrollNumber", 2);
			if (questionBankFragment == null) {
				questionBankFragment = new QuestionBankFragment(this, position);
				transaction.add(R.id.center_layout, questionBankFragment);

			} else {
				transaction.remove(questionBankFragment);
				questionBankFragment = new QuestionBankFragment(this, position);
				transaction.add(R.id.center_layout, questionBankFragment);
			}
			break;
		case 3:
			position = intent.getIntExtra("PayNumber", 3);
			if (questionBankFragment == null) {
				questionBankFragment = new QuestionBankFragment(this, position);
				transaction.add(R.id.center_layout, questionBankFragment);

			} else {
				transaction.remove(questionBankFragment);
				questionBankFragment = new QuestionBankFragment(this, position);
				transaction.add(R.id.center_layout, questionBankFragment);
			}
			break;
		}
		// Recorded after the switch, so onSaveInstanceState and the next onResume use this tab.
		mIndex = id;
		// Allows committing after the state has been saved without throwing. In that case the
		// change may be lost if the activity is recreated.
		transaction.commitAllowingStateLoss();

	}

	private void hideFragments(FragmentTransaction transaction) {
		if (questionBankFragment != null) {
			transaction.hide(questionBankFragment);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears both the flag and the static reference, so other code sees no live instance.
		setInstance(false);
		instance = null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the tab index is saved. onRestoreInstanceState reads it back before onResume, so
		// the same tab reopens.
		outState.putInt("index", mIndex);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		mIndex = savedInstanceState.getInt("index");
	}

	public interface OnArticleSelectedListener {
		public void onArticleSelectedListener(String id);
	}

	/**
	 * True from onCreate until onDestroy.
	 */
	public static boolean isInstance() {
		return isInstance;
	}

	public static void setInstance(boolean isInstance) {
		CompositeActivity.isInstance = isInstance;
	}

	public static boolean isSection() {
		return isSection;
	}

	public static void setSection(boolean isSection) {
		CompositeActivity.isSection = isSection;
	}

	public static boolean isTopic() {
		return isTopic;
	}

	public static void setTopic(boolean isTopic) {
		CompositeActivity.isTopic = isTopic;
	}

	public static boolean isScroll() {
		return isScroll;
	}

	public static void setScroll(boolean isScroll) {
		CompositeActivity.isScroll = isScroll;
	}

	public static boolean isPay() {
		return isPay;
	}

	public static void setPay(boolean isPay) {
		CompositeActivity.isPay = isPay;
	}
}

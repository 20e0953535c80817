/*
 * Runs the app's home screen, which links to four tabs of CompositeActivity and a sliding side
 * menu. onCreate registers for push, publishes the activity in static fields, fills the views,
 * builds the menu and wires the buttons. initDatas fills the header with random counters and a
 * list of 50 generated user entries. It then starts SubjectsDataAsyncTask, which stores the first
 * subject id in CustomerInfo, or opens CityActivity when the server answers 205. One custom dialog
 * serves two prompts: the back key asks whether to leave, and onRestart asks for a rating. The
 * static isGrade flag tells the dialog's buttons which prompt is open.
 */
package com.sydalor.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sydalor.data.FirstScreenJsonData;
import com.sydalor.data.ReturnData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.GradeEncourage;
import com.sydalor.method.MyAdapter;
import com.sydalor.method.ProgressDialogLoader;
import com.sydalor.method.RequestUrl;
import com.sydalor.method.SlidingMenuUtils;
import com.sydalor.method.UpData;
import com.sydalor.tree.bean.YongHu;
import com.sydalor.utils.FirstScreenJsonDataUtils;
import com.sydalor.utils.ParseJsonUtils;
import com.tencent.android.tpush.XGPushManager;
import com.xuea.categoryId_11.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class MainActivity extends FragmentActivity{
	
	private TextView tv_title;
	private ListView lv_yonghu;
	private List<YongHu> yonghu;
	private TextView tv_renshu,tv_yonghu;
	private TextView tv_renshu1,tv_renshu2,tv_renshu3,tv_renshu4;
	private RelativeLayout layout;
	private LayoutInflater inflater;
	private ImageButton ib_questionbank;
	private ImageButton ib_video;
	private ImageButton ib_live;
	private ImageButton ib_information;
	private Intent intent;
	private String customerId;
	private String categoryId;
	private MyAdapter adapter;
	private ImageButton ib_menu;
	private ProgressDialogLoader loader;
	
	/**
	 * Set in onCreate and cleared in onDestroy, so other code can reach the live home screen and
	 * isInstance says whether one exists.
	 */
	public static MainActivity instance;
	public static boolean isInstance;
	/**
	 * Static so slidingMenuToggle can reach the menu without an instance; it is null until
	 * initMenu has run.
	 */
	private static SlidingMenu slidingMenu;
	/**
	 * True only while the rating prompt is open, set by GradeMethod and cleared by either dialog
	 * button, so the shared buttons act on rating instead of leaving.
	 */
	public static boolean isGrade;
	private Dialog dialog;
	
	/**手机号段*/
	private String[] phonePrefixes = {"134", "135", "136", "137", "138", "139", 
			"150", "151", "152", "157", "158", "159", 
			"187", "188", 
			"130", "131", "132", "155", "156", 
			"185", "186", 
			"133", "153", 
			"180", "189" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		XGPushManager.registerPush(getApplicationContext());
		
		instance = this;
		setInstance(true);
		
		// initViews must run first, because initDatas writes into the views it looks up.
		initViews();
		initDatas();
		initMenu();
		initOnClick();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// The rating check runs when the user comes back to this screen, not on first creation.
		GradeMethod();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		setInstance(false);
		instance = null;
	}
	
	/**
	 * 查询并赋值控件
	 */
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.textView_handout_title);
		tv_renshu = (TextView) this.findViewById(R.id.renshu);
		tv_yonghu = (TextView) this.findViewById(R.id.yonghu);
		tv_renshu1 = (TextView) this.findViewById(R.id.renshu1);
		tv_renshu2 = (TextView) this.findViewById(R.id.renshu2);
		tv_renshu3 = (TextView) this.findViewById(R.id.renshu3);
		tv_renshu4 = (TextView) this.findViewById(R.id.renshu4);
		ib_questionbank = (ImageButton) findViewById(R.id.imagebutton_main_questionbank);
		ib_video = (ImageButton) findViewById(R.id.imagebutton_main_video);
		ib_live = (ImageButton) findViewById(R.id.imagebutton_main_live);
		ib_information = (ImageButton) findViewById(R.id.imagebutton_main_information);
		ib_menu = (ImageButton) findViewById(R.id.imageButton_menu);
		lv_yonghu = (ListView) findViewById(R.id.mListView);
	}
	public void initDatas() {
		PackageManager pm = this.getPackageManager();
		String appName = this.getApplicationInfo().loadLabel(pm).toString();
		tv_title.setText(appName);
		
		// Each counter is a fresh random number: 99 + [0,1000) gives 99..1098, and the 1000.-1
		// forms give 999..10998.
		tv_renshu1.setText("本周看题人数：" + (int)(100.-1+Math.random()*1000) );
		tv_renshu2.setText("本周答题人数：" + (int)(1000.-1+Math.random()*10000) );
		tv_renshu3.setText("本周组卷人数：" + (int)(1000.-1+Math.random()*10000) );
		tv_renshu4.setText("本周查看人数:" + (int)(1000.-1+Math.random()*10000) );
		
		tv_renshu.setText("" + (int)(1000.-1+Math.random()*10000) );
		tv_yonghu.setText("" + (int)(1000.-1+Math.random()*10000) );
		
		String[] doings={"正在练习章节做题","购买了练习章节","注册成新会员","购买了题库","购买了历年真题"};
		
		// Builds 50 entries whose sex alternates, 1 for even positions and 0 for odd ones.
		yonghu = new ArrayList<YongHu>();
		for (int i = 0; i < 50; i++) {
			YongHu user = new YongHu();
			if (i%2==0) {
				user.setSex(1);
			} else {
				user.setSex(0);
			}
			// Math.random() < 1, so prefixIndex falls in 0..23.
			int prefixIndex = (int) (Math.random()*24);
			// Joins a prefix, four asterisks and a number from 999..1998, for example "138" +
			// "****" + 1234 gives "138****1234".
			String phoneNumber = phonePrefixes[prefixIndex] + "****" + (int)(1000.-1+Math.random()*1000);
			user.setPhoneNumber(phoneNumber);
			
			int doingIndex = (int)(Math.random()*6-1);
			user.setDoing(doings[doingIndex]);
			yonghu.add(user);
		}
		
		adapter = new MyAdapter(yonghu, this);
		lv_yonghu.setAdapter(adapter);
		
		loader = new ProgressDialogLoader(this);
		// The update check runs once per flag set by WelcomeActivity; clearing the flag keeps
		// later calls from repeating it.
		if (WelcomeActivity.isUpdata()) {
			new UpData(this).initDatas();
			WelcomeActivity.setUpdata(false);
		}
		
		new SubjectsDataAsyncTask().execute();
	}
	private void initMenu() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		MainActivity.slidingMenu = SlidingMenuUtils.initMenu(this, transaction);
	}
	
	public void initOnClick(){
		ClickListener clickListener = new ClickListener();
		ib_questionbank.setOnClickListener(clickListener);
		ib_video.setOnClickListener(clickListener);
		ib_live.setOnClickListener(clickListener);
		ib_information.setOnClickListener(clickListener);
		ib_menu.setOnClickListener(clickListener);
	}
	
	/**
	 * Requires initMenu to have run, or slidingMenu is null. Passing false toggles the menu
	 * without animation.
	 */
	public static void slidingMenuToggle() {
		slidingMenu.toggle(false);
	}
	
	/**
	 * 返回按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The dialog decides whether to leave, so the key stops here.
			showDialog("亲，不再学习一会儿吗？", "继续学习", "休息一会");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 提示信息的dialog
	 * 
	 * @param hint
	 *            提示的内容
	 */
	private void showDialog(String hint, String okName, String cancelName) {
		// A new layout is inflated for every dialog and kept in the field, because DialogClick
		// looks up the buttons in it.
		inflater = LayoutInflater.from(this);
		layout = (RelativeLayout) inflater.inflate(
				R.layout.question_bank_pay_dialog, null);

		TextView tv_reminderContent = (TextView) layout
				.findViewById(R.id.textview_QuestionBankPay_dialog_reminder_content);
		tv_reminderContent.setText(hint);
		dialog = new AlertDialog.Builder(this).create();
		// Not cancelable, so only the two buttons can close the dialog.
		dialog.setCancelable(false);
		dialog.show();
		// The content is set after show(), so it replaces the AlertDialog's default content.
		dialog.getWindow().setContentView(layout);
		// Must run after layout is assigned above, or the buttons would be looked up in an older
		// layout.
		DialogClick (okName, cancelName);
	}

	// 对话框按钮添加点击事件
	public void DialogClick (final String okName, final String cancelName) {
		Button btnCancel = (Button) layout.findViewById(com.sydalor.categoryId_1.R.id.button_QuestionBankPay_dialog_Cancel);
		Button btnOK = (Button) layout.findViewById(com.sydalor.categoryId_1.R.id.button_QuestionBankPay_dialog_OK);
		btnCancel.setText(cancelName);
		btnOK.setText(okName);
		btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The field gets a fresh copy; the open dialog keeps showing the view it
						// already has.
						layout = (RelativeLayout) inflater.inflate(R.layout.question_bank_pay_dialog, null);
						// In the rating prompt this button carries the "encourage" label, so it
						// opens the rating dialog and resets the count to "0". In the exit prompt
						// it sends the user to the home screen and finishes this activity.
						if (isGrade) {
							GradeEncourage.GradeDialog(MainActivity.this);
							GradeEncourage.saveGradeNumber(MainActivity.this, "0");
							isGrade = false;
						} else {
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
							intent.addCategory(Intent.CATEGORY_HOME);
							startActivity(intent);
							finish();
						}
						dialog.dismiss();
					}
				});

		btnOK.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						layout = (RelativeLayout) inflater.inflate(R.layout.question_bank_pay_dialog, null);
						// Putting off the rating also resets the count, so the prompt comes back
						// only after it climbs to 20 again.
						if (isGrade) {
							GradeEncourage.saveGradeNumber(MainActivity.this, "0");
							isGrade = false;
						}
						dialog.dismiss();
					}
				});
	}

	public static boolean isInstance() {
		return isInstance;
	}

	public static void setInstance(boolean isInstance) {
		MainActivity.isInstance = isInstance;
	}

	/**
	 * 点击按钮事件
	 *
	 */
	class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imagebutton_main_questionbank:
				// Only the question bank entry resets CompositeActivity's static flags; the other
				// tabs keep whatever values those flags hold.
				intent = new Intent(MainActivity.this, CompositeActivity.class);
				intent.putExtra("onTabSelected", 0);
				CompositeActivity.setSection(true);
				CompositeActivity.setScroll(false);
				CompositeActivity.setPay(false);
				CompositeActivity.setTopic(false);
				MainActivity.this.startActivity(intent);
				break;
			case R.id.imagebutton_main_video:
				// The "onTabSelected" extra picks the tab: 0 question bank, 1 video, 2 live, 3
				// information.
				intent = new Intent(MainActivity.this, CompositeActivity.class);
				intent.putExtra("onTabSelected", 1);
				MainActivity.this.startActivity(intent);
				break;
			case R.id.imagebutton_main_live:
				intent = new Intent(MainActivity.this, CompositeActivity.class);
				intent.putExtra("onTabSelected", 2);
				MainActivity.this.startActivity(intent);
				break;
			case R.id.imagebutton_main_information:
				intent = new Intent(MainActivity.this, CompositeActivity.class);
				intent.putExtra("onTabSelected", 3);
				MainActivity.this.startActivity(intent);
				break;
			case R.id.imageButton_menu:
				// Toggles with the library's default animation, unlike slidingMenuToggle.
				slidingMenu.toggle();
				break;
			}
		}
	}
	
	private void GradeMethod() {
		Properties pro = GradeEncourage.getGradeNumber(MainActivity.this);
		if (pro != null) {
			String gradeNumber = pro.getProperty("GradeNumber");
			// A stored count of "25" opens the rating prompt; a count of "19", an empty string or
			// a missing value does nothing. A value that is not a number makes parseInt throw
			// NumberFormatException.
			if (!TextUtils.isEmpty(gradeNumber) && Integer.parseInt(gradeNumber) >= 20) {
				isGrade = true;
				showDialog("如果您觉得我们做的还不错，请给我们评分鼓励一下吧 :）", "以后再说", "鼓励一下");
			}
		}
	}
	
	/**
	 * 获取科目ID
	 *
	 */
	public class SubjectsDataAsyncTask extends AsyncTask<Object, Object, List<FirstScreenJsonData>> {

		@Override
		protected List<FirstScreenJsonData> doInBackground(Object... params) {
			// Runs off the main thread and writes the activity's fields; both ids must be non-null
			// before a request is sent.
			customerId = CustomerInfo.getCustomerId();
			categoryId = CustomerInfo.getCategoryId();
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("customerId", customerId);
			data.put("categoryId", categoryId);
			if (customerId != null && categoryId != null) {
				String result = RequestUrl.sendData(GlobalProperty.allSubjectInformation, data);
				if (result != null) {
					ReturnData returnData = ParseJsonUtils.parseJson(result);
					String resultData = returnData.getData();
					// Code 205 opens CityActivity and finishes this screen, and the task returns
					// null.
					if (returnData.getC() != 205) {
						return FirstScreenJsonDataUtils.parseJson(resultData);
					}else {
						intent = new Intent(MainActivity.this, CityActivity.class);
						MainActivity.this.startActivity(intent);
						finish();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<FirstScreenJsonData> result) {
			super.onPostExecute(result);
			// A null or empty list leaves the stored subject id unchanged.
			if (result != null && result.size() > 0) {
				CustomerInfo.setSubjectId(result.get(0).getSubjectId());
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Finishes the activity before the default back handling runs.
		finish();
		super.onBackPressed();
	}

}

/*
 * Builds the left pane of a sliding menu. onCreateView inflates the layout, finds nine rows and
 * gives all of them one shared click listener, which branches on the clicked row's id. Most rows
 * start an activity, and the user-info row first checks the network. The cache row deletes files
 * under a folder on external storage, the update row starts an update check, and the back row
 * opens a custom confirm dialog whose OK button opens the login screen. The sliding menu and
 * context come only from the two-argument constructor. The cache, update and logout paths and
 * onStop use them.
 */
package com.sydalor.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sydalor.activity.AboutUsActivity;
import com.sydalor.activity.FeedbackActivity;
import com.sydalor.activity.LoginActivity;
import com.sydalor.activity.MainActivity;
import com.sydalor.method.GradeEncourage;
import com.sydalor.method.NetworkInfoUtils;
import com.sydalor.method.NoContentDialog;
import com.sydalor.method.UpData;
import com.xuea.categoryId_11.R;

import java.io.File;

/**
 * @Title: MenuLeftFragment.java
 * @Description: 侧拉Fragment左Fragment实现
 */
public class MenuLeftFragment extends Fragment {
	public static boolean isCountdownAndScore = false;

	private View view;

	private RelativeLayout menu_back;
	private RelativeLayout menu_main;
	private RelativeLayout menu_user_info;
	private RelativeLayout menu_change_password;
	private RelativeLayout menu_about_us;
	private RelativeLayout menu_feedback;
	private RelativeLayout menu_grade;
	private RelativeLayout menu_cache_cleaner;
	private RelativeLayout menu_version_updating;

	private Intent intent;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * inflater, layout and dialog are filled by showDialog and then read by DialogClick and its
	 * button listeners, so DialogClick only works after showDialog has set them.
	 */
	private RelativeLayout layout;
	private Dialog dialog;
	// 侧滑菜单
	private SlidingMenu slidingMenu;

	/**
	 * Used by the framework to recreate the fragment; the recreated activity then replaces it with
	 * a new one that holds its sliding menu.
	 */
	public MenuLeftFragment() {
	}

	/**
	 * Holds the sliding menu and context passed by the creator.
	 */
	public MenuLeftFragment(SlidingMenu slidingMenu, Context context) {
		this.slidingMenu = slidingMenu;
		this.context = context;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false, so container only supplies layout parameters; the framework
		// attaches the returned view itself.
		view = inflater.inflate(R.layout.fragment_leftmenu, container, false);
		// initViews must run before initOnClick, because initOnClick sets listeners on the fields
		// initViews assigns; in the other order each call would hit a null field.
		initViews();
		initOnClick();
		return view;
	}

	private void initViews() {
		menu_back = (RelativeLayout) view.findViewById(R.id.layout_back);
		menu_main = (RelativeLayout) view.findViewById(R.id.layout_mune_main);
		menu_user_info = (RelativeLayout) view
				.findViewById(R.id.layout_user_info);
		menu_change_password = (RelativeLayout) view
				.findViewById(R.id.layout_change_password);
		menu_about_us = (RelativeLayout) view
				.findViewById(R.id.layout_about_us);
		menu_feedback = (RelativeLayout) view.findViewById(R.id.layout_feedback);
		menu_grade = (RelativeLayout) view.findViewById(R.id.layout_grade);
		menu_cache_cleaner = (RelativeLayout) view
				.findViewById(R.id.layout_cache_cleaner);
		menu_version_updating = (RelativeLayout) view
				.findViewById(R.id.layout_version_updating);

	}

	private void initOnClick() {
		// One listener instance serves every row and tells them apart by view id.
		ClickListener listener = new ClickListener();
		menu_main.setOnClickListener(listener);
		menu_user_info.setOnClickListener(listener);
		menu_change_password.setOnClickListener(listener);
		menu_about_us.setOnClickListener(listener);
		menu_feedback.setOnClickListener(listener);
		menu_grade.setOnClickListener(listener);
		menu_cache_cleaner.setOnClickListener(listener);
		menu_version_updating.setOnClickListener(listener);
		menu_back.setOnClickListener(listener);

	}

	/**
	 * Ids not listed in the switch fall to default and are ignored.
	 */
	class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.layout_mune_main:
				Intent intentMainActivity = new Intent(getActivity(),
						MainActivity.class);
				MenuLeftFragment.this.startActivity(intentMainActivity);
				break;
			case R.id.layout_user_info:
				// Without a connection no activity is started; the user only sees the dialog.
				if (NetworkInfoUtils.checkNetState(view.getContext())) {
					Intent intentUserInfoActivity = new Intent(getActivity(),
							UserInfosActivity.class);
					MenuLeftFragment.this.startActivity(intentUserInfoActivity);
				} else {
					new NoContentDialog(getActivity())
							.showDialog("操作失败暂无网络连接");
				}
				break;
			case R.id.layout_change_password:
				Intent intentUserAlterActivity = new Intent(getActivity(),
						UserAlterActivity.class);
				MenuLeftFragment.this.startActivity(intentUserAlterActivity);
				break;
			case R.id.layout_about_us:
				Intent intentAboutUsActivity = new Intent(getActivity(),
						AboutUsActivity.class);
				MenuLeftFragment.this.startActivity(intentAboutUsActivity);
				break;
			case R.id.layout_feedback:
				Intent intentFeedbackActivity = new Intent(getActivity(),
						FeedbackActivity.class);
				MenuLeftFragment.this.startActivity(intentFeedbackActivity);
				break;
			case R.id.layout_grade:
				GradeEncourage gradeEncourage = new GradeEncourage();
				gradeEncourage.GradeDialog(getActivity());
				break;
			case R.id.layout_cache_cleaner:
				// The menu is toggled before the work runs, so the toast appears with the menu
				// already moved.
				slidingMenu.toggle();
				// 清理缓存
				if (getSDCardDir() != null) {
					File cacheDir = new File(getSDCardDir()
							+ "/QMEducation/");
					if (cacheDir.exists()) {
						// File.delete removes a directory only when it is empty, so the
						// downloaded files go first.
						for (File file : cacheDir.listFiles()) {
							file.delete();
						}
						cacheDir.delete();
						Toast.makeText(getActivity(), "缓存清理完成！",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), "还没有缓存哟！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), "请检查你的SdDcard！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.layout_version_updating:
				slidingMenu.toggle();
				UpData upData = new UpData(getActivity());
				// setShow is static, so it sets a shared flag before initDatas runs on this new
				// instance.
				UpData.setShow(true);
				upData.initDatas();
				break;
			case R.id.layout_back:
				// Arguments are the message, the OK label and the cancel label, in that order.
				showDialog("亲,确定要退出登录吗？", "确定", "取消");
				break;
			default:
				break;
			}

		}
	}

	// 弹出提示对话框
	private void showDialog(String reminderInfo, String btn_okContent,
			String btn_cancelContent) {
		// The layout is inflated with no parent because it becomes the dialog window's content
		// rather than part of this fragment's view.
		inflater = LayoutInflater.from(context);
		layout = (RelativeLayout) inflater.inflate(
				R.layout.question_bank_pay_dialog, null);

		final TextView tv_reminderContent = (TextView) layout
				.findViewById(R.id.textview_QuestionBankPay_dialog_reminder_content);
		tv_reminderContent.setText(reminderInfo);
		dialog = new AlertDialog.Builder(context).create();
		// With cancelable off, the back key and outside taps do not close the dialog; only its two
		// buttons dismiss it.
		dialog.setCancelable(false);
		dialog.show();
		// The content view is set after show(), because an AlertDialog installs its own layout
		// when first shown and would replace one set earlier.
		dialog.getWindow().setContentView(layout);
		DialogClick(btn_okContent, btn_cancelContent);
	}

	// 弹出提示对话框的单击事件
	public void DialogClick(String btn_okContent, String btn_cancelContent) {
		// The buttons are looked up in the layout that showDialog just inflated; their texts come
		// from the caller, so the same layout can carry other labels.
		Button btnCancel = (Button) layout
				.findViewById(com.sydalor.categoryId_1.R.id.button_QuestionBankPay_dialog_Cancel);
		Button btnOK = (Button) layout
				.findViewById(com.sydalor.categoryId_1.R.id.button_QuestionBankPay_dialog_OK);
		btnCancel.setText(btn_cancelContent);
		btnOK.setText(btn_okContent);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout = (RelativeLayout) inflater.inflate(
						R.layout.question_bank_pay_dialog, null);
				dialog.dismiss();
			}
		});
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the login activity starts; this fragment and its
				// activity are left as they are.
				dialog.dismiss();
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
		});
	}

	// 清理缓存调用
	private String getSDCardDir() {
		String sdcardDir = null;
		// Only MEDIA_MOUNTED counts; a read-only mount or absent card gives null, which the cache
		// branch reports as a missing card.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdcardDir = Environment.getExternalStorageDirectory().toString();
		} else {

			sdcardDir = null;
		}
		return sdcardDir;
	}

	// 停止时收起侧滑菜单
	@Override
	public void onStop() {
		super.onStop();
		// showContent closes the sliding menu whenever the fragment stops, so it is shut when the
		// user comes back.
		slidingMenu.showContent();

	}

}

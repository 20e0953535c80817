/*
 * Runs an in-app update flow. A background task sends the category id, version name and platform
 * to a version-check endpoint, and onPostExecute turns the parsed status code into a Handler
 * message that picks which dialog to show. Accepting an optional update, or confirming a mandatory
 * one, opens a progress dialog and a second task that streams the APK to external storage and
 * reports progress through another Handler. When the stream ends, that Handler checks that the
 * file has the running app's package name and signing certificates before launching the installer
 * and exiting the process.
 */
package com.sydalor.method;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydalor.data.UpDataData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.utils.UpDataJsonUtils;
import com.xuea.categoryId_11.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class UpData {
	private Context context;
	/**
	 * Static, so the path, file name and apkUrl are shared across instances; apkUrl is stored by
	 * the check handler before the download task reads it.
	 */
	private static String savePath;
	private static String saveFileName;
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	/**
	 * Percentage from 0 to 100, written on the download thread and read by mDownloadHandler when
	 * DOWN_UPDATE arrives.
	 */
	private int progress;
	/**
	 * Set only by the download dialog's cancel button and never cleared, so it stays true for the
	 * rest of this instance.
	 */
	private boolean interceptFlag;
	/**
	 * Set for status 202; it changes the single dialog button to "update now" and makes that
	 * button start the download.
	 */
	private boolean isMust;
	private LayoutInflater inflater;
	private RelativeLayout dialogLayout;
	private RelativeLayout downloadLayout;
	private Dialog optionalDialog;
	private Dialog downloadDialog;
	private Dialog otherDialog;
	private static String apkUrl;
	private String categoryId;
	private String version;
	private String appType;
	private ProgressDialogLoader loader;
	private ProgressBar mProgress;
	private Handler mExamineUpDatesHander;
	private Handler mDownloadHandler;
	/**
	 * When true, a spinner shows during the check and the "latest version" outcome is reported
	 * once, after which it is cleared so later checks stay silent until setShow(true).
	 */
	private static boolean isShow;

	public UpData(Context context) {
		this.context = context;
	}
 
	// 初始化，然后内部再去执行下一步操作
	public void initDatas() {
		// The loader must exist before ExamineUpDates may show it and before any dialog dismisses
		// it.
		loader = new ProgressDialogLoader(context);
		ExamineUpDates();// 检测升级
		// The handlers are created after the task starts. This works when initDatas runs on the
		// main thread, because onPostExecute is queued to that same thread and cannot run until
		// this method returns.
		ExamineUpDatesHander();// 处理检测结果
		DownloadHandler();// 处理下载进度
	}

	// 检测升级
	private void ExamineUpDates() {
		if (isShow)
			loader.showProgressDialog();
		new UpDataMainExamineTask().execute();//初始化获取数据
	}

	// 获取版本信息
	private String getAppVersionName() {
		// Falls back to the empty string on a missing package or an empty versionName, so the
		// request never sends null.
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (TextUtils.isEmpty(versionName)) {
				versionName = "";
			} 
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}  
		return versionName;
	}

	public void ExamineUpDatesHander() {
		mExamineUpDatesHander = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// -13 and -17 behave alike: they show a dialog only while isShow is true.
				case -13:
					if (isShow) {
						showOtherDialog("当前为最新版本！");
						setShow(false);
					}
					break;
				case -14:
					showOptionalDialog("发现新版本是否更新？");
					apkUrl = msg.obj.toString();
					break;
				case -15:
					isMust = true;
					showOtherDialog("亲，有重大更改必须更新哟！");
					apkUrl = msg.obj.toString();
					break;
				case -16:
					showOtherDialog("其他");
					break;
				case -17:
					if (isShow) {
						showOtherDialog("当前为最新版本！");
						setShow(false);
					}
					break;
				case 500:
					showOtherDialog("抱歉，服务器异常！");
					break;
				}
			}
		};

	}

	/**
	 * Not cancelable, so only its two buttons close it; it also dismisses the check spinner.
	 */
	private void showOptionalDialog(String hint) {
		inflater = LayoutInflater.from(context);
		dialogLayout = (RelativeLayout) inflater.inflate(
				R.layout.question_bank_pay_dialog, null);
		TextView tv_reminderContent = (TextView) dialogLayout
				.findViewById(R.id.textview_QuestionBankPay_dialog_reminder_content);
		tv_reminderContent.setText(hint);
		optionalDialog = new AlertDialog.Builder(context).create();
		optionalDialog.setCancelable(false);
		optionalDialog.show();
		optionalDialog.getWindow().setContentView(dialogLayout);
		loader.dismissProgressDialog();
		DialogClick();
	}

	public void DialogClick() {
		Button btnCancel = (Button) dialogLayout
				.findViewById(com.sydalor.categoryId_1.R.id.button_QuestionBankPay_dialog_Cancel);
		btnCancel.setText("忽 略");
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogLayout = (RelativeLayout) inflater.inflate(
						R.layout.question_bank_pay_dialog, null);
				optionalDialog.dismiss();
			}
		});
		Button btnOK = (Button) dialogLayout
				.findViewById(com.sydalor.categoryId_1.R.id.button_QuestionBankPay_dialog_OK);
		btnOK.setText("更 新");
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogLayout = (RelativeLayout) inflater.inflate(
						R.layout.question_bank_pay_dialog, null);
				optionalDialog.dismiss();
				showDownloadDialog();
			}
		});
	}

	/**
	 * Starts the download as soon as the dialog shows. The cancel button sets interceptFlag, which
	 * the download loop checks after each written chunk.
	 */
	private void showDownloadDialog() {
		inflater = LayoutInflater.from(context);
		downloadLayout = (RelativeLayout) inflater.inflate(
				R.layout.update_progress, null);
		downloadDialog = new AlertDialog.Builder(context).create();
		downloadDialog.setCancelable(false);
		downloadDialog.show();
		downloadDialog.getWindow().setContentView(downloadLayout);
		mProgress = (ProgressBar) downloadLayout
				.findViewById(R.id.progress_updata);
		Button btnCancel = (Button) downloadLayout
				.findViewById(R.id.button_updata_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				downloadLayout = (RelativeLayout) inflater.inflate(
						R.layout.update_progress, null);
				downloadDialog.dismiss();
				interceptFlag = true;
			}
		});
		new UpDataMainDownloadTask().execute();// 下载最新版本
	}

	/**
	 * DOWN_OVER is sent only when the stream reaches its end, so a cancelled download never
	 * reaches installApk.
	 */
	private void DownloadHandler() {
		mDownloadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DOWN_UPDATE:
					mProgress.setProgress(progress);
					break;
				case DOWN_OVER:
					// 安装包有误时不退出,提示用户
					if (installApk()) {
						System.exit(0);
					} else {
						downloadDialog.dismiss();
						Toast.makeText(context, "安装包校验失败", Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			};
		};
	}

	public class UpDataMainExamineTask extends
			AsyncTask<String, Void, UpDataData> {
		@Override
		protected UpDataData doInBackground(String... params) {
			// Runs off the main thread; the request fields are filled here on each check.
			categoryId = CustomerInfo.getCategoryId();
			version = getAppVersionName();
			appType = "Android";
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("categoryId", categoryId);
			data.put("version", version);
			data.put("appType", appType);
			String result = RequestUrl.sendData(GlobalProperty.checkVersion,
					data);
			// A null response is passed on as null, and onPostExecute reports it as a network
			// error.
			if (result != null) {
				return UpDataJsonUtils.parseJson(result);

			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(UpDataData result) {
			super.onPostExecute(result);
			if (result != null) {
				// Mapping: 200→-13, 201→-14 with URL, 202→-15 with URL, 203→500, 204→-16, 205 and
				// 206→-17. Codes outside 200–206 post no message.
				int c = result.getC();
				String url = result.getUrl();
				Message message = new Message();
				if (c == 200) {
					message.what = -13;// 已是最新版本
					mExamineUpDatesHander.sendMessage(message);
				} else if (c == 201) {
					message.what = -14;// 发现新版本,有更新
					message.obj = url;
					mExamineUpDatesHander.sendMessage(message);
				} else if (c == 202) {
					message.what = -15;// 重大更改,必须更新
					message.obj = url;
					mExamineUpDatesHander.sendMessage(message);
				} else if (c == 203) {
					// 服务器异常
					message.what = 500;
					mExamineUpDatesHander.sendMessage(message);
				} else if (c == 204) {// 其他...
					message.what = -16;
					mExamineUpDatesHander.sendMessage(message);
				} else if (c == 205) {
					message.what = -17;
					mExamineUpDatesHander.sendMessage(message);
				} else if (c == 206) {
					message.what = -17;
					mExamineUpDatesHander.sendMessage(message);
				}
			} else {
				loader.dismissProgressDialog();
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
			}

		}
	}

	public class UpDataMainDownloadTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Without mounted external storage the task returns a message string, which
			// onPostExecute shows after closing the dialog.
			if (getSDCardDir() != null) {
				try {
					URL url = new URL(apkUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					// For a URL ending "/app-2.apk" the file becomes
					// "<storage>/QMEducation/app-2.apk": the name is the text after the last
					// slash.
					savePath = getSDCardDir()
							+ "/QMEducation/";
					saveFileName = savePath
							+ apkUrl.substring(apkUrl.lastIndexOf("/") + 1,
									apkUrl.length());
					File file = new File(savePath);
					if (!file.exists()) {
						// mkdir creates only the last directory level, here directly under the
						// storage root.
						file.mkdir();
					}
					File apkFile = new File(saveFileName);
					FileOutputStream fos = new FileOutputStream(apkFile);
					// Progress example: with length 2048 and count 512 after the first chunks,
					// 512/2048 = 0.25, times 100 gives 25.
					int count = 0;
					byte[] buf = new byte[1024];
					do {
						int numread = is.read(buf);
						count += numread;
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						mDownloadHandler.sendEmptyMessage(DOWN_UPDATE);
						// read returns -1 at the end of the stream, which sends DOWN_OVER and
						// leaves the loop before anything is written.
						if (numread <= 0) {
							// 下载完成
							mDownloadHandler.sendEmptyMessage(DOWN_OVER);
							break;
						}
						fos.write(buf, 0, numread);
					} while (!interceptFlag);// 点击取消就停止下载.
					fos.close();
					is.close();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					return "网络异常";
				}
			} else {
				return "请检查你的SdDcard！";
			}
			// Null means the loop finished or was cancelled; onPostExecute then leaves the dialog
			// to the DOWN_OVER handler or to the cancel button.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// 提示在主线程显示,下载对话框随之关闭
			if (result != null) {
				downloadDialog.dismiss();
				Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private String getSDCardDir() {
		// Only the fully mounted state counts; read-only or missing storage yields null.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	private boolean installApk() {
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return false;
		}
		// A file that fails the check is deleted, so a later call finds no file and also returns
		// false.
		if (!isSignedAsInstalled(apkfile)) {
			apkfile.delete();
			return false;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		context.startActivity(i);
		return true;
	}

	// 校验安装包的包名和签名与当前应用一致
	private boolean isSignedAsInstalled(File apkfile) {
		// Both the package name and the signature set must match. The sets are compared regardless
		// of order and duplicates: installed {A} against archive {A, B} gives false, while {A, B}
		// against {B, A} gives true.
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getPath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Single-button dialog that dismisses the check spinner. When isMust is set, its button opens
	 * the download dialog before closing itself.
	 */
	private void showOtherDialog(String hint) {
		inflater = LayoutInflater.from(context);
		dialogLayout = (RelativeLayout) inflater.inflate(
				R.layout.updata_dialog_other, null);
		TextView tv_reminderContent = (TextView) dialogLayout
				.findViewById(R.id.textview_updata_dialog_reminder_content);
		tv_reminderContent.setText(hint);
		otherDialog = new AlertDialog.Builder(context).create();
		otherDialog.setCancelable(false);
		otherDialog.show();
		otherDialog.getWindow().setContentView(dialogLayout);
		loader.dismissProgressDialog();
		Button btnOk = (Button) dialogLayout
				.findViewById(com.sydalor.categoryId_1.R.id.button_updata_Otherdialog_OK);
		if (isMust)
			btnOk.setText("立即更新");
		else
			btnOk.setText("确 认");
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isMust)
					showDownloadDialog();
				dialogLayout = (RelativeLayout) inflater.inflate(
						R.layout.updata_dialog_other, null);
				otherDialog.dismiss();
			}
		});

	}

	public static boolean isShow() {
		return isShow;
	}

	public static void setShow(boolean isShow) {
		UpData.isShow = isShow;
	}

}

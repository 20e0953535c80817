/*
 * Shows the settings screen and sends each row tap through one shared ClickListener, which
 * switches on the view id. Rows open the profile, password, about and rating screens, start an
 * update check, or clear a cache folder on external storage. The exit button opens LoginActivity,
 * finishes this screen and any live MainActivity, CompositeActivity and GradeActivity through
 * their static instances, then saves empty login details.
 */
package com.sydalor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sydalor.fragment.UserAlterActivity;
import com.sydalor.fragment.UserInfosActivity;
import com.sydalor.method.AccountSave;
import com.sydalor.method.GradeEncourage;
import com.sydalor.method.UpData;
import com.xuea.categoryId_11.R;

import java.io.File;
import java.util.Properties;

/**
 * 用户设置界面
 *
 */
public class UserActivity extends Activity {
	private RelativeLayout infoLayout;
	private RelativeLayout alterLayout;
	private RelativeLayout aboutLayout;
	private RelativeLayout updataLayout;
	private RelativeLayout cleanLayout;
	private RelativeLayout gradeLayout;
	private Button bt_exit;
	private ImageButton ib_back;

	/**
	 * initViews must run before initClick, since initClick attaches the listener to the views it
	 * looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_layout);
		initViews();
		initDatas();
		initClick();
	}

	private void initViews() {
		infoLayout = (RelativeLayout) findViewById(R.id.layout_user_info);
		alterLayout = (RelativeLayout) findViewById(R.id.layout_user_amend);
		aboutLayout = (RelativeLayout) findViewById(R.id.layout_user_about);
		updataLayout = (RelativeLayout) findViewById(R.id.layout_user_updata);
		cleanLayout = (RelativeLayout) findViewById(R.id.layout_user_clean);
		gradeLayout = (RelativeLayout) findViewById(R.id.layout_user_grade);
		bt_exit = (Button) findViewById(R.id.button_user_exit);
		ib_back = (ImageButton) findViewById(R.id.imageButton_personal_back);
	}

	private void initDatas() {
		// 获取登录的用户名
		Properties loginInfo = AccountSave.getLoginInfo(this);
		if (loginInfo != null) {
			loginInfo.getProperty("userName");
		}

	}

	// 按键监听
	public void initClick() {
		ClickListener listener = new ClickListener();
		infoLayout.setOnClickListener(listener);
		alterLayout.setOnClickListener(listener);
		aboutLayout.setOnClickListener(listener);
		updataLayout.setOnClickListener(listener);
		cleanLayout.setOnClickListener(listener);
		gradeLayout.setOnClickListener(listener);
		bt_exit.setOnClickListener(listener);
		ib_back.setOnClickListener(listener);
	}

	// 获取SD卡根目录
	private String getSDCardDir() {
		// Returns the external storage root only when its state is mounted; otherwise null, which
		// the clean action reports as a storage card problem.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) { // 如果SD卡存在，则获取跟目录
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_user_info:
				startActivity(new Intent(UserActivity.this,
						UserInfosActivity.class));
				break;
			// The back arrow only finishes this screen, returning to whatever started it.
			case R.id.imageButton_personal_back:
				finish();
				break;
			case R.id.layout_user_amend:
				startActivity(new Intent(UserActivity.this,
						UserAlterActivity.class));
				break;
			case R.id.layout_user_clean:
				// The cache folder is QMEducation under the storage root; a missing folder is
				// reported as having no cache yet.
				if (getSDCardDir() != null) {
					File file = new File(getSDCardDir() + "/QMEducation/");
					if (!file.exists()) {
						Toast.makeText(UserActivity.this, "还没有缓存哟！",
								Toast.LENGTH_SHORT).show();
					} else {
						// Deletes each direct entry of the folder, then the folder itself.
						for (File f : file.listFiles()) {
							f.delete();
						}
						file.delete();
						Toast.makeText(UserActivity.this, "缓存清理完成！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(UserActivity.this, "请检查你的SdDcard！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.layout_user_grade:
				// 弹出对话框评分
				new GradeEncourage();
				GradeEncourage.GradeDialog(UserActivity.this);
				break;
			case R.id.layout_user_about:
				startActivity(new Intent(UserActivity.this, AboutUsActivity.class));
				break;
			case R.id.layout_user_updata:
				UpData upData = new UpData(UserActivity.this);
				// The static show flag is set before initDatas runs the update check.
				UpData.setShow(true);
				upData.initDatas();
				break;
			case R.id.button_user_exit:
				startActivity(new Intent(UserActivity.this, LoginActivity.class));
				// finish() only schedules this screen to close, so the other screens below are
				// still finished in the same call.
				finish();
				//关闭其他活动
				if(MainActivity.isInstance()){
					MainActivity.instance.finish();
				}
				if(CompositeActivity.isInstance()){
					CompositeActivity.instance.finish();
				}
				if(GradeActivity.isInstance()){
					GradeActivity.instance.finish();
				}
				//清空用户本地编辑信息
				AccountSave.saveLoginInfo(UserActivity.this, "", "");
				break;

			default:
				break;
			}
		}
	}
}

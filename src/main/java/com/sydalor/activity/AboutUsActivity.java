/*
 * Shows the about screen. onCreate inflates the layout, writes the installed version name into the
 * version label and makes the back button close the activity. getAppVersionName asks
 * PackageManager for this app's own package info and falls back to an empty string.
 */
package com.sydalor.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.xuea.categoryId_11.R;

/**
 * 关于我们界面
 */
public class AboutUsActivity extends Activity {
	private ImageButton ib_back;
	private TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus_layout);
		ib_back = (ImageButton) findViewById(R.id.imageButton_aboutus_back);
		tv_version = (TextView) findViewById(R.id.textView_aboutus_version);
		tv_version.setText("版本：" + getAppVersionName());
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 获取版本信息
	private String getAppVersionName() {
		// Stays empty when the lookup throws or the package has no versionName, so the label then
		// shows only the "版本：" prefix.
		String versionName = "";
		try {
			PackageManager pm = getPackageManager();
			// Flag 0 asks for no extra package details; only versionName is read.
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			if (pi.versionName != null) {
				versionName = pi.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
}

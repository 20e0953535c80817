package com.sydalor.method;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 评分鼓励: the rating prompt and the stored use count (key "GradeNumber").
 */
public class GradeEncourage {
	private static final String FILE_NAME = "grade.properties";

	public static void GradeDialog(final Context context) {
		new AlertDialog.Builder(context)
				.setTitle("评分")
				.setMessage("如果您觉得我们做的还不错，请给我们评分鼓励一下吧 :）")
				.setPositiveButton("去评分", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						saveGradeNumber(context, "0");
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
						try {
							context.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(context, "未找到应用市场", Toast.LENGTH_SHORT).show();
						}
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						saveGradeNumber(context, "0");
					}
				})
				.show();
	}

	public static void saveGradeNumber(Context context, String number) {
		Properties properties = new Properties();
		properties.setProperty("GradeNumber", number);
		try {
			OutputStream out = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
			properties.store(out, null);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Null when no count was saved yet. */
	public static Properties getGradeNumber(Context context) {
		try {
			Properties properties = new Properties();
			InputStream in = context.openFileInput(FILE_NAME);
			properties.load(in);
			in.close();
			return properties;
		} catch (Exception e) {
			return null;
		}
	}
}

/*
 * Shows a rating dialog whose two buttons both reset the stored count to "0". The rate button then
 * opens the store page for this app's own package. The count is stored as text through
 * AccountSave's file helpers under its own file name, so the saved login is untouched.
 */
package com.sydalor.method;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.Properties;

/**
 * 评分鼓励: the rating prompt and the stored use count (key "GradeNumber").
 */
public class GradeEncourage {
	private static final String FILE_NAME = "grade.properties";

	public static void GradeDialog(final Context context) {
		// Dismissing the dialog with back runs neither listener, so the stored count stays as it
		// was.
		new AlertDialog.Builder(context)
				.setTitle("评分")
				.setMessage("如果您觉得我们做的还不错，请给我们评分鼓励一下吧 :）")
				.setPositiveButton("去评分", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The reset is saved before the store is opened, so it persists even if
						// opening the store fails.
						saveGradeNumber(context, "0");
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
						context.startActivity(intent);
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
		// Each save writes a fresh Properties, so afterwards the file holds only GradeNumber.
		Properties properties = new Properties();
		properties.setProperty("GradeNumber", number);
		AccountSave.save(context, FILE_NAME, properties);
	}

	/** Null when no count was saved yet. */
	public static Properties getGradeNumber(Context context) {
		return AccountSave.load(context, FILE_NAME);
	}
}

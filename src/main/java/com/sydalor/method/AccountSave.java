package com.sydalor.method;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 保存登录信息: userName and passWord as Properties in the app's private files.
 */
public class AccountSave {
	private static final String FILE_NAME = "login.properties";

	/**
	 * Overwrites the whole file each time. A null userName or passWord makes setProperty throw,
	 * and that exception reaches the caller.
	 */
	public static void saveLoginInfo(Context context, String userName, String passWord) {
		Properties properties = new Properties();
		properties.setProperty("userName", userName);
		properties.setProperty("passWord", passWord);
		save(context, FILE_NAME, properties);
	}

	/** Null when nothing was saved yet. */
	public static Properties getLoginInfo(Context context) {
		return load(context, FILE_NAME);
	}

	/** Keeps the properties in the app's private file (GradeEncourage keeps its count the same way). */
	static void save(Context context, String fileName, Properties properties) {
		// Failures are printed and swallowed; callers get no signal that saving failed.
		try {
			OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			properties.store(out, null);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Null when the file was not saved yet. */
	static Properties load(Context context, String fileName) {
		// Any failure, a missing file included, gives null rather than an empty Properties.
		try {
			Properties properties = new Properties();
			InputStream in = context.openFileInput(fileName);
			properties.load(in);
			in.close();
			return properties;
		} catch (Exception e) {
			return null;
		}
	}
}

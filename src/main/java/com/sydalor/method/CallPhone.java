/*
 * Constructing a CallPhone immediately starts a direct ACTION_CALL to a fixed number from the
 * given activity.
 */
package com.sydalor.method;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;


public class CallPhone {
	public CallPhone(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
		activity.startActivity(intent);
	}
}

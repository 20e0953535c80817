package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for com.tencent.android.tpush.XGPushManager (Tencent XG push SDK, not served by any
 * registry). Only registerPush, which the app calls; it registers nothing and only logs.
 */
public class XGPushManager {

	/**
	 * Registers nothing, unlike the SDK.
	 */
	public static void registerPush(Context context) {
		Log.i("XGPushManager", "registerPush: 推送服务未接入");
	}
}

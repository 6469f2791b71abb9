/*
 * Stand-in for the Umeng analytics service: the service is not here.
 * Each call is logged through android.util.Log under the tag "MobclickAgent".
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onEvent(Context context, String eventId, String label) {
		Log.i(TAG, "onEvent(" + eventId + ", " + label + ")");
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause(" + context.getClass().getSimpleName() + ")");
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume(" + context.getClass().getSimpleName() + ")");
	}
}

// Plain stand-in for the Umeng SDK, which can't be had.
package com.umeng.analytics;

import android.content.Context;

/**
 * All methods are empty, unlike Umeng's MobclickAgent, which tracks sessions and reports events.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String event) {
	}
}

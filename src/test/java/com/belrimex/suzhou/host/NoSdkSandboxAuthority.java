/*
 * A Robolectric shadow bound by class name, because the class is outside the public SDK and cannot
 * be imported.
 */
package com.belrimex.suzhou.host;

import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** SDK 35's LocalActivityManager asks this; no intent here is an SDK sandbox activity. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class NoSdkSandboxAuthority {
	/**
	 * Stands in for that class's static method, whatever context and intent are passed.
	 */
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(android.content.Context context, Intent intent) {
		return false;
	}
}

/*
 * A service that is only started, never bound: actionStart and actionStop start and stop it by
 * explicit intent, and onBind returns null so that clients cannot bind to it.
 */
package com.belrimex.suzhou.pushinfo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class Push_Service extends Service {

	public static void actionStart(Context context) {
		context.startService(new Intent(context, Push_Service.class));
	}

	public static void actionStop(Context context) {
		context.stopService(new Intent(context, Push_Service.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

/*
 * Shows a short toast from any thread: on the main thread it is shown at once, and from other
 * threads it is posted to the main looper, because Android builds toasts on a looper thread.
 */
package com.belrimex.suzhou.myview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.belrimex.suzhou.main.ExitApplication;

public class ForumToast {

	public static void show(String text) {
		show(ExitApplication.getInstance().getApplicationContext(), text);
	}

	public static void show(final Context context, final String text) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}

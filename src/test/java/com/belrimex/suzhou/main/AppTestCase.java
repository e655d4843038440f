/*
 * Before each test, starts the test server and clears it, logs the app out in memory, empties the
 * external storage the app caches to, and resets the image-loading state. The helpers act as a
 * user would (click, tab, pull, press, logIn) and then run the main looper so the effects land.
 * waitFor polls while the real background threads finish, and follow turns each started intent
 * into a built activity.
 */
package com.belrimex.suzhou.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belrimex.suzhou.constant.MyConfig;
import com.belrimex.suzhou.constant.MyConstants;
import com.belrimex.suzhou.constant.ShareCookie;
import com.belrimex.suzhou.datadispose.imageDispose;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import forumserver.ForumServer;

/** Runs the app's screens under Robolectric against the replacement server of stubs/. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/**
	 * Set anew before every test; tests ask it for seeded users, SMS codes and threads.
	 */
	protected ForumServer server;

	@Before
	public void startServer() {
		server = ForumServer.start();
		server.reset();
		// a new process starts logged out
		MyConfig.uid = 0;
		MyConfig.userName = "";
		MyConfig.userHash = "";
		ShareCookie.clearCookie();
		// a new device: one empty external storage, where the app's cache paths (MyConstants, fixed at class load) lie
		Path appRoot = Path.of(MyConstants.CACHE_FILE_PATH).getParent().getParent();
		ShadowEnvironment.setExternalStorageDirectory(appRoot.getParent());
		try (Stream<Path> files = Files.walk(appRoot)) {
			// Reverse order lists a folder's contents before the folder itself (a/b/c before a/b
			// before a), so each folder is empty when it is deleted.
			files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		} catch (IOException e) {
			// nothing stored yet
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyConfig.noWIFI_image_show_mode = false;
		MyConfig.localImgUrl.clear();
		// loads still running when the last test ended are never delivered
		imageDispose.requestingImgUrl.clear();
	}

	/** The thread made last. */
	protected ForumServer.Topic newest() {
		List<ForumServer.Topic> all = server.threads();
		// With no threads, size - 1 is -1 and get throws.
		return all.get(all.size() - 1);
	}

	/** Lets the main looper and the app's background tasks run until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		// A 15-second limit in wall time, because the background threads run in real time.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling first runs whatever background work has posted to the main thread, so the
			// condition sees its effect. The loop then sleeps 20 ms to give those threads time.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Starts, as the system would, the activity that the given screen asked for last. */
	protected static <T extends Activity> T follow(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off the queue, so each started activity can be
		// followed once, in the order it was started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The launcher activity, followed to Main_Activity. */
	protected static Main_Activity startApp() {
		Start_Activity start = Robolectric.buildActivity(Start_Activity.class).setup().get();
		// Start_Activity is waited on until it finishes, and then the Main_Activity intent it
		// started is followed.
		waitFor(() -> start.isFinishing());
		return follow(start, Main_Activity.class);
	}

	/** Logs in through Log_Activity as a user does; the screen finishes on success. */
	protected static Log_Activity logIn(String name, String password) {
		Log_Activity log = Robolectric.buildActivity(Log_Activity.class).setup().get();
		((EditText) log.findViewById(R.id.user_name)).setText(name);
		((EditText) log.findViewById(R.id.user_code)).setText(password);
		click(log, R.id.log_in);
		waitFor(() -> log.isFinishing());
		assertEquals(name, MyConfig.userName);
		return log;
	}

	/** The content activity of the tab that a Main_Activity or SubTab_Activity shows now. */
	protected static Activity currentTab(Activity tabActivity) {
		return ((android.app.TabActivity) tabActivity).getCurrentActivity();
	}

	/** Presses a button of an AlertDialog, such as DialogInterface.BUTTON_POSITIVE. */
	protected static void press(android.app.AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Chooses a bottom tab of Main_Activity and returns its screen. */
	protected static Activity tab(Main_Activity main, int index) {
		((RadioGroup) main.findViewById(R.id.main_radio)).getChildAt(index).performClick();
		// Runs what the tab switch posted, so the new tab's activity exists before it is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return currentTab(main);
	}

	/** A pull down the list and a release, as a finger does. */
	protected static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		// Down at y 10, then move to y 800. On a PullToRefreshListView, which halves finger
		// travel, dy is 395, so any header up to 395 px tall is armed for RELEASE_TO_REFRESH, and
		// the up event then starts the refresh.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 800, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 800, 0));
	}

	protected static View row(ListView list, int position) {
		// Builds a fresh view for the item through the adapter, so it works for rows that are not
		// on screen; for a list with header views, positions count those headers too.
		return list.getAdapter().getView(position, null, list);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		// Runs the main looper after the click so that work it posted to the main thread is done;
		// background work still needs waitFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Takes the device's network away, or gives the one it had back. */
	protected static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the false case saves the network; setOnline(true) puts back whatever was last
		// saved, so it must follow a setOnline(false).
		if (!online) saved = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(online ? saved : null);
	}

	/**
	 * Static, so it outlives a single test; it holds null until setOnline(false) has run.
	 */
	private static NetworkInfo saved; // the network before setOnline(false)
}

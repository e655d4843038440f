/*
 * Checks the More tab and the app-wide settings: each row opens its screen, feedback reaches the
 * server, settings persist and change how threads display, the cache is cleared, the menu-key
 * popup works, and exit ends everything. Settings live in static MyConfig fields backed by stored
 * preferences. The tests zero those statics to act like a fresh process and then check that the
 * stored values are read back. Results from activities started for a result are handed back by
 * hand through the shadow. The exit test swaps in a SecurityManager, so System.exit throws instead
 * of ending the JVM, and restores the old manager afterwards.
 */
package com.belrimex.suzhou.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.suzhou.constant.MyConfig;
import com.belrimex.suzhou.constant.MyConstants;
import com.belrimex.suzhou.data.PostBasic;
import com.belrimex.suzhou.datadispose.DataDispose;
import com.belrimex.suzhou.util.Methods;
import com.belrimex.suzhou.util.PreferencesUtils;
import com.umeng.fb.FeedbackScreen;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import forumserver.ForumServer;

/** Issue 9: the More tab, feedback, the settings, clearing the cache, the menu key popup and exit. */
public class MoreTest extends AppTestCase {

	@Test
	public void moreTabRowsOpenTheirScreens() throws Exception {
		// Bottom tab index 4 is the More tab.
		More_Activity more = (More_Activity) tab(startApp(), 4);
		click(more, R.id.more_accountmanager);
		// follow returns the screen started by the last click, as the given class.
		follow(more, More_Accountmanager_Activity.class);
		click(more, R.id.more_systemsettings);
		follow(more, More_SystemSet_Activity.class);
		click(more, R.id.more_aboutas);
		More_AboutAS_Activity about = follow(more, More_AboutAS_Activity.class);
		assertEquals("版本号：2.1.0.0", text(about, R.id.versionname));
		click(more, R.id.more_manager);
		Manager_Activity manager = follow(more, Manager_Activity.class);
		// The manager screen's WebView loads MyConfig.url, which points at the test server.
		assertEquals(MyConfig.url, shadowOf((WebView) manager.findViewById(R.id.webview)).getLastLoadedUrl());
		// Fetching the same URL directly shows that the server answers with the forum home page
		// listing a seeded thread.
		String home = new String(new URL(MyConfig.url).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(home, home.contains("<h1>苏州论坛</h1>") && home.contains("<li>金鸡湖周末环湖跑活动报名</li>"));
	}

	@Test
	public void feedbackIsSentToTheServerAndListed() {
		More_Activity more = (More_Activity) tab(startApp(), 4);
		click(more, R.id.more_feedback);
		FeedbackScreen screen = follow(more, FeedbackScreen.class);
		// The feedback screen builds its views in code, so the field, the send button and the sent
		// list are found by child index 0, 1 and 2.
		ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		EditText field = (EditText) layout.getChildAt(0);
		View send = layout.getChildAt(1);
		ListView sent = (ListView) layout.getChildAt(2);

		// Sending with an empty field only shows the 请输入反馈内容 toast.
		send.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		List<String> texts = List.of("第一条反馈", "第二条\n反馈");
		for (String text : texts) {
			field.setText(text);
			send.performClick();
			// The field is cleared once a send has gone through, so each loop waits for it before
			// the next send.
			waitFor(() -> field.getText().length() == 0);
		}
		assertEquals("反馈已发送", ShadowToast.getTextOfLatestToast());
		// The server keeps both texts in order, the embedded newline included.
		assertEquals(texts, server.feedback().stream().map(f -> f.text).toList());
		assertEquals(2, sent.getCount());
		// Position 1 is the second text, so this list has no header row.
		assertEquals(texts.get(1), sent.getItemAtPosition(1));
	}

	@Test
	public void settingsAreShownKeptOverARestartAndUsedByThreads() {
		More_SystemSet_Activity settings = openSettings(startApp());
		// The push row is hidden.
		assertEquals(View.GONE, settings.findViewById(R.id.more_set5).getVisibility()); // push row
		// set1 and set2 toggle the posts mode and the no-WiFi image mode. set6 starts the text
		// size picker for a result.
		click(settings, R.id.more_set1);
		click(settings, R.id.more_set2);
		click(settings, R.id.more_set6);
		ShadowActivity.IntentForResult asked = shadowOf(settings).getNextStartedActivityForResult();
		TextSizeSet_Activity sizes = Robolectric.buildActivity(TextSizeSet_Activity.class, asked.intent).setup().get();
		// flag_1 marks the current size, index 0. Tapping textsize_3 returns index 2, which the
		// settings row shows as 大.
		assertEquals(View.VISIBLE, sizes.findViewById(R.id.textsize_flag_1).getVisibility());
		assertEquals(View.INVISIBLE, sizes.findViewById(R.id.textsize_flag_3).getVisibility());
		click(sizes, R.id.textsize_3);
		assertTrue(sizes.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(sizes).getResultCode());
		assertEquals(2, shadowOf(sizes).getResultIntent().getIntExtra("textsize", -1));
		// Robolectric does not deliver the result to the settings screen, so it is handed back
		// through the shadow.
		shadowOf(settings).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(sizes).getResultIntent());
		assertSettingsShow(settings, "只看楼主", R.drawable.check_1, R.drawable.check_1, "大");

		// a new process starts from the field defaults
		MyConfig.posts_show_mode = 0;
		MyConfig.noWIFI_image_show_mode = false;
		MyConfig.textSizeMode = 0;
		// The statics were zeroed, so the same labels here can only come from the stored
		// preferences.
		settings = openSettings(startApp());
		assertSettingsShow(settings, "只看楼主", R.drawable.check_1, R.drawable.check_1, "大");

		// a thread opens on 只看楼主, its text at 大 (18sp)
		logIn("bob", "bob12345");
		DataDispose.sendPost(0, 2, 1, "字体测试", "楼主的内容");
		ForumServer.Topic topic = newest();
		// These are the same extras a list row tap passes to Posts_Activity.
		Intent open = new Intent().putExtra("title", topic.subject).putExtra("tid", String.valueOf(topic.tid))
				.putExtra("fid", String.valueOf(topic.fid)).putExtra("authorid", String.valueOf(topic.authorid))
				.putExtra("no", "-1");
		Posts_Activity posts = Robolectric.buildActivity(Posts_Activity.class, open).setup().get();
		TextView content = waitForView(posts.findViewById(R.id.posts_listview), R.id.content);
		assertEquals("楼主的内容", content.getText().toString());
		// 18sp converted to pixels at the test display's density, compared within 0.01.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				posts.getResources().getDisplayMetrics()), content.getTextSize(), 0.01f);
		// The test takes the only-landlord mode as on when the landlord button's text is white.
		assertEquals(posts.getResources().getColor(R.color.white),
				((Button) posts.findViewById(R.id.posts_onlylandlord)).getCurrentTextColor());
	}

	@Test
	public void restoreDefaultsAsksThenResetsEveryRow() {
		More_SystemSet_Activity settings = openSettings(startApp());
		click(settings, R.id.more_set1);
		click(settings, R.id.more_set2);
		click(settings, R.id.more_set4);
		// set4 asks for confirmation first, and only the positive button resets the rows.
		press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertSettingsShow(settings, "查看所有内容", R.drawable.check_2, R.drawable.check_2, "小");
		assertEquals(0, MyConfig.posts_show_mode);
		assertFalse(MyConfig.noWIFI_image_show_mode);
		// A fresh settings screen checks that the reset was stored, not just drawn.
		settings = Robolectric.buildActivity(More_SystemSet_Activity.class).setup().get();
		assertSettingsShow(settings, "查看所有内容", R.drawable.check_2, R.drawable.check_2, "小");
	}

	@Test
	public void clearCacheDeletesTheCacheFoldersAndTheReadHistory() throws Exception {
		// The cache folders sit under the app's root folder on external storage.
		File root = new File(Environment.getExternalStorageDirectory(), MyConstants.Save_RootFile + "/cache");
		File cached = new File(root, "imgcache/a.png"), picture = new File(root, "pic/b.jpg");
		cached.getParentFile().mkdirs();
		picture.getParentFile().mkdirs();
		// 1024 KiB plus 512 KiB gives 1.5 MiB, shown as "1.50 M", so the size is in MiB with two
		// decimals.
		Files.write(cached.toPath(), new byte[1024 * 1024]);
		Files.write(picture.toPath(), new byte[512 * 1024]);
		PostBasic read = new PostBasic();
		read.setTid("7");
		// Records a read thread so there is history for clearing to remove.
		Methods.recordLastViewsPost(read);

		More_SystemSet_Activity settings = openSettings(startApp());
		assertEquals("清除缓存中的临时文件，当前缓存大小为：1.50 M", text(settings, R.id.cache_size));
		click(settings, R.id.more_set3);
		press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(cached.exists());
		assertFalse(picture.exists());
		assertNull(PreferencesUtils.getStringPreference(settings, MyConstants.LastViews_NAME,
				MyConstants.SharedPreferences_LastViews, null));
		// After clearing, the label reads 0.00M with no space, and the assertion expects exactly
		// that text.
		assertEquals("清除缓存中的临时文件，当前缓存大小为：0.00M", text(settings, R.id.cache_size));
		assertEquals("缓存已清除！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuKeyRefreshesTheListAndOpensSettingsAndAbout() {
		Main_Activity main = startApp();
		// Main_Activity's current tab is the Home SubTab_Activity, whose own current tab is the
		// PostList_Activity.
		PostList_Activity list = (PostList_Activity) currentTab(currentTab(main));
		ListView listView = list.findViewById(R.id.listView);
		waitFor(() -> listView.getAdapter() != null);
		logIn("bob", "bob12345");
		DataDispose.sendPost(0, 2, 1, "刷新后可见", "内容");

		menu(main, R.id.menu_refresh);
		// 6 = header, the three seeded threads, the new thread and the footer.
		waitFor(() -> listView.getAdapter().getCount() == 6); // the seeded three and the new one
		// The first row with a title is the new thread, because lists run newest first.
		assertEquals("刷新后可见", ((TextView) waitForView(listView, R.id.postlist_title)).getText().toString());
		menu(main, R.id.menu_set);
		follow(main, More_SystemSet_Activity.class);
		menu(main, R.id.menu_about);
		follow(main, More_AboutAS_Activity.class);
		key(main, KeyEvent.KEYCODE_BACK); // the popup is gone, so back asks to exit
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		assertEquals(main.getString(R.string.isExitAPP), shadowOf(exit).getMessage().toString());
	}

	@Test
	public void exitLogsOutAtTheServerEndsThePushRecordAndFinishesEveryScreen() {
		Main_Activity main = startApp();
		logIn("alice", "alice1234");
		int uid = server.user("alice").uid;
		// MyConfig.id holds the id of this install's push record on the server.
		int record = MyConfig.id;
		assertTrue(server.sessions().stream().anyMatch(s -> s.uid == uid));

		menu(main, R.id.menu_exit);
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.isExitAPP), shadowOf(exit).getMessage().toString());
		// The current manager is saved so the finally block can restore it whatever happens.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Allowing every permission lets setSecurityManager put the old manager back later.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// Calling System.exit now throws this exception carrying the status, so the test
				// keeps running.
				throw new ExitCalled(status);
			}
		});
		try {
			press(exit, DialogInterface.BUTTON_POSITIVE);
			fail("System.exit was not called");
		} catch (RuntimeException e) {
			// The exception may arrive wrapped by the dialog's click handling, so exitStatus
			// searches the cause chain.
			assertEquals(0, exitStatus(e));
		} finally {
			System.setSecurityManager(before);
		}
		// The server session is closed, the push record is marked offline, both screens are
		// finishing and the user name is empty.
		assertFalse(server.sessions().stream().anyMatch(s -> s.uid == uid));
		assertTrue(server.pushRecords().stream().anyMatch(p -> p.id == record && !p.online));
		assertTrue(main.isFinishing());
		assertTrue(currentTab(main).isFinishing());
		assertEquals("", MyConfig.userName);
	}

	/** Thrown in place of ending the JVM. */
	private static class ExitCalled extends SecurityException {
		/**
		 * The status the app passed to System.exit.
		 */
		final int status;

		ExitCalled(int status) {
			this.status = status;
		}
	}

	private static int exitStatus(Throwable e) {
		// Follows getCause links until an ExitCalled is found, and fails the test if none is.
		for (Throwable t = e; t != null; t = t.getCause()) {
			if (t instanceof ExitCalled) {
				return ((ExitCalled) t).status;
			}
		}
		throw new AssertionError("not an exit", e);
	}

	/**
	 * Opens settings through the More tab's row, as a user would.
	 */
	private More_SystemSet_Activity openSettings(Main_Activity main) {
		More_Activity more = (More_Activity) tab(main, 4);
		click(more, R.id.more_systemsettings);
		return follow(more, More_SystemSet_Activity.class);
	}

	private static void assertSettingsShow(Activity settings, String postsMode, int postsCheck, int imageCheck,
			String textSize) {
		assertEquals(postsMode, text(settings, R.id.posts_show));
		// getCreatedFromResId gives the drawable resource behind the background, so check_1 and
		// check_2 can be compared as ids.
		assertEquals(postsCheck, shadowOf(settings.findViewById(R.id.posts_show_mode).getBackground()).getCreatedFromResId());
		assertEquals(imageCheck,
				shadowOf(settings.findViewById(R.id.noWIFI_image_show_mode).getBackground()).getCreatedFromResId());
		assertEquals(textSize, text(settings, R.id.text_size));
	}

	/** Presses a key on Main_Activity, which handles Back and Menu before its tabs do. */
	private static void key(Activity activity, int keyCode) {
		// Only ACTION_DOWN is sent, and idling runs whatever the key queued.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the menu key popup and chooses one of its items. */
	private static void menu(Main_Activity main, int item) {
		key(main, KeyEvent.KEYCODE_MENU);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(item).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Choosing an item must also dismiss the popup.
		assertFalse(popup.isShowing());
	}

	/** The first row view of a list that holds the given id, once the list shows one. */
	private static <T extends View> T waitForView(View list, int id) {
		ListView listView = (ListView) list;
		// A one-slot array holds the result, because a lambda can assign only through an
		// effectively final reference.
		View[] found = new View[1];
		waitFor(() -> {
			ListAdapter adapter = listView.getAdapter();
			// The loop stops at the first row view that holds the id.
			for (int i = 0; adapter != null && i < adapter.getCount() && found[0] == null; i++) {
				found[0] = adapter.getView(i, null, listView).findViewById(id);
			}
			return found[0] != null;
		});
		@SuppressWarnings("unchecked")
		T view = (T) found[0];
		return view;
	}
}

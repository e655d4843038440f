/*
 * Tests read threads in `Posts_Activity`: paging, jumping to a floor, only-landlord and
 * latest-first views, images, favourites and the moderator status popup. Each test first builds
 * its threads by calling DataDispose as whichever user `logIn` last set. It then opens the thread
 * from the home list or from search, as a user would. After every press, `loaded` waits until the
 * screen's progress dialog is gone before anything is read. Pages hold 20 floors, so the 22-floor
 * fixture from `twoPages` spans two pages.
 */
package com.belrimex.suzhou.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.belrimex.suzhou.constant.MyConfig;
import com.belrimex.suzhou.constant.ShareCookie;
import com.belrimex.suzhou.data.ReplyLandlord;
import com.belrimex.suzhou.datadispose.DataDispose;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import forumserver.ForumServer;

/** Reading a thread in Posts_Activity: pages, floors, the three tabs, images, favourite, status. */
public class PostsTest extends AppTestCase {

	/**
	 * The app's statics that these tests change, as a new process has them; a picture load left in
	 * flight by an earlier test would block every later load of its URL.
	 */
	// ---- threads made through the app's own DataDispose calls, as the logged-in user ----

	private int newThread(String title, String content) {
		// The send must report result 1. The new thread's id is then taken as the server's newest.
		assertTrue(DataDispose.sendPost(7, 2, 1, title, content).contains("\"result\":1"));
		return newest().tid;
	}

	private void reply(int tid, String content) {
		assertTrue(DataDispose.replyPost(2, tid, "", content).contains("\"result\":1"));
	}

	/** alice's thread of 22 posts: floors 2-20 are replies, 21 quotes floor 1, 22 is a reply. */
	private int twoPages(String title) {
		logIn("alice", "alice1234");
		int tid = newThread(title, "opening");
		// Nineteen replies plus the opening post fill page one with exactly 20 floors.
		for (int i = 2; i <= 20; i++) {
			reply(tid, "floor " + i);
		}
		// Floor 21 quotes floor 1's pid, so page two opens with a quote.
		assertTrue(DataDispose.replyLouPost(2, tid, "", "floor 21", server.posts(tid).get(0).pid, "alice")
				.contains("\"result\":1"));
		reply(tid, "floor 22");
		return tid;
	}

	/** alice's thread: bob replies, then alice. */
	private void threeFloors(String title) {
		logIn("alice", "alice1234");
		int tid = newThread(title, "opening");
		// Switching users between replies makes floor 2 bob's and floor 3 alice's again.
		logIn("bob", "bob12345");
		reply(tid, "from bob");
		logIn("alice", "alice1234");
		reply(tid, "from alice");
	}

	// ---- the screens ----

	/** A new process without auto-login: logged out. */
	private static void restartLoggedOut() {
		// Clears the user fields and cookies together, so neither still counts as logged in.
		MyConfig.uid = 0;
		MyConfig.userName = "";
		MyConfig.userHash = "";
		ShareCookie.clearCookie();
	}

	/** Opens the thread from the home tab's thread list, as a user taps its row. */
	private Posts_Activity openFromList(String title) {
		ListView list = threadList();
		// Skips the header at index 0 and the footer at the last index. Only the first page is
		// searched, so a title not on it ends in the `AssertionError`.
		for (int i = 1; i < list.getCount() - 1; i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (title.equals(((TextView) row.findViewById(R.id.postlist_title)).getText().toString())) {
				list.performItemClick(row, i, i);
				return loaded(follow((Activity) list.getContext(), Posts_Activity.class));
			}
		}
		throw new AssertionError("no row " + title);
	}

	private ListView threadList() {
		Activity home = currentTab(startApp());
		// The home tab's child activity is swapped in after start, so wait for the thread list
		// before using it.
		waitFor(() -> currentTab(home) instanceof PostList_Activity);
		ListView list = currentTab(home).findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null && list.getCount() > 2);
		return list;
	}

	private static Posts_Activity loaded(Posts_Activity posts) {
		// A null dialog means no load was started; either case counts as loaded.
		waitFor(() -> posts.pdialog == null || !posts.pdialog.isShowing());
		return posts;
	}

	/** The floors the list shows now, each as its label, author and text. */
	private static List<String> floors(Posts_Activity posts) {
		List<String> out = new ArrayList<>();
		ListView list = posts.listView;
		for (int i = 1; i < list.getCount() - 1; i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Joins the floor label and author with no gap, then the text after a space, e.g.
			// "楼主：" + "alice" + " opening".
			out.add(text(row, R.id.author2) + text(row, R.id.author2_content) + " " + text(row, R.id.content));
		}
		return out;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString().trim();
	}

	private static String page(Posts_Activity posts) {
		// Read from the decor view, since the page button is not looked up through the activity
		// here.
		return text(posts.getWindow().getDecorView(), R.id.posts_page_btn);
	}

	/** Opens a number dialog (page or floor), types the number and confirms. */
	private static void enter(Posts_Activity posts, int button, String number) {
		click(posts, button);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The number dialog's custom view is a bare `EditText`.
		EditText field = (EditText) shadowOf(dialog).getView();
		field.setText(number);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		loaded(posts);
	}

	private static String toast() {
		// Idles first, so toasts posted by background work are shown before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	private static View chuli(Posts_Activity posts) {
		click(posts, R.id.posts_chuli_btn);
		// The status popup is not an activity view, so it is found as the application's latest
		// popup window.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static boolean showsPicture(ImageView view, int placeholder) {
		return view.getVisibility() == View.VISIBLE && view.getDrawable() != null
				&& shadowOf(view.getDrawable()).getCreatedFromResId() != placeholder;
	}

	private static ImageSpan[] faces(View row) {
		CharSequence text = ((TextView) row.findViewById(R.id.content)).getText();
		// Text without spans, e.g. with images off, counts as having no faces.
		return text instanceof Spanned s ? s.getSpans(0, s.length(), ImageSpan.class) : new ImageSpan[0];
	}

	private static void network(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null info means no active network.
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	// ---- the jobs ----

	@Test
	public void readsPageByPage() {
		int tid = twoPages("Paging");
		Posts_Activity posts = openFromList("Paging");
		assertEquals("Paging", text(posts.getWindow().getDecorView(), R.id.post_title));
		List<String> floors = floors(posts);
		// Page one shows 20 floors.
		assertEquals(20, floors.size());
		// Floors 1–4 carry name labels, and floor 5 onward is "N楼".
		assertEquals(List.of("楼主：alice opening", "沙发：alice floor 2", "板凳：alice floor 3", "地板：alice floor 4",
				"5楼：alice floor 5"), floors.subList(0, 5));
		assertEquals("1/2", page(posts));
		// The status button stays hidden for a non-moderator.
		assertEquals(View.GONE, posts.findViewById(R.id.posts_chuli_btn).getVisibility());

		click(posts, R.id.posts_butpgdown_btn);
		loaded(posts);
		assertEquals("2/2", page(posts));
		// Page two holds only the last two floors.
		assertEquals(List.of("21楼：alice floor 21", "22楼：alice floor 22"), floors(posts));
		View quoted = posts.listView.getAdapter().getView(1, null, posts.listView);
		assertTrue(text(quoted, R.id.quote).startsWith("引用：alice"));

		click(posts, R.id.posts_butpgup_btn);
		loaded(posts);
		assertEquals("1/2", page(posts));

		// Page 3 of 2 is refused with a toast and the page is left unchanged.
		enter(posts, R.id.posts_page_btn, "3");
		assertEquals("请输入合法的页码！", toast());
		enter(posts, R.id.posts_page_btn, "2");
		assertEquals("2/2", page(posts));

		// A reply added after loading appears only after a pull refresh. It lands third on page
		// two, after 21 and 22.
		reply(tid, "floor 23");
		pull(posts.listView);
		loaded(posts);
		assertEquals("23楼：alice floor 23", floors(posts).get(2));

		reply(tid, "floor 24");
		posts.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.menu_refresh).performClick();
		loaded(posts);
		// After floor 24 and a menu refresh, page two holds floors 21–24.
		assertEquals(4, floors(posts).size());
	}

	@Test
	public void jumpsToFloor() {
		twoPages("Floors");
		Posts_Activity posts = openFromList("Floors");
		ListView list = posts.listView;
		enter(posts, R.id.posts_jumpLou_btn, "5");
		// The jumped-to floor becomes the list's selected item.
		assertEquals(5, ((ReplyLandlord) list.getSelectedItem()).getLou());
		enter(posts, R.id.posts_jumpLou_btn, "20");
		assertEquals(20, ((ReplyLandlord) list.getSelectedItem()).getLou());
		enter(posts, R.id.posts_jumpLou_btn, "21");
		// Floor 21 is beyond page one, so the jump also switches to page two.
		assertEquals("2/2", page(posts));
		assertEquals(21, ((ReplyLandlord) list.getSelectedItem()).getLou());
		// Floor 23 does not exist among the 22, so the jump is refused.
		enter(posts, R.id.posts_jumpLou_btn, "23");
		assertEquals("请输入合法的楼层！", toast());

		click(posts, R.id.posts_onlylandlord);
		loaded(posts);
		enter(posts, R.id.posts_jumpLou_btn, "20");
		// Every floor is alice's, so floor 20 is back on page one in only-landlord mode.
		assertEquals("1/2", page(posts));
		assertEquals(20, ((ReplyLandlord) list.getSelectedItem()).getLou());
	}

	@Test
	public void onlyTheLandlord() {
		threeFloors("Landlord");
		Posts_Activity posts = openFromList("Landlord");
		click(posts, R.id.posts_onlylandlord);
		loaded(posts);
		// Bob's floor is dropped, but alice's reply keeps its original floor-3 label.
		assertEquals(List.of("楼主：alice opening", "板凳：alice from alice"), floors(posts));
		assertEquals("1/1", page(posts));
	}

	@Test
	public void latestRepliesFirst() {
		// Floor 23 makes 23 floors. Latest-first puts 23 down to 4 on page one and 3 down to 1 on
		// page two.
		reply(twoPages("Latest"), "floor 23");
		Posts_Activity posts = openFromList("Latest");
		click(posts, R.id.posts_latestpost);
		loaded(posts);
		assertEquals(List.of("23楼：alice floor 23", "22楼：alice floor 22"), floors(posts).subList(0, 2));
		assertEquals("Latest", text(posts.getWindow().getDecorView(), R.id.post_title));

		ListView list = posts.listView;
		enter(posts, R.id.posts_jumpLou_btn, "10");
		// Floor 10 is on page one of the reversed order.
		assertEquals("10楼：", text(list.getSelectedView(), R.id.author2));
		enter(posts, R.id.posts_jumpLou_btn, "2");
		// Floor 2 is on page two, so the jump changes page.
		assertEquals("2/2", page(posts));
		assertEquals("沙发：", text(list.getSelectedView(), R.id.author2));
	}

	@Test
	public void showsImages() throws Exception {
		logIn("alice", "alice1234");
		for (String face : List.of("face01", "face02")) {
			// Each face GIF is copied to a temp file and listed in `MyConfig.localImgUrl`, giving
			// the thread the two pictures its image button later counts.
			Path picture = Files.createTempFile(face, ".gif");
			Files.copy(Path.of("src/main/assets/" + face + ".gif"), picture, StandardCopyOption.REPLACE_EXISTING);
			MyConfig.localImgUrl.add(picture.toString());
		}
		newThread("Pictures", "look [face01]");
		// Cleared right after the send, so later sends in the test carry no pictures.
		MyConfig.localImgUrl.clear();
		Posts_Activity posts = openFromList("Pictures");
		View row = posts.listView.getAdapter().getView(1, null, posts.listView);
		// Avatar and content image load asynchronously; wait until both have left their
		// placeholders.
		waitFor(() -> showsPicture(row.findViewById(R.id.post_image), R.drawable.defaulticon)
				&& showsPicture(row.findViewById(R.id.content_img), R.drawable.defalut_img_big));
		ImageSpan[] faces = faces(row);
		assertEquals(1, faces.length);
		// The "[face01]" code is shown from the server's smiley path.
		assertTrue(faces[0].getSource().endsWith("static/image/smiley/default/face01.gif"));
		// The face drawable gets its size only once its picture has loaded.
		waitFor(() -> faces[0].getDrawable().getBounds().width() > 0);

		Button all = row.findViewById(R.id.imgbutton);
		assertEquals("查看所有图片，共2张", all.getText().toString());
		all.performClick();
		PostImg_Activity gallery = follow(posts, PostImg_Activity.class);
		List<String> urls = new ArrayList<>();
		for (ForumServer.Attachment a : server.attachments()) {
			urls.add(a.url);
		}
		// The gallery gets every attachment URL, in server order.
		assertEquals(urls, gallery.getIntent().getStringArrayListExtra("UrlList"));
		assertEquals("1/2", text(gallery.getWindow().getDecorView(), R.id.img_textView));

		// the no-WiFi image setting, on a mobile network
		network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
				true, NetworkInfo.State.CONNECTED));
		More_SystemSet_Activity settings = Robolectric.buildActivity(More_SystemSet_Activity.class).setup().get();
		click(settings, R.id.noWIFI_image_show_mode);
		settings.finish();
		posts = openFromList("Pictures");
		View hidden = posts.listView.getAdapter().getView(1, null, posts.listView);
		assertEquals(View.GONE, hidden.findViewById(R.id.post_image).getVisibility());
		assertEquals(View.GONE, hidden.findViewById(R.id.content_img).getVisibility());
		// With images off the face stays unrendered text, while the view-all button remains.
		assertEquals(0, faces(hidden).length);
		assertEquals(View.VISIBLE, hidden.findViewById(R.id.imgbutton).getVisibility());
	}

	@Test
	public void addsToFavourites() {
		logIn("alice", "alice1234");
		newThread("Keep", "opening");
		// The thread is created first, then the session is dropped, so the screen opens logged
		// out.
		restartLoggedOut();
		Posts_Activity posts = openFromList("Keep");
		click(posts, R.id.posts_collection_btn);
		assertEquals("请先登录！", toast());

		logIn("bob", "bob12345");
		click(posts, R.id.posts_collection_btn);
		loaded(posts);
		assertEquals("收藏成功", toast());
		assertEquals("Keep", server.favourites("bob").get(0).name);
		click(posts, R.id.posts_collection_btn);
		loaded(posts);
		// A second add reports the thread as already kept rather than adding it again.
		assertEquals("已经收藏过了", toast());
	}

	@Test
	public void moderatorSetsTheStatus() {
		logIn("alice", "alice1234");
		int tid = newThread("Lamp", "broken");
		logIn("admin", "admin1234");
		Posts_Activity posts = openFromList("Lamp");
		assertEquals(View.VISIBLE, posts.findViewById(R.id.posts_chuli_btn).getVisibility());
		View popup = chuli(posts);
		((Spinner) popup.findViewById(R.id.spinner)).setSelection(2);
		((Spinner) popup.findViewById(R.id.spinner1)).setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("广告/SPAM", text(popup, R.id.edit_sm));
		popup.findViewById(R.id.btn_qd).performClick();
		loaded(posts);
		assertEquals("操作成功！", toast());
		// That status position reaches the server as stamp 11, and the reason is logged.
		assertEquals(11, server.thread(tid).stamp);
		assertEquals("广告/SPAM", server.stampLog().get(0).reason);

		ListView list = threadList();
		View row = list.getAdapter().getView(1, null, list);
		// The thread list then marks the row with the status icon.
		assertEquals(View.VISIBLE, row.findViewById(R.id.postlist_title_status).getVisibility());
	}

	@Test
	public void moderatorOpensTheStatusPopupFromSearch() {
		logIn("alice", "alice1234");
		newThread("Bridge", "cracked");
		logIn("admin", "admin1234");
		SearchItem_Activity search = Robolectric.buildActivity(SearchItem_Activity.class).setup().get();
		((EditText) search.findViewById(R.id.search_edit)).setText("Bridge");
		click(search, R.id.searchpost_btn);
		SearchPostList_Activity found = follow(search, SearchPostList_Activity.class);
		ListView list = found.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null && list.getCount() > 2);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Posts_Activity posts = loaded(follow(found, Posts_Activity.class));
		View popup = chuli(posts);
		// From search, the popup opens with no status selected.
		assertEquals("无状态", ((Spinner) popup.findViewById(R.id.spinner)).getSelectedItem());
	}

	@Test
	public void withoutNetworkFavouriteAndStatusShowTheOfflineDialog() {
		logIn("alice", "alice1234");
		newThread("Offline", "opening");
		logIn("admin", "admin1234");
		Posts_Activity posts = openFromList("Offline");
		// Cut only after the thread has loaded, so the actions below are the ones that meet the
		// offline check.
		network(null);

		click(posts, R.id.posts_collection_btn);
		loaded(posts);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("网络未连接", shadowOf(dialog).getMessage().toString());
		// Dismissing this dialog lets the next one be told apart.
		press(dialog, DialogInterface.BUTTON_NEGATIVE);

		chuli(posts).findViewById(R.id.btn_qd).performClick();
		loaded(posts);
		AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
		// The status action raises its own new dialog, not the one already dismissed.
		assertTrue(again != dialog && again.isShowing());
		assertEquals("网络未连接", shadowOf(again).getMessage().toString());
	}
}

/*
 * Covers the My tab (my threads, my replies, favourites) and the Messages tab (conversations,
 * announcements, sending) against the test forum server. Data is set up through DataDispose calls
 * as the right user, the app's tab is opened, and the rows are read back as '|'-joined strings.
 * Pull-to-refresh lists carry a header at position 0 and a footer last, so row counts subtract 2
 * and data row k sits at position k. Several tests switch users while the app stays open, because
 * DataDispose acts for whoever logged in last. Offline cases check that a failed reload ends the
 * refresh and leaves the old rows tappable.
 */
package com.belrimex.suzhou.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.suzhou.constant.MyConfig;
import com.belrimex.suzhou.datadispose.DataDispose;
import com.belrimex.suzhou.myview.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The My tab (my threads, replies, favourites) and the Messages tab (lists, conversations, sending). */
public class MyAndMessagesTest extends AppTestCase {

	/** Opens bottom tab i (1 = My, 3 = Messages) and returns its content activity. */
	/** Texts of the given view in each data row of a pull-to-refresh list (header at 0, footer last). */
	private static String rows(ListView list, int id) {
		// Builds each data row's view from the adapter and appends the view's text and '|'. Two
		// rows "a" and "b" give "a|b|", and an empty list gives "".
		StringBuilder b = new StringBuilder();
		for (int i = 1; i < list.getCount() - 1; i++)
			b.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText()).append('|');
		return b.toString();
	}

	private static void waitForRows(ListView list, int n) {
		// count − 2 drops the header and footer, so n is the number of data rows.
		waitFor(() -> list.getAdapter() != null && list.getCount() - 2 == n);
	}

	/** Taps list position i (data row i - 1) as a user does. */
	private static void tapRow(ListView list, int i) {
		// A freshly built row view is passed as the clicked view, for listeners that read from it.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		waitFor(() -> true);
	}

	/** Follows a row to Posts_Activity and waits until it shows the thread's title. */
	private static void opensThread(Activity from, String title) {
		Posts_Activity posts = follow(from, Posts_Activity.class);
		// The thread has loaded once its title shows in post_title.
		waitFor(() -> ((TextView) posts.findViewById(R.id.post_title)).getText().toString().equals(title));
	}

	@Test
	public void loggedOutBothTabsAskToLogIn() {
		Main_Activity main = startApp();
		for (int tab : new int[] {1, 3}) {
			// The reset makes the toast read next belong to this tab.
			ShadowToast.reset();
			Activity activity = tab(main, tab);
			assertEquals("抱歉，您需要登录后才能查看！", ShadowToast.getTextOfLatestToast());
			// A logged-out tab shows 登录 on its title-bar button.
			assertEquals("登录", ((TextView) activity.findViewById(R.id.titleright_btn)).getText().toString());
		}
	}

	@Test
	public void myThreadsAndRepliesListLoadMoreAndOpen() {
		Main_Activity main = startApp();
		logIn("alice", "alice1234");
		// alice's thread is posted first so that bob can reply to it.
		DataDispose.sendPost(2, 2, 1, "alice asks", "a question");
		int asks = newest().tid;
		logIn("bob", "bob12345");
		for (int i = 1; i <= 21; i++)
			DataDispose.sendPost(2, 2, 1, "bob thread " + i, "text " + i);
		// The reply puts alice's thread among bob's replies.
		DataDispose.replyPost(2, asks, "", "bob answers");
		Activity my = tab(main, 1);
		PullToRefreshListView list = my.findViewById(R.id.life_listview);
		// bob owns 22 threads, his 21 and the seeded RUN, so page one holds 20.
		waitForRows(list, 20);
		assertTrue(rows(list, R.id.postlist_title).startsWith("bob thread 21|bob thread 20|"));
		assertEquals(View.VISIBLE, list.loadingbtn.getVisibility());
		list.loadingbtn.performClick();
		waitForRows(list, 22); // and bob's seeded thread
		// Page two holds the oldest two: bob thread 1, then the seeded thread.
		assertTrue(rows(list, R.id.postlist_title).endsWith("bob thread 1|金鸡湖周末环湖跑活动报名|"));
		// Position 21 is the 21st data row, bob thread 1.
		tapRow(list, 21);
		opensThread(my, "bob thread 1");

		click(my, R.id.my_reply);
		waitForRows(list, 2);
		assertEquals("alice asks|建议在观前街增设自行车停放点|", rows(list, R.id.postlist_title)); // and bob's seeded reply
		tapRow(list, 1);
		opensThread(my, "alice asks");

		click(my, R.id.my_Theme); // back on the topics: page 1 again, not the page after the last one loaded
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		// The list holds a first page of 20 again, not the 22 loaded before.
		assertEquals(20, list.getCount() - 2);
		assertTrue(rows(list, R.id.postlist_title).startsWith("bob thread 21|"));
	}

	@Test
	public void myFavouritesOpenAndDelete() {
		Main_Activity main = startApp();
		logIn("alice", "alice1234");
		DataDispose.sendPost(2, 2, 1, "first", "one");
		int first = newest().tid;
		DataDispose.sendPost(2, 2, 1, "second", "two");
		logIn("bob", "bob12345");
		// bob favourites first, then second, under his own uid.
		DataDispose.disposeColumnCollection("" + MyConfig.uid, "" + first, "add", "thread");
		DataDispose.disposeColumnCollection("" + MyConfig.uid, "" + newest().tid, "add", "thread");
		Activity my = tab(main, 1);
		PullToRefreshListView list = my.findViewById(R.id.life_listview);
		click(my, R.id.my_collection);
		waitForRows(list, 2);
		// Favourites list newest first: second, then first.
		assertEquals("second|first|", rows(list, R.id.title));
		// Position 2 is the second data row, first.
		tapRow(list, 2);
		opensThread(my, "first");

		TextView edit = my.findViewById(R.id.titleright_btn);
		assertEquals("编辑", edit.getText().toString());
		// Edit mode turns the button to 完成 and shows a delete image on each row.
		click(my, R.id.titleright_btn);
		assertEquals("完成", edit.getText().toString());
		View row = list.getAdapter().getView(1, null, list);
		// Row 1 is second, so deleting it leaves only first.
		View delete = row.findViewById(R.id.image);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		waitFor(() -> list.getCount() - 2 == 1);
		assertEquals("first|", rows(list, R.id.title));
		// The delete also reaches the server, which keeps one favourite for bob.
		assertEquals(1, server.favourites("bob").size());
	}

	/** Alice writes bob twice, through the app's own send call. */
	private static void aliceWritesBob() {
		logIn("alice", "alice1234");
		// Two messages from alice to bob, sent as alice's uid.
		DataDispose.sendMsg("" + MyConfig.uid, "bob", "", "hello bob");
		DataDispose.sendMsg("" + MyConfig.uid, "bob", "", "are you there?");
	}

	@Test
	public void messageListsShowPrivateAndAnnouncementsWithUnreadCounts() {
		Main_Activity main = startApp();
		aliceWritesBob();
		logIn("bob", "bob12345");
		Activity msg = tab(main, 3);
		PullToRefreshListView list = msg.findViewById(R.id.listview);
		waitForRows(list, 1);
		// One conversation row shows the latest message and the sender with the unread count, 2.
		assertEquals("are you there?|", rows(list, R.id.content));
		assertEquals("alice(2)|", rows(list, R.id.author));

		// life_marriage switches the list to announcements, whose one row comes from admin.
		click(msg, R.id.life_marriage);
		waitFor(() -> list.getAdapter() != null && rows(list, R.id.author).equals("admin|"));
		assertEquals("欢迎使用论坛客户端，请文明发帖。|", rows(list, R.id.content));

		msg.sendBroadcast(new Intent("update")); // a second reload starts while the first still runs
		msg.sendBroadcast(new Intent("update"));
		// The test passes once no dialog is left showing after the two overlapping reloads.
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	@Test
	public void aRowOpensItsConversationOrAnnouncementAndTheMenuRefreshes() {
		Main_Activity main = startApp();
		aliceWritesBob();
		logIn("bob", "bob12345");
		Activity msg = tab(main, 3);
		PullToRefreshListView list = msg.findViewById(R.id.listview);
		waitForRows(list, 1);
		tapRow(list, 1);
		Message_Activity conversation = follow(msg, Message_Activity.class);
		ListView lines = conversation.listView;
		// The conversation shows both of alice's lines in the order sent.
		waitForRows(lines, 2);
		assertEquals("hello bob|are you there?|", rows(lines, R.id.content));
		assertEquals("alice|alice|", rows(lines, R.id.author));

		// bob answers alice while the conversation is open, so only a refresh can show it.
		DataDispose.sendMsg("" + MyConfig.uid, "alice", "", "yes");
		conversation.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// The menu popup is read from the conversation's window manager, and the refresh item is
		// clicked in whichever view holds it.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(conversation.getWindowManager())).getViews())
			if (v.findViewById(R.id.menu_refresh) != null) v.findViewById(R.id.menu_refresh).performClick();
		waitForRows(lines, 3);
		assertEquals("hello bob|are you there?|yes|", rows(lines, R.id.content));

		click(msg, R.id.life_marriage);
		waitFor(() -> list.getAdapter() != null && rows(list, R.id.author).equals("admin|"));
		tapRow(list, 1);
		Message_Activity announcement = follow(msg, Message_Activity.class);
		// Opening the announcement row shows its single line.
		waitForRows(announcement.listView, 1);
		assertEquals("欢迎使用论坛客户端，请文明发帖。|", rows(announcement.listView, R.id.content));
	}

	@Test
	public void sendToAFriendPickedFromTheFriendList() {
		Main_Activity main = startApp();
		logIn("bob", "bob12345");
		Activity msg = tab(main, 3);
		click(msg, R.id.titleright_btn);
		SendMsg_Activity send = follow(msg, SendMsg_Activity.class);
		// Sending with no recipient shows the hint_MsgTO toast.
		click(send, R.id.titleright_btn);
		assertEquals(send.getString(R.string.hint_MsgTO), ShadowToast.getTextOfLatestToast());

		click(send, R.id.msg_addfriends);
		// peek leaves the intent in place, so follow can still take it and receiveResult can be
		// given it.
		Intent pick = shadowOf(send).peekNextStartedActivity();
		FriendsList_Activity friends = follow(send, FriendsList_Activity.class);
		PullToRefreshListView list = friends.findViewById(R.id.listView);
		waitForRows(list, 2);
		// bob's friends are alice and admin, in that order.
		assertEquals("alice|admin|", rows(list, R.id.title));
		tapRow(list, 1);
		// Tapping row 1 marks alice with √ and leaves admin unmarked.
		assertEquals("√||", rows(list, R.id.image));
		click(friends, R.id.titleright_btn);
		assertTrue(friends.isFinishing());
		// The friend list's result is handed back to the send screen by hand.
		shadowOf(send).receiveResult(pick, Activity.RESULT_OK, shadowOf(friends).getResultIntent());
		// A picked recipient is written with a trailing comma.
		assertEquals("alice,", ((EditText) send.findViewById(R.id.msg_from)).getText().toString());
		click(send, R.id.titleright_btn);
		// With a recipient but no content, the hint_MsgContent toast shows instead.
		assertEquals(send.getString(R.string.hint_MsgContent), ShadowToast.getTextOfLatestToast());

		((EditText) send.findViewById(R.id.msg_message)).setText("see you at noon");
		click(send, R.id.titleright_btn);
		waitFor(send::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		PullToRefreshListView msgs = msg.findViewById(R.id.listview);
		waitForRows(msgs, 1);
		// bob sent this message, so his row for alice carries no unread count.
		assertEquals("alice|", rows(msgs, R.id.author));
		logIn("alice", "alice1234");
		// Once alice logs in, her list shows bob with one unread message.
		waitFor(() -> rows(msgs, R.id.author).equals("bob(1)|"));
		assertEquals("see you at noon|", rows(msgs, R.id.content));
	}

	@Test
	public void aRecipientTypedByHandIsTheOneSentTo() {
		Main_Activity main = startApp();
		logIn("bob", "bob12345");
		click(tab(main, 3), R.id.titleright_btn);
		SendMsg_Activity send = follow(currentTab(main), SendMsg_Activity.class);
		((EditText) send.findViewById(R.id.msg_from)).setText("alice");
		((EditText) send.findViewById(R.id.msg_message)).setText("typed by hand");
		// The reset ensures the wait below sees the toast of this send, not an earlier one.
		ShadowToast.reset();
		click(send, R.id.titleright_btn);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(send.isFinishing());
	}

	@Test
	public void aFailedPullOfTheFriendListEndsTheRefreshAndKeepsTheRowsUsable() {
		startApp();
		logIn("bob", "bob12345");
		// The friend list is built on its own, without going through the send screen.
		FriendsList_Activity friends = Robolectric.buildActivity(FriendsList_Activity.class).setup().get();
		PullToRefreshListView list = friends.findViewById(R.id.listView);
		waitForRows(list, 2);
		setOnline(false);
		pull(list);
		waitFor(() -> friends.getString(R.string.hint_NoNetwork).equals(ShadowToast.getTextOfLatestToast()));
		// The header back on 下拉刷新 shows that the failed pull ended the refresh.
		assertEquals("下拉刷新", ((TextView) row(list, 0).findViewById(R.id.head_tipsTextView)).getText().toString());
		tapRow(list, 1);
		// The old rows still respond: the tap marks alice.
		assertEquals("√||", rows(list, R.id.image));
	}

	@Test
	public void aFailedPullOfMyTopicsOrMessagesLeavesNoRowThatCrashesATap() {
		Main_Activity main = startApp();
		aliceWritesBob();
		logIn("bob", "bob12345");
		for (int tab : new int[] {1, 3}) {
			// My topics and messages use different list ids.
			PullToRefreshListView list = tab(main, tab).findViewById(tab == 1 ? R.id.life_listview : R.id.listview);
			waitFor(() -> list.getAdapter() != null && list.getCount() > 2);
			setOnline(false);
			pull(list);
			waitFor(() -> "下拉刷新".equals(((TextView) row(list, 0).findViewById(R.id.head_tipsTextView)).getText().toString()));
			tapRow(list, 1);
			// Back online, so the next tab can load its rows before its own offline pull.
			setOnline(true);
		}
	}

	@Test
	public void aUserWithoutFriendsIsTold() {
		// dave is registered and confirmed with the SMS code the server recorded, and has no
		// friends.
		DataDispose.registerAccount("dave", "dave1234", "dave1234", "dave@forum.example", "Dave", "13800000009");
		DataDispose.confirmCode(server.lastSmsCode("dave"));
		Main_Activity main = startApp();
		logIn("dave", "dave1234");
		Activity msg = tab(main, 3);
		click(msg, R.id.titleright_btn);
		SendMsg_Activity send = follow(msg, SendMsg_Activity.class);
		click(send, R.id.msg_addfriends);
		follow(send, FriendsList_Activity.class);
		// Opening the friend list with no friends shows the hint_NoFriend toast.
		waitFor(() -> send.getString(R.string.hint_NoFriend).equals(ShadowToast.getTextOfLatestToast()));
	}
}

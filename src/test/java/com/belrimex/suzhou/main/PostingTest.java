/*
 * Tests drive the posting screens (new thread, reply and quote reply) through their real views
 * under Robolectric, then check both what the ForumServer received and how the app shows it back.
 * `Media` is registered before each test as the "media" content provider. The camera helper writes
 * its JPEG to the path the app last passed to `Media.call`. The gallery helper stores its file in
 * `Media.picked`, which `Media.query` reports back. Because these two statics outlive a test, each
 * helper sets them just before answering the screen's request. Every wait goes through `waitFor`
 * or an idle main looper, since loading, upload and image insertion finish off the calling thread.
 */
package com.belrimex.suzhou.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.belrimex.suzhou.constant.MyConfig;
import com.belrimex.suzhou.datadispose.DataDispose;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import forumserver.ForumServer;

/** Posting: new thread, faces, pictures, photo post, reply and quote-reply, through the screens. */
public class PostingTest extends AppTestCase {

	/** The device's media store as camera and gallery use it: a scan gives a content uri, a query the picked file. */
	public static class Media extends ContentProvider {
		/**
		 * Static so the helpers can reach the instance Robolectric creates; `picked` is what every
		 * query reports, and `scanned` is the last path handed to `call`.
		 */
		static File picked, scanned;

		public boolean onCreate() { return true; }

		/**
		 * Records the path argument as the camera's target file and answers with one fixed content
		 * uri under `EXTRA_STREAM`, whatever the method name. `takePhoto` writes into `scanned`,
		 * so the screen must make this call during the camera button's touch, before the result is
		 * delivered.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			scanned = new File(arg);
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return b;
		}

		/**
		 * Ignores the uri and answers with one row holding `picked`'s path, or null. The row has
		 * one value, so `MatrixCursor.addRow` throws unless the projection names exactly one
		 * column.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { picked == null ? null : picked.getPath() }); // a cloud file has no path
			return c;
		}

		public String getType(Uri uri) { return null; }

		public Uri insert(Uri uri, ContentValues values) { return null; }

		public int delete(Uri uri, String selection, String[] args) { return 0; }

		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Before
	public void mediaStore() {
		Robolectric.setupContentProvider(Media.class, "media");
	}

	@Test
	public void newThreadIsFirstInItsCategory() {
		Main_Activity main = startApp();
		SendPost_Activity send = sendTab(main);
		// Seeds an older thread as the logged-in user in type 2, so the list order can show the
		// new thread above it.
		DataDispose.sendPost(7, 2, 3, "旧帖", "旧内容");
		((Spinner) send.findViewById(R.id.sendpost_spiner)).setSelection(1); // 咨询投诉
		((Spinner) send.findViewById(R.id.location_spiner)).setSelection(3); // 昆山
		// Lets the spinners' selection callbacks run before the form is filled and submitted.
		shadowOf(Looper.getMainLooper()).idle();
		write(send, "路灯不亮", "小区门口的路灯坏了");
		click(send, R.id.sendpost_submit_button);
		waitFor(() -> "发帖成功".equals(ShadowToast.getTextOfLatestToast()));
		// Both fields must be cleared after success; the concatenation is empty only when each one
		// is.
		assertEquals("", text(send, R.id.sendpost_editText_title) + text(send, R.id.sendpost_editText_content));
		ForumServer.Topic t = newest();
		// Spinner positions 1 and 3 arrive as typeid 3 and locationid 5, so positions are mapped
		// to ids and not sent raw.
		assertEquals("路灯不亮 3 5", t.subject + " " + t.typeid + " " + t.locationid);
		assertEquals("小区门口的路灯坏了", server.posts(t.tid).get(0).content);
		ListView list = category(main, "咨询投诉");
		// Row 0 is the list header, so rows 1 and 2 are the first two threads.
		assertEquals("路灯不亮", ((TextView) row(list, 1).findViewById(R.id.postlist_title)).getText().toString());
		assertEquals("旧帖", ((TextView) row(list, 2).findViewById(R.id.postlist_title)).getText().toString());
	}

	@Test
	public void typeSentIsTheOneChosenWhenTheHiddenTypeComesFirst() {
		Main_Activity main = startApp();
		// Opening a category loads `MyConfig.postTypeList`, which the swap below needs to exist.
		category(main, "全部"); // the list brings the types
		Collections.swap(MyConfig.postTypeList, 0, 2); // as a server listing 信息发布 first: 信息发布 咨询投诉 开门纳言
		logIn("alice", "alice1234");
		// Built only after the swap, so its type spinner is filled from the reordered list.
		SendPost_Activity send = Robolectric.buildActivity(SendPost_Activity.class).setup().get();
		waitFor(() -> send.pDialog != null && !send.pDialog.isShowing());
		Spinner types = send.findViewById(R.id.sendpost_spiner);
		types.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		// Position 1 shows the list's third entry, so the spinner skips the first type. The typeid
		// sent (1) must follow the chosen name, not the spinner position.
		assertEquals("开门纳言", types.getSelectedItem());
		write(send, "建议", "增设公交站台");
		click(send, R.id.sendpost_submit_button);
		waitFor(() -> "发帖成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, newest().typeid);
	}

	@Test
	public void submitChecksLoginTitleAndContent() {
		Main_Activity main = startApp();
		// Opened with `tab` rather than `sendTab`, so the first submit happens while logged out.
		SendPost_Activity send = (SendPost_Activity) tab(main, 2);
		write(send, "标题", "内容内容");
		click(send, R.id.sendpost_submit_button);
		assertEquals(More_Accountmanager_Activity.class.getName(),
				shadowOf(send).getNextStartedActivity().getComponent().getClassName());
		logIn("alice", "alice1234");
		// A title of one space is refused, so the check trims before testing for empty.
		write(send, " ", "内容内容");
		click(send, R.id.sendpost_submit_button);
		assertEquals("标题不能为空！", ShadowToast.getTextOfLatestToast());
		// This title is 31 characters, one over the 30 limit.
		write(send, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一", "内容内容");
		click(send, R.id.sendpost_submit_button);
		assertEquals("标题不能大于30个字！", ShadowToast.getTextOfLatestToast());
		write(send, "标题", "");
		click(send, R.id.sendpost_submit_button);
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
		// None of the refused submits reached the server; only the three seeded threads exist.
		assertEquals(3, server.threads().size()); // only the seeded ones
	}

	@Test
	public void faceIsShownSentAsItsCodeAndShownInTheThread() throws Exception {
		Main_Activity main = startApp();
		SendPost_Activity send = sendTab(main);
		int faceWidth = assetWidth(send, "face01.gif");
		// `touch` and not `click`, because the toolbar buttons act on touch events.
		touch(send, R.id.sendpost_face_btn);
		GridView grid = send.findViewById(R.id.sendpost_gridView1);
		assertEquals(View.VISIBLE, grid.getVisibility());
		View cell = grid.getAdapter().getView(0, null, grid);
		// The grid cell's face must keep the asset's own width, not a scaled one.
		assertEquals(faceWidth, ((ImageView) cell.findViewById(R.id.gridView_ImageView01)).getDrawable().getIntrinsicWidth());
		// Picking a face inserts exactly one `ImageSpan` into the content field.
		grid.performItemClick(cell, 0, 0);
		EditText content = send.findViewById(R.id.sendpost_editText_content);
		ImageSpan[] spans = spans(content);
		assertEquals(1, spans.length);
		assertEquals(faceWidth, ((BitmapDrawable) spans[0].getDrawable()).getBitmap().getWidth());
		content.append("你好");
		((EditText) send.findViewById(R.id.sendpost_editText_title)).setText("笑脸");
		click(send, R.id.sendpost_submit_button);
		waitFor(() -> "发帖成功".equals(ShadowToast.getTextOfLatestToast()));
		// The face goes to the server as its code, "[face01]", ahead of the typed text.
		assertEquals("[face01]你好", server.posts(newest().tid).get(0).content);
		TextView shown = row(rows(openThread(newest())), 1).findViewById(R.id.content);
		spans = spans(shown);
		// On the thread screen the span stands on one object-replacement character (U+FFFC) in
		// place of the code.
		assertEquals("￼你好", shown.getText().toString());
		assertEquals(MyConfig.url + "static/image/smiley/default/face01.gif", spans[0].getSource());
	}

	@Test
	public void picturesFromCameraAndGalleryGoWithThePost() throws Exception {
		Main_Activity main = startApp();
		SendPost_Activity send = sendTab(main);
		write(send, "积水", "现场照片");
		// One camera shot and two gallery picks fill the three allowed slots, so the fourth
		// request is refused.
		takePhoto(send);
		pickPhoto(send);
		pickPhoto(send);
		touch(send, R.id.sendpost_photo_btn);
		assertEquals("最多可传3张图片！", ShadowToast.getTextOfLatestToast());
		assertEquals(3, spans((EditText) send.findViewById(R.id.sendpost_editText_content)).length);
		click(send, R.id.sendpost_submit_button);
		waitFor(() -> "发帖成功".equals(ShadowToast.getTextOfLatestToast()));
		ForumServer.Post p = server.posts(newest().tid).get(0);
		// The content is sent without the image spans, while all three pictures go as attachments.
		assertEquals("现场照片 3", p.content + " " + p.aids.size());
		assertEquals("查看所有图片，共3张",
				((Button) row(rows(openThread(newest())), 1).findViewById(R.id.imgbutton)).getText().toString());
	}

	@Test
	public void aPickedFileWithoutAPathIsSkipped() throws Exception {
		SendPost_Activity send = sendTab(startApp());
		touch(send, R.id.sendpost_photo_btn);
		IntentForResult asked = shadowOf(send).getNextStartedActivityForResult();
		// A null `picked` makes the query answer a null path, as for a file with no local copy.
		Media.picked = null;
		// Delivered directly rather than through `answer`, because no span is expected from this
		// result.
		shadowOf(send).callOnActivityResult(asked.requestCode, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/3")));
		pickPhoto(send);
		// One span in total, from the later pick, proves the path-less result inserted nothing.
		assertEquals(1, spans((EditText) send.findViewById(R.id.sendpost_editText_content)).length);
	}

	@Test
	public void photoPostFromTheMessagesTab() throws Exception {
		Main_Activity main = startApp();
		logIn("alice", "alice1234");
		Activity msg = tab(main, 3);
		// On the messages tab the title bar's left button is the photo-post entry, shown only when
		// logged in.
		TextView photo = msg.findViewById(R.id.titleleft_btn);
		assertEquals(View.VISIBLE, photo.getVisibility());
		assertEquals("我拍", photo.getText().toString());
		photo.performClick();
		SendPost_Activity send = follow(msg, SendPost_Activity.class);
		// A photo post hides the face panel.
		assertEquals(View.GONE, send.findViewById(R.id.sendpost_face).getVisibility());
		write(send, "随手拍", "桥下垃圾");
		takePhoto(send);
		click(send, R.id.sendpost_submit_button);
		waitFor(() -> "发帖成功".equals(ShadowToast.getTextOfLatestToast()));
		ForumServer.Topic t = newest();
		// A photo post goes to forum 2 with typeid 0 and is flagged as having an attachment.
		assertEquals("随手拍 2 0 true", t.subject + " " + t.fid + " " + t.typeid + " " + t.attachment);
		assertEquals(1, server.posts(t.tid).get(0).aids.size());
	}

	@Test
	public void replyFromTheTitleBarBecomesTheNextFloor() throws Exception {
		startApp();
		logIn("alice", "alice1234");
		DataDispose.sendPost(7, 2, 1, "求助", "请问办事大厅几点开门");
		Posts_Activity posts = openThread(newest());
		// Waits for the floors to load before the title button is pressed.
		rows(posts);
		click(posts, R.id.titleright_btn);
		ReplyPost_Activity reply = follow(posts, ReplyPost_Activity.class);
		waitFor(() -> reply.pDialog != null && !reply.pDialog.isShowing());
		click(reply, R.id.sendpost_submit_button);
		// An empty reply is refused before anything is sent.
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
		EditText content = reply.findViewById(R.id.sendpost_editText_content);
		content.setText("九点开门");
		touch(reply, R.id.sendpost_face_btn);
		GridView grid = reply.findViewById(R.id.sendpost_gridView1);
		// Grid position 1 holds face02.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		assertEquals(assetWidth(reply, "face02.gif"), ((BitmapDrawable) spans(content)[0].getDrawable()).getBitmap().getWidth());
		click(reply, R.id.sendpost_submit_button);
		waitFor(() -> reply.isFinishing());
		List<ForumServer.Post> floors = server.posts(newest().tid);
		// The face code is appended after the typed text, and the reply becomes floor 2.
		assertEquals("2 九点开门[face02]", floors.get(1).floor + " " + floors.get(1).content);
		assertEquals(1, newest().replies);
	}

	@Test
	public void quoteReplyCarriesTheQuotedFloor() throws Exception {
		startApp();
		logIn("alice", "alice1234");
		DataDispose.sendPost(7, 2, 1, "求助", "请问办事大厅几点开门");
		// Seeds floor 2 directly, so the quote test has a reply to quote.
		DataDispose.replyPost(2, newest().tid, "", "九点开门");
		ListView rows = rows(openThread(newest()));
		// Row 2 is floor 2, because row 0 is the header.
		row(rows, 2).findViewById(R.id.replybutton).performClick();
		ReplyPost_Activity reply = follow((Activity) rows.getContext(), ReplyPost_Activity.class);
		((EditText) reply.findViewById(R.id.sendpost_editText_content)).setText("谢谢告知");
		takePhoto(reply);
		click(reply, R.id.sendpost_submit_button);
		waitFor(() -> reply.isFinishing());
		ForumServer.Post quote = server.posts(newest().tid).get(2);
		assertEquals("3 谢谢告知 1", quote.floor + " " + quote.content + " " + quote.aids.size());
		// The quote reply stores the pid of the floor it answered.
		assertEquals(server.posts(newest().tid).get(1).pid, quote.quotedPid);
		String shown = ((TextView) row(rows(openThread(newest())), 3).findViewById(R.id.quote)).getText().toString();
		// The quote line begins with the quoted author and ends with the quoted text.
		assertTrue(shown, shown.startsWith("引用：alice ") && shown.endsWith("九点开门"));
	}

	// ---- helpers ----

	/** Presses and releases a toolbar button, whose handlers act on the touch. */
	static void touch(Activity a, int id) {
		View v = a.findViewById(id);
		long t = SystemClock.uptimeMillis();
		// Down and up with the same timestamps at (1,1) make one tap inside the view.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		// Handlers posted by the touch run only once the main looper idles.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The camera: takes the picture into the file the screen asked for. */
	static void takePhoto(Activity send) throws Exception {
		touch(send, R.id.sendpost_camer_btn);
		IntentForResult asked = shadowOf(send).getNextStartedActivityForResult();
		// The camera request must be an image-capture intent.
		assertEquals("android.media.action.IMAGE_CAPTURE", asked.intent.getAction());
		// A 64×48 JPEG is written to the file the app registered through `Media.call`; this throws
		// if no such call happened, because `scanned` would be null.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", Media.scanned);
		// No result data is passed, so the app has to read the picture from its own chosen file.
		answer(send, asked, null);
	}

	/** The gallery: picks a picture the test made. */
	static void pickPhoto(Activity send) throws Exception {
		touch(send, R.id.sendpost_photo_btn);
		IntentForResult asked = shadowOf(send).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
		// Every pick writes a fresh temp file and sets `picked` before the result, because
		// `Media.query` reads `picked` when the result arrives.
		Media.picked = File.createTempFile("pick", ".jpg");
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", Media.picked);
		// The uri is only a token here, since `Media.query` ignores it.
		answer(send, asked, new Intent().setData(Uri.parse("content://media/external/images/media/2")));
	}

	static void answer(Activity send, IntentForResult asked, Intent data) {
		EditText content = send.findViewById(R.id.sendpost_editText_content);
		// Counts spans first, because insertion is asynchronous and the wait below expects exactly
		// one more.
		int before = spans(content).length;
		shadowOf(send).callOnActivityResult(asked.requestCode, Activity.RESULT_OK, data);
		waitFor(() -> spans(content).length == before + 1);
	}

	/** The width of a face as shipped; the picture the face cache answers must have it. */
	static int assetWidth(Activity a, String name) throws java.io.IOException {
		// Decoded straight from the app's assets, independent of the app's face cache.
		return BitmapFactory.decodeStream(a.getAssets().open(name)).getWidth();
	}

	static ImageSpan[] spans(TextView v) {
		// The cast holds for an `EditText` and for text the app set with spans; a plain `String`
		// text would throw `ClassCastException`.
		Spanned s = (Spanned) v.getText();
		return s.getSpans(0, s.length(), ImageSpan.class);
	}

	static void write(Activity a, String title, String content) {
		((EditText) a.findViewById(R.id.sendpost_editText_title)).setText(title);
		((EditText) a.findViewById(R.id.sendpost_editText_content)).setText(content);
	}

	/** The 发帖 tab, logged in, once its faces are copied. */
	SendPost_Activity sendTab(Main_Activity main) {
		// Logs in before opening the tab, so the screen starts as a logged-in user.
		logIn("alice", "alice1234");
		SendPost_Activity send = (SendPost_Activity) tab(main, 2);
		// The form is usable only once the loading dialog has been created and dismissed.
		waitFor(() -> send.pDialog != null && !send.pDialog.isShowing());
		return send;
	}

	static ListView category(Main_Activity main, String name) {
		Activity home = tab(main, 0);
		RadioGroup cats = home.findViewById(R.id.sub_radio);
		// Clicks every radio button whose label matches; an unknown name leaves the current
		// category selected.
		for (int i = 0; i < cats.getChildCount(); i++) {
			if (((TextView) cats.getChildAt(i)).getText().toString().equals(name)) {
				cats.getChildAt(i).performClick();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		// The category's list lives in the home tab's current child activity, and `rows` waits for
		// its first page.
		return rows(currentTab(home).findViewById(R.id.listView));
	}

	/** The thread screen, opened as a thread list opens it. */
	static Posts_Activity openThread(ForumServer.Topic t) {
		// Every extra is sent as a string, and "no" carries the thread's stamp.
		Intent intent = new Intent().putExtra("title", t.subject).putExtra("fid", "" + t.fid).putExtra("tid", "" + t.tid)
				.putExtra("authorid", "" + t.authorid).putExtra("no", "" + t.stamp);
		return Robolectric.buildActivity(Posts_Activity.class, intent).setup().get();
	}

	static ListView rows(Posts_Activity posts) {
		return rows(posts.findViewById(R.id.posts_listview));
	}

	/** A list once its first page is in (data rows sit between one header and the footer). */
	static ListView rows(ListView list) {
		// More than two items means at least one data row between header and footer.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		return list;
	}
}

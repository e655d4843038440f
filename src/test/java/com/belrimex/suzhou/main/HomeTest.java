/*
 * Drives the Home tab under Robolectric against the test forum server: each test logs in, posts
 * threads through DataDispose, starts the app, and reads the rendered ListViews back as lists of
 * titles to compare with an expected order. The helpers share one pattern: click, idle the main
 * looper, then waitFor until an adapter or row count shows that the background load has finished.
 * Row 0 of every pull-to-refresh list is its header and the last row its footer, so titles skips
 * both. SubTab_Activity keeps the chosen district in static fields that outlive a test, which is
 * why the @After method puts them back.
 */
package com.belrimex.suzhou.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belrimex.suzhou.constant.MyConstants;
import com.belrimex.suzhou.datadispose.DataDispose;
import com.belrimex.suzhou.myview.PullToRefreshListView;
import com.belrimex.suzhou.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The Home tab: category thread lists, the location filter, keyword search and the sort lists. */
public class HomeTest extends AppTestCase {
	/** The threads of stubs/seed.json, newest post first: two digests (RUN, BIKES), types 2, 3, 1, districts 11, 5, 7. */
	private static final String RUN = "金鸡湖周末环湖跑活动报名", METRO = "昆山花桥地铁站周末班次咨询", BIKES = "建议在观前街增设自行车停放点";

	/** The district is process state: a new process starts at 全部. */
	@After
	public void backToAllDistricts() {
		// These statics outlive the test, so a district left over from
		// aDistrictFromTheTitlePopupFiltersTheLists would filter every later test's lists.
		SubTab_Activity.locationId = 0;
		// The title bar shows the name and chooseLocation sets the name and the id together, so
		// both are reset.
		SubTab_Activity.locationName = "寒山闻钟";
	}

	@Test
	public void eachCategoryListsItsThreadsAndATapOpensTheThreadAndGreysIt() {
		logIn("alice", "alice1234");
		// Posted as type 1 in district 7; the tid is kept so the started intent can be checked
		// against it.
		int tid = post(1, 7, "开门一");
		post(3, 7, "咨询一");
		post(0, 7, "无分类");
		ActivityController<Main_Activity> main = startMain();
		SubTab_Activity home = (SubTab_Activity) currentTab(main.get());
		// Category 0 lists every type newest first: the three posts of this test, then the seeded
		// three. The type-0 thread appears only here.
		assertEquals(List.of("无分类", "咨询一", "开门一", RUN, METRO, BIKES), titles(showList(home, 0)));
		assertEquals(List.of("全部", "开门纳言", "咨询投诉", "信息发布"), texts(home.findViewById(R.id.sub_radio)));
		// The radio order is 开门纳言, 咨询投诉, 信息发布, which maps index 1 to type 1, index 2 to type 3 and
		// index 3 to type 2. Here 咨询一 and METRO are both type 3.
		assertEquals(List.of("咨询一", METRO), titles(showList(home, 2)));
		assertEquals(List.of(RUN), titles(showList(home, 3)));
		ListView list = showList(home, 1);
		assertEquals(List.of("开门一", BIKES), titles(list));

		// Position 1 is the first data row, because position 0 is the header; here it is 开门一.
		list.performItemClick(null, 1, 1);
		// The row is only greyed once Main_Activity resumes, so the pause and resume stand for
		// leaving for the thread and coming back.
		main.pause();
		// currentTab(home) is the PostList_Activity inside the Home tab, and that activity started
		// Posts_Activity.
		Intent opened = shadowOf(currentTab(home)).getNextStartedActivity();
		assertEquals(Posts_Activity.class.getName(), opened.getComponent().getClassName());
		// The fid "2" is the second argument that post passes to sendPost, and the "no" extra is
		// -1 for a list tap.
		assertEquals(List.of("开门一", "" + tid, "2", "" + server.user("alice").uid, "-1"), List.of(opened.getStringExtra("title"),
				opened.getStringExtra("tid"), opened.getStringExtra("fid"), opened.getStringExtra("authorid"), opened.getStringExtra("no")));
		assertFalse(greyed(row(list, 1)));
		main.resume();
		assertTrue(greyed(row(list, 1)));
		// Row 1 of category 2 is 咨询一, which was never opened. Greying therefore follows the
		// thread, not the row position.
		assertFalse(greyed(row(showList(home, 2), 1)));
	}

	@Test
	public void pullingTheListOrMainsMenuRefreshReloadsIt() {
		logIn("alice", "alice1234");
		post(1, 7, "旧帖");
		ActivityController<Main_Activity> main = startMain();
		ListView list = showList((SubTab_Activity) currentTab(main.get()), 0);
		// Four rows: the new post and the three seeded threads.
		assertEquals(List.of("旧帖", RUN, METRO, BIKES), titles(list));
		post(1, 7, "下拉新帖");
		// The new thread is only there after a reload. The pull must fetch again for the size to
		// reach 5.
		pull(list);
		waitFor(() -> titles(list).size() == 5);
		assertEquals("下拉新帖", titles(list).get(0));
		post(2, 7, "菜单新帖");
		// The menu key is handled by Main_Activity, which shows the popup that holds menu_refresh.
		main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_refresh).performClick();
		// 6 = two posts of this test, the menu post and the seeded three.
		waitFor(() -> titles(list).size() == 6);
		assertEquals("菜单新帖", titles(list).get(0));
	}

	@Test
	public void loadMoreAppendsTheNextPageAndHidesOnTheLast() {
		logIn("alice", "alice1234");
		// 21 posts plus the 3 seeded make 24 threads. The first page holds 20, so the load-more
		// button stays visible after the first load.
		for (int i = 1; i <= 21; i++) {
			post(1, 7, "帖" + i);
		}
		ListView list = showList((SubTab_Activity) currentTab(startApp()), 0);
		View more = ((PullToRefreshListView) list).loadingbtn;
		assertEquals(20, titles(list).size());
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		waitFor(() -> titles(list).size() == 24);
		// The second page holds the 4 left: the oldest post 帖1, then the seeded threads in their
		// own order.
		assertEquals(List.of("帖1", RUN, METRO, BIKES), titles(list).subList(20, 24));
		// The button hides once the last page has been appended.
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void aDistrictFromTheTitlePopupFiltersTheLists() {
		logIn("alice", "alice1234");
		// Two threads in district 5 and one in district 2.
		post(1, 5, "昆山开门");
		post(3, 5, "昆山咨询");
		post(1, 2, "张家港开门");
		SubTab_Activity home = (SubTab_Activity) currentTab(startApp());
		ListView all = showList(home, 0);
		// 6 = the three posts plus the three seeded threads.
		assertEquals(6, titles(all).size());

		chooseLocation(home, "昆山");
		assertEquals("昆山", ((TextView) home.findViewById(R.id.titlebar_name)).getText().toString());
		assertEquals(5, SubTab_Activity.locationId);
		// District 5 keeps the two threads posted there and METRO, which is seeded in district 5.
		// The 张家港 thread in district 2 and the other seeded threads drop out.
		waitFor(() -> titles(all).size() == 3);
		assertEquals(List.of("昆山咨询", "昆山开门", METRO), titles(all));
		// 开门纳言 is type 1, so under district 5 only 昆山开门 remains; 昆山咨询 and METRO are type 3.
		assertEquals(List.of("昆山开门"), titles(showList(home, 1)));

		chooseLocation(home, "全部");
		assertEquals(0, SubTab_Activity.locationId);
		// Checking category 0 again reloads the list under district 0, and all six threads come
		// back.
		showList(home, 0);
		waitFor(() -> titles(all).size() == 6);
	}

	@Test
	public void anEmptyKeywordIsRefused() {
		SearchItem_Activity search = openSearch();
		click(search, R.id.searchpost_btn);
		assertEquals("请输入要搜索的关键字！", ShadowToast.getTextOfLatestToast());
		// The empty keyword stops before any activity is started.
		assertEquals(null, shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void aKeywordSearchListsTheThreadsHoldingItAndANewSearchStartsAtPageOne() {
		logIn("alice", "alice1234");
		post(3, 7, "路灯不亮");
		// 噪音扰民 holds the keyword only in its content (停车场), so it is found by content and not by
		// title.
		post(1, 7, "噪音扰民", "晚上施工噪音，影响停车场附近居民");
		for (int i = 1; i <= 20; i++) {
			post(1, 7, "停车难" + i);
		}
		SearchItem_Activity search = openSearch();
		ListView list = search(search, "停车");
		assertEquals(20, titles(list).size());
		// Results come newest first, and 停车难20 is the newest match.
		assertEquals("停车难20", titles(list).get(0));
		((PullToRefreshListView) list).loadingbtn.performClick();
		waitFor(() -> titles(list).size() == 21);
		// The 21st match, on page two, is the content match, posted before the twenty 停车难 threads.
		assertEquals("噪音扰民", titles(list).get(20));
		// A second search from the same screen lists only its own match, not an appended page.
		assertEquals(List.of("路灯不亮"), titles(search(search, "路灯")));
		((EditText) search.findViewById(R.id.search_edit)).setText("地铁停运");
		click(search, R.id.searchpost_btn);
		follow(search, SearchPostList_Activity.class);
		// A keyword with no match shows the 无数据！ toast instead of a list.
		waitFor(() -> "无数据！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aSearchWithoutNetworkShowsTheNetworkDialog() {
		SearchItem_Activity search = openSearch();
		// Going offline after openSearch lets the Home tab and the search screen load first; only
		// the search request meets the dropped network.
		setOnline(false);
		((EditText) search.findViewById(R.id.search_edit)).setText("停车");
		click(search, R.id.searchpost_btn);
		follow(search, SearchPostList_Activity.class);
		waitFor(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing() && "网络未连接".equals(String.valueOf(shadowOf(dialog).getMessage()));
		});
	}

	@Test
	public void aPullThatFailsOfflineKeepsTheSearchRowsOpenable() {
		SearchItem_Activity search = openSearch();
		ListView list = search(search, "地铁");
		setOnline(false);
		pull(list);
		// The failed pull shows a dialog, but the rows loaded before stay in the adapter.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		list.performItemClick(null, 1, 1);
		// The list's context is the SearchPostList_Activity that hosts it, and that activity
		// starts Posts_Activity for the tapped row.
		assertEquals(METRO, shadowOf((Activity) list.getContext()).getNextStartedActivity().getStringExtra("title"));
	}

	@Test
	public void eachSortRowListsTheThreadsInItsOrder() {
		logIn("alice", "alice1234");
		// Posted in the order 甲, 乙, 丙, so 丙 is the newest.
		int a = post(1, 7, "甲"), b = post(1, 7, "乙"), c = post(1, 7, "丙");
		// After these calls 乙 has 2 replies, 甲 1 reply and 1 view, and 丙 15 views.
		reply(b, 2);
		reply(a, 1);
		view(a, 1);
		view(c, 15);
		SearchItem_Activity search = openSearch();
		ListView rows = search.findViewById(R.id.listView);
		// The search screen lists seven sort rows, one per order in the expected table.
		assertEquals(7, rows.getAdapter().getCount());
		// seeded: BIKES 1 reply 40 views, METRO 18 views, RUN 25 views; ties go to the newer thread
		String[][] expected = {{RUN, BIKES}, {"甲", "乙", "丙", RUN, METRO, BIKES}, {"丙", "乙", "甲", RUN, METRO, BIKES},
				{"乙", "甲", BIKES, "丙", RUN, METRO}, {BIKES, RUN, METRO, "丙", "甲", "乙"},
				{"甲", "乙", "丙", RUN, METRO, BIKES}, {BIKES, RUN, "乙", METRO, "丙", "甲"}};
		// Traced examples: row 0 keeps only the digests, RUN and BIKES. Row 2 is newest first. In
		// row 3, by replies, 乙 (2) leads; 甲 and BIKES tie at 1 and the newer 甲 goes first; the
		// rest have 0 and come newest first. In row 4, by views, the order is BIKES 40, RUN 25,
		// METRO 18, 丙 15, 甲 1, 乙 0.
		for (int i = 0; i < 7; i++) {
			rows.performItemClick(null, i, i);
			SearchPostList_Activity sorted = follow(search, SearchPostList_Activity.class);
			ListView list = sorted.findViewById(R.id.listView);
			waitFor(() -> list.getAdapter() != null);
			// The sort row's own text is the failure message, so a mismatch names the order that
			// failed.
			assertEquals(rows.getAdapter().getItem(i).toString(), List.of(expected[i]), titles(list));
		}
	}

	@Test
	public void aFifthCategoryGoesUnderMoreWhoseColumnListOpensIt() {
		// Every category entry shares this tail; only id and name differ.
		String tab = "\"type\":5,\"res_backgroud\":0,\"view_ID\":0}";
		// Stored before startApp, this list of five categories replaces the default four. The key
		// is built from the tab-type prefix, "_0_" and news_fid.
		PreferencesUtils.setStringPreferences(RuntimeEnvironment.getApplication(), MyConstants.Settings_NAME,
				MyConstants.SharedPreferences_TabTypeSub + "_0_" + MyConstants.news_fid, "[{\"id\":\"-1\",\"name\":\"全部\"," + tab
						+ ",{\"id\":\"1\",\"name\":\"开门纳言\"," + tab + ",{\"id\":\"3\",\"name\":\"咨询投诉\"," + tab
						+ ",{\"id\":\"2\",\"name\":\"信息发布\"," + tab + ",{\"id\":\"4\",\"name\":\"便民\"," + tab + "]");
		SubTab_Activity home = (SubTab_Activity) currentTab(startApp());
		RadioGroup categories = home.findViewById(R.id.sub_radio);
		waitFor(() -> categories.getChildCount() == 5);
		// Child 4 is the fifth button, which the test name calls More; it shows a column list
		// rather than a PostList_Activity.
		categories.getChildAt(4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView columns = currentTab(home).findViewById(R.id.listView);
		assertEquals("便民", ((TextView) row(columns, 1).findViewById(R.id.title)).getText().toString());
		columns.performItemClick(null, 1, 1);
		// Tapping the 便民 row starts an activity whose "name" extra carries the column name.
		assertEquals("便民", shadowOf(currentTab(home)).getNextStartedActivity().getStringExtra("name"));
		// a column list started without its list survives a pull
		pull(Robolectric.buildActivity(ColumnList_Activity.class).setup().get().findViewById(R.id.listView));
	}

	// ---- helpers ----

	/** A new thread through the app's own posting call; returns its tid. */
	private int post(int type, int location, String title) {
		// The default content repeats the title, so a keyword in a title is also found in that
		// thread's content.
		return post(type, location, title, "内容：" + title);
	}

	private int post(int type, int location, String title, String content) {
		// The thread goes in under fid 2 for the user logged in last, and the server's reply must
		// report 发帖成功.
		assertTrue(DataDispose.sendPost(location, 2, type, title, content).contains("发帖成功"));
		// The tid is looked up by subject, so titles within a test must be unique. get() throws if
		// no thread has the title.
		return server.threads().stream().filter(t -> t.subject.equals(title)).findFirst().get().tid;
	}

	private static void reply(int tid, int times) {
		for (int i = 0; i < times; i++) {
			// Each reply goes to fid 2 with an empty third argument, and each must report 发帖成功.
			assertTrue(DataDispose.replyPost(2, tid, "", "回复" + i).contains("发帖成功"));
		}
	}

	/** Reads the thread as its page does, which counts a view. */
	private static void view(int tid, int times) {
		for (int i = 0; i < times; i++) {
			// The result is ignored; the call is made only for the view it adds on the server.
			DataDispose.getPostInfo("" + tid, "1", "", 0);
		}
	}

	/** startApp, keeping Main_Activity's controller to pause and resume it. */
	private static ActivityController<Main_Activity> startMain() {
		// Start_Activity finishes itself, and the intent it started is the one that launches
		// Main_Activity.
		Start_Activity start = Robolectric.buildActivity(Start_Activity.class).setup().get();
		waitFor(() -> start.isFinishing());
		Intent intent = shadowOf(start).getNextStartedActivity();
		// setup() drives Main_Activity through create, start and resume, and the controller is
		// kept so the test can pause and resume it.
		return Robolectric.buildActivity(Main_Activity.class, intent).setup();
	}

	/** Searches from SearchItem_Activity for a keyword; returns the result list once loaded. */
	private static ListView search(SearchItem_Activity search, String keyword) {
		((EditText) search.findViewById(R.id.search_edit)).setText(keyword);
		click(search, R.id.searchpost_btn);
		SearchPostList_Activity found = follow(search, SearchPostList_Activity.class);
		ListView list = found.findViewById(R.id.listView);
		// A non-null adapter marks the end of the first load.
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private SearchItem_Activity openSearch() {
		SubTab_Activity home = (SubTab_Activity) currentTab(startApp());
		// The search entry is the search button in the Home title bar.
		click(home, R.id.titlebar_search);
		return follow(home, SearchItem_Activity.class);
	}

	/** Checks the given category and returns its list once loaded. */
	private static ListView showList(SubTab_Activity home, int category) {
		RadioGroup categories = home.findViewById(R.id.sub_radio);
		// Clicking a category before all four buttons exist would pick the wrong child or none.
		waitFor(() -> categories.getChildCount() == 4);
		categories.getChildAt(category).performClick();
		// Idling runs the tab switch queued by the click before the current tab is read.
		shadowOf(Looper.getMainLooper()).idle();
		Activity list = currentTab(home);
		assertTrue(list instanceof PostList_Activity);
		ListView listView = list.findViewById(R.id.listView);
		// The list counts as ready only while the Home activity is still running.
		waitFor(() -> listView.getAdapter() != null && !home.isFinishing());
		return listView;
	}

	private static void chooseLocation(SubTab_Activity home, String name) {
		home.findViewById(R.id.titlebar_name).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView districts = popup.getContentView().findViewById(R.id.listView);
		for (int i = 0; i < districts.getAdapter().getCount(); i++) {
			// Each row view is built from the adapter, and its name field is matched against the
			// wanted district.
			TextView row = districts.getAdapter().getView(i, null, districts).findViewById(R.id.name);
			if (row.getText().toString().equals(name)) {
				districts.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// A name missing from the popup fails the test instead of leaving the district unchanged.
		throw new AssertionError("no district " + name);
	}

	/** A pull-down gesture on the list, far enough to release into a refresh. */
	private static boolean greyed(View row) {
		// Returns true only when the title carries a ForegroundColorSpan of RGB 0x999999. A plain
		// string, with no spans, is never greyed.
		CharSequence title = ((TextView) row.findViewById(R.id.postlist_title)).getText();
		if (!(title instanceof Spanned)) {
			return false;
		}
		for (ForegroundColorSpan span : ((Spanned) title).getSpans(0, title.length(), ForegroundColorSpan.class)) {
			// The mask drops the alpha byte, so 0xFF999999 and any other alpha with the same RGB
			// both match.
			if ((span.getForegroundColor() & 0xFFFFFF) == 0x999999) {
				return true;
			}
		}
		return false;
	}

	/** Thread titles of a list, without its header and footer rows. */
	private static List<String> titles(ListView list) {
		ListAdapter rows = list.getAdapter();
		List<String> out = new ArrayList<>();
		// Positions 1 to count−2 are the data rows. With a count of 6, positions 1 to 4 give four
		// titles.
		for (int i = 1; i < rows.getCount() - 1; i++) {
			out.add(((TextView) row(list, i).findViewById(R.id.postlist_title)).getText().toString());
		}
		return out;
	}

	private static List<String> texts(RadioGroup group) {
		List<String> out = new ArrayList<>();
		// Returns the button labels in child order, which is the category order used by showList.
		for (int i = 0; i < group.getChildCount(); i++) {
			out.add(((TextView) group.getChildAt(i)).getText().toString());
		}
		return out;
	}
}

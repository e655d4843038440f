/*
 * Shows forum search results for the sortType and searchContent passed in the starting intent, one
 * page at a time, in a pull-to-refresh list. PostListRequestTask does the work: onPreExecute shows
 * a blocking progress dialog, doInBackground fetches the page named by the shared currentpage
 * counter, and onPostExecute either reports the failure or merges the page into postsListInfo and
 * rebuilds the adapter. Pull-to-refresh resets currentpage to 1, and the load-more button
 * increments it before starting a task, so the counter must be set before each execute(). Tapping
 * a row records it as recently viewed and opens Posts_Activity with its title, tid and fid.
 */
package com.belrimex.suzhou.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrimex.suzhou.adapter.PostListAdapter;
import com.belrimex.suzhou.constant.MyConfig;
import com.belrimex.suzhou.data.PostInfo;
import com.belrimex.suzhou.data.PostListInfo;
import com.belrimex.suzhou.datadispose.DataDispose;
import com.belrimex.suzhou.myview.ForumToast;
import com.belrimex.suzhou.myview.PullToRefreshListView;
import com.belrimex.suzhou.util.Methods;

public class SearchPostList_Activity extends Activity {

	private PostListInfo postsListInfo = null;
	private PostListAdapter postsListAllAdapter = null;
	
	private ProgressDialog pdialog;
	private PullToRefreshListView listview;
	private TextView titlecenter_btn;
	private TextView titleleft_btn;
	/**
	 * List position captured just before each adapter rebuild and passed back to
	 * setSelectionFromTop afterwards, so replacing the adapter does not jump the list back to the
	 * top.
	 */
	private int firstpos = 1;
	/**
	 * Static, so it is shared by every instance of this activity. onCreate resets it to 1,
	 * doInBackground reads it to choose the page to fetch, and doInBackground steps it back by one
	 * when a page after the first fails to load.
	 */
	private static int currentpage = 1;
	private String sortType = "";
	private String searchContent = "";
	/**
	 * Starts at 3 and is replaced by the server's total_page after each successful load. The
	 * load-more button is hidden only while currentpage equals this value.
	 */
	private int totalPage=3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postlist);
		ExitApplication.getInstance().addActivity(this);
		currentpage = 1;
		// Both extras are read once here and reused by every request; sortType is later compared
		// with equals, so the starting intent is expected to supply it.
		sortType  = getIntent().getStringExtra("sortType");
		searchContent = getIntent().getStringExtra("searchContent");
		RelativeLayout title_top = (RelativeLayout) this.findViewById(R.id.top);
		title_top.setVisibility(View.VISIBLE);
		titlecenter_btn = (TextView) this.findViewById(R.id.titlecenter_btn);
		titlecenter_btn
				.setText("\u641c\u7d22\u5217\u8868");
		titleleft_btn = (TextView) this.findViewById(R.id.titleleft_btn);
		titleleft_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchPostList_Activity.this.finish();
			}
		});
		// 初始化Listview控件
		listview = (PullToRefreshListView) this.findViewById(R.id.listView);
		// Resetting to page 1 makes onPostExecute replace the data instead of appending to it; the
		// gathered list stays until then, so a failed refresh leaves its rows usable.
		listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				if (listview != null) {
					currentpage = 1;// 将currentpage重置为1
					new PostListRequestTask().execute();
				}
			}
		});
		// 加载更多按钮鼠标监听的实现
		listview.loadingbtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// The counter is advanced before the range check, so the task started by
				// loadingData fetches the new page. Any value outside 1..3 shows a toast instead
				// of sending a request.
				currentpage++;
				if (currentpage<1 || currentpage>3)
				{
					ForumToast.show("\u5df2\u7ecf\u662f\u5e95\u9875\u4e86\uff01");
				} else {
					loadingData();
				}
			}
		});
		// 发送网络请求
		new PostListRequestTask().execute();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header row, so data row k sits at position k+1, which is why
				// every lookup below uses position - 1.
				if (position != 0) {
					if (position == listview.getCount() - 1) {
						return;
					}
					// With two footer views, the last two positions are both footers and are
					// ignored. For example, if there are 20 posts and getCount() is 23, positions
					// 21 and 22 are skipped.
					if (listview.getFooterViewsCount() == 2
							&& position == listview.getCount() - 2) {
						return;
					}
					// Only rows whose tid is non-null and not equal to 0 open the post; any other
					// row shows a toast.
					if (postsListInfo.getList().get(position - 1).getPostBasic()
							.getTid() != null
							&& !postsListInfo.getList().get(position - 1)
									.getPostBasic().getTid().equals(0)) {
						// 将点击的帖子放入最近浏览帖子内容
						Methods.recordLastViewsPost(postsListInfo.getList()
								.get(position - 1).getPostBasic());
						// Rebuilds the adapter and restores the scroll position before leaving, so
						// the row just recorded as viewed can be redrawn when the user returns.
						firstpos = listview.getFirstVisiblePosition();
						postsListAllAdapter = new PostListAdapter(
								SearchPostList_Activity.this, postsListInfo);
						listview.setAdapter(postsListAllAdapter);
						listview.setSelectionFromTop(firstpos, 0);
						Intent intent_Posts = new Intent();
						intent_Posts.setClass(SearchPostList_Activity.this,
								Posts_Activity.class);
						intent_Posts.putExtra("title", postsListInfo.getList()
								.get(position - 1).getPostBasic().getTitle());
						intent_Posts.putExtra("tid",postsListInfo.getList()
												.get(position-1).getPostBasic().getTid());
						intent_Posts.putExtra("fid", postsListInfo.getList()
								.get(position-1).getPostBasic().getFid());
						startActivity(intent_Posts);
					} else {
						ForumToast.show("\u60a8\u65e0\u6cd5\u8fdb\u5165\u5e16\u5b50");
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Nothing is rebuilt until at least one page has loaded and an adapter exists. This keeps
		// onResume from drawing an empty list before the first task finishes.
		if (postsListInfo == null || postsListInfo.getList().size() == 0) {
			return;
		}
		if (postsListAllAdapter == null) {
			return;
		}
		postsListAllAdapter = new PostListAdapter(SearchPostList_Activity.this,
				postsListInfo);
		if (sortType.equals(getString(R.string.SortByText))) {
		postsListAllAdapter.setSortType(getString(R.string.SortByText));
		}
		listview.setAdapter(postsListAllAdapter);
		listview.setSelectionFromTop(firstpos, 0);
		// Uses the same rule as onPostExecute for showing or hiding the load-more button, so the
		// button state survives a return from Posts_Activity.
		if (currentpage == totalPage) {
			listview.loadingbtn.setVisibility(View.GONE);
		} else {
			listview.loadingbtn.setVisibility(View.VISIBLE);
		}
	}

	public void onRefresh() {
		if (listview != null) {
			currentpage = 1;// 将currentpage重置为1
			new PostListRequestTask().execute();
		}
	}

	// 由于列表页的加载更多需要添加判断条件
	private void loadingData() {
		// 创建网络数据请求
		new PostListRequestTask().execute();
	}

	private class PostListRequestTask extends
			AsyncTask<Void, Void, PostListInfo> {

		// 得到当前帖子列表的postsListInfo
		@Override
		protected void onPostExecute(PostListInfo result) {
			// pdialog is the dialog created by this task's onPreExecute. Each new task overwrites
			// the field, so only the most recent dialog is reachable here.
			pdialog.cancel();
			listview.setFid("Search");
			listview.onRefreshComplete();
			// Offline with no result shows a settings dialog on this activity. Online with
			// no result shows a toast. An empty list shows a different toast for page 1 than for
			// later pages.
			if (!MyConfig.online && result == null) {
				new AlertDialog.Builder(SearchPostList_Activity.this)
						.setTitle("\u63d0\u793a\u4fe1\u606f")
						.setMessage("\u7f51\u7edc\u672a\u8fde\u63a5")
						.setPositiveButton("\u8bbe\u7f6e\u7f51\u7edc\u8fde\u63a5",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										startActivity(new Intent(
												Settings.ACTION_WIRELESS_SETTINGS));
									}
								}).setNegativeButton("\u5173\u95ed", null).show();
			} else if (MyConfig.online && result == null) {
				ForumToast.show("\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff01");
			} else if (result.getList().size() == 0) {
				// 获取信息为0，代表已到达底页或无信息
				if (currentpage == 1) {
					ForumToast.show("\u65e0\u6570\u636e\uff01");
				} else {
					ForumToast.show("\u5df2\u7ecf\u662f\u5e95\u9875\u4e86\uff01");
				}
			} else { // 获取数据成功
				// Captured before the adapter is swapped, so that appending a page leaves the
				// reader where they were.
				firstpos = listview.getFirstVisiblePosition();
				// A first load or refresh (page 1) replaces the list. Otherwise the new items are
				// appended in order.
				if (currentpage == 1 || postsListInfo == null
						|| postsListInfo.getList().size() == 0) {
					// 单击刷新按钮或第一次加载
					postsListInfo = result;
				} else { // 单击加载更多
					for (int i = 0; i < result.getList().size(); i++) {
						postsListInfo.getList().add(result.getList().get(i));
					}
				}
				postsListAllAdapter = new PostListAdapter(
						SearchPostList_Activity.this, postsListInfo);
				if (sortType.equals(getString(R.string.SortByText))) {
					postsListAllAdapter.setSortType(getString(R.string.SortByText));
				}
				listview.setAdapter(postsListAllAdapter);
				// 滚动到新加载前的位置为止
				listview.setSelectionFromTop(firstpos, 0);
				// On page 1, after a first load or a refresh, the list is moved to position 1, the
				// first data row below the header.
				if (currentpage == 1) {
					listview.setSelection(1);
				}
				// 设置隐藏listview加载更多的条件
				totalPage = postsListInfo.getPage().getTotal_page();
				// Example: if total_page is 2, loading page 2 hides the button, while pages 1 and
				// 3 leave it visible.
				if (currentpage == totalPage) {
					listview.loadingbtn.setVisibility(View.GONE);
				} else {
					listview.loadingbtn.setVisibility(View.VISIBLE);
				}
				postsListAllAdapter.notifyDataSetChanged();
				listview.setVisibility(View.VISIBLE);
				return;
			}
		}

		// 显示等待对话框
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(SearchPostList_Activity.this);
			pdialog.setMessage("\u7f51\u7edc\u6570\u636e\u8bf7\u6c42\u4e2d\uff0c\u8bf7\u8010\u5fc3\u7b49\u5019\uff01");
			pdialog.setCancelable(false);
			pdialog.show();

		}

		// 得到当前帖子列表的postsListInfo
		@Override
		protected PostListInfo doInBackground(Void... params) {
			PostListInfo postsListInfo = null;
			// The text-search sort type uses its own DataDispose call; every other sortType value
			// goes to getSearchPostListInfo. Both receive the page number as a string.
			if (sortType.equals(getString(R.string.SortByText))) {
				postsListInfo = DataDispose.getSearchPostListInfoByText(
						sortType, searchContent, String.valueOf(currentpage));
			} else {
			postsListInfo = DataDispose
					.getSearchPostListInfo(sortType, searchContent,
							String.valueOf(currentpage));
			}
			// On a failed page after the first, the counter is moved back so the next load-more
			// asks for the same page again. For example, if page 2 fails, currentpage returns to
			// 1, and the next click makes it 2 again.
			if (postsListInfo == null) {
				if (currentpage != 1) {
					currentpage = currentpage - 1;
				}
			}

			return postsListInfo;
		}
	}
}

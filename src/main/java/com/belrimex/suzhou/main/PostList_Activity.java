/*
 * Loads a board's thread list through DataDispose.getPostListInfo in a background task and shows
 * it in a pull-to-refresh list with a load-more button. Page 1 is requested on create, on a pull,
 * and on a location broadcast; the button asks for the page after currentpage. Tapping a thread
 * row starts Posts_Activity with that thread's title and ids.
 */
package com.belrimex.suzhou.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrimex.suzhou.adapter.PostListAdapter;
import com.belrimex.suzhou.constant.MyConfig;
import com.belrimex.suzhou.constant.MyConstants;
import com.belrimex.suzhou.data.PostBasic;
import com.belrimex.suzhou.data.PostListInfo;
import com.belrimex.suzhou.data.TabType;
import com.belrimex.suzhou.datadispose.DataDispose;
import com.belrimex.suzhou.myview.ForumToast;
import com.belrimex.suzhou.myview.PullToRefreshListView;
import com.belrimex.suzhou.util.Methods;

/**
 * Thread list of one board: a tab of SubTab_Activity (ismoreItem false, title bar hidden) or a
 * screen of its own. Page 1 replaces the list, later pages are appended.
 */
public class PostList_Activity extends Activity {

	private PostListInfo postListInfo = null;
	private PostListAdapter postListAdapter = null;
	private ProgressDialog pdialog;
	private PullToRefreshListView listview;
	private TextView titlecenter_btn;
	private TextView titleleft_btn;
	/**
	 * Last page that loaded successfully. It is set only after a non-null result, so a failed
	 * load-more asks for the same page again.
	 */
	private int currentpage = 1;
	private int tabType = TabType.TabType_Sub_PostList;
	private int postListType = MyConstants.PostList_All;
	private String fid = "";
	private String name = "";
	/**
	 * District id sent with every request; it stays "0" until taken from SubTab_Activity.
	 */
	private String locationId = "0";
	private boolean ismoreItem = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postlist);
		ExitApplication.getInstance().addActivity(this);
		Intent intent = getIntent();
		tabType = intent.getIntExtra("TabType", TabType.TabType_Sub_PostList);
		postListType = intent.getIntExtra("PostListType", MyConstants.PostList_All);
		fid = intent.getStringExtra("fid");
		name = intent.getStringExtra("name");
		ismoreItem = intent.getBooleanExtra("ismoreItem", false);
		// A tab follows Home's district, also one chosen after SubTab_Activity built the tab's intent.
		if (intent.getStringExtra("locationId") != null) {
			locationId = String.valueOf(SubTab_Activity.locationId);
		}
		RelativeLayout title_top = (RelativeLayout) this.findViewById(R.id.top);
		title_top.setVisibility(ismoreItem ? View.VISIBLE : View.GONE);
		if (ismoreItem) {
			titlecenter_btn = (TextView) this.findViewById(R.id.titlecenter_btn);
			titlecenter_btn.setText(name);
			titleleft_btn = (TextView) this.findViewById(R.id.titleleft_btn);
			titleleft_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PostList_Activity.this.finish();
				}
			});
		}
		listview = (PullToRefreshListView) this.findViewById(R.id.listView);
		listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				OnRefresh();
			}
		});
		// Hidden until a result shows that more pages exist.
		listview.loadingbtn.setVisibility(View.GONE);
		listview.loadingbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// After page 2 has loaded, this asks for page 3.
				new PostListRequestTask().execute(currentpage + 1);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 is the header, the last row (the last two with two footers) a footer.
				if (position == 0 || position == listview.getCount() - 1
						|| (listview.getFooterViewsCount() == 2 && position == listview.getCount() - 2)) {
					return;
				}
				// One header row shifts positions by one, so row p is list item p - 1: the first
				// thread, at position 1, is item 0.
				PostBasic postBasic = postListInfo.getList().get(position - 1).getPostBasic();
				// A thread id that is null, empty or "0" cannot be opened; a toast is shown and
				// nothing else happens.
				if (postBasic.getTid() == null || postBasic.getTid().equals("")
						|| postBasic.getTid().equals("0")) {
					ForumToast.show("您无法进入帖子！");
					return;
				}
				Methods.recordLastViewsPost(postBasic);
				Intent intent_Posts = new Intent(PostList_Activity.this, Posts_Activity.class);
				intent_Posts.putExtra("title", postBasic.getTitle());
				intent_Posts.putExtra("tid", postBasic.getTid());
				intent_Posts.putExtra("fid", postBasic.getFid());
				intent_Posts.putExtra("authorid", postBasic.getAuthorid());
				intent_Posts.putExtra("no", postBasic.getNo());
				startActivity(intent_Posts);
			}
		});
		// Registered here and unregistered in onDestroy, so it lives as long as the activity and
		// reloads page 1 on each MyConfig.Update_Home broadcast.
		registerReceiver(updateReceiver, new IntentFilter(MyConfig.Update_Home));
		new PostListRequestTask().execute(1);
	}

	/**
	 * Sent by SubTab_Activity when the location changes: reload page 1 for the new location.
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the static SubTab_Activity.locationId when the broadcast arrives, so the
			// broadcast itself carries no location.
			locationId = String.valueOf(SubTab_Activity.locationId);
			OnRefresh();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt so that threads opened meanwhile show as read.
		if (postListAdapter != null) {
			// The first visible row is captured before the new adapter resets scrolling, then
			// restored with its top at the list's top edge.
			int firstpos = listview.getFirstVisiblePosition();
			postListAdapter = new PostListAdapter(PostList_Activity.this, postListInfo);
			listview.setAdapter(postListAdapter);
			listview.setSelectionFromTop(firstpos, 0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(updateReceiver);
	}

	void OnRefresh() {
		// Before the list view exists this does nothing; otherwise it reloads page 1, which
		// replaces the current list.
		if (listview != null) {
			new PostListRequestTask().execute(1);
		}
	}

	/**
	 * Dialogs of a tab are built on the tab host (getParent()), those of a screen on itself.
	 */
	private Activity dialogContext() {
		return getParent() != null ? getParent() : this;
	}

	private class PostListRequestTask extends AsyncTask<Integer, Void, PostListInfo> {

		/**
		 * The page this task asked for, kept so onPostExecute can choose between replacing and
		 * appending.
		 */
		private int page = 1;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(dialogContext());
			pdialog.setMessage("网络数据请求中，请耐心等待！");
			// The dialog cannot be cancelled, so the user waits until the request ends.
			pdialog.setCancelable(false);
			pdialog.show();
		}

		@Override
		protected PostListInfo doInBackground(Integer... params) {
			page = params[0];
			return DataDispose.getPostListInfo(postListType, fid, locationId, String.valueOf(page));
		}

		@Override
		protected void onPostExecute(PostListInfo result) {
			pdialog.cancel();
			// The key is "PostList_" plus the board id, e.g. PostList_12 for fid 12; the pull
			// indicator is ended whatever the outcome.
			listview.setFid("PostList_" + fid);
			listview.onRefreshComplete();
			// Offline with no data opens a dialog linking to wireless settings; online with no
			// data shows a toast; otherwise the result is shown.
			if (!MyConfig.online && result == null) {
				new AlertDialog.Builder(dialogContext())
						.setTitle("提示信息")
						.setMessage("网络未连接")
						.setPositiveButton("设置网络连接",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
									}
								}).setNegativeButton("关闭", null).show();
			} else if (result == null) {
				ForumToast.show("网络连接异常！");
			} else {
				// A later page that arrives with no earlier list is handled like page 1, so
				// appending never runs against a null list.
				if (page == 1 || postListInfo == null) {
					postListInfo = result;
					postListAdapter = new PostListAdapter(PostList_Activity.this, postListInfo);
					listview.setAdapter(postListAdapter);
					// Selection 1 skips the header row, putting the first thread at the top.
					listview.setSelection(1);
				} else {
					postListInfo.getList().addAll(result.getList());
					postListAdapter.notifyDataSetChanged();
				}
				currentpage = page;
				if (result.getList().size() == 0) {
					// An empty page 1 means the board has no threads; an empty later page means
					// the end was already reached.
					ForumToast.show(page == 1 ? "无数据！" : "已经是底页了！");
				}
				// The button shows only when the page had items and is below total_page: page 3 of
				// 3 hides it, and a non-empty page 2 of 3 shows it.
				if (result.getList().size() == 0 || page >= result.getPage().getTotal_page()) {
					listview.loadingbtn.setVisibility(View.GONE);
				} else {
					listview.loadingbtn.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}

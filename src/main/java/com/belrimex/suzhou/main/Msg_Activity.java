/*
 * Shows the logged-in user's messages in two tabs, private (top_tab 0) and public (top_tab 1),
 * sharing one pull-to-refresh list. Each tab keeps its own accumulated PostListInfo, adapter and
 * requested page number. PersonalRequestTask and PublicRequestTask fetch a page off the UI thread
 * through DataDispose.getMsgListInfo, then either append it to the tab's data or make it the data,
 * and bind a new adapter. Pull-down, the menu's refresh and an "update" broadcast go through
 * clickRefreshBtn, which restarts the tab at page 1; the load-more button goes through
 * loadingData, which asks for the next page. A request starts only when MyConfig holds a non-zero
 * uid and a non-empty userName; otherwise a toast asks the user to log in.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrimex.suzhou.adapter.MsgListAdapter;
import com.belrimex.suzhou.constant.MyConfig;
import com.belrimex.suzhou.data.PostInfo;
import com.belrimex.suzhou.data.PostListInfo;
import com.belrimex.suzhou.datadispose.DataDispose;
import com.belrimex.suzhou.myview.ForumToast;
import com.belrimex.suzhou.myview.PullToRefreshListView;
import com.mobclick.android.MobclickAgent;

/** 消息中心
 */
public class Msg_Activity extends Activity {
	/**
	 * Title buttons. Each one opens the account manager when no user is logged in, so the right
	 * button's label is reset to match in both onCreate and onResume.
	 */
	public TextView titleleft_btn, titleright_btn;
	private PullToRefreshListView listView;
	private RelativeLayout loadingView;
	private Button loadingbtn;
	private TextView life_food, life_marriage;
	private ProgressDialog pdialog;
	// menu
	private boolean menu_display = false;
	private PopupWindow pw = null;
	private RelativeLayout menu_refresh, menu_set, menu_about, menu_exit;
	// 列表显示状态标志
	private int top_tab = 0;//0为我的私信，1为我的公信
	// 我的私信
	private PostListInfo personalinfo = null;
	private MsgListAdapter personaladapter = null;
	private int totalPage_personal = 0;// 总页数
	/**
	 * Starts at 1. loadingData raises it before a request, and doInBackground lowers it again when
	 * a later page returns null.
	 */
	private int requestPage_personal = 1;// 请求第几页

	// 我的公信
	private PostListInfo publicinfo = null;
	private MsgListAdapter publicadapter = null;
	private int totalPage_public = 0;// 总页数
	private int requestPage_public = 1;// 请求第几页
	/**
	 * Scroll position saved in onStop and restored by setResumeView. Starts at 1 before any stop
	 * has happened.
	 */
	private int firstpos = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_activity);
		// Registers this activity with ExitApplication so that exit() from the menu or the back
		// key can close it along with the others.
		ExitApplication.getInstance().addActivity(this);// 添加到退出程序类中
		titleleft_btn = (TextView) findViewById(R.id.titleleft_btn);
		titleleft_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (MyConfig.uid == 0
						|| MyConfig.userName == null
						|| MyConfig.userName.equals("")) {
					Intent intent = new Intent();
					intent.setClass(Msg_Activity.this,
							More_Accountmanager_Activity.class);
					Msg_Activity.this.startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(Msg_Activity.this, SendPost_Activity.class);
					// The value 1 for sendpostType is passed through to SendPost_Activity
					// unchanged.
					intent.putExtra("sendpostType", 1);
					Msg_Activity.this.startActivity(intent);
				}
			}
		});
		titleright_btn = (TextView) findViewById(R.id.titleright_btn);
		titleright_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (MyConfig.uid == 0
						|| MyConfig.userName == null
						|| MyConfig.userName.equals("")) {
					Intent intent = new Intent();
					intent.setClass(Msg_Activity.this,
							More_Accountmanager_Activity.class);
					Msg_Activity.this.startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(Msg_Activity.this, SendMsg_Activity.class);
					Msg_Activity.this.startActivity(intent);
				}
			}
		});
		if (MyConfig.uid != 0 && MyConfig.userName != null
				&& !MyConfig.userName.equals("")) {
			titleright_btn.setText(" 发消息");
		} else {
			titleright_btn.setText("登录");
		}
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		// The load-more footer starts hidden.
		listView.loadingbtn.setVisibility(View.GONE);
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener(){
			@Override
			public void onRefresh() {
				// Pull-down reloads the current tab from page 1 and shows toasts for empty or
				// failed results.
				clickRefreshBtn(top_tab,true);
			}
        });
		life_food = (TextView) findViewById(R.id.life_food);
		life_marriage = (TextView) findViewById(R.id.life_marriage);
		// 点击加载更多触发事件等处理
		listView.loadingbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				loadingData();
			}
		});

		//首次
		if(MyConfig.uid == 0
				|| MyConfig.userName == null
				|| MyConfig.userName.equals("")){
			ForumToast.show("抱歉，您需要登录后才能查看！");
		}else{
			// The private tab is loaded first. Its onPostExecute highlights tab 0 and sets top_tab
			// to 0 when the page has rows.
			new PersonalRequestTask().execute(true);
		}
		// 我的私信
		life_food.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeBackground(0);
				listView.setFid("personal");
				if (top_tab != 0) {
					// The list stays hidden until a task's onPostExecute receives a non-empty page
					// and makes it visible again.
					listView.setVisibility(View.GONE);
					if(MyConfig.uid == 0
							|| MyConfig.userName == null
							|| MyConfig.userName.equals("")){
						ForumToast.show("抱歉，您需要登录后才能查看！");
					}else{
						// Clearing the old rows and page before the request makes onPostExecute
						// replace the data instead of appending to it.
						personalinfo = null;
						requestPage_personal = 1;
						new PersonalRequestTask().execute(true);
						if (personalinfo != null) {
							listView.setVisibility(View.VISIBLE);
							listView.setAdapter(personaladapter);
						}
					}
				}
				// top_tab is set even when the user is not logged in, so a later refresh or
				// load-more targets this tab.
				top_tab = 0;
			}
		});
		// 我的公信
		life_marriage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeBackground(1);
				listView.setFid("public");
				if (top_tab != 1) {
					listView.setVisibility(View.GONE);
					if(MyConfig.uid == 0
							|| MyConfig.userName == null
							|| MyConfig.userName.equals("")){
						ForumToast.show("抱歉，您需要登录后才能查看！");
					}else{
						publicinfo = null;
						requestPage_public = 1;
						new PublicRequestTask().execute(true);
						if (publicinfo != null) {
							listView.setVisibility(View.VISIBLE);
							listView.setAdapter(publicadapter);
						}
					}
				}
				top_tab = 1;
			}
		});
		//点击列表页进入详情页
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                    long arg3) {
				// Skips the pull header at position 0, the last footer row, and the second-to-last
				// row when two footers are present. Only message rows reach the lookup.
				if( (position==0) || (position == (listView.getCount() -1)) ||
						(listView.getFooterViewsCount()==2 && position== (listView.getCount() -2)) )
					return;
				// With the header at 0, a click on list position 1 maps to data index 0.
				position--;// 减去列表头部占用的位置
				Intent intent_Posts = new Intent();
				intent_Posts.setClass(Msg_Activity.this, Message_Activity.class);
				if (top_tab==0) { //我的私信
					// A row opens only when its tid is present and is not "0". Its type is sent as
					// idtype and its fid as id.
					if(personalinfo.getList().get(position).getPostBasic().getTid() != null && !(personalinfo.getList().get(position).getPostBasic().getTid()).equals("0")){
						intent_Posts.putExtra("idtype", personalinfo.getList().get(position).getPostBasic().getType());
						intent_Posts.putExtra("id", personalinfo.getList().get(position).getPostBasic().getFid());
						Msg_Activity.this.startActivity(intent_Posts);
					}
					else{
						ForumToast.show("您无法进入帖子！");
					}
				}
				else if (top_tab==1) { //我的公信
					if(publicinfo.getList().get(position).getPostBasic().getTid() != null && !(publicinfo.getList().get(position).getPostBasic().getTid()).equals("0")){
						intent_Posts.putExtra("idtype", publicinfo.getList().get(position).getPostBasic().getType());
						intent_Posts.putExtra("id", publicinfo.getList().get(position).getPostBasic().getFid());
						Msg_Activity.this.startActivity(intent_Posts);
					}
					else{
						ForumToast.show("您无法进入帖子！");
					}
				}
			}
		});
		//注册mIDListener监听者
		IntentFilter f = new IntentFilter();
		f.addAction("update");
		// Registered here and unregistered in onDestroy, so the receiver is active for the whole
		// life of the activity.
		this.registerReceiver(mIDListener, f);
	}

	private BroadcastReceiver mIDListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Drops the adapter before the silent reload so the old rows are not shown while the
			// tab data is being cleared.
			listView.setAdapter(null);
			// Passing false suppresses the "empty", "bottom" and network-error toasts for a reload
			// that the user did not ask for.
			clickRefreshBtn(top_tab,false);
		}
	};

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mIDListener);
    }
	
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
		// The popup is closed on pause and menu_display is cleared. The next menu key press then
		// builds a new popup instead of calling dismiss on a hidden one.
		if ((pw != null) && pw.isShowing()) {
			pw.dismiss();
			menu_display = false;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Saved here and used by setResumeView when the activity becomes visible again.
		firstpos = listView.getFirstVisiblePosition();
	}
	
	/**
	 * 改变背景
	 */
	private void changeBackground(int tabid) {
		// Highlights the tab for tabid 0 or 1 and greys the other. Any other value greys both.
		if (tabid == 0) {
			life_food.setBackgroundResource(R.drawable.tabsub_btnbg_long_select);
			life_food.setTextColor(getResources().getColor(R.color.white));
		} else {
			life_food
					.setBackgroundResource(R.drawable.topbar_bg_normal);
			life_food.setTextColor(getResources().getColor(R.color.text_gray));
		}
		if (tabid == 1) {
			life_marriage.setBackgroundResource(R.drawable.tabsub_btnbg_long_select);
			life_marriage.setTextColor(getResources().getColor(R.color.white));
		} else {
			life_marriage
					.setBackgroundResource(R.drawable.topbar_bg_normal);
			life_marriage.setTextColor(getResources().getColor(R.color.text_gray));
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		if (MyConfig.uid != 0 && MyConfig.userName != null
				&& !MyConfig.userName.equals("")) {
			titleright_btn.setText(" 发消息");
		} else {
			titleright_btn.setText("登录");
		}
		// Rebinds the current tab and restores the scroll position saved in onStop.
		setResumeView(top_tab);
	}
	/**
	 * The parameter shadows the field of the same name. A new adapter is built only when the tab
	 * already had both data and an adapter. The scroll position is restored in every case.
	 */
	private void setResumeView(int top_tab) {
		if(top_tab == 0 && personalinfo != null && personaladapter!= null){//我的私信
			personaladapter = new MsgListAdapter(Msg_Activity.this, personalinfo);
			listView.setAdapter(personaladapter);
		} else if (top_tab == 1 && publicinfo != null && publicadapter != null){//我的公信
			publicadapter = new MsgListAdapter(Msg_Activity.this, publicinfo);
			listView.setAdapter(publicadapter);
		}
		listView.setSelectionFromTop(firstpos, 0);
	}

	/**
	 * 加载更多
	 */
	private void loadingData() {
		if(MyConfig.uid == 0
				|| MyConfig.userName == null
				|| MyConfig.userName.equals("")){
			ForumToast.show("抱歉，您需要登录后才能查看！");
		}else{
			if (top_tab == 0) {// 我的私信加载更多
				// The page is raised before the task starts. For example, page 2 becomes 3; if
				// that request returns null, doInBackground sets it back to 2.
				requestPage_personal++;
				new PersonalRequestTask().execute(true);
			} else if (top_tab == 1) {// 我的公信加载更多
				requestPage_public++;
				new PublicRequestTask().execute(true);
			}
		}
	}
	/** 点击刷新重新加载
	 */
	private void clickRefreshBtn(int _top_tab,boolean isShowToast) {
		if(MyConfig.uid == 0
				|| MyConfig.userName == null
				|| MyConfig.userName.equals("")){
			// no task runs to close the pull header
			listView.onRefreshComplete();// no task runs to close the pull header
			ForumToast.show("抱歉，您需要登录后才能查看！");
		}else{
			// The old rows go with their data, as in the update receiver, so none is tapped while
			// the data is null.
			listView.setAdapter(null);
			// Resetting the page, data and adapter makes onPostExecute take the next result as the
			// whole list.
			if (_top_tab == 0) {// 我的私信
				requestPage_personal = 1;
				personalinfo = null;
				personaladapter = null;
				new PersonalRequestTask().execute(isShowToast);
			} else if (_top_tab == 1) {// 我的公信
				requestPage_public = 1;
				publicinfo = null;
				publicadapter = null;
				new PublicRequestTask().execute(isShowToast);
			}
		}
	}

	/** 菜单键处理
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than menu and back fall through, so the method returns false and the key is
		// not consumed here.
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU: // 在activity中点击 menu触发此事件
			if (!menu_display) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View menu = inflater.inflate(R.layout.pw_menu, null);
				pw = new PopupWindow(menu,
						android.view.WindowManager.LayoutParams.MATCH_PARENT,
						android.view.WindowManager.LayoutParams.WRAP_CONTENT);

				// The popup is anchored to the main_radio view found in the parent activity, so
				// this code needs the activity to run inside a parent that holds that view.
				pw.showAtLocation((View) getParent().findViewById(R.id.main_radio),
						Gravity.BOTTOM, 0, 0);

				menu_refresh = (RelativeLayout) menu
						.findViewById(R.id.menu_refresh);
				menu_refresh.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						pw.dismiss();
						menu_display = false;
						clickRefreshBtn(top_tab,true);
					}
				});
				menu_set = (RelativeLayout) menu.findViewById(R.id.menu_set);
				menu_set.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						pw.dismiss();
						menu_display = false;
						Intent intent = new Intent();
						intent.setClass(Msg_Activity.this,
								More_SystemSet_Activity.class);
						Msg_Activity.this.startActivity(intent);
					}
				});
				menu_about = (RelativeLayout) menu
						.findViewById(R.id.menu_about);
				menu_about.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						pw.dismiss();
						menu_display = false;
						Intent intent = new Intent();
						intent.setClass(Msg_Activity.this,
								More_AboutAS_Activity.class);
						Msg_Activity.this.startActivity(intent);
					}
				});
				menu_exit = (RelativeLayout) menu.findViewById(R.id.menu_exit);
				menu_exit.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						pw.dismiss();
						menu_display = false;
						ExitApplication.getInstance().exit();
					}
				});
				// Set after the popup is built. A second menu press then takes the else branch and
				// closes it.
				menu_display = true;
				handled = true;
			} else {
				pw.dismiss();
				menu_display = false;
				handled = true;
			}
			break;
		case KeyEvent.KEYCODE_BACK:
			if (menu_display) {
				pw.dismiss();
				menu_display = false;
				handled = true;
			} else {
				// With no popup open, back closes every activity registered with ExitApplication,
				// not just this one.
				ExitApplication.getInstance().exit();
				handled = true;
			}
			break;
		}
		return handled;
	}

	/** 查询我的私信任务
	 */
	class PersonalRequestTask extends AsyncTask<Boolean, Void, PostListInfo> {
		/**
		 * Filled from params[0] in doInBackground and read in onPostExecute. It decides whether
		 * the empty-page and network-error toasts appear.
		 */
		Boolean isShowToast = true;
		@Override
		protected void onPostExecute(PostListInfo result) {
			// Closes whichever progress dialog the shared field holds at this moment. That may be
			// one created by a task started later.
			pdialog.dismiss();
			listView.setFid("personal");
			listView.onRefreshComplete();// 隐藏listview头部
			// A null result with MyConfig.online false is reported as no connection and offers the
			// wireless settings. With online true it is reported as a connection error.
			if(MyConfig.online == false && result == null){
				new AlertDialog.Builder(Msg_Activity.this)
						.setTitle("提示信息")
						.setMessage("网络未连接")
						.setPositiveButton("设置网络连接",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										startActivity(new Intent(
												Settings.ACTION_WIRELESS_SETTINGS));
									}
								}).setNegativeButton("关闭", null).show();
			}else if(MyConfig.online == true && result == null){
				if(isShowToast)
					ForumToast.show("网络连接异常！");
			}else{
				if (result.getList().size() == 0) {
					if(isShowToast){
						// Page 1 with no rows means there are no messages. A later empty page
						// means the end of the list was reached.
						if(requestPage_personal==1){
							ForumToast.show("无我的私信！");
						}else{
							ForumToast.show("已经是底页了！");
						}
					}
				} else {
					// This local shadows the firstpos field. It keeps the current scroll so that
					// rebinding the adapter does not jump to the top.
					int firstpos = listView.getFirstVisiblePosition();
					// Rows of a later page are added to the list returned by
					// personalinfo.getList(). A first page, or existing data with no rows,
					// replaces personalinfo outright.
					if((personalinfo!=null)&&(personalinfo.getList().size()!=0)){
						for (int i = 0; i < result.getList().size(); i++) {
							personalinfo.getList().add(result.getList().get(i));
						}
					}else{
						personalinfo = result;
					}
					personaladapter = new MsgListAdapter(Msg_Activity.this, personalinfo);
					listView.setAdapter(personaladapter);
					listView.setSelectionFromTop(firstpos, 0);
					listView.setVisibility(View.VISIBLE);
					// Records the total page count reported in the result's page info.
					totalPage_personal = personalinfo.getPage().getTotal_page();
					personaladapter.notifyDataSetChanged();
					// Highlights the private tab and switches top_tab to it, even if the request
					// was started from another tab.
					changeBackground(0);
					top_tab = 0;
				}
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Each task replaces the shared pdialog, closing the one it replaces. onPostExecute
			// dismisses whichever dialog the field holds at that time.
			if (pdialog != null) pdialog.dismiss();
			// Dialogs are created on the parent activity and cannot be cancelled, so input is
			// blocked until onPostExecute dismisses them.
			pdialog = new ProgressDialog(getParent());
			pdialog.setMessage("网络数据请求中，请耐心等候！");
			pdialog.setCancelable(false);
			pdialog.show();
		}
		@Override
		protected PostListInfo doInBackground(Boolean... params) {
			isShowToast = params[0];
			// The argument 0 selects private messages; the page number is read on the background
			// thread.
			PostListInfo postsListInfo = DataDispose.getMsgListInfo(String.valueOf(MyConfig.uid), 0, String.valueOf(requestPage_personal));// 起始页数初始化为1
			// A failed request for a page after the first steps the counter back, so the next
			// load-more asks for the same page again.
			if((postsListInfo == null) && (requestPage_personal != 1)){
				requestPage_personal = requestPage_personal - 1;
			}
			return postsListInfo;
		}
	}
	
	/** 查询我的公信任务
	 */
	class PublicRequestTask extends AsyncTask<Boolean, Void, PostListInfo> {
		Boolean isShowToast = true;
		@Override
		protected void onPostExecute(PostListInfo result) {
			pdialog.dismiss();
			listView.setFid("public");
			listView.onRefreshComplete();// 隐藏listview头部
			if(MyConfig.online == false && result == null){
				new AlertDialog.Builder(Msg_Activity.this)
						.setTitle("提示信息")
						.setMessage("网络未连接")
						.setPositiveButton("设置网络连接",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										startActivity(new Intent(
												Settings.ACTION_WIRELESS_SETTINGS));
									}
								}).setNegativeButton("关闭", null).show();
			}else if(MyConfig.online == true && result == null){
				if(isShowToast)
					ForumToast.show("网络连接异常！");
			}else{
				// Unlike the private task, an empty first page here also checks the login. When no
				// user is logged in it clears the adapter and hides the load-more footer.
				if (result.getList().size() == 0) {
					if(requestPage_public==1){
						if(MyConfig.uid == 0
								|| MyConfig.userName == null
								|| MyConfig.userName.equals("")){
							publicadapter = null;
							listView.setAdapter(publicadapter);
							listView.loadingbtn.setVisibility(View.GONE);
							if(isShowToast)
								ForumToast.show("抱歉，您需要登录后才能查看！");
						}else{
							if(isShowToast)
								ForumToast.show("无我的公共信息！");
						}
					}else{
						if(isShowToast)
							ForumToast.show("已经是底页了！");
					}
				} else {
					// Same merge as the private task: rows are added to the existing public data,
					// or the result becomes the data when there is none yet.
					int firstpos = listView.getFirstVisiblePosition();
					if((publicinfo!=null)&&(publicinfo.getList().size()!=0)){
						for (int i = 0; i < result.getList().size(); i++) {
							publicinfo.getList().add(result.getList().get(i));
						}
					}else{
						publicinfo = result;
					}
					publicadapter = new MsgListAdapter(Msg_Activity.this, publicinfo);
					listView.setAdapter(publicadapter);
					listView.setSelectionFromTop(firstpos, 0);
					listView.setVisibility(View.VISIBLE);
					totalPage_public = publicinfo.getPage().getTotal_page();
					publicadapter.notifyDataSetChanged();
					// Highlights the public tab and switches top_tab to 1.
					changeBackground(1);
					top_tab = 1;
				}
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (pdialog != null) pdialog.dismiss();
			pdialog = new ProgressDialog(getParent());
			pdialog.setMessage("网络数据请求中，请耐心等候！");
			pdialog.setCancelable(false);
			pdialog.show();
		}
		@Override
		protected PostListInfo doInBackground(Boolean... params) {
			isShowToast = params[0];
			// The argument 1 selects public messages, matching top_tab 1.
			PostListInfo postsListInfo = DataDispose.getMsgListInfo(String.valueOf(MyConfig.uid), 1, String.valueOf(requestPage_public));// 起始页数初始化为1
			// As in the private task, a null result for a page after the first steps
			// requestPage_public back by one.
			if((postsListInfo == null) && (requestPage_public != 1)){
				requestPage_public = requestPage_public - 1;
			}
			return postsListInfo;
		}
	}
	
}

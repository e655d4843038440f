/*
 * Shows three lists for the logged-in user, which are their topics, their replies and their
 * collected boards or posts, in one pull-to-refresh list view inside a host activity. Tab labels,
 * pull-to-refresh, the load-more button, the Menu key popup and an "update" broadcast all start an
 * AsyncTask for the current tab. Each task fetches a page through DataDispose in the background.
 * On the UI thread it then stores or appends the result, rebuilds the adapter and restores the
 * scroll position. The shared fields top_tab, the per-tab page counters, firstpos and pdialog tie
 * the handlers and tasks together.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrimex.suzhou.adapter.CollectionAdapter;
import com.belrimex.suzhou.adapter.PostListAdapter;
import com.belrimex.suzhou.constant.MyConfig;
import com.belrimex.suzhou.constant.MyConstants;
import com.belrimex.suzhou.data.BookMarkCollectionInfo;
import com.belrimex.suzhou.data.CollectionPostInfo;
import com.belrimex.suzhou.data.PostBasic;
import com.belrimex.suzhou.data.PostInfo;
import com.belrimex.suzhou.data.PostListInfo;
import com.belrimex.suzhou.data.TabType;
import com.belrimex.suzhou.datadispose.DataDispose;
import com.belrimex.suzhou.myview.ForumToast;
import com.belrimex.suzhou.myview.PullToRefreshListView;
import com.belrimex.suzhou.util.Methods;
import com.mobclick.android.MobclickAgent;

public class MyInfo_Activity extends Activity{

	/**
	 * Rows of the Menu-key popup; onKeyDown looks them up again each time it builds the popup.
	 */
	private RelativeLayout menu_refresh;// 刷新
	private RelativeLayout menu_set;// 设置
	private RelativeLayout menu_about;// 关于
	private RelativeLayout menu_exit;// 退出

	private PullToRefreshListView listView;
	private Button loadingbtn;
	private RelativeLayout loadingView;

	/**
	 * True while the popup pw is showing; every path that dismisses pw sets it back to false, so
	 * the next Menu press builds a new popup.
	 */
	private boolean menu_display = false;
	private PopupWindow pw = null;
	/**
	 * A single progress dialog shared by all three request tasks: each onPreExecute dismisses any
	 * earlier one before showing its own, and each onPostExecute dismisses it.
	 */
	private ProgressDialog pdialog;

	public TextView titleleft_btn;// 标题栏左侧按钮
	public TextView titleright_btn;// 标题栏右侧按钮

	/**
	 * 0 is my topics, 1 is my replies and 2 is the collection; it decides which data, adapter,
	 * task and page counter refresh, load-more, item clicks and resume use.
	 */
	private int top_tab = 0;// 顶部按钮选中标识

	/**
	 * Each tab keeps its loaded rows, its adapter, the page count reported by the server and the
	 * page to request, which starts at 1 and is reset to 1 on refresh or tab switch.
	 */
	private TextView my_Theme;// 我发的话题
	private PostListInfo themeinfo = null;
	private PostListAdapter themeadapter = null;
	private int totalPage_theme = 0;
	/**
	 * loadingData raises this before a load-more, and doInBackground lowers it again when that
	 * page fails, so after a failure it names the last page that loaded.
	 */
	private int requestPage_theme = 1;

	private TextView my_reply;// 我的回复
	private PostListInfo replyinfo = null;
	private PostListAdapter replyadapter = null;
	private int totalPage_reply = 0;
	private int requestPage_reply = 1;

	private TextView my_collection;// 我的收藏
	private BookMarkCollectionInfo collectioninfo = null;
	private CollectionAdapter collectionadapter = null;
	private int totalPage_collection = 0;
	private int requestPage_collection = 1;

	/**
	 * Edit mode of the collection list. It is passed to every new CollectionAdapter and makes item
	 * taps do nothing. The right title button toggles it, and onResume and a new collection result
	 * clear it.
	 */
	private boolean isEdit_Theme = false;
	private boolean isEdit_Forum = false;
	/**
	 * First visible row, saved before an adapter is replaced and in onStop, so setSelectionFromTop
	 * can scroll back after setAdapter has moved the list to the top.
	 */
	private int firstpos = 1;

	/**
	 * Wires the title buttons, the list view and the three tab labels, loads page 1 of my topics
	 * when a user is logged in, and registers the "update" receiver that onDestroy unregisters.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.myinfo_activity);

		// Registers with ExitApplication, whose exit() is what the Back key and the menu's exit
		// row call.
		ExitApplication.getInstance().addActivity(this);

		titleright_btn =(TextView)findViewById(R.id.titleright_btn);
		titleright_btn.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v){
				// The user counts as logged in only when uid is non-zero and userName is
				// non-empty; the same test guards every load here. When logged out, the button
				// opens the account manager.
				if(MyConfig.uid==0||MyConfig.userName==null||MyConfig.userName.equals("")){
					Intent intent = new Intent();
					intent.setClass(MyInfo_Activity.this, More_Accountmanager_Activity.class);
					startActivity(intent);
				} else {
					// On the collection tab the button toggles edit mode, but only when there are
					// collected entries; with none it stays in the 编辑 state.
					if(top_tab==2){
						if(collectioninfo==null||collectioninfo.getCollectionPostInfo().size()==0){
							isEdit_Forum=false;
							titleright_btn.setText("编辑");
						} else {
							isEdit_Forum=!isEdit_Forum;
							if(isEdit_Forum){
								titleright_btn.setText("完成");
							} else {
								titleright_btn.setText("编辑");
							}
							titleright_btn.setVisibility(View.VISIBLE);
							// A new adapter moves the list to the top, so the first visible row is
							// saved before the swap and restored after it; the same pattern is
							// used wherever an adapter is replaced.
							firstpos = listView.getFirstVisiblePosition();
							collectionadapter = new CollectionAdapter(MyInfo_Activity.this,collectioninfo,isEdit_Forum);
							listView.setAdapter(collectionadapter);
							listView.setSelectionFromTop(firstpos, 0);
						}
					}
				}
			}
		});

		titleleft_btn =(TextView)findViewById(R.id.titleleft_btn);
		titleleft_btn.setVisibility(View.INVISIBLE);
		titleleft_btn.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v){
				titleleft_btn.setText("我拍");
				if(MyConfig.userName.equals("")){ //未登陆 跳转到登陆页面
					Intent intent = new Intent();
					intent.setClass(MyInfo_Activity.this, More_Accountmanager_Activity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(MyInfo_Activity.this, SendPost_Activity.class);
					intent.putExtra("sendpostType", 1);
					startActivity(intent);
				} 
			}
		});

		listView = (PullToRefreshListView)findViewById(R.id.life_listview);
		// Pull-to-refresh reloads the current tab from page 1 with toasts shown.
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				OnRefresh(true);
			}
		});

		my_Theme = (TextView) findViewById(R.id.my_Theme);
		my_reply = (TextView) findViewById(R.id.my_reply);
		my_collection = (TextView) findViewById(R.id.my_collection);

		// The list's load-more button asks for the next page of whichever tab is selected.
		listView.loadingbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingData();
			}
		});
		// top_tab is 0 here, so the right button is set up for the topics tab before the first
		// load.
		changeRightBtnBackground(top_tab);
		if(MyConfig.uid==0||MyConfig.userName==null||MyConfig.userName.equals("")){
			ForumToast.show("抱歉，您需要登录后才能查看！");
		} else {
			new ThemeRequestTask().execute(true);
		}

		// The label is restyled on every tap, but data is fetched again from page 1 only when
		// switching from another tab. The list stays hidden until the task's onPostExecute makes
		// it visible.
		my_Theme.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeBackground(0);
				listView.setFid("Theme");
				if (top_tab != 0) {
					listView.setVisibility(View.GONE);
					if(MyConfig.uid==0||MyConfig.userName==null||MyConfig.userName.equals("")){
						ForumToast.show("抱歉，您需要登录后才能查看！");
					} else {
						themeinfo = null;
						requestPage_theme = 1;
						new ThemeRequestTask().execute(true);
						if (themeinfo != null) {
							listView.setVisibility(View.VISIBLE);
							listView.setAdapter(themeadapter);
							if (themeinfo.getPage().getTopic() > themeinfo.getPage().getCurPage()) {
								listView.loadingbtn.setVisibility(View.VISIBLE);
							} else {
								listView.loadingbtn.setVisibility(View.GONE);
							}
						}
					}
				}
				// top_tab is set before the task finishes, and changeRightBtnBackground reads the
				// field, so it must be assigned first.
				top_tab = 0;
				changeRightBtnBackground(0);
			}
		});

		my_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeBackground(1);
				listView.setFid("reply");
				if (top_tab != 1) {
					listView.setVisibility(View.GONE);
					if(MyConfig.uid==0||MyConfig.userName==null||MyConfig.userName.equals("")){
						ForumToast.show("抱歉，您需要登录后才能查看！");
					} else {
						replyinfo = null;
						requestPage_reply = 1;
						new ReplyRequestTask().execute(true);
						if (replyinfo != null) {
							listView.setVisibility(View.VISIBLE);
							listView.setAdapter(replyadapter);
							if (replyinfo.getPage().getTopic() > replyinfo.getPage().getCurPage()) {
								listView.loadingbtn.setVisibility(View.VISIBLE);
							} else {
								listView.loadingbtn.setVisibility(View.GONE);
							}
						}
					}
				}
				top_tab = 1;
				changeRightBtnBackground(1);
			}
		});

		my_collection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeBackground(2);
				listView.setFid("CollectedForum");
				if (top_tab != 2) {
					// Entering the collection tab restores the right button's text to the current
					// edit state.
					if(isEdit_Forum){
						titleright_btn.setText("完成");
					}else{
						titleright_btn.setText("编辑");
					}
					listView.setVisibility(View.GONE);
					if(MyConfig.uid==0||MyConfig.userName==null||MyConfig.userName.equals("")){
						ForumToast.show("抱歉，您需要登录后才能查看！");
					} else {
						collectioninfo=null;
						requestPage_collection=1;
						new CollectionRequestTask().execute(true);
						if(collectioninfo!=null){
							listView.setVisibility(View.VISIBLE);
							listView.setAdapter(collectionadapter);
							if(collectioninfo.getTopic()>collectioninfo.getPerPage()){
								listView.loadingbtn.setVisibility(View.VISIBLE);
							} else {
								listView.loadingbtn.setVisibility(View.GONE);
							}
						}
					}
				}
				top_tab = 2;
				changeRightBtnBackground(2);
			}
		});
		// Opens the tapped entry of the current tab after recording it as a recent view.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(android.widget.AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Position 0 and the last position are ignored, and so is the second-to-last when
				// the list has two footers; data rows are taken to start at position 1.
				if (position == 0 || position == (listView.getCount() - 1)) {
					return;
				}
				if ((listView.getFooterViewsCount() == 2) && (position == (listView.getCount() - 2))) {
					return;
				}

				MobclickAgent.onEvent(MyInfo_Activity.this, "clickpost");
				Intent intent_Posts = new Intent();
				// For example, position 3 maps to entry 2 of the current tab's list.
				int index = position - 1;
				if (top_tab == 0) {
					// An entry whose tid is null or "0" cannot be opened, so only a toast is
					// shown.
					if ((themeinfo.getList().get(index).getPostBasic().getTid() == null)
							|| (themeinfo.getList().get(index).getPostBasic().getTid().equals("0"))) {
						ForumToast.show("您无法进入帖子！");
						return;
					}
					// Records the visit, rebuilds the adapter over the same data at the saved
					// scroll position, then opens Posts_Activity with the title, tid, fid and
					// authorid.
					Methods.recordLastViewsPost(themeinfo.getList().get(index).getPostBasic());
					firstpos = listView.getFirstVisiblePosition();
					themeadapter = new PostListAdapter(MyInfo_Activity.this,themeinfo);
					listView.setAdapter(themeadapter);
					listView.setSelectionFromTop(firstpos, 0);
					intent_Posts.setClass(MyInfo_Activity.this, Posts_Activity.class);
					intent_Posts.putExtra("title", themeinfo.getList().get(index).getPostBasic().getTitle());
					intent_Posts.putExtra("tid", themeinfo.getList().get(index).getPostBasic().getTid());
					intent_Posts.putExtra("fid", themeinfo.getList().get(index).getPostBasic().getFid());
					intent_Posts.putExtra("authorid", themeinfo.getList().get(index).getPostBasic().getAuthorid());
					startActivity(intent_Posts);
				} else if (top_tab == 1) {
					if ((replyinfo.getList().get(index).getPostBasic().getTid() == null)
							|| (replyinfo.getList().get(index).getPostBasic().getTid().equals("0"))) {
						ForumToast.show("您无法进入帖子！");
						return;
					}
					Methods.recordLastViewsPost(replyinfo.getList().get(index).getPostBasic());
					firstpos = listView.getFirstVisiblePosition();
					replyadapter = new PostListAdapter(MyInfo_Activity.this,replyinfo);
					listView.setAdapter(replyadapter);
					listView.setSelectionFromTop(firstpos, 0);
					intent_Posts.setClass(MyInfo_Activity.this, Posts_Activity.class);
					intent_Posts.putExtra("title", replyinfo.getList().get(index).getPostBasic().getTitle());
					intent_Posts.putExtra("tid", replyinfo.getList().get(index).getPostBasic().getTid());
					intent_Posts.putExtra("fid", replyinfo.getList().get(index).getPostBasic().getFid());
					intent_Posts.putExtra("authorid", replyinfo.getList().get(index).getPostBasic().getAuthorid());
					startActivity(intent_Posts);
				} else if (top_tab == 2) {
					// In edit mode, taps on collection rows do nothing.
					if(isEdit_Forum){
						return;
					}
					// An entry of type "fid" is a board and opens PostList_Activity with the
					// all-posts list type. Every other type opens a single post in Posts_Activity.
					if(collectioninfo.getCollectionPostInfo().get(index).getType().equals("fid")){
						if((collectioninfo.getCollectionPostInfo().get(index).getId() == null)
								|| (collectioninfo.getCollectionPostInfo().get(index).getId().equals("0"))){
							ForumToast.show("您无法进入版块！");
							return;			
						}

						// Builds a PostBasic from the collection entry, with its username as title
						// and its id as tid, so recordLastViewsPost gets the same type the post
						// lists pass.
						PostBasic p = new PostBasic();
						p.setTitle(collectioninfo.getCollectionPostInfo().get(index).getUsername());
						p.setTid(collectioninfo.getCollectionPostInfo().get(index).getId());
						p.setType(collectioninfo.getCollectionPostInfo().get(index).getType());
						p.setPostdate(collectioninfo.getCollectionPostInfo().get(index).getPostdate());
						Methods.recordLastViewsPost(p);
						firstpos = listView.getFirstVisiblePosition();
						collectionadapter = new CollectionAdapter(MyInfo_Activity.this, collectioninfo,isEdit_Forum);
						listView.setAdapter(collectionadapter);
						listView.setSelectionFromTop(firstpos, 0);
						intent_Posts.setClass(MyInfo_Activity.this, PostList_Activity.class);
						intent_Posts.putExtra("TabType", TabType.TabType_Sub_PostList);
						intent_Posts.putExtra("PostListType", MyConstants.PostList_All);
						intent_Posts.putExtra("fid", collectioninfo.getCollectionPostInfo().get(index).getId());
						intent_Posts.putExtra("name", collectioninfo.getCollectionPostInfo().get(index).getUsername());
						intent_Posts.putExtra("ismoreItem", true);
						startActivity(intent_Posts);
					} else {
						if((collectioninfo.getCollectionPostInfo().get(index).getId() == null)
								|| (collectioninfo.getCollectionPostInfo().get(index).getId().equals("0"))){
							ForumToast.show("您无法进入帖子！");
							return;			
						}

						PostBasic p = new PostBasic();
						p.setTitle(collectioninfo.getCollectionPostInfo().get(index).getUsername());
						p.setTid(collectioninfo.getCollectionPostInfo().get(index).getId());
						p.setType(collectioninfo.getCollectionPostInfo().get(index).getType());
						p.setPostdate(collectioninfo.getCollectionPostInfo().get(index).getPostdate());
						Methods.recordLastViewsPost(p);
						firstpos = listView.getFirstVisiblePosition();
						collectionadapter = new CollectionAdapter(MyInfo_Activity.this, collectioninfo,isEdit_Forum);
						listView.setAdapter(collectionadapter);
						listView.setSelectionFromTop(firstpos, 0);
						intent_Posts.setClass(MyInfo_Activity.this, Posts_Activity.class);
						// Collection entries carry no fid or author id, so empty strings are
						// passed for both.
						Bundle b = new Bundle();
						b.putString("title", collectioninfo.getCollectionPostInfo().get(index).getUsername());
						b.putString("tid", collectioninfo.getCollectionPostInfo().get(index).getId());
						b.putString("fid", "");
						b.putString("authorid", "");
						intent_Posts.putExtras(b);
						startActivity(intent_Posts);
					}
				}
			}
		});
		// Listens for the "update" action; the receiver below reloads the current tab.
		IntentFilter f = new IntentFilter();
		f.addAction("update");
		registerReceiver(mListenerID, f);
	}

	/**
	 * Closes the menu popup when the activity is paused and clears menu_display, so the next Menu
	 * press builds it again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (pw != null && pw.isShowing()) {
			pw.dismiss();
			menu_display = false;
		}
	}	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mListenerID);
	}
	/**
	 * Saves the scroll position that setResumeView restores when the activity comes back.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		firstpos = listView.getFirstVisiblePosition();
	}
	/**
	 * Reads the top_tab field, not its argument. When logged in, the button is visible only on the
	 * collection tab. When logged out, it is always visible and labelled 登录.
	 */
	private void changeRightBtnBackground(int selectButton){
		if(MyConfig.userName!=null&&!MyConfig.userName.equals("")){
			if(top_tab==0||top_tab==1){
				titleright_btn.setVisibility(View.INVISIBLE);
			}else{
				titleright_btn.setVisibility(View.VISIBLE);
			}
		} else {
			titleright_btn.setVisibility(View.VISIBLE);
			titleright_btn.setText("登录");
		}
	}

	/**
	 * Any "update" broadcast empties the list and reloads the current tab from page 1 without
	 * toasts.
	 */
	private BroadcastReceiver mListenerID = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			listView.setAdapter(null);
			OnRefresh(false);
		}
	}; 

	/**
	 * Highlights the label for selectButton and resets the other two to the normal background and
	 * gray text.
	 */
	private void changeBackground(int selectButton) {
		if (selectButton == 0) {
			my_Theme.setBackgroundResource(R.drawable.tabsub_btnbg_long_select);
			my_Theme.setTextColor(getResources().getColor(R.color.white));
		} else {
			my_Theme.setBackgroundResource(R.drawable.topbar_bg_normal);
			my_Theme.setTextColor(getResources().getColor(R.color.text_gray));
		}

		if (selectButton == 1) {
			my_reply.setBackgroundResource(R.drawable.tabsub_btnbg_long_select);
			my_reply.setTextColor(getResources().getColor(R.color.white));
		} else {
			my_reply.setBackgroundResource(R.drawable.topbar_bg_normal);
			my_reply.setTextColor(getResources().getColor(R.color.text_gray));
		}

		if (selectButton == 2) {
			my_collection.setBackgroundResource(R.drawable.tabsub_btnbg_long_select);
			my_collection.setTextColor(getResources().getColor(R.color.white));
		} else {
			my_collection.setBackgroundResource(R.drawable.topbar_bg_normal);
			my_collection.setTextColor(getResources().getColor(R.color.text_gray));
		}
	}

	/**
	 * Each return to this activity leaves collection edit mode and sets the right button for the
	 * current tab and login state, then rebuilds the list from cached data.
	 */
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		if(MyConfig.userName!=null&&!MyConfig.userName.equals("")){
			if(top_tab==2){
				isEdit_Forum=false;
				titleright_btn.setText("编辑");
				titleright_btn.setVisibility(View.VISIBLE);
			}else{
				titleright_btn.setVisibility(View.INVISIBLE);
			}
		} else {
			titleright_btn.setVisibility(View.VISIBLE);
			titleright_btn.setText("登录");
		}
		setResumeView(top_tab);
	}
	/**
	 * Rebuilds the adapter only when both the data and an adapter exist for the tab, and always
	 * restores firstpos. The parameter hides the top_tab field.
	 */
	private void setResumeView(int top_tab){
		if (top_tab == 0 && themeinfo != null&&themeadapter!=null) {
			themeadapter = new PostListAdapter(this, themeinfo);
			listView.setAdapter(themeadapter);
		} else if (top_tab == 1 && replyinfo != null&&replyadapter!=null) {
			replyadapter = new PostListAdapter(this, replyinfo);
			listView.setAdapter(replyadapter);
		} else if (top_tab == 2 && collectioninfo != null&&collectionadapter!=null) {
			collectionadapter = new CollectionAdapter(this,collectioninfo,isEdit_Forum);
			listView.setAdapter(collectionadapter);
		}
		listView.setSelectionFromTop(firstpos, 0);
	}

	/**
	 * Raises the current tab's page counter, then starts its task, which reads that counter. For
	 * example, after page 2 the request is for page 3.
	 */
	private void loadingData() {
		if(MyConfig.uid==0||MyConfig.userName==null||MyConfig.userName.equals("")){
			ForumToast.show("抱歉，您需要登录后才能查看！");
		} else {
			if (top_tab == 0) {
				requestPage_theme ++;
				new ThemeRequestTask().execute(true);
			} else if (top_tab == 1) {
				requestPage_reply ++;
				new ReplyRequestTask().execute(true);
			} else if (top_tab == 2) {
				requestPage_collection ++;
				new CollectionRequestTask().execute(true);
			}
		}
	}

	/**
	 * The Menu key toggles the popup. Back closes the popup if it is open and otherwise exits the
	 * whole app through ExitApplication. Returning true consumes both keys.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (!menu_display) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.pw_menu, null);
				// The popup is anchored to the main_radio view found through getParent(), so this
				// activity expects a host activity that contains that view; the progress dialogs
				// are also built on getParent().
				pw = new PopupWindow(view, LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				pw.showAtLocation((View) this.getParent().findViewById(R.id.main_radio),Gravity.BOTTOM, 0, 0);
				menu_refresh = (RelativeLayout) view.findViewById(R.id.menu_refresh);
				menu_refresh.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pw.dismiss();
						menu_display = false;
						OnRefresh(true);
					}
				});
				menu_set = (RelativeLayout) view.findViewById(R.id.menu_set);
				menu_set.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pw.dismiss();
						menu_display = false;
						Intent intent = new Intent();
						intent.setClass(MyInfo_Activity.this, More_SystemSet_Activity.class);
						startActivity(intent);
					}
				});
				menu_about = (RelativeLayout) view.findViewById(R.id.menu_about);
				menu_about.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pw.dismiss();
						menu_display = false;
						Intent intent = new Intent();
						intent.setClass(MyInfo_Activity.this, More_AboutAS_Activity.class);
						startActivity(intent);
					}
				});
				menu_exit = (RelativeLayout) view.findViewById(R.id.menu_exit);
				menu_exit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pw.dismiss();
						menu_display = false;
						ExitApplication.getInstance().exit();
					}
				});
				menu_display = true;
			} else {
				pw.dismiss();
				menu_display = false;
			}
			return true;// 不再执行后续操作
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (menu_display) {
				pw.dismiss();
				menu_display = false;
			} else {
				ExitApplication.getInstance().exit();
			}
			return true;
		}
		return false;
	}

	/**
	 * isShowToast is false when called from the update receiver, so silent reloads show no toasts.
	 */
	public void OnRefresh(boolean isShowToast) {
		if(MyConfig.uid==0||MyConfig.userName==null||MyConfig.userName.equals("")){
			listView.onRefreshComplete();// no task runs to close the pull header
			if(isShowToast)
				ForumToast.show("抱歉，您需要登录后才能查看！");
		} else {
			// The old rows go with their data, as in the update receiver, so none is tapped while
			// the data is null.
			listView.setAdapter(null);
			// Clearing the stored data makes onPostExecute take its replace branch instead of
			// appending to the old rows.
			if (top_tab == 0) {
				requestPage_theme = 1;
				themeinfo = null;
				themeadapter = null;
				new ThemeRequestTask().execute(isShowToast);
			} else if (top_tab == 1) {
				requestPage_reply = 1;
				replyinfo = null;
				replyadapter = null;
				new ReplyRequestTask().execute(isShowToast);
			} else if (top_tab == 2) {
				requestPage_collection = 1;
				collectioninfo = null;
				collectionadapter = null;
				new CollectionRequestTask().execute(isShowToast);
			}
		}
	}

	/**
	 * Fetches one page of my topics in the background. onPostExecute then handles no network, a
	 * network error, an empty page or new rows.
	 */
	class ThemeRequestTask extends AsyncTask<Boolean, Void, PostListInfo> {
		/**
		 * Copied from the execute argument in doInBackground and read in onPostExecute. False
		 * hides the toasts but not the no-network dialog.
		 */
		Boolean isShowToast = true;
		@Override
		protected void onPostExecute(PostListInfo result) {
			pdialog.dismiss();
			listView.setFid("Theme");
			listView.onRefreshComplete();
			// A null result is split by MyConfig.online. When offline, a dialog offers the
			// wireless settings screen. When online, a connection-error toast is shown.
			if (!MyConfig.online && (result == null)) {//当前无网络
				AlertDialog.Builder builder = new AlertDialog.Builder(MyInfo_Activity.this);
				builder.setTitle("提示信息").setMessage("网络未连接").setPositiveButton("设置网络连接",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
						startActivity(intent);
					}}).setNegativeButton("关闭", null).show();
			} else if (MyConfig.online && (result == null)) {//网络连接异常
				if(isShowToast)
					ForumToast.show("网络连接异常！");
			} else if (result.getList().size() == 0) {//无符合条件
				if (requestPage_theme == 1) {
					if(MyConfig.uid==0||MyConfig.userName==null||MyConfig.userName.equals("")){
						themeadapter = null;
						listView.setAdapter(themeadapter);
						listView.loadingbtn.setVisibility(View.GONE);
						if(isShowToast)
							ForumToast.show("抱歉，您需要登录后才能查看！");
					} else {
						// The list is cleared only when toasts are shown; a silent refresh has
						// already cleared it in OnRefresh.
						if(isShowToast){
							ForumToast.show("无我的话题！");
							listView.setAdapter(null);
						}
					}
				} else {
					if(isShowToast)
						ForumToast.show("已经是底页了！");
				}
			} else {
				// New rows replace empty data or are appended to it. For example, 20 held rows
				// plus a 20-row page give 40 rows, shown at the same scroll position.
				int firstPos = listView.getFirstVisiblePosition();
				if (themeinfo == null || themeinfo.getList().size() == 0) {
					themeinfo = result;
				} else {
					for (int i = 0; i < result.getList().size(); i++) {
						themeinfo.getList().add(result.getList().get(i));
					}
				}
				themeadapter = new PostListAdapter(MyInfo_Activity.this, themeinfo);
				listView.setAdapter(themeadapter);
				listView.setSelectionFromTop(firstPos, 0);
				listView.setVisibility(View.VISIBLE);
				// The load-more button depends only on the total page count reported by the
				// server, not on the current page.
				totalPage_theme = themeinfo.getPage().getTotal_page();
				if (totalPage_theme > 1) {
					listView.loadingbtn.setVisibility(View.VISIBLE);
				} else {
					listView.loadingbtn.setVisibility(View.GONE);
				}
				themeadapter.notifyDataSetChanged();
				changeBackground(0);
				top_tab = 0;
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
			// The third argument is MyTheme here and MyReply in ReplyRequestTask; both tabs use the same
			// DataDispose call.
			PostListInfo p = DataDispose.getThemeInfo(String.valueOf(MyConfig.uid),String.valueOf(requestPage_theme),MyConfig.MyTheme);
			// A failed load-more gives the page back. For example, if page 3 fails, the counter
			// returns to 2, so the next tap asks for 3 again.
			if(p==null&&requestPage_theme!=1)
				requestPage_theme--;
			return p;
		}
	}

	/**
	 * Same flow as ThemeRequestTask, using the reply fields, the MyReply list and tab 1; a
	 * successful load also clears isEdit_Theme.
	 */
	class ReplyRequestTask extends AsyncTask<Boolean, Void, PostListInfo> {
		Boolean isShowToast = true;
		@Override
		protected void onPostExecute(PostListInfo result) {
			pdialog.dismiss();
			listView.setFid("reply");
			listView.onRefreshComplete();
			if (!MyConfig.online && (result == null)) {//当前无网络
				AlertDialog.Builder builder = new AlertDialog.Builder(MyInfo_Activity.this);
				builder.setTitle("提示信息").setMessage("网络未连接").setPositiveButton("设置网络连接",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
						startActivity(intent);
					}}).setNegativeButton("关闭", null).show();
			} else if (MyConfig.online && (result == null)) {//网络连接异常
				if(isShowToast)
					ForumToast.show("网络连接异常！");
			} else if (result.getList().size() == 0) {//无符合条件
				if (requestPage_reply == 1) {
					if(MyConfig.uid==0||MyConfig.userName==null||MyConfig.userName.equals("")){
						replyadapter = null;
						listView.setAdapter(replyadapter);
						listView.loadingbtn.setVisibility(View.GONE);
						if(isShowToast)
							ForumToast.show("抱歉，您需要登录后才能查看！");
					} else {
						if(isShowToast){
							ForumToast.show("无我的回复！");
							listView.setAdapter(null);
						}
					}
				} else {
					if(isShowToast)
						ForumToast.show("已经是底页了！");
				}
			} else {
				int firstPos = listView.getFirstVisiblePosition();
				if (replyinfo == null || replyinfo.getList().size() == 0) {
					replyinfo = result;
				} else {
					for (int i = 0; i < result.getList().size(); i++) {
						replyinfo.getList().add(result.getList().get(i));
					}
				}
				replyadapter = new PostListAdapter(MyInfo_Activity.this,replyinfo);
				listView.setAdapter(replyadapter);
				listView.setSelectionFromTop(firstPos, 0);
				listView.setVisibility(View.VISIBLE);
				totalPage_reply = replyinfo.getPage().getTotal_page();
				if (totalPage_reply > 1) {
					listView.loadingbtn.setVisibility(View.VISIBLE);
				} else {
					listView.loadingbtn.setVisibility(View.GONE);
				}
				replyadapter.notifyDataSetChanged();
				changeBackground(1);
				top_tab = 1;
				isEdit_Theme = false;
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
			PostListInfo p = DataDispose.getThemeInfo(String.valueOf(MyConfig.uid),String.valueOf(requestPage_reply),MyConfig.MyReply);
			if(p==null&&requestPage_reply!=1)
				requestPage_reply--;
			return p;
		}
	}	

	/**
	 * Same shape as the other tasks, fetching the "all" collection type for the user into
	 * collectioninfo for tab 2.
	 */
	class CollectionRequestTask extends AsyncTask<Boolean, Void, BookMarkCollectionInfo> {
		Boolean isShowToast = true;
		@Override
		protected void onPostExecute(BookMarkCollectionInfo result) {
			pdialog.dismiss();
			listView.setFid("Collection");
			listView.onRefreshComplete();
			if (!MyConfig.online && (result == null)) {//当前无网络
				AlertDialog.Builder builder = new AlertDialog.Builder(MyInfo_Activity.this);
				builder.setTitle("提示信息").setMessage("网络未连接").setPositiveButton("设置网络连接",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
						startActivity(intent);
					}}).setNegativeButton("关闭", null).show();
			} else if (MyConfig.online && (result == null)) {//网络连接异常
				if(isShowToast)
					ForumToast.show("网络连接异常！");
			} else if (result.getCollectionPostInfo().size() == 0) {//无符合条件
				if (requestPage_collection == 1) {
					if(MyConfig.uid==0||MyConfig.userName==null||MyConfig.userName.equals("")){
						// A logged-out empty first page drops the stored collection and sets the
						// list to whatever adapter is currently held.
						collectioninfo = null;
						listView.setAdapter(collectionadapter);
						listView.loadingbtn.setVisibility(View.GONE);
						if(isShowToast)
							ForumToast.show("抱歉，您需要登录后才能查看！");
					} else {
						if(isShowToast){
							ForumToast.show("无我的收藏！");
							listView.setAdapter(null);
						}
					}
				} else {
					if(isShowToast)
						ForumToast.show("已经是底页了！");
				}
			} else {	
				int firstPos = listView.getFirstVisiblePosition();
				// The collection result always replaces the stored data rather than being appended
				// to it, and leaves edit mode before the adapter is built.
				collectioninfo = result;
				isEdit_Forum = false;
				titleright_btn.setText("编辑");
				collectionadapter = new CollectionAdapter(MyInfo_Activity.this,collectioninfo,isEdit_Forum);
				listView.setAdapter(collectionadapter);
				listView.setSelectionFromTop(firstPos, 0);
				listView.setVisibility(View.VISIBLE);
				// The collection tab never shows the load-more button after a successful load.
				listView.loadingbtn.setVisibility(View.GONE);

				// Page count is the ceiling of topic / perPage. For example, 23 topics at 10 per
				// page gives (23 + 9) / 10 = 3. getPerPage() gives 1 for a perPage of 0.
				totalPage_collection = ((collectioninfo.getTopic()+collectioninfo.getPerPage()-1)/collectioninfo.getPerPage());
				collectionadapter.notifyDataSetChanged();
				changeBackground(2);
				top_tab = 2;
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
		protected BookMarkCollectionInfo doInBackground(Boolean... params) {
			isShowToast = params[0];
			// Unlike the post tasks, uid is passed as a number and the type is the fixed string
			// "all".
			BookMarkCollectionInfo p = DataDispose.getCollectionInfo(MyConfig.uid,String.valueOf(requestPage_collection),"all");
			if(p==null&&requestPage_collection!=1)
				requestPage_collection--;
			return p;
		}
	}
}

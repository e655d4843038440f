/*
 * Shows a pull-to-refresh list of messages for the logged-in user. The intent's "idtype" extra
 * picks private messages ("privatepm", flag 0 to DataDispose.getMsgInfo) or others (flag 1), and
 * the "id" extra is passed through unchanged. MsgInfoRequestTask fetches off the UI thread behind
 * a non-cancelable progress dialog. On success it binds the replies to a MsgAdapter and publishes
 * the result in the static MyConfig.postInfo, which onDestroy clears. Pull-down and the menu's
 * refresh item reset state and rerun the same task, while the right title button opens account
 * management and shows only when MyConfig.userName is empty.
 */
package com.belrimex.suzhou.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrimex.suzhou.adapter.MsgAdapter;
import com.belrimex.suzhou.constant.MyConfig;
import com.belrimex.suzhou.data.PostInfo;
import com.belrimex.suzhou.datadispose.DataDispose;
import com.belrimex.suzhou.datadispose.imageDispose;
import com.belrimex.suzhou.myview.ForumToast;
import com.belrimex.suzhou.myview.PullToRefreshListView;

public class Message_Activity extends Activity {
	/**
	 * Title views of this screen.
	 */
	public TextView titleleft_btn;
	public TextView titlecenter_btn;
	public TextView titleright_btn;
	public PullToRefreshListView listView = null;
	public MsgAdapter postAdapter;
	public PostInfo postInfo;
	public ProgressDialog pdialog;
	/**
	 * Reset to 1 on each refresh; totalPage is copied from the page info of the last successful
	 * result.
	 */
	public int requestPage = 1;
	public int totalPage = 1;
	private boolean menu_display = false; // 菜单是否显示
	private PopupWindow pw = null; // 新建一个popupWindow
	private RelativeLayout menu_refresh, menu_set, menu_about, menu_exit;// 菜单控件
	private int firstpos = 1;
	/**
	 * Read from the "idtype" extra in onCreate; "privatepm" selects the private-message title and
	 * request flag.
	 */
	String type = "";
	String id = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_activity);
		// 放入exit列表中进行管理
		ExitApplication.getInstance().addActivity(this);
		type = getIntent().getStringExtra("idtype");
		id = getIntent().getStringExtra("id");
		LinearLayout linearLayout_topbar = (LinearLayout) findViewById(R.id.linearLayout_topbar);
		linearLayout_topbar.setVisibility(View.GONE);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listView.setFooterDividersEnabled(true);

		// 下拉刷新监听器
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				postInfo = null;
				requestPage = 1;
				new MsgInfoRequestTask().execute();
			}
		});
		listView.loadingbtn.setVisibility(View.GONE);
		titleleft_btn = (TextView) findViewById(R.id.titleleft_btn);
		titleleft_btn.setVisibility(View.VISIBLE);

		titleleft_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titlecenter_btn = (TextView) findViewById(R.id.titlecenter_btn);
		// The title for "privatepm" differs from the one used for every other type.
		if (type.equals("privatepm")){
			titlecenter_btn.setText(" \u79c1\u4fe1 ");
		}else{
			titlecenter_btn.setText(" \u6d88\u606f ");
		}
		

		titleright_btn = (TextView) findViewById(R.id.titleright_btn);
		titleright_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Message_Activity.this,
						More_Accountmanager_Activity.class);
				startActivity(intent);
			}
		});

		// 判断登录状态
		if (MyConfig.userName != null && !MyConfig.userName.equals("")) {
			titleright_btn.setVisibility(View.INVISIBLE);
		} else {
			titleright_btn.setVisibility(View.VISIBLE);
			titleright_btn.setText("\u767b\u5f55");
		}

		// This lookup returns the same view as the field, and this listener replaces the one set
		// above, so a tap clears imageDispose.requestingImgUrl and then finishes.
		TextView titleleft_btn = (TextView) findViewById(R.id.titleleft_btn);
		titleleft_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageDispose.requestingImgUrl.clear();
				finish();
			}
		});




		new MsgInfoRequestTask().execute();
	}

	protected void onResume() {
		super.onResume();
		if (MyConfig.userName != null && !MyConfig.userName.equals("")) {
			titleright_btn.setVisibility(View.INVISIBLE);
		} else {
			titleright_btn.setVisibility(View.VISIBLE);
			titleright_btn.setText("\u767b\u5f55");
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// MyConfig.postInfo is static state set by the task; clearing it here leaves no result
		// behind once this screen is gone.
		MyConfig.postInfo = null;
	};

	class MsgInfoRequestTask extends AsyncTask<Void, Void, PostInfo> {
		/**
		 * The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(Message_Activity.this);
			pdialog.setMessage("\u7f51\u7edc\u6570\u636e\u8bf7\u6c42\u4e2d\uff0c\u8bf7\u8010\u5fc3\u7b49\u5019\uff01");
			pdialog.setCancelable(false);
			pdialog.show();
		}

		@Override
		protected PostInfo doInBackground(Void... params) {
			PostInfo postInfo = null;
			if (type.equals("privatepm")){
				// The second argument is 0 for private messages and 1 otherwise; the uid is sent
				// as text, e.g. uid 0 becomes "0".
				postInfo = DataDispose.getMsgInfo(String.valueOf(MyConfig.uid), 0, id);
			}else{
				postInfo = DataDispose.getMsgInfo(String.valueOf(MyConfig.uid), 1, id);
			}
			return postInfo;
		}

		@Override
		protected void onPostExecute(PostInfo result) {
			pdialog.dismiss();
			// 设置Adapter 的Flag
			listView.setFid("Msg");
			listView.onRefreshComplete();
			// A null result while offline opens a prompt leading to the wireless settings, and a
			// null or empty result while online shows a toast. Anything else, including a non-null
			// result while offline, replaces the adapter with the new replies.
			if (!MyConfig.online && result == null) {
				// 提示是否打开网络连接
				new AlertDialog.Builder(Message_Activity.this).setTitle("\u63d0\u793a\u4fe1\u606f")
						.setMessage("\u7f51\u7edc\u672a\u8fde\u63a5")
						.setPositiveButton("\u8bbe\u7f6e\u7f51\u7edc\u8fde\u63a5",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										startActivity(new Intent(
												android.provider.Settings.ACTION_WIRELESS_SETTINGS));
									}
								}).setNegativeButton("\u5173\u95ed", null).show();
			} else {
				if ((result == null || result.getReplyList() == null || result
						.getReplyList().size() == 0)
						&& MyConfig.online) {
					ForumToast.show("\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\u6216\u5e16\u5b50\u65e0\u6cd5\u8bbf\u95ee\uff01");
				} else {
					postInfo = result;
					MyConfig.postInfo = postInfo;
					// 初始化PostAdapter
					postAdapter = new MsgAdapter(Message_Activity.this,
							Message_Activity.this.postInfo.getReplyList());
					// totalPage follows the page info of the newest result; requestPage is not
					// advanced here.
					totalPage = postInfo.getPage().getTotal_page();
					listView.setAdapter(postAdapter);
					listView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only MENU and BACK; any other key returns false without calling super.
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The popup is inflated anew each time it opens and anchored at the bottom of the
			// window holding linearLayout_post_bottom; every item dismisses it and clears
			// menu_display first.
			if (!menu_display) { // 菜单没有显示
				LayoutInflater mLayoutInflater = (LayoutInflater) this
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				View view = mLayoutInflater.inflate(R.layout.pw_menu, null);
				pw = new PopupWindow(view, LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				// 设置PopupWindows显示的位置
				pw.showAtLocation((View) findViewById(R.id.linearLayout_post_bottom),
						Gravity.BOTTOM, 0, 0);
				// 找到菜单项
				menu_refresh = (RelativeLayout) view
						.findViewById(R.id.menu_refresh);

				// 为各个菜单项设置监听器
				menu_refresh.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 终止加载图片
						imageDispose.requestingImgUrl.clear();
						// Refresh mirrors pull-down: it clears pending image requests, drops the
						// result and reruns the task.
						pw.dismiss();
						menu_display = false;
						postInfo = null;
						requestPage = 1;
						new MsgInfoRequestTask().execute();
					}
				});

				menu_set = (RelativeLayout) view.findViewById(R.id.menu_set);
				menu_set.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pw.dismiss();
						menu_display = false;
						Intent intent = new Intent();
						intent.setClass(Message_Activity.this,
								More_SystemSet_Activity.class);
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
						intent.setClass(Message_Activity.this,
								More_AboutAS_Activity.class);
						startActivity(intent);
					}
				});

				menu_exit = (RelativeLayout) view.findViewById(R.id.menu_exit);
				menu_exit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pw.dismiss();
						menu_display = false;
						// Exit asks first; confirming clears the MyConfig login fields and calls
						// ExitApplication.exit(), the same steps as the exit listener in
						// Main_Activity.
						new AlertDialog.Builder(Message_Activity.this).setTitle(
								"\u63d0\u793a\u4fe1\u606f").setMessage("\u662f\u5426\u5173\u95ed\u7a0b\u5e8f\uff1f").setPositiveButton(
								"\u786e\u5b9a", new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										MyConfig.uid = 0;
										MyConfig.userName = "";
										MyConfig.userHash = "";
										ExitApplication.getInstance().exit();
									}
								}).setNegativeButton("\u5173\u95ed", null).show();
					}
				});
				menu_display = true; // 如果菜单没有显示，则显示，并把显示标志符记为true
				handled = true;
			} else { // 如果菜单已经显示，按键后则影藏菜单
				pw.dismiss();
				menu_display = false;
				handled = true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (menu_display) { // 菜单显示
				pw.dismiss(); // 隐藏菜单
				menu_display = false; // 菜单显示标识变为：隐藏
				handled = true;
			} else {
				// Back without an open menu finishes the screen and clears pending image requests,
				// as the left title button does.
				finish();
				// 终止加载图片
				imageDispose.requestingImgUrl.clear();
				handled = true;
			}
		}
		return handled;
	}
}

/*
 * Lets the user pick friends from a list fetched in the background and returns the picks to the
 * calling activity. FriendsListRequestTask loads the friends of MyConfig.uid on creation and on
 * each pull-down refresh, showing a blocking progress dialog meanwhile, and setListView binds the
 * result. Each UserLoginInfo's autologin flag serves as its checked state. A row tap toggles it,
 * and the right title button collects the checked entries, serializes them with Gson and finishes
 * with RESULT_OK.
 */
package com.belrimex.suzhou.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrimex.suzhou.adapter.FriendsListAdapter;
import com.belrimex.suzhou.constant.MyConfig;
import com.belrimex.suzhou.data.UserLoginInfo;
import com.belrimex.suzhou.datadispose.DataDispose;
import com.belrimex.suzhou.myview.ForumToast;
import com.belrimex.suzhou.myview.PullToRefreshListView;
import com.belrimex.suzhou.util.Methods;
import com.google.gson.Gson;

import java.util.ArrayList;

public class FriendsList_Activity extends Activity {
	private PullToRefreshListView listView;
	private int firstpos = 0;
	private TextView titlecenter_btn, titleright_btn, titleleft_btn,
			msg_addfriends;
	private EditText msg_from, msg_message;
	private ProgressDialog pdialog = null;
	private ArrayList<UserLoginInfo> userLoginInfos = null;
	private FriendsListAdapter friendsAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postlist);
		ExitApplication.getInstance().addActivity(this);

		RelativeLayout top = (RelativeLayout) findViewById(R.id.top);
		top.setVisibility(View.VISIBLE);

		titlecenter_btn = (TextView) findViewById(R.id.titlecenter_btn);
		titlecenter_btn.setText("选择好友");
		titleleft_btn = (TextView) findViewById(R.id.titleleft_btn);
		titleleft_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FriendsList_Activity.this.finish();
			}
		});
		titleright_btn = (TextView) findViewById(R.id.titleright_btn);
		titleright_btn.setVisibility(View.VISIBLE);
		titleright_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<UserLoginInfo> selectedFriends = new ArrayList<UserLoginInfo>();
				// 好友列表可能尚未加载
				if (userLoginInfos != null) {
					for (UserLoginInfo userLoginInfo : userLoginInfos) {
						if (userLoginInfo.getAutologin()) {
							selectedFriends.add(userLoginInfo);
						}
					}
				}
				Gson gson = new Gson();
				String json_str = gson.toJson(selectedFriends);
				// The JSON array goes back under the "name" extra on the same intent that started
				// this activity. With nothing checked, or no list loaded, it is "[]".
				getIntent().putExtra("name", json_str);
				setResult(RESULT_OK, getIntent());
				finish();
			}
		});

		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {// 顶部布局下拉刷新函数
				OnRefresh();
			}
		});
		listView.loadingbtn.setVisibility(View.GONE);// 尾部布局隐藏

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position p maps to userLoginInfos index p-1, so position 0 and the trailing
				// footer rows are ignored.
				if (arg2 == 0
						|| arg2 == listView.getCount() - 1
						|| (listView.getFooterViewsCount() == 2 && arg2 == listView
								.getCount() - 2)) {
				} else {
					boolean isCheck = userLoginInfos.get(arg2 - 1)
							.getAutologin();
					// The checked state is flipped on the item itself and the list is redrawn, so
					// it survives scrolling and is what the right button reads.
					if (isCheck) {
						isCheck = false;
					} else {
						isCheck = true;
					}
					userLoginInfos.get(arg2 - 1).setAutologin(isCheck);
					friendsAdapter.notifyDataSetChanged();
				}
			}
		});

		new FriendsListRequestTask().execute();
	}

	protected void OnRefresh() {
		// 下拉刷新
		new FriendsListRequestTask().execute();
	}

	class FriendsListRequestTask extends
			AsyncTask<Void, Void, ArrayList<UserLoginInfo>> {

		@Override
		protected ArrayList<UserLoginInfo> doInBackground(Void... params) {
			// Runs off the UI thread; onPostExecute receives the list and uses
			// Methods.disposeDataException to decide whether it is an error result.
			return DataDispose.getFriendsListInfo(String.valueOf(MyConfig.uid));
		}

		@Override
		protected void onPostExecute(ArrayList<UserLoginInfo> result) {
			if (pdialog != null && pdialog.isShowing()) {
				pdialog.cancel();
			}
			// On error the pull header is closed too, and the shown list is kept.
			if (Methods.disposeDataException(result)) {
				listView.onRefreshComplete();
				return;
			}
			listView.setFid("FriendsList");
			listView.onRefreshComplete();
			// An empty result only shows a hint and keeps the previous adapter and its checks.
			if (result.size() == 0) {
				ForumToast.show(getString(R.string.hint_NoFriend));
			} else {
				setListView(result, listView);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 等待框
			pdialog = new ProgressDialog(FriendsList_Activity.this);
			pdialog.setMessage("网络请求中，请耐心等候！");
			// The user cannot dismiss the dialog, so it stays until onPostExecute cancels it.
			pdialog.setCancelable(false);
			pdialog.show();
			return;
		}

	}

	private void setListView(ArrayList<UserLoginInfo> result,
			PullToRefreshListView listView) {

		// firstpos is read from the old adapter before it is replaced. setSelection(1) runs after
		// the restore below, so the list ends up at position 1.
		firstpos = listView.getFirstVisiblePosition();
		// The new result replaces the list, so a refresh starts over with nothing checked.
		userLoginInfos = result;

		friendsAdapter = new FriendsListAdapter(FriendsList_Activity.this,
				userLoginInfos);
		listView.setAdapter(friendsAdapter);
		listView.setSelectionFromTop(firstpos, 0);// 使当前坐标重新回到指定位置
		listView.setSelection(1);// 设置默认显示的条目索引
		listView.setVisibility(View.VISIBLE);
	}
}

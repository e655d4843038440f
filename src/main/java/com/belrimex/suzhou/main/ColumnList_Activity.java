/*
 * Shows a list of sub-columns passed in as a JSON array in the launch intent, and opens a post
 * list for the tapped one. onCreate parses the "moreList" extra through JsonMethed into TabType
 * items with getFromJsonArray, then binds them to a ColumnListAdapter. A pull-down refresh only
 * redraws that adapter, because nothing is fetched again. onPause saves the scroll position in
 * firstpos and onResume restores it.
 */
package com.belrimex.suzhou.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belrimex.suzhou.adapter.ColumnListAdapter;
import com.belrimex.suzhou.constant.MyConstants;
import com.belrimex.suzhou.data.TabType;
import com.belrimex.suzhou.datadispose.JsonMethed;
import com.belrimex.suzhou.myview.PullToRefreshListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

public class ColumnList_Activity extends Activity {
	private PullToRefreshListView listView;
	private int totalPage = 0, requestPage = 1, firstpos = 1, tabtype = 3,
			postlist_type = 0;
	private String fid = "";
	public TextView titlecenter_btn, titleright_btn, titleleft_btn;
	private String moreList_json = "";
	private ArrayList<TabType> moreList = null;
	private ColumnListAdapter columnListAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postlist);
		ExitApplication.getInstance().addActivity(this);
		// A missing extra gives 0, which replaces the field's initial 3. Only TabType_More builds
		// a list; any other value leaves the list without an adapter.
		tabtype = getIntent().getIntExtra("TabType", 0);
		moreList_json = getIntent().getStringExtra("moreList");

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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Data row i sits at list position i+1, so position 0 and the last one or two
				// footer rows are ignored. For example, a tap at position 3 opens moreList.get(2).
				if (position == 0
						|| position == listView.getCount() - 1
						|| (listView.getFooterViewsCount() == 2 && position == listView
								.getCount() - 2)) {
				} else {
					Intent intent = new Intent(ColumnList_Activity.this,
							PostList_Activity.class);
					intent.putExtra("TabType",
							moreList.get(position - 1).getType());
					intent.putExtra("PostListType", MyConstants.PostList_All);
					intent.putExtra("fid", moreList.get(position - 1).getId());
					intent.putExtra("ismoreItem", true);
					intent.putExtra("name", moreList.get(position - 1).getName());
					startActivity(intent);
				}
			}
		});

		switch (tabtype) {
		case TabType.TabType_More:
			// A missing or empty extra, or text that is not a non-empty JSON array, leaves
			// moreList null and sets no adapter.
			if (moreList_json != null && !moreList_json.equals("")) {
				JsonArray jsonMoreList = JsonMethed.getJsonArray(JsonMethed
						.getJsonElement((moreList_json)));
				if (jsonMoreList != null && jsonMoreList.size() != 0) {
					moreList = getFromJsonArray(jsonMoreList);
					columnListAdapter = new ColumnListAdapter(
							ColumnList_Activity.this, moreList);
					listView.setAdapter(columnListAdapter);
				}
			}
			break;
		default:
			break;
		}
	}

	protected void OnRefresh() {
		// 下拉刷新
		if (columnListAdapter != null) {
			columnListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(ColumnList_Activity.this);
		super.onPause();
		// Remembered here and reapplied in onResume, so returning to the screen keeps the scroll
		// position.
		firstpos = listView.getFirstVisiblePosition();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(ColumnList_Activity.this);
		super.onResume();
		listView.setSelectionFromTop(firstpos, 0);
	}

	public static ArrayList<TabType> getFromJsonArray(JsonArray tabList) {
		ArrayList<TabType> menulist = new ArrayList<TabType>();

		if (tabList == null || tabList.size() == 0)
			return menulist;

		for (int i = 0; i < tabList.size(); i++) {
			// An element that is not an object gives a null object, so the first get throws a
			// NullPointerException. The catch swallows it and a TabType with default fields is
			// still added, so the result always has one entry per array element.
			JsonObject object = JsonMethed.getJsonObject(tabList.get(i));
			TabType menu = new TabType();
			try {
				menu.setId(JsonMethed.getJsonString(object.get("id")));
				menu.setName(JsonMethed.getJsonString(object.get("name")));
				menu.setRes_backgroud(JsonMethed.getJsonInt(object
						.get("res_backgroud")));
				menu.setType(JsonMethed.getJsonInt(object.get("type")));
				menu.setView_ID(JsonMethed.getJsonInt(object.get("view_ID")));
			} catch (JsonParseException e) {
			} catch (Exception e) {
			}
			menulist.add(menu);
		}
		return menulist;
	}

	public void clearData() {
		columnListAdapter.notifyDataSetChanged();
	}
}

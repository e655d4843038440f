/*
 * Shows a keyword search box above a list of sort types taken from MyConstants.sortType, and both
 * lead to SearchPostList_Activity. Submitting a nonblank keyword passes the text-search sort label
 * with the keyword; tapping a row passes only that row's sort type. The inline adapter indexes the
 * same array by position, so row count, row titles and click targets stay aligned.
 */
package com.belrimex.suzhou.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.suzhou.constant.MyConstants;
import com.belrimex.suzhou.myview.ForumToast;

public class SearchItem_Activity extends Activity {
	private ListView listview;
	private EditText search_edit;
	private Button searchpost_btn;
	private TextView titleleft_btn;
	/**
	 * Assigned in onCreate before the click listener or the adapter reads it.
	 */
	private String[] sorttype = null;
	private int firstpos = 1;
	private int type = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchitem_activity);
		ExitApplication.getInstance().addActivity(this);

		sorttype = MyConstants.sortType;

		titleleft_btn = (TextView) findViewById(R.id.titleleft_btn);
		titleleft_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview = (ListView) findViewById(R.id.listView);
		search_edit = (EditText) findViewById(R.id.search_edit);
		searchpost_btn = (Button) findViewById(R.id.searchpost_btn);

		searchpost_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A keyword counts as blank after trimming, but it is passed on untrimmed, so "
				// abc " is sent with its spaces.
				if (search_edit.getText().toString().trim().equals("")
						|| search_edit.getText().toString().trim() == null) {
					ForumToast.show("请输入要搜索的关键字！");
				} else {
					Intent intent_Posts = new Intent();
					intent_Posts.setClass(SearchItem_Activity.this, SearchPostList_Activity.class);
					intent_Posts.putExtra("sortType", getString(R.string.SortByText));
					intent_Posts.putExtra("searchContent", search_edit.getText().toString());
					// 传递过去关键字
					startActivity(intent_Posts);
				}
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				Intent intent_Posts = new Intent();
				intent_Posts.setClass(SearchItem_Activity.this, SearchPostList_Activity.class);
				// pos indexes sorttype directly, and no "searchContent" extra is sent on this
				// path.
				intent_Posts.putExtra("sortType", sorttype[pos]);
				startActivity(intent_Posts);
			}
		});
		
		BaseAdapter adapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows are reused as they are; a row layout is inflated only when there
				// is none to reuse.
				if (convertView == null) {
					convertView = LayoutInflater.from(getApplicationContext()).inflate(
							R.layout.listview_columnlist, null);
				}
				TextView title = (TextView) convertView.findViewById(R.id.title);
				title.setText(this.getItem(position));
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public String getItem(int position) {
				return sorttype[position];
			}

			@Override
			public int getCount() {
				return sorttype.length;
			}
		};
		listview.setAdapter(adapter);
	}
}

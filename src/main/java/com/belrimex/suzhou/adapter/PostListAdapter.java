/*
 * Fills a post list view with one row per PostInfo in the supplied PostListInfo. Posts whose tid
 * is in a locally stored list of last-viewed posts get a grey bold title and a different icon. The
 * constructor reads that list from preferences only once, so rows reflect only views stored before
 * the adapter was built. getView reuses recycled rows, so it resets every visibility and icon it
 * may change. The value passed to setSortType decides whether each row's left block is shown, for
 * rows bound after the call.
 */
package com.belrimex.suzhou.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrimex.suzhou.constant.MyConstants;
import com.belrimex.suzhou.data.PostBasic;
import com.belrimex.suzhou.data.PostInfo;
import com.belrimex.suzhou.data.PostListInfo;
import com.belrimex.suzhou.datadispose.JsonMethed;
import com.belrimex.suzhou.datadispose.imageDispose;
import com.belrimex.suzhou.main.ExitApplication;
import com.belrimex.suzhou.main.R;
import com.belrimex.suzhou.util.PreferencesUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonParseException;

import java.util.ArrayList;

public class PostListAdapter extends BaseAdapter {

	/**
	 * Filled together in the constructor, in the same order as the stored JSON array; getView
	 * checks only the tid list.
	 */
	private ArrayList<PostBasic> lastviewsList = new ArrayList<PostBasic>(1);
	private ArrayList<String> lastviewsTidList = new ArrayList<String>(1);
	private Context _context;

	private PostListInfo postListInfo;
	/**
	 * Compared in getView against the SortByText string resource.
	 */
	String sortType = "";

	public String getSortType() {
		return sortType;
	}

	public void setSortType(String sortType) {
		this.sortType = sortType;
	}

	
	public PostListAdapter(Context context,PostListInfo postListInfo) {
		_context = context;
		this.postListInfo =postListInfo;
		String jsonString_lastViews = PreferencesUtils.getStringPreference(
				ExitApplication.getInstance().getApplicationContext(), MyConstants.LastViews_NAME,
				MyConstants.SharedPreferences_LastViews, null);
		JsonArray jsonArray_lastViews = null;
		// A missing preference leaves both lists empty, so no title is greyed.
		if (jsonString_lastViews != null) {
			try {
				jsonArray_lastViews = JsonMethed.getJsonArray(JsonMethed
						.getJsonElement(jsonString_lastViews));
			} catch (JsonParseException e) {
				// Malformed JSON is handled like an absent list instead of failing the
				// constructor.
				jsonArray_lastViews = null;
			}

			if (jsonArray_lastViews == null
					|| jsonArray_lastViews.size() == 0) {
				return;
			}
			for (int i = 0; i < jsonArray_lastViews.size(); i++) {
				// Each array element must be a JSON object; Gson's getAsJsonObject throws
				// IllegalStateException otherwise.
				PostBasic postBasic = PostBasic.getFromJsonObject(jsonArray_lastViews
						.get(i).getAsJsonObject());
				lastviewsList.add(postBasic);
				lastviewsTidList.add(postBasic.getTid());
			}
		}
	}


	@Override
	public int getCount() {
		// Reads the PostListInfo's list on every call, so the row count follows changes to that
		// list.
		return postListInfo.getList().size();
	}

	@Override
	public PostInfo getItem(int position) {
		return postListInfo.getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an id does not stay with a post when the list
		// changes.
		return position;
	}

	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(_context).inflate(
					R.layout.listview_postslist, null);
		}
		PostInfo postInfo = getItem(position);

		TextView postlist_title = (TextView) convertView
				.findViewById(R.id.postlist_title);
		postlist_title.setVisibility(View.VISIBLE);

		
		//贴子标题
		String title = postInfo.getPostBasic().getTitle();
		postlist_title.setText(title);

		ImageView pic_icon = (ImageView) convertView
				.findViewById(R.id.pic_icon);

		// Set to the default icon first, because a recycled row may still show the last-viewed
		// icon.
		pic_icon.setBackgroundResource(R.drawable.islogin);
		// contains matches tids with equals, scanning the whole list for each row.
		if (lastviewsTidList != null
				&& lastviewsTidList.contains(postInfo.getPostBasic()
						.getTid())) {
			//标题置灰
			postlist_title.setText(Html.fromHtml("<b><font color=#999999>"
					+ postInfo.getPostBasic().getTitle() + "</font></b>"));
			pic_icon.setBackgroundResource(R.drawable.unlogin);
		}

		// 贴子标题前图标
		ImageView postlist_title_status = (ImageView) convertView
				.findViewById(R.id.postlist_title_status);
		// Hidden first and shown only for a non-empty icon URL, so a recycled row never keeps
		// another post's icon.
		postlist_title_status.setVisibility(View.GONE);
		if (postInfo.getPostBasic().getIconurl() != null
				&& !postInfo.getPostBasic().getIconurl().equals("")) {
			// Tags the view with the URL being loaded, at the fixed 36 by 14 size passed below.
			postlist_title_status.setTag(postInfo.getPostBasic().getIconurl());
			imageDispose.loadDrawable(
					postInfo.getPostBasic().getIconurl(),
					postlist_title_status, R.drawable.bg_transparent, 36, 14);
			postlist_title_status.setVisibility(View.VISIBLE);
		}

		// 贴子标题后附件标识
		LinearLayout postlist_title_flag = (LinearLayout) convertView
				.findViewById(R.id.postlist_title_flag);
		// An attachment value of "2" shows the flag, while null, "" or "1" hide it. Any
		// non-numeric text makes Integer.valueOf throw NumberFormatException.
		if (postInfo.getPostBasic().getAttachment() != null
				&& !postInfo.getPostBasic().getAttachment().equals("")
				&& Integer
						.valueOf(postInfo.getPostBasic().getAttachment()) == 2) {
			postlist_title_flag.setVisibility(View.VISIBLE);
		} else {
			postlist_title_flag.setVisibility(View.GONE);
		}

		// 贴子作者
		TextView postlist_author = (TextView) convertView
				.findViewById(R.id.postlist_author);
		postlist_author.setText(postInfo.getPostBasic().getAuthor());

		// 贴子回复数
		TextView postlist_replies = (TextView) convertView
				.findViewById(R.id.postlist_replies);
		postlist_replies.setText(String.valueOf(postInfo.getPostBasic()
				.getTopic()));

		// 贴子浏览数
		TextView postlist_views = (TextView) convertView
				.findViewById(R.id.postlist_views);
		postlist_views.setText(String.valueOf(postInfo.getPostBasic()
				.getArticle()));

		// 贴子发表时间
		TextView postlist_dateline = (TextView) convertView
				.findViewById(R.id.postlist_dateline);
		postlist_dateline.setText(postInfo.getPostBasic().getDate());

		// 贴子摘要
		TextView postlist_content = (TextView) convertView
				.findViewById(R.id.postlist_content);
		// The summary is always hidden in this list.
		postlist_content.setVisibility(View.GONE);

		LinearLayout layout = (LinearLayout) convertView
				.findViewById(R.id.linearlayout_left_post);
		// Under the SortByText sort type the left block is hidden; any other sort type shows it,
		// also on a row recycled from the text sort.
		if (sortType.equals(_context.getResources().getString(R.string.SortByText))) {
			layout.setVisibility(View.GONE);
		} else {
			layout.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	

}

/*
 * Binds each UserLoginInfo to a listview_columnlist row showing the user name and a check-mark
 * cell. The caller's list is held by reference, so changing autologin on its items and calling
 * notifyDataSetChanged updates the marks.
 */
package com.belrimex.suzhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrimex.suzhou.data.UserLoginInfo;
import com.belrimex.suzhou.main.R;

import java.util.ArrayList;

/**
 * Lists friends and marks with "√" those picked (the autologin flag holds the pick).
 */
public class FriendsListAdapter extends BaseAdapter {
	private Context _context;
	private ArrayList<UserLoginInfo> info;

	public FriendsListAdapter(Context context, ArrayList<UserLoginInfo> info) {
		this._context = context;
		this.info = info;
	}

	@Override
	public int getCount() {
		return info.size();
	}

	@Override
	public UserLoginInfo getItem(int position) {
		return info.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(_context).inflate(
					R.layout.listview_columnlist, null);
		}
		UserLoginInfo info = getItem(position);
		TextView userName_text = (TextView) convertView
				.findViewById(R.id.title);
		userName_text.setText(info.getUserName());
		TextView image = (TextView) convertView.findViewById(R.id.image);
		// The image cell is used as plain text. Its background is cleared and its colour set to
		// black on every bind, so a recycled row keeps no other style.
		image.setBackgroundDrawable(null);
		image.setTextColor(_context.getResources().getColor(
				R.color.black));
		// The mark is cleared in the else branch, so a recycled checked row loses its "√".
		if (getItem(position).getAutologin()) {
			image.setText("√");
		} else {
			image.setText("");
		}
		return convertView;
	}

}

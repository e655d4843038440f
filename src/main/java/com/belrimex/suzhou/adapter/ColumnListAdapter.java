/*
 * Feeds a list view with one row per TabType, showing each entry's name. Rows are inflated from
 * listview_columnlist only when no recycled row is offered, and each row's id is simply its
 * position.
 */
package com.belrimex.suzhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrimex.suzhou.data.TabType;
import com.belrimex.suzhou.main.R;

import java.util.ArrayList;

/**
 * One row per board (TabType) name.
 */
public class ColumnListAdapter extends BaseAdapter {
	private Context _context;
	private ArrayList<TabType> list;

	/**
	 * The list is kept by reference, so later changes to it appear once the view is told the data
	 * changed; a null list makes getCount throw.
	 */
	public ColumnListAdapter(Context context, ArrayList<TabType> list) {
		this._context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TabType getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing a null parent means the root layout parameters of listview_columnlist are
			// not applied to the row.
			convertView = LayoutInflater.from(_context).inflate(
					R.layout.listview_columnlist, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(getItem(position).getName());
		return convertView;
	}

}

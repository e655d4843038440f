/*
 * Feeds a list of location types to an adapter view, preceded by one extra "all" row, and
 * highlights the row whose index is held in selectPos. The highlight is painted only when getView
 * next runs for that row.
 */
package com.belrimex.suzhou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrimex.suzhou.data.LocationType;
import com.belrimex.suzhou.main.R;

import java.util.ArrayList;

public class LocationTypeAdapter extends BaseAdapter
{

    Context                      context;

    ArrayList<LocationType>      list;
    /**
     * Row index in getView's numbering, so the default 0 highlights the "all" row.
     */
    int selectPos=0;

    public LocationTypeAdapter(Context c, ArrayList<LocationType> list)
    {
        this.context = c;
        this.list = list;
    }

    @Override
    public int getCount()
    {
        // One more than the list because row 0 is the fixed "all" label, so an empty list still
        // yields one row.
        return list.size() + 1;
    }

    @Override
    public LocationType getItem(int position)
    {
        // Indexes the list directly, so a view row must be shifted down by one first, as getView
        // does: row 3 maps to list index 2.
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_location, null);

        TextView name = (TextView) convertView.findViewById(R.id.name);
        // Background and white text are reset first because a recycled view may still carry the
        // highlight of another row.
        name.setBackgroundResource(R.drawable.bg_transparent);
        name.setTextColor(Color.rgb(255, 255, 255));

        if (position == 0)
            name.setText("全部");
        else
            name.setText(getItem(position - 1).getLocationName());
        
        if(position ==selectPos){
        	name.setBackgroundResource(R.drawable.bg_pw_item_s);
            name.setTextColor(Color.rgb(87, 189, 235));
        }

        return convertView;
    }

	public int getSelectPos() {
		return selectPos;
	}

	public void setSelectPos(int selectPos) {
		this.selectPos = selectPos;
	}
}

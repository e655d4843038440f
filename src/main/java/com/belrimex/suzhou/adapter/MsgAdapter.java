/*
 * Binds each ReplyLandlord in the supplied list to a listview_msgs row showing author, post date,
 * subject and an avatar slot. getView inflates a row once, caches its child views in a ViewClass
 * stored as the row's tag, and reuses them when the list hands back a recycled view. The avatar is
 * either shown with the default icon or hidden, depending on two MyConfig settings read on every
 * bind.
 */
package com.belrimex.suzhou.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrimex.suzhou.constant.MyConfig;
import com.belrimex.suzhou.data.ReplyLandlord;
import com.belrimex.suzhou.main.R;

import java.util.ArrayList;

public class MsgAdapter extends BaseAdapter
{
	private Context 	_context;
    private ArrayList<ReplyLandlord> replyLandlords = null;
 
    public MsgAdapter(Context c, ArrayList<ReplyLandlord> replyLandlords) {
    	_context = c;
    	this.replyLandlords = replyLandlords;
    }
    @Override
    public ReplyLandlord getItem(int position) {
        return replyLandlords.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getCount() {
        return replyLandlords.size();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {     
        final ViewClass view;
        // Only a fresh inflation runs the findViewById lookups; recycled rows get their holder
        // back from the tag, so every inflated row is tagged here.
        if (convertView == null) {
    		convertView  = LayoutInflater.from(_context).inflate(R.layout.listview_msgs, null);
            
            view = new ViewClass();
            view.content 			= (TextView) convertView.findViewById(R.id.content);
            view.author 			= (TextView) convertView.findViewById(R.id.author);
        	view.author_image       = (ImageView) convertView.findViewById(R.id.author_image);
        	view.dateline           = (TextView) convertView.findViewById(R.id.dateline);
        	
        	convertView.setTag(view);   
        }else{
            view = (ViewClass) convertView.getTag();
        }
        final ReplyLandlord reply = replyLandlords.get(position);
        
        // The author is parsed as HTML, while date and subject are set as plain text.
        view.author.setText(Html.fromHtml(reply.getAuthor()));
        view.dateline.setText(reply.getPostdate());
        view.content.setText(reply.getSubject());
        
        // The avatar is shown when noWIFI_image_show_mode is off, or when it is on and NetWorkType
        // is 1; any other combination makes it GONE, freeing its space.
        if (MyConfig.noWIFI_image_show_mode == false || (MyConfig.noWIFI_image_show_mode && MyConfig.NetWorkType == 1))
        {
        	view.author_image.setVisibility(ImageView.VISIBLE);
        	view.author_image.setBackgroundResource(R.drawable.defaulticon);
        }else{
        	view.author_image.setVisibility(ImageView.GONE);
        }
        
        return convertView;
    }
    private static class ViewClass
    {
        TextView  	content;
        TextView    author;
        ImageView 	author_image;
        TextView	dateline;
    }
}

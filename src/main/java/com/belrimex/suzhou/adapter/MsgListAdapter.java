/*
 * Presents the PostInfo entries of a PostListInfo as listview_msgs rows, reading the list through
 * postsListInfo.getList() on every count, item and bind call, so changes to that list appear once
 * the view rebinds. getView recycles rows through a tag-held ViewClass, formats the author with a
 * reply-count suffix, and draws titles in grey when their tid is in lastviewsTidList. The avatar
 * slot is shown or hidden by the same MyConfig rule used in MsgAdapter.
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
import com.belrimex.suzhou.data.PostInfo;
import com.belrimex.suzhou.data.PostListInfo;
import com.belrimex.suzhou.main.R;

import java.util.ArrayList;

/**
 * Binds the PostInfo rows of a PostListInfo.
 */
public class MsgListAdapter extends BaseAdapter
{
    private PostListInfo 		postsListInfo;
    private Context 			_context;
    /**
     * Thread ids whose titles are drawn in bold grey; each bind checks it with contains, which
     * scans the whole list.
     */
    private ArrayList<String> lastviewsTidList = new ArrayList<String>(1);
    
    public MsgListAdapter(Context c,PostListInfo postsListInfo)
    {
    	this._context 		= c;
        this.postsListInfo 	= postsListInfo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final ViewClass view;
        if (convertView == null) {
            convertView = LayoutInflater.from(_context).inflate(R.layout.listview_msgs, null);
            
            view                    = new ViewClass();
            view.content            = (TextView) convertView.findViewById(R.id.content);
            view.author             = (TextView) convertView.findViewById(R.id.author);
        	view.author_image       = (ImageView) convertView.findViewById(R.id.author_image);
        	view.dateline           = (TextView) convertView.findViewById(R.id.dateline);
           
            convertView.setTag(view);
        }else{
            view = (ViewClass) convertView.getTag();
        }
        
        final PostInfo postInfo = postsListInfo.getList().get(position);
        
        String author = postInfo.getPostBasic().getAuthor();
        // A non-empty count is appended as a bold coloured suffix, so author "abc" with count "5"
        // renders as abc(5); an empty count leaves the author bare.
        if(!postInfo.getPostBasic().getCount().equals("")){
        	author += "<b><font color=#FE6519>"+"("+postInfo.getPostBasic().getCount()+")"+"</font></b>";
        }
 
        view.author.setText(Html.fromHtml(author));
        view.dateline.setText(postInfo.getPostBasic().getDate());
        view.content.setText(Html.fromHtml(postInfo.getPostBasic().getTitle()));
        // Overrides the title set just above: for a tid in lastviewsTidList, the same title is
        // wrapped in bold #999999 markup before HTML parsing.
        if (lastviewsTidList != null) {
			if (lastviewsTidList.contains(postInfo.getPostBasic().getTid())) {
				String title = "<b><font color=#999999>"+postInfo.getPostBasic().getTitle()+"</font></b>";
				view.content.setText(Html.fromHtml(title));
			}
		}
        
        // Visible with the default icon unless noWIFI_image_show_mode is on and NetWorkType is
        // other than 1.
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
        ImageView author_image;
        TextView	dateline;
    }
    
    @Override
    public int getCount()
    {
        return postsListInfo.getList().size();
    }

    @Override
    public PostInfo getItem(int position)
    {
        return postsListInfo.getList().get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }
}

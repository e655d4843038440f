/*
 * Renders a thread's replies as listview_posts rows. Each row has a floor label, author, date, an
 * HTML body with inline images, nested short replies, a quote block, a button opening all attached
 * images, and a reply button. getView recycles rows through a tag-held ViewClass and rebuilds both
 * nested LinearLayouts on every bind. It reads MyConfig for text size, login state and image
 * display. Inline images go through imageDispose.getTextImg, and avatars and previews through
 * imageDispose.loadDrawable.
 */
package com.belrimex.suzhou.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrimex.suzhou.constant.MyConfig;
import com.belrimex.suzhou.data.PostBasic;
import com.belrimex.suzhou.data.ReplyLandlord;
import com.belrimex.suzhou.datadispose.imageDispose;
import com.belrimex.suzhou.main.More_Accountmanager_Activity;
import com.belrimex.suzhou.main.PostImg_Activity;
import com.belrimex.suzhou.main.R;
import com.belrimex.suzhou.main.ReplyPost_Activity;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PostAdapter extends BaseAdapter{
	 /**
	  * These maps are static, so every PostAdapter instance shares them for the life of the
	  * process; SoftReference values let the garbage collector reclaim drawables under memory
	  * pressure.
	  */
	 public static HashMap<String,SoftReference<Drawable>> imageCache = new HashMap<String,SoftReference<Drawable>>();
	 public static HashMap<String,SoftReference<Drawable>> postImgCache = new HashMap<String,SoftReference<Drawable>>();
	 public static HashMap<String,Object> requetImgUrl = new HashMap<String,Object>();
	    
	 private Context 							_context;
	 private String 							type;
	 private ArrayList<ReplyLandlord> replyLandlords = null;
	 /**
	  * Read once from MyConfig.screenUtils when the adapter is created, then used as the target
	  * size for the preview picture and for nested reply images.
	  */
	 public int default_width = MyConfig.screenUtils.getDefault_Width();
	 public int default_height = MyConfig.screenUtils.getDefault_Height();
   
     Pattern pattern 		 = Pattern.compile("<img[^<>]+src=['\"]http://[^<>]+>",Pattern.CASE_INSENSITIVE);
     /**
      * Matches any img tag up to its closing bracket, whatever its src; getView uses it to strip
      * images from the body.
      */
     Pattern pattern_pic 	 = Pattern.compile("<img(.[^<]*)?()>",Pattern.CASE_INSENSITIVE);
     Pattern p 				 = Pattern.compile("(?<=src=['\"])http://((?!/image/smiley/).)*?(?=['\"])",Pattern.CASE_INSENSITIVE);
	    
	public PostAdapter(Context c,ArrayList<ReplyLandlord> replyLandlords,String type) 
	{
	    this._context 		= c;
	    this.type   		= type;
	    this.replyLandlords = replyLandlords;
	}
	@Override
	public ReplyLandlord getItem(int position) 
	{
	    return replyLandlords.get(position);
	}
	
	@Override
	public long getItemId(int position) 
	{
	    return position;
	}
	
	@Override
	public int getCount() 
	{
	    return replyLandlords.size();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		final ReplyLandlord reply = replyLandlords.get(position);
		ViewClass view;
        if (convertView == null) {
    		convertView  = LayoutInflater.from(_context).inflate(R.layout.listview_posts, null);
            
            view = new ViewClass();
			view.loureply_layout 	= (LinearLayout) convertView.findViewById(R.id.loureply_layout);
			view.content 			= (TextView)convertView.findViewById(R.id.content);
			view.author 			= (TextView)convertView.findViewById(R.id.author2);
			view.imgButton 			= (Button) convertView.findViewById(R.id.imgbutton);
			view.picimg 			= (ImageView) convertView.findViewById(R.id.content_img);
        	view.author2_content 	= (TextView)convertView.findViewById(R.id.author2_content);
        	view.view_replies2 		= (TextView)convertView.findViewById(R.id.view_replies2);
        	view.dateline 			= (TextView)convertView.findViewById(R.id.dateline2);
        	view.depreply_layout 	= (LinearLayout)convertView.findViewById(R.id.depreply_layout);
        	view.replyButton 		= (Button) convertView.findViewById(R.id.replybutton);
        	
        	convertView.setTag(view);   
        }else{
            view = (ViewClass) convertView.getTag();
        }
        
        // Cleared on every bind because a recycled row still holds the nested views of the row it
        // last showed; without this they would pile up.
        view.depreply_layout.removeAllViews();
        //浅回复
        if(reply.getLou()==1&&reply.getDepreply().size()!=0){
	        for (PostBasic postBasic:reply.getDepreply()){
	          	addReplyView(view.depreply_layout,postBasic);
	        }
        }
        
        //楼回复
        view.loureply_layout.removeAllViews();
        if(reply.getBlockquote()!=null&&!"".equals(reply.getBlockquote())){
        	addLouReplyView(view.loureply_layout,reply);
        }
        
        view.author2_content.setText(reply.getAuthor());
        view.dateline.setText(Html.fromHtml(reply.getPostdate()));       
        view.view_replies2.setVisibility(View.GONE);
        //帖子内容的显示设置-----------------------------------------------------------------------------------------
        String tvContent 	= reply.getContent();
        String tmpString	= tvContent;
        int count			= 0;
    	Pattern t_pattern 	= Pattern.compile("<img[^<>]+src=['\"]http://[^<>]+>",Pattern.CASE_INSENSITIVE);
		Matcher matcher 	= t_pattern.matcher(tvContent);
		while (matcher.find())
		{
			count++;
		}
		
		t_pattern 		= Pattern.compile("<img[^<>]+src=['\"]http://[^<>]+>",Pattern.CASE_INSENSITIVE);
		matcher 		= t_pattern.matcher(tvContent);
		// When noWIFI_image_show_mode is on and NetWorkType is 2, every img tag is removed from
		// the body. The result is stored back with setContent, so later binds of this row start
		// from the stripped text.
		if (MyConfig.noWIFI_image_show_mode == true && MyConfig.NetWorkType == 2)
		{
	        Matcher m1=pattern_pic.matcher(tvContent);
	    	while ( m1.find( ) ) 
	    	{
	            String imgTmpString = m1.group( );
	    		// String.replace removes every occurrence of the matched tag, so a repeated tag is
	    		// gone after its first match.
	    		tmpString = tmpString.replace(imgTmpString,"");
	    	}
	    	replyLandlords.get(position).setContent(tmpString);
		}
		final String contentString = tmpString;
        // Modes 0 to 3 map to 14, 16, 18 and 20 sp. Any other value skips setTextSize and leaves
        // whatever size the recycled view had.
        switch(MyConfig.textSizeMode)
        {
        case 0:
        	view.content.setTextSize(14);
        	break;
        case 1:
        	view.content.setTextSize(16);
        	break;
        case 2:
        	view.content.setTextSize(18);
        	break;
        case 3:
        	view.content.setTextSize(20);
        	break;
        }
        
        final ViewClass vc = view;
        // Html.fromHtml calls the ImageGetter once per img tag with its src; an IOException from
        // getTextImg is printed and that image gets a null drawable.
        view.content.setText(Html.fromHtml(contentString, new Html.ImageGetter(){

			@Override
			public Drawable getDrawable(String source) {
				Drawable drawable = null;
				try {
				drawable = imageDispose.getTextImg(_context,source, vc.content,contentString);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return drawable;
			}
        	
        }
        , null));

        // Shown when the mode is off or NetWorkType is 2, and then only if the reply lists at
        // least one image; three images put the count 3 in the label.
        if (MyConfig.noWIFI_image_show_mode == false || MyConfig.NetWorkType == 2) 
        {
        	if(reply.getImgs().size()>0)
        	{
        		view.imgButton.setText("查看所有图片，共"+reply.getImgs().size()+"张");
        		// Non-focusable yet clickable, so the list row can still take focus and item
        		// clicks while the button reacts to taps.
        		view.imgButton.setFocusable(false);
        		view.imgButton.setClickable(true);
        		view.imgButton.setVisibility(View.VISIBLE);
        		view.imgButton.setOnClickListener(new View.OnClickListener()
        		{
                    @Override
                    public void onClick(View arg0)
                    {
                    	Intent intent = new Intent();
                        intent.setClass(PostAdapter.this._context , PostImg_Activity.class);
                        intent.putExtra("UrlList",reply.getImgs());
                        PostAdapter.this._context .startActivity(intent);
                    }
        		});
        	}else{
        		view.imgButton.setVisibility(View.GONE);
        	}
        }else{
        	view.imgButton.setVisibility(View.GONE);
        }
        
		view.replyButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A null or empty MyConfig.userName opens account management instead of the reply
				// screen.
				if(MyConfig.userName==null|| MyConfig.userName.equals(""))
				{
					Intent intent = new Intent();
					intent.setClass(_context, More_Accountmanager_Activity.class);
					_context.startActivity(intent);
				}
				else
				{	
					Intent intent = new Intent();
				    intent.setClass(_context, ReplyPost_Activity.class);
				    // fid, tid and pid go in as Integer extras, alongside the row position, the
				    // reply itself and the adapter's type string.
				    intent.putExtra("fid", Integer.valueOf(reply.getFid()));
				    intent.putExtra("tid", Integer.valueOf(reply.getTid()));
				    intent.putExtra("pid", Integer.valueOf(reply.getPid()));
		        
				    intent.putExtra("position", position);
				    intent.putExtra("replyLandlord",reply);
				    intent.putExtra("type", type);
				    _context.startActivity(intent);
				}
			}
		});
		
        // Floors 1 to 4 get fixed labels; any other floor number is followed by the floor suffix,
        // so floor 7 shows 7楼：.
        if(reply.getLou()==1)
        	view.author.setText("楼主："); 
        else if(reply.getLou()==2)
        	view.author.setText("沙发："); 
        else if(reply.getLou()==3)
        	view.author.setText("板凳："); 
        else if(reply.getLou()==4)
        	view.author.setText("地板："); 
        else
        	view.author.setText(reply.getLou()+"楼："); 
        
		// Shown when noWIFI_image_show_mode is off, or on with NetWorkType 1; otherwise both the
		// avatar and the preview picture are hidden.
		if (MyConfig.noWIFI_image_show_mode == false || (MyConfig.noWIFI_image_show_mode && MyConfig.NetWorkType == 1))
        {
			ImageView imageView = (ImageView) convertView.findViewById(R.id.post_image);
			imageView.setVisibility(ImageView.VISIBLE);
			// The URL is set as the tag before loading, so a recycled view is paired with the URL
			// of the row it now shows.
			imageView.setTag(reply.getImgUrl());
        	imageDispose.loadDrawable(reply.getImgUrl(), imageView, R.drawable.defaulticon, 60, 60);
        	 	
        	view.picimg.setVisibility(ImageView.VISIBLE);
        	// Only the first attached image is previewed; with none, the preview is hidden again
        	// right after being made visible.
        	if(reply.getImgs().size()!=0){
        		view.picimg.setTag(reply.getImgs().get(0));
        		imageDispose.loadDrawable(reply.getImgs().get(0), view.picimg, R.drawable.defalut_img_big , default_width, default_height);
        	}else{
        		view.picimg.setVisibility(View.GONE);
        	}
		}else{
			ImageView image = (ImageView) convertView.findViewById(R.id.post_image);
			image.setVisibility(ImageView.GONE);
			view.picimg.setVisibility(ImageView.GONE);
		}
        return convertView;
	}	
	    
	private static class ViewClass
	{
	    TextView  		author;
	    TextView		author2_content;
	    TextView        view_replies2;
	    TextView		dateline;
	    TextView		content;
	    Button			imgButton;
	    Button 			replyButton;
	    LinearLayout	loureply_layout;
	    LinearLayout    depreply_layout;
	    ImageView		picimg;
		
	}
	
	/**
	 * Inflates one listview_depreply item for a nested reply and appends its reply_LinearLayout to
	 * the given layout. The item holds an avatar loaded at the default size, the author in bold
	 * colour followed by the date, and the content as plain text.
	 */
	private void  addReplyView(LinearLayout layout,PostBasic postBasic)
	{
		View depreplyView = LayoutInflater.from(_context).inflate(R.layout.listview_depreply, null);
		LinearLayout reply_LinearLayout=(LinearLayout)depreplyView.findViewById(R.id.reply_LinearLayout);
		
		ImageView reply_image=(ImageView)depreplyView.findViewById(R.id.reply_image);
		TextView reply_author=(TextView)depreplyView.findViewById(R.id.reply_author);
		TextView reply_content=(TextView)depreplyView.findViewById(R.id.reply_content);

		reply_image.setTag(postBasic.getImgUrl());
		imageDispose.loadDrawable(postBasic.getImgUrl(), reply_image,R.drawable.defalut_img_big, default_width, default_height);

		String author="<b><font color=#04B9EE>"+postBasic.getAuthor()+"</font></b>";
		reply_author.setText(Html.fromHtml(author+" "+postBasic.getDate()));
		reply_content.setText(postBasic.getContent());
		layout.addView(reply_LinearLayout);
	}
	
	/**
	 * Prefixes the blockquote HTML with the quote label and resolves its inline images against the
	 * quote TextView. The block is added at full width and wrapped height, with 15 px side margins
	 * and 10 px top and bottom margins.
	 */
	private void addLouReplyView(LinearLayout layout,final ReplyLandlord replyLandlord)
	{
		View loureplyView = LayoutInflater.from(_context).inflate(R.layout.listview_loureply, null);
		LinearLayout loureply_LinearLayout=(LinearLayout) loureplyView.findViewById(R.id.loureply_LinearLayout);
		final TextView textView=(TextView)loureplyView.findViewById(R.id.quote);
		textView.setText(Html.fromHtml("引用："+replyLandlord.getBlockquote(), new Html.ImageGetter(){

			@Override
			public Drawable getDrawable(String source) 
			{
				Drawable drawable = null;
				try {
				drawable = imageDispose.getTextImg(_context,source,textView,replyLandlord.getBlockquote());
				} catch (IOException e) {
					e.printStackTrace();
				}
				return drawable;
			}
		}
		, null));
		
		LinearLayout.LayoutParams  layoutParams = new  LinearLayout.LayoutParams(LinearLayout. LayoutParams. MATCH_PARENT,LinearLayout. LayoutParams. WRAP_CONTENT);
		layoutParams.setMargins(15,10,15,10);
		loureply_LinearLayout.setLayoutParams(layoutParams);
		layout.addView(loureply_LinearLayout,layoutParams);
	}
}

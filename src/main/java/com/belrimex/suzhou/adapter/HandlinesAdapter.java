/*
 * Lists headlines, each with a title, a two-line description and an optional thumbnail, and greys
 * titles the user has already viewed. Viewed tids are read once from the "lastviews" key of the
 * LastViews preferences through the given context. A missing key, a parse failure or an empty
 * array leaves the lookup empty, so every title stays black. Thumbnails are hidden when no-WIFI
 * image mode is on and NetWorkType is not 1. Otherwise imageDispose.loadDrawable fetches them,
 * after the ImageView is tagged with the image URL.
 */
package com.belrimex.suzhou.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrimex.suzhou.constant.MyConfig;
import com.belrimex.suzhou.constant.MyConstants;
import com.belrimex.suzhou.data.HandlinesBasicInfo;
import com.belrimex.suzhou.data.PostBasic;
import com.belrimex.suzhou.datadispose.imageDispose;
import com.belrimex.suzhou.main.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class HandlinesAdapter extends BaseAdapter {
	private Context _context;
	private ArrayList<HandlinesBasicInfo> handlinesBasicInfos;
	private ArrayList<PostBasic> lastviewsList = new ArrayList<PostBasic>(1);
	private ArrayList<String> lastviewsTidList = new ArrayList<String>(1);
	public HandlinesAdapter(Context context,
			ArrayList<HandlinesBasicInfo> handlinesBasicInfos) {
		_context = context;
		this.handlinesBasicInfos = handlinesBasicInfos;
		SharedPreferences lastviews = context.getSharedPreferences(
				MyConstants.LastViews_NAME, Context.MODE_PRIVATE);
		// The key is read twice, once to test it and once to parse it.
		if(lastviews.getString("lastviews", null)!=null){

		JsonArray jsonArray=null;
		try{
		// A JsonParseException is swallowed and leaves jsonArray null, which the next check treats
		// like an empty array.
		jsonArray=new JsonParser().parse(lastviews.getString("lastviews", null)).getAsJsonArray();
		}catch(JsonParseException e){}
		

		if(jsonArray==null||jsonArray.size()==0){
		}else{
		for(int i=0;i<jsonArray.size();i++){
			PostBasic postBasic=PostBasic.getFromJsonObject(jsonArray.get(i).getAsJsonObject());
			lastviewsList.add(postBasic);
			lastviewsTidList.add(postBasic.getTid());
		}
		}
		}
	}

	@Override
	public int getCount() {
		return handlinesBasicInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return handlinesBasicInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(_context).inflate(
					R.layout.listview_handlineslist, null);
		}
		TextView title=(TextView) convertView.findViewById(R.id.handlines_title);
		title.setText(handlinesBasicInfos.get(position).getTitle());
		// Both branches set a colour, so a recycled row does not keep the grey of an earlier
		// viewed headline.
		if(lastviewsTidList!=null&&lastviewsTidList.contains(handlinesBasicInfos.get(position).getTid())){
			title.setTextColor(_context.getResources().getColor(
							R.color.text_gray));
		
		
		}else{
			title.setTextColor(_context.getResources().getColor(
					R.color.black));
		}
		TextView content=(TextView) convertView.findViewById(R.id.handlines_content);
		content.setText(handlinesBasicInfos.get(position).getDescrip());
		// With minimum and maximum both at 2, every description takes exactly two lines, whatever
		// its length.
		content.setMinLines(2);
		content.setMaxLines(2);
		RelativeLayout handline_left=(RelativeLayout) convertView.findViewById(R.id.handline_left);
		ImageView imageView=(ImageView) convertView.findViewById(R.id.post_image);
		// The whole left image block is hidden, not just the picture, so the row lays out without
		// it.
		if(MyConfig.noWIFI_image_show_mode&&MyConfig.NetWorkType!=1){
			handline_left.setVisibility(View.GONE);
		}
		else {
			handline_left.setVisibility(View.VISIBLE);
			// An image is loaded only when the item and its image string are non-null and
			// non-empty.
			if(handlinesBasicInfos.get(position)!=null&&handlinesBasicInfos.get(position).getImg()!=null&&!handlinesBasicInfos.get(position).getImg().equals("")){
				imageView.setTag(handlinesBasicInfos.get(position).getImg());
				imageDispose.loadDrawable(handlinesBasicInfos.get(position).getImg(), imageView, R.drawable.defalut_img_small, 108, 80);
			} else {
				// A recycled row drops the earlier headline's thumbnail and any load still bound to it.
				imageView.setTag(null);
				imageView.setImageResource(R.drawable.defalut_img_small);
			}
		}
		return convertView;
	}

}

/*
 * Binds each headline to a gallery_row_home cell: a large picture with the title as its caption.
 * Each bind resets the picture to the default large image and tags it with the headline's image
 * URL. Unless no-WIFI mode is on away from WIFI, imageDispose.loadDrawable then loads the picture.
 * Its width is the default width and its height is derived from the screen width. The constructor
 * reads the viewed list from the LastViews preferences through the application context, the same
 * way HandlinesAdapter does.
 */
package com.belrimex.suzhou.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrimex.suzhou.constant.MyConfig;
import com.belrimex.suzhou.constant.MyConstants;
import com.belrimex.suzhou.data.HandlinesBasicInfo;
import com.belrimex.suzhou.data.PostBasic;
import com.belrimex.suzhou.datadispose.imageDispose;
import com.belrimex.suzhou.main.ExitApplication;
import com.belrimex.suzhou.main.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class HeadlineImgsAdapter extends BaseAdapter {
	private Context _context;
	private ArrayList<HandlinesBasicInfo> handlinesBasicInfos;
	private ArrayList<PostBasic> lastviewsList = new ArrayList<PostBasic>(1);
	private ArrayList<String> lastviewsTidList = new ArrayList<String>(1);
	public HeadlineImgsAdapter(Context context,
			ArrayList<HandlinesBasicInfo> handlinesBasicInfos) {
		_context = context;
		this.handlinesBasicInfos = handlinesBasicInfos;
		SharedPreferences lastviews = ExitApplication.getInstance()
				.getApplicationContext().getSharedPreferences(
						MyConstants.LastViews_NAME, Context.MODE_PRIVATE);
		// A missing key or a parse failure leaves both viewed lists empty.
		if (lastviews.getString("lastviews", null) != null) {

			JsonArray jsonArray = null;
			try {
				jsonArray = new JsonParser().parse(
						lastviews.getString("lastviews", null))
						.getAsJsonArray();
			} catch (JsonParseException e) {
			}

			if (jsonArray == null || jsonArray.size() == 0) {
			} else {
				for (int i = 0; i < jsonArray.size(); i++) {
					PostBasic postBasic = PostBasic.getFromJsonObject(jsonArray.get(i)
							.getAsJsonObject());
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(_context).inflate(
					R.layout.gallery_row_home, null);
		}
		// Each cell asks for focus as it is bound, including in touch mode.
		convertView.requestFocus();
		convertView.requestFocusFromTouch();
		ImageView home_img_big = (ImageView) convertView
				.findViewById(R.id.home_img_big);
		TextView home_img_big_text = (TextView) convertView
				.findViewById(R.id.home_img_big_text);

		// The tag is set before any load, so the view carries the URL of the headline it now
		// shows.
		home_img_big.setTag(handlinesBasicInfos.get(position)
				.getImg());
		// The default background is set on every bind, so a recycled cell never shows an earlier
		// headline's picture.
		home_img_big.setBackgroundResource(R.drawable.defalut_img_big);
		// Three leading spaces pad the caption text.
		home_img_big_text.setText("   "
				+ handlinesBasicInfos.get(position)
						.getTitle());
		// in no-WIFI image mode, pictures are only loaded on WIFI
		if (!MyConfig.noWIFI_image_show_mode
				|| (MyConfig.noWIFI_image_show_mode && MyConfig.NetWorkType == 1)) {
			// The height is screen width times 255/480 in integer arithmetic. For example, a width
			// of 480 gives 255, and 720 gives 183600 / 480 = 382.
			imageDispose.loadDrawable(
					handlinesBasicInfos.get(position).getImg(), home_img_big,
					R.drawable.defalut_img_big,
					MyConfig.screenUtils.getDefault_Width(),
					MyConfig.screenUtils.getWidth() * 255 / 480);
		}
		return convertView;
	}

}

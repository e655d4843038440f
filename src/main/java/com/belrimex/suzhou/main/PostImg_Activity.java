/*
 * Shows the picture URLs passed in the "UrlList" extra. The gallery adapter loads each one as a
 * small thumbnail, and selecting an item loads it at screen size into the large view and updates
 * the counter. Both go through imageDispose.loadDrawable, which shows a placeholder and swaps in
 * the picture later if the view's tag still matches.
 */
package com.belrimex.suzhou.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrimex.suzhou.constant.MyConfig;
import com.belrimex.suzhou.datadispose.imageDispose;

import java.util.ArrayList;

/**
 * All pictures of one floor: thumbnails in a gallery, the selected one large, and "n/total".
 */
public class PostImg_Activity extends Activity {

	private ArrayList<String> urlList;
	private Gallery galleryimg;
	private ImageView galleryimg_big;
	private TextView img_textView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_activity);
		ExitApplication.getInstance().addActivity(this);
		urlList = getIntent().getStringArrayListExtra("UrlList");
		// A missing extra becomes an empty list, so the adapter and the counter work with zero
		// items.
		if (urlList == null) {
			urlList = new ArrayList<String>();
		}
		galleryimg = (Gallery) findViewById(R.id.galleryimg);
		galleryimg_big = (ImageView) findViewById(R.id.galleryimg_big);
		img_textView = (TextView) findViewById(R.id.img_textView);
		final float density = getResources().getDisplayMetrics().density;
		galleryimg.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return urlList.size();
			}

			@Override
			public String getItem(int position) {
				return urlList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView imageView = (ImageView) convertView;
				if (imageView == null) {
					imageView = new ImageView(PostImg_Activity.this);
					// Cells are 108 by 80 dp converted with the density, e.g. 162 by 120 px at
					// density 1.5. The load below requests 108 by 80 without applying the density.
					imageView.setLayoutParams(new Gallery.LayoutParams((int) (108 * density), (int) (80 * density)));
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}
				// The tag is set before loading because loadDrawable shows its result only while
				// the tag equals the URL, so a reused cell that has moved to another picture drops
				// the old result.
				imageView.setTag(getItem(position));
				imageDispose.loadDrawable(getItem(position), imageView, R.drawable.defalut_img_small, 108, 80);
				return imageView;
			}
		});
		galleryimg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Positions are zero-based, so the first picture shows as 1/total.
				img_textView.setText((position + 1) + "/" + urlList.size());
				galleryimg_big.setTag(urlList.get(position));
				imageDispose.loadDrawable(urlList.get(position), galleryimg_big, R.drawable.defalut_img_big,
						MyConfig.screenUtils.getDefault_Width(), MyConfig.screenUtils.getDefault_Height());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Starting counter: 0/0 for an empty list, otherwise 1/n until the gallery reports a
		// selection.
		img_textView.setText((urlList.size() == 0 ? 0 : 1) + "/" + urlList.size());
	}
}

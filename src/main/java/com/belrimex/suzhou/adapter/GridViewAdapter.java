/*
 * Shows face images in a grid, one grid_row cell per FaceInfo. Each cell's image is loaded from
 * its path through imageDispose.getTextImg every time the cell is bound.
 */
package com.belrimex.suzhou.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belrimex.suzhou.data.FaceInfo;
import com.belrimex.suzhou.datadispose.imageDispose;
import com.belrimex.suzhou.main.R;

import java.io.IOException;
import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {
Context context;
/**
 * The initial empty list is replaced by the constructor's argument.
 */
ArrayList<FaceInfo> faceInfos=new ArrayList<FaceInfo>();
	public GridViewAdapter(Context context,ArrayList<FaceInfo> faces) {
		this.context=context;
		faceInfos=faces;
	}
	
	@Override
	public int getCount() {
		return faceInfos.size();
	}

	@Override
	public FaceInfo  getItem(int position) {
		return faceInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_row, null);
		}
		
		ImageView imageView=(ImageView) convertView.findViewById(R.id.gridView_ImageView01); 
		
			// The icon is the fallback. If getTextImg throws IOException, the trace is printed and
			// the cell shows the icon instead.
			Drawable drawable = context.getResources().getDrawable(R.drawable.icon);
		try {
			
				// The image is loaded synchronously on the UI thread on every bind; this adapter
				// keeps no cache.
				drawable =imageDispose.getTextImg(context, faceInfos.get(position).getPath(), null, null);
			
		} catch (IOException e) {
			e.printStackTrace();		
		}
		imageView.setImageDrawable(drawable);
		return convertView;
	}

}

/*
 * Wraps a list of Photo entries that callers fill in place.
 */
package com.belrimex.suzhou.data;

import java.util.ArrayList;

public class PhotoInfo {

	private ArrayList<Photo> photoList = new ArrayList<Photo>();

	public ArrayList<Photo> getPhotoList() {
		return photoList;
	}
}

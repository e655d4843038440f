/*
 * One photo album entry: an id, a title and a title picture, plus its sub-photos in a list that is
 * created once and filled through its getter.
 */
package com.belrimex.suzhou.data;

import java.util.ArrayList;

public class Photo {

	private String id = "";

	private String title = "";

	private String titlePic = "";

	private ArrayList<SubPhoto> photoList = new ArrayList<SubPhoto>();

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitlePic(String titlePic) {
		this.titlePic = titlePic;
	}

	public ArrayList<SubPhoto> getPhotoList() {
		return photoList;
	}
}

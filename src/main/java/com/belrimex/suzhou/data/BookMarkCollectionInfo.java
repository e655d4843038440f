/*
 * Holds one page of bookmarked posts with its paging numbers and a topic count; the post list is
 * created once and filled in place through its getter.
 */
package com.belrimex.suzhou.data;

import java.util.ArrayList;

public class BookMarkCollectionInfo {

	private ArrayList<CollectionPostInfo> collectionPostInfo = new ArrayList<CollectionPostInfo>();

	private int curPage = 0;

	private int perPage = 0;

	private int topic = 0;

	public ArrayList<CollectionPostInfo> getCollectionPostInfo() {
		return collectionPostInfo;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public int getPerPage() {
		// An unset or zero page size reads as 1, e.g. perPage 0 gives 1 and perPage 20 gives 20.
		return (perPage == 0 ? 1 : perPage);
	}

	public void setPerPage(int perPage) {
		this.perPage = perPage;
	}

	public int getTopic() {
		return topic;
	}

	public void setTopic(int topic) {
		this.topic = topic;
	}
}

/*
 * Holds one headline item: title, description, picture, link, thread and board ids, reply count,
 * author and paging numbers. Strings start empty and numbers at zero, so an item that is only
 * partly filled still reads without null. The ids are kept as strings, not numbers.
 */
package com.belrimex.suzhou.data;

public class HandlinesBasicInfo {

	private int curPage = 0;

	private int perPage = 0;

	private int replies = 0;

	private String author = "";

	private String img = "";

	private String url = "";

	private String title = "";

	private String tid = "";

	private String fid = "";

	private String descrip = "";

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public void setPerPage(int perPage) {
		this.perPage = perPage;
	}

	public int getReplies() {
		return replies;
	}

	public void setReplies(int replies) {
		this.replies = replies;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getDescrip() {
		return descrip;
	}

	public void setDescrip(String descrip) {
		this.descrip = descrip;
	}
}

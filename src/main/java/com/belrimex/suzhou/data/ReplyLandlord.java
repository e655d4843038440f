/*
 * One reply floor of a thread: numeric ids, floor number, author, date, subject, content, a quoted
 * block, one picture URL, a list of picture URLs, and nested replies held as PostBasic entries.
 * Numbers start at zero, strings empty and both lists empty, so a reply with missing parts reads
 * without null. String and PostBasic lists are both serializable, so the whole reply, nested
 * replies included, serializes as one object.
 */
package com.belrimex.suzhou.data;

import java.io.Serializable;
import java.util.ArrayList;

public class ReplyLandlord implements Serializable {

	private int fid = 0;

	private int tid = 0;

	private int pid = 0;

	private int icontype = 0;

	private int lou = 0;

	private int authorid = 0;

	private String subject = "";

	private String content = "";

	private String author = "";

	private String postdate = "";

	private String blockquote = "";

	private String imgUrl = "";

	/**
	 * This field is public and is also returned by getImgs; both give the same list object, so a
	 * change made either way shows in the other.
	 */
	public ArrayList<String> imgs = new ArrayList<String>();

	private ArrayList<PostBasic> depreply = new ArrayList<PostBasic>();

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getIcontype() {
		return icontype;
	}

	public void setIcontype(int icontype) {
		this.icontype = icontype;
	}

	public int getLou() {
		return lou;
	}

	public void setLou(int lou) {
		this.lou = lou;
	}

	public int getAuthorid() {
		return authorid;
	}

	public void setAuthorid(int authorid) {
		this.authorid = authorid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPostdate() {
		return postdate;
	}

	public void setPostdate(String postdate) {
		this.postdate = postdate;
	}

	public String getBlockquote() {
		return blockquote;
	}

	public void setBlockquote(String blockquote) {
		this.blockquote = blockquote;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public ArrayList<String> getImgs() {
		return imgs;
	}

	public ArrayList<PostBasic> getDepreply() {
		return depreply;
	}
}

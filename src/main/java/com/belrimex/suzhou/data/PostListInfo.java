/*
 * Groups one page of posts with its paging state and several string counters. The constructor
 * creates a fresh Page and an empty list, and the getters hand out those same objects so callers
 * fill them in place.
 */
package com.belrimex.suzhou.data;

import java.util.ArrayList;

public class PostListInfo {
	
	private Page page = null;
	
	String tposts = "";
	
	String topic = "";
	
	String article = "";
	
	String trposts = "";
	
	String visits = "";
	
	public String getTrposts() {
		return trposts;
	}

	public void setTrposts(String trposts) {
		this.trposts = trposts;
	}

	public String getVisits() {
		return visits;
	}

	public void setVisits(String visits) {
		this.visits = visits;
	}

	public String getTposts() {
		return tposts;
	}

	public void setTposts(String tposts) {
		this.tposts = tposts;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getArticle() {
		return article;
	}

	public void setArticle(String article) {
		this.article = article;
	}
	

	/**
	 * The list is public as well as returned by getList, so both paths reach the same object.
	 */
	public ArrayList<PostInfo> list;
	
	public PostListInfo(){
		page = new Page();
		list = new ArrayList<PostInfo>(1);
	}
	
	public Page getPage(){
		return page;
	}
	
	public ArrayList<PostInfo> getList(){
		return list;
	}

}

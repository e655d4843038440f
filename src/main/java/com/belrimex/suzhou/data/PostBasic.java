/*
 * Serializable summary of one thread or post, built field by field from a Gson JsonObject by
 * getFromJsonObject. String fields default to empty and the two counters to zero, so keys missing
 * from the JSON leave those defaults. Because it is Serializable, a whole instance can be passed
 * in an Intent or a saved state.
 */
package com.belrimex.suzhou.data;

import com.belrimex.suzhou.datadispose.JsonMethed;
import com.google.gson.JsonObject;

import java.io.Serializable;

public class PostBasic implements Serializable {

	private String tid = "";

	private String fid = "";

	private String authorid = "";

	private String type = "";

	private String title = "";

	private String author = "";

	private String attachment = "";

	private String iconurl = "";

	private String date = "";

	private int topic = 0;

	private int article = 0;

	private String count = "";

	private String content = "";

	private String imgUrl = "";

	private String no = "";

	private String ifupload = "";

	private String url = "";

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

	public String getAuthorid() {
		return authorid;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Writes the same field as setDate, so data that names the date "postdate" fills it too.
	 */
	public void setPostdate(String postdate) {
		this.date = postdate;
	}

	public int getTopic() {
		return topic;
	}

	public void setTopic(int topic) {
		this.topic = topic;
	}

	public int getArticle() {
		return article;
	}

	public void setArticle(int article) {
		this.article = article;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public void setIfupload(String ifupload) {
		this.ifupload = ifupload;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public static PostBasic getFromJsonObject(JsonObject jsonObject) {
		PostBasic postBasic = new PostBasic();
		// jsonObject.get returns null for a missing key, and that null goes to
		// JsonMethed.getJsonString unchanged.
		postBasic.setTid(JsonMethed.getJsonString(jsonObject.get("tid")));
		postBasic.setFid(JsonMethed.getJsonString(jsonObject.get("fid")));
		postBasic.setAuthorid(JsonMethed.getJsonString(jsonObject.get("authorid")));
		postBasic.setType(JsonMethed.getJsonString(jsonObject.get("type")));
		postBasic.setTitle(JsonMethed.getJsonString(jsonObject.get("title")));
		postBasic.setAuthor(JsonMethed.getJsonString(jsonObject.get("author")));
		postBasic.setAttachment(JsonMethed.getJsonString(jsonObject.get("attachment")));
		postBasic.setIconurl(JsonMethed.getJsonString(jsonObject.get("iconurl")));
		postBasic.setDate(JsonMethed.getJsonString(jsonObject.get("date")));
		postBasic.setCount(JsonMethed.getJsonString(jsonObject.get("count")));
		postBasic.setContent(JsonMethed.getJsonString(jsonObject.get("content")));
		postBasic.setImgUrl(JsonMethed.getJsonString(jsonObject.get("imgUrl")));
		postBasic.setNo(JsonMethed.getJsonString(jsonObject.get("no")));
		postBasic.setIfupload(JsonMethed.getJsonString(jsonObject.get("ifupload")));
		postBasic.setUrl(JsonMethed.getJsonString(jsonObject.get("url")));
		// Both counters are read last, inside one try. A missing key gives a NullPointerException
		// and a non-numeric value an exception from getAsInt; either is swallowed and leaves the
		// counter at 0. topic is read first, so a failure there also skips article: with no
		// "topic" key but "article": 5, both stay 0.
		try {
			postBasic.setTopic(jsonObject.get("topic").getAsInt());
			postBasic.setArticle(jsonObject.get("article").getAsInt());
		} catch (Exception e) {
		}
		return postBasic;
	}
}

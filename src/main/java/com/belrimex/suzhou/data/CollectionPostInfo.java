/*
 * Plain holder for one bookmarked post record: user id, post id, type, user name and post date.
 * Every field starts as an empty string, so it reads as null only if a setter is given null.
 */
package com.belrimex.suzhou.data;

public class CollectionPostInfo {

	private String uid = "";

	private String id = "";

	private String type = "";

	private String username = "";

	private String postdate = "";

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPostdate() {
		return postdate;
	}

	public void setPostdate(String postdate) {
		this.postdate = postdate;
	}
}

/*
 * Result of loading one thread: its summary, paging and replies, plus a result code and a message.
 * All three parts are created empty up front, so a failed or partial load still gives non-null
 * objects; result starts at 1.
 */
package com.belrimex.suzhou.data;

import java.util.ArrayList;

public class PostInfo {

	private PostBasic postBasic = new PostBasic();

	private Page page = new Page();

	private ArrayList<ReplyLandlord> replyList = new ArrayList<ReplyLandlord>();

	private int result = 1;

	private String message = "";

	public PostBasic getPostBasic() {
		return postBasic;
	}

	public Page getPage() {
		return page;
	}

	public ArrayList<ReplyLandlord> getReplyList() {
		return replyList;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}

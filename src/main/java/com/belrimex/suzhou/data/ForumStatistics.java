/*
 * Carries a set of forum counters as strings. Each counter starts as an empty string, so a getter
 * returns null only after a setter has stored null.
 */
package com.belrimex.suzhou.data;

public class ForumStatistics {

	String todaythread = "";

	String todaypost = "";

	String thread = "";

	String post = "";

	String counter = "";

	public String getTodaythread() {
		return todaythread;
	}

	public void setTodaythread(String todaythread) {
		this.todaythread = todaythread;
	}

	public String getTodaypost() {
		return todaypost;
	}

	public void setTodaypost(String todaypost) {
		this.todaypost = todaypost;
	}

	public String getThread() {
		return thread;
	}

	public void setThread(String thread) {
		this.thread = thread;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public String getCounter() {
		return counter;
	}

	public void setCounter(String counter) {
		this.counter = counter;
	}
}

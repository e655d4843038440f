/*
 * Keeps the page size, current page and item count of a paged list, and derives the page count by
 * ceiling division.
 */
package com.belrimex.suzhou.data;

public class Page {
	
	int perPage = 0;
	
	int curPage = 0;
	
	int topic = 0;
	
	int total_page = 0;
	
	public Page(){
		
	}
	
	public Page(int perpage,int curpage,int topic){
		perPage = perpage;
		curPage = curpage;
		this.topic = topic;
		setTotal_page();
	}
	
	public int getTopic(){
		return topic;
	}
	
	public void setPerPage(int perPage){
		this.perPage = perPage;
	}
	
	public void setCurPage(int curPage){
		this.curPage = curPage;
	}
	
	public void setTopic(int topic){
		this.topic = topic;
	}
	
	public int getTotal_page(){
		// A zero count is recomputed on every call, so setting curPage after construction still
		// yields a count. A nonzero count is kept even if the inputs change later.
		if(total_page == 0){
			setTotal_page();
		}
		return total_page;
	}
	
	public void setTotal_page(){
		if(curPage != 0 && curPage > 0){
			// The count is computed only when curPage is positive. For example, topic 45 with
			// perPage 20 gives (45 + 19) / 20 = 3. getPerPage maps 0 to 1, so the division never
			// has a zero divisor.
			total_page = (getTopic() + getPerPage() - 1) / getPerPage();
		}
	}
	
	public int getPerPage(){
		return (perPage == 0 ? 1 : perPage);
	}
	
	public int getCurPage(){
		return curPage;
	}

}

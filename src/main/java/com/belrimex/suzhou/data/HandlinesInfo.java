/*
 * Wraps two lists of HandlinesBasicInfo that are created with the object. There are no setters, so
 * callers fill the lists through the returned references.
 */
package com.belrimex.suzhou.data;

import java.util.ArrayList;

public class HandlinesInfo {
	
	private ArrayList<HandlinesBasicInfo> handlinesimg = new ArrayList<HandlinesBasicInfo>();
	
	private ArrayList<HandlinesBasicInfo> handlineslist = new ArrayList<HandlinesBasicInfo>(1);
	
	public ArrayList<HandlinesBasicInfo> getHandlinesImg(){
		return handlinesimg;
	}
	
	public ArrayList<HandlinesBasicInfo> getHandlinesList(){
		return handlineslist;
	}

}

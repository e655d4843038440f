/*
 * One stamp entry: URL, text, type, icon, number and icon URL, plus a list of StampInfo children
 * of the same type. That list lets one instance hold a whole group of stamps.
 */
package com.belrimex.suzhou.data;

import java.util.ArrayList;

public class StampInfo {

	private ArrayList<StampInfo> stampInfos = new ArrayList<StampInfo>();

	private String url = "";

	private String text = "";

	private String type = "";

	private String icon = "";

	private String no = "";

	private String iconurl = "";

	public ArrayList<StampInfo> getStampInfos() {
		return stampInfos;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}
}

/*
 * Describes one tab: a display name, a string id, an int type code from the constants below, a
 * drawable resource and a view id. MyConstants builds its main tabs with the four-argument
 * constructor and its sub-tabs with the empty constructor plus setters.
 */
package com.belrimex.suzhou.data;

public class TabType {

	public static final String TAG = "TabType";
	/* -------开门纳言类型------- */
	/**
	 * tab主页面讨论区，信息发布，咨询投诉，全部tab有子项
	 */
	public final static int TabType_HasSubTab = 0;

	/**
	 * 顶部tab的 开门纳言
	 */
	public final static int TabType_Politics = 1;

	/**
	 * 顶部tab的 拍一拍
	 */
	public final static int TabType_Picture = 2;

	/**
	 * 顶部tab的 个人中心
	 */
	public final static int TabType_Setting = 3;
	
	/**
	 * 底部tab的 更多
	 */
	public final static int TabType_More = 4;

	/* -------开门纳言子列表类型------- */
	/**
	 * tab主页面讨论区 列表子项列表
	 */
	public final static int TabType_Sub_PostList = 5;

	/**
	 * 点点点头条 子项列表
	 */
	public final static int TabType_Sub_Headlines = 6;

	/**
	 * 点点点论坛 子项列表
	 */
	public final static int TabType_Sub_HuaTi = 7;

	/**
	 * 点点点常用群  子项
	 */
	public final static int TabType_Sub_Trade = 8;
	
	/**
	 * 底部tab的 我的信息
	 */
	public final static int TabType_MyInfo = 9;

	/**
	 * 底部tab的 信息
	 */
	public final static int TabType_Msg = 10;

	/**
	 * 底部tab的 发帖
	 */
	public final static int TabType_SendPost = 11;

	private String name = "";

	private String id = "";

	/**
	 * -1 marks the type, background and view id as unset. None of the type codes above is
	 * negative, so -1 cannot be mistaken for a real type.
	 */
	private int type = -1;

	private int res_backgroud = -1;

	/**
	 * Neither constructor sets view_ID; it changes only through setView_ID.
	 */
	private int view_ID = -1;

	public TabType() {

	}

	public TabType(String name, String id, int type, int res_backgroud) {
		this.name = name;
		this.id = id;
		this.type = type;
		this.res_backgroud = res_backgroud;
	}

	public int getView_ID() {
		return view_ID;
	}

	public void setView_ID(int view_ID) {
		this.view_ID = view_ID;
	}

	public int getRes_backgroud() {
		return res_backgroud;
	}

	public void setRes_backgroud(int res_backgroud) {
		this.res_backgroud = res_backgroud;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}

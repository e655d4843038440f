/*
 * Holds the app's shared mutable state as public statics: the logged-in user, device details,
 * display and push settings, post drafts and cached lists. It also builds every server request URL
 * by joining query strings onto the base fields `urlString`, `push_urlString` and `url`. Static
 * fields get their values at class load, in textual order, so `loginUrl`, `sendPostUrl` and the
 * others use `urlString`'s initial value and do not follow later changes to it. The builder
 * methods read `urlString`, `perpage` and `uid` on every call, so those must be set before a URL
 * is requested. `getPostTypeList` and `getLocationTypes` fill their lists from embedded JSON on
 * first use and return the same instances afterwards.
 */
package com.belrimex.suzhou.constant;

import android.os.Environment;

import com.belrimex.suzhou.data.ColumnType_Send;
import com.belrimex.suzhou.data.FaceInfo;
import com.belrimex.suzhou.data.ImageFileNameAndImageFileList;
import com.belrimex.suzhou.data.LocationType;
import com.belrimex.suzhou.data.PostInfo;
import com.belrimex.suzhou.data.ReplyLandlord;
import com.belrimex.suzhou.data.TabType;
import com.belrimex.suzhou.datadispose.JsonMethed;
import com.belrimex.suzhou.main.ExitApplication;
import com.belrimex.suzhou.main.R;
import com.belrimex.suzhou.util.ScreenUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.File;
import java.util.ArrayList;

/**
 * @ClassName: MyConfig
 * @Description: 配置文件
 */

public class MyConfig {
	public static int id = -1;
	/**
	 * Stays 0 until assigned. `sendLoginUserInfo`, `requestThemeUrl` and `requestReplyUrl` read it
	 * on each call, so it must hold the user's id before they run.
	 */
	public static int uid=0;
	public static String userName = "";
	
	/**
	 * 收藏的类型
	 */
	public static final String CollectionType_Forum="forum";//收藏的板块
	/**
	 * `disposeColumnCollection` tests `col_type` against the literal "forum", which has the same
	 * value as `CollectionType_Forum`.
	 */
	public static final String CollectionType_Thread="thread";//收藏意见表扬
	public static final String CollectionType_All="all";//收藏所有
	
	public static String userHash = "";
	public static String mailAdr = "";
	public static String icq = "";


	/**
	 * These three values are read by `sendLoginUserInfo` when it is called, so they must be filled
	 * in before the push login URL is built.
	 */
	public static String mobilemodel = "";
	public static String mobileversion = "";
	public static String mobilenumber = "";

	
	public static String forumname = ""; //论坛名称

	public static int verCode;
	public static String verName;
	/**
	 * 保存最新的版本信息
	 * apk --下载地址
	 */
	public static String lastVerName;
	public static int lastVerCode;
	/**
	 * Has no initializer, like `lastVerName` and `lastVerCode`, so it stays null (or 0 for the
	 * int) until some code assigns it.
	 */
	public static String apiHost,apkUrl;
	public static String localversionCode="2.1.0.0";
	public static int isVerify = -1;
	
	/**
	 * Read on each call by the thread, post and search URL builders, so a change takes effect on
	 * the next URL. The headline, my-thread and collection builders put "perpage=20" in directly
	 * and ignore this field.
	 */
	public static int perpage=20;
	
	public static final String Update_Home="update_home"; // 首页更新信息
	public static final String Update_ID="update"; 
	
	public static final String Msg_ID="msg_update"; // 点击打开Msg界面
	public static final int MyTheme = 0;
	public static final int MyReply = 1;
	
	public static final int Broadcast_Login = 0;
	
	public static boolean autologin = true;
	
	public static final int FeedBackFid = 54;
	public static final int FeedBackSortID = 6;
	public static final String FeedBackString = "意见反馈";
	
	public static boolean isCreatShortCut=false;
	
	
	/**
	 * 是否支持汇报个人信息
	 */
	public static boolean isSupportDataAnalysis =true;

	
	/**
	 * 是否支持推送信息
	 */
	public static boolean isSupportPushInfo =true;
	
	
	public static boolean isEdit = false;
	public static boolean online = false;
	public static int NetWorkType = 2;
	// 回复模式
	public static int posts_show_mode = 0;
	// 图片显示模式
	public static boolean image_show = false;
	// 非WIFI无图显示模式
	public static boolean noWIFI_image_show_mode = false;
	// 推送开关
	public static boolean pushInfo_mode = false;
	
	// 字体大小
	public static int textSizeMode = 0;

	/**
	 * Created when the class loads, so the first access to any `MyConfig` member also builds this
	 * instance.
	 */
	public static ScreenUtils screenUtils = new ScreenUtils();
	public static final int Broadcast_Home = 1;
	/**
	 * Takes its value from `Broadcast_Home`, so both are 1, and a receiver cannot tell the two
	 * apart by this value alone.
	 */
	public static final int Broadcast_SendMsg = Broadcast_Home;

	public static ArrayList<String> localImgUrl = new ArrayList<String>();

	// //////////////发表主题和跟帖/////////////////////////////////////
	public static ArrayList<ColumnType_Send> postTypeList = null;
	/**
	 * Both lists stay null until their getters run for the first time. The null check in each
	 * getter is what causes the lazy fill.
	 */
	public static ArrayList<LocationType> locationTypes = null;

	/**
	 * On the first call, parses three entries from the embedded JSON into `ColumnType_Send`
	 * objects. Later calls return the same list object, so a change made by any caller is seen by
	 * all of them.
	 */
	public static ArrayList<ColumnType_Send> getPostTypeList() {
		if (postTypeList == null) {
			postTypeList = new ArrayList<ColumnType_Send>();

			// The list keeps the JSON's order, so ids come out as 1, 3, 2, not sorted. Every entry
			// has fid "2", given as a string.
			String forumsStringJsonStr = "[{\"id\": 1,\"fid\": \"2\",\"name\": \"开门纳言\"},"
					+ "{\"id\": 3,\"fid\": \"2\",\"name\": \"咨询投诉\"},"
					+ "{\"id\": 2,\"fid\": \"2\",\"name\": \"信息发布\"}]";
			JsonArray forumsStringJsonArray = JsonMethed
					.getJsonArray(JsonMethed
							.getJsonElement(forumsStringJsonStr));
			for (int i = 0; i < forumsStringJsonArray.size(); i++) {
				ColumnType_Send postType = new ColumnType_Send();
				JsonObject jsonObject_forumItem = JsonMethed
						.getJsonObject(forumsStringJsonArray.get(i));
				// A parse failure in any field is caught and dropped. The object, possibly only
				// partly filled, is still added below, so the list always ends up with one entry
				// per JSON element.
				try {
					postType.setFid(JsonMethed.getJsonInt(jsonObject_forumItem
							.get("fid")));
					postType.setId(JsonMethed.getJsonInt(jsonObject_forumItem
							.get("id")));
					postType.setName(JsonMethed
							.getJsonString(jsonObject_forumItem.get("name")));

				} catch (JsonParseException e) {
				} catch (Exception e) {
				}
				postTypeList.add(postType);

			}
		}

		return postTypeList;
	}

	/**
	 * Works like `getPostTypeList`. On the first call it builds ten `LocationType` entries with
	 * locationid 2 through 11, then returns the cached list on later calls.
	 */
	public static ArrayList<LocationType> getLocationTypes() {
		if (locationTypes == null) {
			locationTypes = new ArrayList<LocationType>();

			// None of these ids is "0". `requestPostListUrl` uses "0" to mean no location filter,
			// so it can never match a real entry here.
			String locationtypeStrJsonStr = "[{\"locationid\":\"2\",\"locationname\":\"张家港\"},"
					+ "{\"locationid\":\"3\",\"locationname\":\"常熟\"},"
					+ "{\"locationid\":\"4\",\"locationname\":\"太仓\"},"
					+ "{\"locationid\":\"5\",\"locationname\":\"昆山\"},"
					+ "{\"locationid\":\"6\",\"locationname\":\"苏州市-吴江区\"},"
					+ "{\"locationid\":\"7\",\"locationname\":\"苏州市\"},"
					+ "{\"locationid\":\"8\",\"locationname\":\"吴中区\"},"
					+ "{\"locationid\":\"9\",\"locationname\":\"相城区\"},"
					+ "{\"locationid\":\"10\",\"locationname\":\"高新区\"},"
					+ "{\"locationid\":\"11\",\"locationname\":\"工业园区\"}]";

			JsonArray locationtypeStrJsonArray = JsonMethed
					.getJsonArray(JsonMethed
							.getJsonElement(locationtypeStrJsonStr));
			for (int i = 0; i < locationtypeStrJsonArray.size(); i++) {
				LocationType locationType = new LocationType();
				JsonObject jsonObject_forumItem = JsonMethed
						.getJsonObject(locationtypeStrJsonArray.get(i));
				try {
					locationType.setLocationId(JsonMethed
							.getJsonInt(jsonObject_forumItem.get("locationid")));
					locationType.setLocationName(JsonMethed
							.getJsonString(jsonObject_forumItem.get("locationname")));
				} catch (JsonParseException e) {
				}catch (Exception e) {
				}
				locationTypes.add(locationType);
			}
		}

		return locationTypes;
	}

	// //////////////本地地址/////////////////////////////////////
	// 主页地址
	public static String url = "http://www.forum.example/bbs/";

	// api
	public static String urlString = "http://www.forum.example/bbs/phoneapi/";

	// 微博
	public static String weibo_urlString = "http://wap.microblog.example/wbphoneapi/";

	// push地址
	public static String push_urlString = "http://push.vendor.example/";

	// 意见反馈地址
	public static String sendfeedbackUrl = push_urlString
			+ "push_information/htdocs/index.php?c=index&a=dofeeback";

	/**
	 * Joined once at class load, so the value does not follow any later reassignment of
	 * `urlString`.
	 */
	public static String loginUrl = urlString + "gs_android_user.php";

	// 服务端获取论坛用户登陆信息
	public static String loginUrl2 = urlString + "gs_android_login.php";

	public static String logoutUrl = urlString
			+ "gs_android_user.php?action=quit";

	// 获取验证码(get)
	public static String getVerifyUrl = urlString
			+ "gs_android_getverify.php";

	// 发送验证码地址
	public static String verifyUrl = urlString
			+ "gs_android_verify.php?ac=profile&op=verify";

	// 发送验证码地址
	public static String verifyUrl2 = urlString
			+ "gs_android_verifycode.php?ac=profile&op=verify";

	// 注册
	public static String registerUrl = urlString
			+ "gs_android_register_new.php";

	// 版本更新地址
	public static String checkupdate = "http://go.vendor.example/forumapp/android_update.xml";

	// 关闭系统扫描
	public static String nomedia_path = Environment
			.getExternalStorageDirectory().getPath()
			+ File.separator
			+ MyConstants.Save_RootFile
			+ File.separator
			+ "cache" + "/.nomedia";

	// ////////////////////////////////////////////////////////////////
	// 发表主题
	public static PostInfo postInfo = null;

	// 只看楼主
	public static PostInfo postLandLordInfo = null;
	public static PostInfo lastPostInfo = null;
	public static ReplyLandlord louzhu = null;
	public static ArrayList<ImageFileNameAndImageFileList> imgList = null;

	// 主题发送上传的url地址
	public static String sendPostUrl = urlString + "gs_android_post.php";
	public static String sendPicPostUrl = urlString
			+ "gs_android_attpost.php";

	public static int pic_total = 3;
	// 表情更新
	public static ArrayList<FaceInfo> faceInfoList = null;

	// ///////////////////////push/////////////////
	/**
	 * push登陆登记
	 */
	public static String sendLoginUserInfo(String forumname) {
		// Reads `mobilemodel`, `mobileversion`, `mobilenumber` and `uid` at the moment of the
		// call. For example, forumname "f" and uid 15 produce a URL ending in
		// "forumname=f&...&uid=15&company_id=" followed by `MyConstants.company_ID`.
		return push_urlString
				+ "push_information/htdocs/index.php?"
				+ "c=index&a=phoneLogin&"

				+ "forumname=" + forumname

				+ "&mobilemodel=" + mobilemodel

				+ "&mobileversion=" + mobileversion

				+ "&mobilenumber=" + mobilenumber

				+ "&uid=" + uid

				+ "&company_id=" + MyConstants.company_ID;
	}

	/**
	 * push登出登记
	 */
	public static String sendLogoutUserInfo(String id) {
		// Only the id argument is sent here. None of the device fields that the login URL carries
		// are included.
		return push_urlString + "push_information/htdocs/index.php?"
				+ "c=index&a=phoneLogin&" + "id=" + id;
	}

	/**
	 * push注册手机
	 */
	public static String registerPhone(String deviceid) {
		// The company id is sent under the key "companyid", while `sendLoginUserInfo` uses
		// "company_id".
		return push_urlString + "push_information/htdocs/index.php?"
				+ "c=index&a=registerphone&" + "deviceid=" + deviceid

				+ "&companyid=" + MyConstants.company_ID;
	}

	/**
	 * @Description: 获取论坛模块地址
	 */
	public static String getTabTypesURL(int type, String typeId) {
		// Types 0 and 1 build the same URL. For example, type 0 with typeId "5" gives urlString +
		// "gs_android_groupforumfid.php?fid=5". Any other type leaves the result as the empty
		// string.
		String url = "";
		switch (type) {
		case 0:

			url = urlString + "gs_android_groupforumfid.php?" + "fid="
					+ typeId;
			break;
		case 1:

			url = urlString + "gs_android_groupforumfid.php?" + "fid="
					+ typeId;
			break;
		}
		return url;
	}

	/**
	 * @Description: 获取帖子列表
	 */
	public static String requestPostListUrl(int oldOrNewOrGood, String fid,
			String locationId, String page) {
		// These prints write the inputs to standard output on every call.
		System.out.println("type---->" + oldOrNewOrGood);
		System.out.println("typeid---->" + fid);
		System.out.println("locationId---->" + locationId);
		String url = "";
		// An unrecognised list type returns "". Calling `equals` on a null `fid` or `locationId`
		// throws NullPointerException, so both must be non-null for the All case.
		switch (oldOrNewOrGood) {
		case MyConstants.PostList_All:
			// A fid of "-1" means all types. For example, fid "-1", locationId "3" and page "2"
			// give "gs_android_threads.php?fid=" + `Default_Fid` +
			// "&page=2&perpage=20&filter=locationid&locationid=3".
			if (fid.equals("-1")) {// 全部
				if (locationId.equals("0")) {
					// No location id
					url = urlString + "gs_android_threads.php?fid="
							+ MyConstants.Default_Fid + "&page=" + page + "&perpage=" + perpage;
				} else {
					url = urlString + "gs_android_threads.php?fid="
							+ MyConstants.Default_Fid + "&page=" + page + "&perpage=" + perpage
							+ "&filter=locationid&locationid=" + locationId;
				}

			} else {
				// In this branch the argument called `fid` is sent as `typeid`, and the forum id
				// is always `MyConstants.Default_Fid`.
				if (locationId.equals("0")) {

					url = urlString + "gs_android_threads.php?fid="
							+ MyConstants.Default_Fid + "&page=" + page + "&perpage=" + perpage
							+ "&filter=typeid&typeid=" + fid;

				} else {
					url = urlString + "gs_android_threads.php?fid="
							+ MyConstants.Default_Fid + "&page=" + page + "&perpage=" + perpage
							+ "&filter=typeid&typeid=" + fid + "&locationid="
							+ locationId;
				}

			}
			break;
		// Unlike the All case, the top and digest lists put the `fid` argument straight into the
		// fid parameter.
		case MyConstants.PostList_Top:
			url = urlString + "gs_android_topthreads.php?fid=" + fid
					+ "&page=" + page + "&perpage=" + perpage;

			break;

		case MyConstants.PostList_Digest:
			url = urlString + "gs_android_digest.php?&fid=" + fid + "&page="
					+ page + "&perpage=" + perpage;

			break;

		}
		return url;
	}

	/**
	 * @Description: 按宽度获取相应的图片
	 */
	public static String requestImageUrl(int width, String path) {
		// Always sends scale=1. `requestImageUrlOfForums` is the variant that lets the caller
		// choose the scale.
		return urlString + "gs_android_image.php?width=" + width
				+ "&scale=1" + "&path=" + path;
	}

	/**
	 * @Description: 按宽度和高度获取相应的图片
	 */
	public static String requestImageUrl(int width, int height, String path) {
		return urlString + "gs_android_image.php?width=" + width
				+ "&height=" + height + "&scale=1" + "&path=" + path;
	}

	/**
	 * @Description: 表情更新
	 */
	public static String getFaceTable() {

		return urlString + "gs_android_face.php";
	}

	/**
	 * @Description: 获取帖子的主题信息
	 */
	public static String requestPostUrl(String tid, String page) {

		return urlString + "gs_android_topicinfo.php?tid=" + tid
				+ "&page=" + page + "&perpage=" + perpage;
	}

	/**
	 * @Description: 获取帖子的主题信息
	 */
	public static String requestPostUrl(String tid, String page, String uid) {

		// Adds a uid filter and asks for ascending order. This is the call behind the
		// only-the-original-poster view.
		return urlString + "gs_android_topicinfo.php?tid=" + tid
				+ "&uid=" + uid + "&page=" + page + "&ordertype=asc"
				+ "&perpage=" + perpage;
	}

	/**
	 * 获取末尾信息
	 */
	public static String requestLastPostUrl(String tid, String page) {
		// Asks for descending order, so page 1 holds the newest replies of the thread.
		return urlString + "gs_android_topicinfo.php?tid=" + tid
				+ "&page=" + page + "&ordertype=desc" + "&perpage=" + perpage;
	}

	/**
	 * @Description: 获取头条 、 热门话题、 交易/信息主页/ 交易/信息主页翻页 大图片地址
	 */
	public static String requestHandlinesPicUrl(int tabType) {
		String url = "";
		// Each tab takes its own big-image block id from `MyConstants`. The request is fixed at
		// page 1 with 20 items, and an unknown tab type returns "".
		switch (tabType) {

		case TabType.TabType_Sub_Headlines:
			url = urlString + "gs_android_bigtt.php?" + "bid="
					+ MyConstants.headlines_img_big_fid
					+ "&op=data&perpage=20&page=1";
			break;
		case TabType.TabType_Sub_HuaTi:
			url = urlString + "gs_android_bigtt.php?" + "bid="
					+ MyConstants.huati_img_big_fid
					+ "&op=data&perpage=20&page=1";
			break;

		case TabType.TabType_Sub_Trade:
			url = urlString + "gs_android_bigtt.php?" + "bid="
					+ MyConstants.trade_img_big_fid
					+ "&op=data&perpage=20&page=1";
			break;
		}
		return url;
	}

	/**
	 * @Description: 获取头条 、 热门话题、 交易/信息主页/ 交易/信息主页翻页 缩略图地址
	 */
	public static String requestHandlinesListUrl(int tabType, String page) {
		String url = "";
		// Same tab mapping as `requestHandlinesPicUrl`, but it uses the small-image block ids and
		// takes the page number from the caller.
		switch (tabType) {

		case TabType.TabType_Sub_Headlines:
			url = urlString + "gs_android_smalltt.php?" + "bid="
					+ MyConstants.headlines_img_small_fid
					+ "&op=data&perpage=20&page=" + page;
			break;
		case TabType.TabType_Sub_HuaTi:
			url = urlString + "gs_android_smalltt.php?" + "bid="
					+ MyConstants.huati_img_small_fid
					+ "&op=data&perpage=20&page=" + page;
			break;

		case TabType.TabType_Sub_Trade:
			url = urlString + "gs_android_smalltt.php?" + "bid="
					+ MyConstants.trade_img_small_fid
					+ "&op=data&perpage=20&page=" + page;
			break;
		}
		return url;
	}

	/**
	 * @Description: 访问相册的图片组列表
	 */
	public static String requestPhotoGroupUrl(String page, String prepage) {
		String url = "";
		// The second argument is sent under the key "prepage", exactly as it is spelled here.
		url = urlString + "gs_android_picture.php?" + "fid="
				+ MyConstants.picture_fid + "&page=" + page + "&prepage="
				+ prepage;
		return url;
	}

	/**
	 * @Description: 按宽度、高度和缩放方式获取相应的图片
	 */
	public static String requestImageUrlOfForums(int width, int height,
			String path, int scale) {
		return urlString + "gs_android_image.php?width=" + width
				+ "&height=" + height + "&scale=" + scale + "&path=" + path;
	}

	/** 更新浏览量赞或烂帖 */
	public static String updateUrl(String fid, String tid, String stampNo,
			String reason) {
		// The stamp number and reason go into the query with no further change. "action=add" is
		// fixed, so this builder cannot remove a stamp.
		return urlString + "stamplist.php?fid=" + fid + "&tid=" + tid
				+ "&stamplist=" + stampNo + "&reason=" + reason + "&action=add";

	}

	public static String postURl(String tid) {

		// Builds share text, not a request. It starts with an HTML line break and uses the site
		// root `url`, not the API base `urlString`.
		return "<br><\n>" + url + "forum.php?mod=viewthread&tid=" + tid
				+ "&extra=page%3D1   分享来自#乐活扬州Android客户端";
	}

	/**
	 * 
	 * @param action
	 *            delete 删除, add 添加
	 * @param col_type
	 *            forum 论坛, 其他为主题
	 */
	public static String disposeColumnCollection(String uid, String id,
			String action, String col_type) {
		String url = "";
		// "delete" ignores `col_type` and sends the id as favid. Every other case, including an
		// unknown action such as "remove", ends in an add: type=forum only when `col_type` is
		// "forum`", and type=thread otherwise.
		if (action.equals("delete")) {
			url = urlString + "gs_android_favoritedelete.php?" + "uid="
					+ uid + "&favid=" + id;
		} else if (action.equals("add") && col_type.equals("forum")) {
			url = urlString + "gs_android_favoriteadd.php?" + "uid=" + uid
					+ "&type=forum" + "&id=" + id;
		} else {
			url = urlString + "gs_android_favoriteadd.php?" + "uid=" + uid
					+ "&type=thread" + "&id=" + id;
		}

		return url;
	}

	/**
	 * 我的帖子
	 */
	public static String requestThemeUrl(String flag1, String page) {

		// The user comes from the static `uid`, not from any argument, and `flag1` does not appear
		// in the URL.
		return urlString + "gs_android_mythread.php?" + "uid=" + uid
				+ "&type=thread&perpage=20&page=" + page;
	}

	/**
	 * 我的回复
	 */
	public static String requestReplyUrl(String flag1, String page) {

		return urlString + "gs_android_mythread.php?" + "uid=" + uid
				+ "&type=replay&perpage=20&page=" + page;
	}

	/**
	 * 我的收藏
	 * 
	 * @type 全部：all
	 */
	public static String requestCollectionUrl(int uid, String page, String type) {
		// Unlike `requestThemeUrl`, the user id here comes from the argument.
		return urlString + "gs_android_favorite.php?" + "uid=" + uid
				+ "&type=" + type + "&perpage=20&page=" + page;
	}

	/**
	 * 消息列表
	 */
	public static String requestMsgListUrl(String uid, int type, String page) {
		// Type 0 selects private messages. Any other value, not just 1, selects announcements.
		if (type == 0) {
			return urlString
					+ "gs_android_message.php?"
					+ "uid="
					+ uid
					+ "&filter=privatepm&page="
					+ page;
		} else {
			return urlString
					+ "gs_android_message.php?"
					+ "uid="
					+ uid
					+ "&filter=announcepm&page="
					+ page;
		}

	}

	/**
	 * 消息详情
	 */
	public static String requestMsgUrl(String uid, int type, String touid) {
		// With type 0 the third argument is sent as touid to show a private conversation.
		// Otherwise the same value is sent as pmid to show an announcement.
		if (type == 0) {
			return urlString
					+ "gs_android_message.php?"
					+ "uid="
					+ uid
					+ "&subop=view&touid="
					+ touid;
		} else {
			return urlString
					+ "gs_android_message.php?"
					+ "uid="
					+ uid
					+ "&subop=viewg&pmid="
					+ touid;
		}

	}

	/**
	 * 搜索
	 */
	public static String searchPostListInfo(String search, String keyWord,
			String page) {
		String url = "";

		// The first check reads a string resource through `ExitApplication.getInstance()`, so the
		// application instance must already exist. Only if that fails is the search matched
		// against `sortType[0]` to `sortType[6]`. A value that matches none of them returns "".
		if (search.equals(ExitApplication.getInstance().getApplicationContext()
				.getString(R.string.SortByText))) {
			url = urlString + "gs_android_search.php?" + "keyword="
					+ keyWord + "&page=" + page + "&perpage=" + perpage;
		} else if (search.equals(MyConstants.sortType[0])) {
			url = urlString + "gs_android_threads.php?fid=" + MyConstants.Default_Fid
					+ "&page=" + page + "&perpage=" + perpage
					+ "&filter=digest&digest=1";
		}

		else if (search.equals(MyConstants.sortType[1])) {
			// `sortType[1]` adds no filter or ordering, so it lists the forum's threads in the
			// server's default order.
			url = urlString + "gs_android_threads.php?fid=" + MyConstants.Default_Fid
					+ "&page=" + page + "&perpage=" + perpage + "";
		}

		else if (search.equals(MyConstants.sortType[2])) {
			url = urlString + "gs_android_threads.php?fid=" + MyConstants.Default_Fid
					+ "&page=" + page + "&perpage=" + perpage
					+ "&filter=author&orderby=dateline";
		} else if (search.equals(MyConstants.sortType[3])) {
			url = urlString + "gs_android_threads.php?fid=" + MyConstants.Default_Fid
					+ "&page=" + page + "&perpage=" + perpage
					+ "&filter=reply&orderby=replies";
		}

		else if (search.equals(MyConstants.sortType[4])) {
			url = urlString + "gs_android_threads.php?fid=" + MyConstants.Default_Fid
					+ "&page=" + page + "&perpage=" + perpage
					+ "&filter=reply&orderby=views";
		}

		else if (search.equals(MyConstants.sortType[5])) {
			url = urlString + "gs_android_threads.php?fid=" + MyConstants.Default_Fid
					+ "&page=" + page + "&perpage=" + perpage
					+ "&filter=lastpost&orderby=lastpost";
		}

		else if (search.equals(MyConstants.sortType[6])) {
			url = urlString + "gs_android_threads.php?fid=" + MyConstants.Default_Fid
					+ "&page=" + page + "&perpage=" + perpage
					+ "&filter=heat&orderby=heats";
		}
		return url;
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	/** 勋章 **/
	public static String getStampListInfo() {
		return urlString + "stamplist.php?action=list";
	}

	/**
	 * 获取好友
	 */
	public static String getFriendsListInfo(String uid) {
		return urlString + "gs_android_messagepost.php?uid=" + uid
				+ "&item=friend";
	}

	/**
	 * 发送短信
	 */

	public static String sendMsg(String tuid) {
		// The URL is the same for every recipient, since `tuid` is not added to it.
		return urlString + "gs_android_messagepost.php?"
				+ "item=messagesend";
	}

	/**
	 * Takes no arguments and adds no query string, unlike the other builders.
	 */
	public static String getForumStatistics() {
		return urlString + "get_forum_statistics.php";
	}

}

/*
 * Supplies app-wide constants and mutable static values, and builds the tab descriptions the
 * screens read. Storage paths and package-style names are derived from Save_RootFile and the
 * external storage directory once, when the class is initialized. The sort labels are also read at
 * that moment, from string resources through ExitApplication, so the application instance has to
 * be reachable before anything initializes this class. getTabTypes and getGroupKey fill public
 * static caches on their first call and return the same list after that. getTabTypesSub instead
 * builds a fresh list on every call from an embedded JSON array.
 */
package com.belrimex.suzhou.constant;

import android.os.Environment;

import com.belrimex.suzhou.data.TabType;
import com.belrimex.suzhou.datadispose.JsonMethed;
import com.belrimex.suzhou.main.ExitApplication;
import com.belrimex.suzhou.main.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyConstants {

	/*---------------------常量区--------------------- */
	public static final int TimeoutConnection = 30000;

	public static final int TimeoutSocket = 30000;

	/**
	 * The three post-list filters are distinct values 0, 1 and 2, so callers can switch on them.
	 */
	public static final int PostList_All = 0;

	public static final int PostList_Top = 1;

	public static final int PostList_Digest = 2;

	public static final int TAG_ADAPTER_COLUMNLIST = 0;
	/**more list tab Tag**/
	public static final String TAG_MORELIST = "moreList";
	/**navigation list tab Tag**/
	public static final String TAG_NAVLIST = "navList";
	
	public static final String TAG_PostListType = "PostListType";

	/**
	 * The six cache file types use the distinct values 0 to 5, so a caller can switch on them
	 * without overlap.
	 */
	public static final int CACHE_FILETYPE_FILE = 0;

	public static final int CACHE_FILETYPE_FACE_IMG = 1;

	public static final int CACHE_FILETYPE_SAVE_IMG = 2;

	public static final int CACHE_FILETYPE_IMG = 3;
	
	public static final int CACHE_FILETYPE_IMG_SCALESMALL = 4;
	
	public static final int CACHE_FILETYPE_IMG_SCALEBIG = 5;

	public static boolean isCreatShortCut = false;

	/**
	 * These SharedPreferences keys are mutable statics rather than final, so reassigning one
	 * changes the key that every later reader and writer uses.
	 */
	public static String SharedPreferences_isInstallShortCut = "isInstallShortCut";

	public static String SharedPreferences_isRegisterPhone = "isRegisterPhone";

	public static String SharedPreferences_Settings = "Settings";

	public static String SharedPreferences_LastViews = "LastViews";

	public static String SharedPreferences_LastLogin = "LastLogin";

	public static String SharedPreferences_TabTypeSub = "TabTypeSub";

	public static String SharedPreferences_LoginInfo = "LoginInfo";

	public static final String PUSH_TITLE = "寒山闻钟通知";

	public static final int StatusCode_OK = 200;
	
	public static String company_ID = "17";

	public static String phone_Type_Crash = "2";//0：网络错误；1：服务器错误；2:移动终端错误

	public static String back_Type_Crash = "1";//1:不清除用户信息2：清除用户信息
	
	public static final int ColumnList = 3;
	
	//资源路径
	public static String Save_RootFile = "suzhou";
	
	/**
	 * These names are built once at class load from Save_RootFile, e.g.
	 * "com.belrimex.suzhou.settings". Save_RootFile must stay declared above them. Reassigning it
	 * later does not change these strings.
	 */
	public static String Settings_NAME = "com.belrimex." + MyConstants.Save_RootFile +".settings";
	
	public static String AccountManager_NAME = "com.belrimex." + MyConstants.Save_RootFile +".accountmanager";
	
	public static String UPDATE_NAME = "com.belrimex." + MyConstants.Save_RootFile +".update";
	
	public static String ColumnCollention_NAME = "com.belrimex." + MyConstants.Save_RootFile +".columncollention";
	
	public static String LastViews_NAME = "com.belrimex." + MyConstants.Save_RootFile +".lastviews";
	
	public static String PushInfoServiceName = "com.belrimex." + MyConstants.Save_RootFile +".pushinfo.Push_Service";
	
	/**
	 * Each path is the external storage root, a separator, Save_RootFile and a fixed suffix, all
	 * evaluated once at class load. For example, with Save_RootFile "suzhou" the file cache is
	 * <root>/suzhou/cache/filecache/.
	 */
	public static String CACHE_FILE_PATH = Environment.getExternalStorageDirectory()
			+ File.separator + MyConstants.Save_RootFile + File.separator +"cache/filecache/";
	
	public static String CACHE_IMG_PATH = Environment.getExternalStorageDirectory()
			+ File.separator + MyConstants.Save_RootFile + File.separator +"cache/imgcache/";

	public static String CACHE_SAVE_IMG_PATH = Environment
			.getExternalStorageDirectory()
			+ File.separator + MyConstants.Save_RootFile + File.separator +"Imgs/";
	
	/**
	 * Unlike the three paths above, this one has no trailing separator, so a file name must be
	 * joined to it with File.separator.
	 */
	public static String CACHE_FACE_IMG_PATH = Environment
			.getExternalStorageDirectory() + File.separator + MyConstants.Save_RootFile + File.separator +"cache/face";
	
	public static String FACE_IMG_CONTAIN_PATH = "image/smiley";
	
	public static int DEFAULT_FACE_WIDTH = 60;
	
	
	
	public static final String Default_Fid = "2";//2:默认fid
	
	public static final String TabType_More_ID = "-100";
	
	public static final int RESULT_FRIEND = 1;
	
	public static final int RESULT_TEXTSIZE = 2;


	/*---------------------常量区--------------------- */
	
	public static ArrayList<TabType> tabTypes_main = null;

	/**
	 * Like tabTypes_main, this stays null until its getter first runs, and then holds the cached
	 * list. Setting it back to null makes the next call rebuild it.
	 */
	public static List<String> groupKey = null;

	public final static int TabType_Count = 4;

	/**
	 * 获取tab主页面的tabtype属性
	 * 
	 * @return
	 */
	public static ArrayList<TabType> getTabTypes() {
		// The list is built only while the field is null. Later changes to the fid fields or to
		// the resource strings do not reach an already cached list.
		if (tabTypes_main == null) {
			tabTypes_main = new ArrayList<TabType>();

			// Each name is looked up through ExitApplication at call time, and each id is the
			// current value of a fid field.
			TabType tabType1 = new TabType(ExitApplication.getInstance()
					.getApplicationContext().getResources()
					.getString(R.string.Tab_Main_RadioButton_1), news_fid,
					TabType.TabType_HasSubTab,
					R.drawable.tab1_btnbg);
			TabType tabType2 = new TabType(ExitApplication.getInstance()
					.getApplicationContext().getResources()
					.getString(R.string.Tab_Main_RadioButton_2), huati_fid,
					TabType.TabType_MyInfo, R.drawable.tab2_btnbg);
			TabType tabType3 = new TabType(ExitApplication.getInstance()
					.getApplicationContext().getResources()
					.getString(R.string.Tab_Main_RadioButton_3), picture_fid,
					TabType.TabType_SendPost, R.drawable.tab3_btnbg);
			TabType tabType4 = new TabType(ExitApplication.getInstance()
					.getApplicationContext().getResources()
					.getString(R.string.Tab_Main_RadioButton_4), trade_fid,
					TabType.TabType_Msg, R.drawable.tab4_btnbg);
			// The fifth tab gets an empty id rather than one of the fid fields.
			TabType tabType5 = new TabType(ExitApplication.getInstance()
					.getApplicationContext().getResources()
					.getString(R.string.Tab_Main_RadioButton_5), "",
					TabType.TabType_Setting, R.drawable.tab5_btnbg);
			// Insertion order fixes the tab positions: index 0 is the TabType_HasSubTab tab and
			// index 4 is the TabType_Setting tab.
			tabTypes_main.add(tabType1);
			tabTypes_main.add(tabType2);
			tabTypes_main.add(tabType3);
			tabTypes_main.add(tabType4);
			tabTypes_main.add(tabType5);
		}
		return tabTypes_main;
	}

	/**
	 * Returns a new list on each call. The list is filled only when tabtype is TabType_HasSubTab
	 * and id equals the current news_fid; otherwise it comes back empty. For example, with
	 * news_fid "240", getTabTypesSub(TabType_HasSubTab, "240") yields four entries with ids "-1",
	 * "1", "3", "2" in that order, each of type TabType_Sub_PostList.
	 */
	public static ArrayList<TabType> getTabTypesSub(int tabtype, String id) {
		ArrayList<TabType> tabTypes_sub = new ArrayList<TabType>();
		
		switch (tabtype) {
		case TabType.TabType_HasSubTab:
			// id must be non-null here, since equals is called on it.
			if(id.equals(news_fid)) {
				// The categories come from a fixed JSON array parsed with JsonMethed, and the
				// array order becomes the sub-tab order.
				String cateStr = "[{\"typeid\":\"-1\",\"name\":\"全部\"},"
						+ "{\"typeid\":\"1\",\"name\":\"开门纳言\"},"
						+ "{\"typeid\":\"3\",\"name\":\"咨询投诉\"},"
						+ "{\"typeid\":\"2\",\"name\":\"信息发布\"}]";
				JsonElement element = JsonMethed.getJsonElement(cateStr);
				JsonArray jsonArray = JsonMethed.getJsonArray(element);
				for (int i = 0; i < jsonArray.size(); i++) {
					TabType tabType = new TabType();
					JsonObject jsonObject_forumItem = JsonMethed.getJsonObject(jsonArray.get(i));
					String fid;
					String name;
					// An exception while reading an entry is caught, and the TabType is still
					// added with whatever setters ran before it. A bad entry therefore still
					// yields an element instead of being dropped.
					try {
						fid = JsonMethed.getJsonString(jsonObject_forumItem.get("typeid"));
						name = JsonMethed.getJsonString(jsonObject_forumItem.get("name"));
						tabType.setName(name);
						tabType.setId(fid);
						tabType.setType(TabType.TabType_Sub_PostList);
						tabType.setRes_backgroud(R.drawable.tabsub_btnbg_default);
					} catch (JsonParseException e) {

					} catch (Exception e) {

					}
					tabTypes_sub.add(tabType);
				}
 			}
			break;
		default:

			break;
		}

		return tabTypes_sub;
	}

	/**
	 * 获取groupKey
	 * 
	 * @return
	 */
	public static List<String> getGroupKey() {
		// Built once, after which the same list object is returned. Its two entries are the
		// Navigation string followed by the more string.
		if (groupKey == null) {
			groupKey = new ArrayList<String>();
			groupKey.add(ExitApplication
					.getInstance()
					.getApplicationContext()
					.getResources()
					.getString(R.string.Navigation));
			groupKey.add(ExitApplication.getInstance()
					.getApplicationContext().getResources()
					.getString(R.string.more));
		}
		return groupKey;
	}

	/**
	 * 获取子版块的id
	 */
	public static String news_fid = "240";

	/**
	 * The fid fields are mutable statics read at call time. Changing news_fid changes which id
	 * getTabTypesSub accepts, but it only affects getTabTypes if tabTypes_main is still null.
	 */
	public static String huati_fid = "307";

	public static String picture_fid = "946";

	public static String trade_fid = "944";

	public static String headlines_img_big_fid = "629";

	public static String headlines_img_small_fid = "630";
	
	public static String huati_img_big_fid = "634";
	
	public static String huati_img_small_fid = "633";
	
	public static String trade_img_big_fid = "635";
	
	public static String trade_img_small_fid = "636";
	
	/**
	 * 排序类型
	 */
	public static String[] sortType = {
			ExitApplication.getInstance().getApplicationContext()
					.getString(R.string.SortByDigest),
			ExitApplication.getInstance().getApplicationContext()
					.getString(R.string.SortByDefault),
			ExitApplication.getInstance().getApplicationContext()
					.getString(R.string.SortBySendPostTime),
			ExitApplication.getInstance().getApplicationContext()
					.getString(R.string.SortByViewsReplies),
			ExitApplication.getInstance().getApplicationContext()
					.getString(R.string.SortByViews),
			ExitApplication.getInstance().getApplicationContext()
					.getString(R.string.SortByLastPost),
			ExitApplication.getInstance().getApplicationContext()
					.getString(R.string.SortByHot), };
}

/*
 * Builds a category screen that has a title bar with a location popup, a strip of radio buttons
 * for subcategories, and a TabHost that hosts one activity per subcategory. onCreate reads the
 * category from the intent and starts SubTabRequestTask. The task loads the subcategory list from
 * preferences or from MyConstants defaults, caches it, and splits the names into navList and
 * moreList through getTabList. When the task ends, setTabView creates the buttons and tabs, and
 * checking a button selects the tab whose tag is that TabType's id. The static lists are shared by
 * the static helpers, the task and DragListAdapter. Picking a location updates
 * locationId/locationName and sends an "update_home" broadcast.
 */
package com.belrimex.suzhou.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.belrimex.suzhou.adapter.LocationTypeAdapter;
import com.belrimex.suzhou.constant.MyConfig;
import com.belrimex.suzhou.constant.MyConstants;
import com.belrimex.suzhou.data.TabType;
import com.belrimex.suzhou.datadispose.JsonMethed;
import com.belrimex.suzhou.util.Methods;
import com.belrimex.suzhou.util.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 首页下面的顶部栏
 *
 */
public class SubTab_Activity extends TabActivity implements
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Static header view; goToRefreshTab does not use it, but setPwLocation uses it as the popup
	 * anchor and uses its height for the popup offset.
	 */
	static LinearLayout tabSub_titlebar; // 头部
	private static final int DIALOG_EXIT = 0; // 退出对话框
	ProgressDialog pdialog; // 加载等待
	private Button titleBack, titleSearch; // 头部 返回 ，搜索
	public static TextView titleName; // id 标题名称
	/**
	 * tabTypes_loacl holds the loaded subcategory types; the background task writes it, then
	 * onPostExecute writes it again, and the tab, check and refresh handlers read it.
	 */
	private ArrayList<TabType> tabTypes, tabTypes_loacl; // 底部栏小标题
	private DragListAdapter adapter = null; // 更多子项
	/**
	 * tabType, id and name are static and set from the launching intent; the task's preferences
	 * key combines tabType and id, so each category caches its own list.
	 */
	static int tabType = -1; // 新闻类型
	static String id = "", name = ""; // 类目id 及名称
	private ImageView titlebar_arrow; // 位置箭头
	private PopupWindow pw_location = null; // 位置列表，扩展菜单
	ListView listView; // 扩展菜单列表
	LocationTypeAdapter locationTypeAdapter = null; // 适配器
	/**
	 * Keyed by each button's view id, so a checked id from sub_radio resolves to its button, and
	 * all buttons can be recolored.
	 */
	private HashMap<Integer, RadioButton> radioButtons = new HashMap<Integer, RadioButton>(); // 子类
	private static List<String> list = new ArrayList<String>(); // 数据
	/**
	 * groupKey holds the group header names; getTabList clears and rebuilds navList and moreList
	 * on every call.
	 */
	private static List<String> groupKey = new ArrayList<String>(); // 新闻大类（导航，频道）
	private static List<String> navList = new ArrayList<String>(); // 导航数据
	private static List<String> moreList = new ArrayList<String>(); // 更多数据
	/**
	 * 0 means the default location; goToRefreshTab and addTabSpec branch on or pass this value.
	 */
	public static int locationId = 0; // 城市类目id，0 为默认
	public static String locationName = "寒山闻钟"; //城市名字
	private RadioGroup sub_radio;
	private TabHost tabHost;
	/**
	 * Clears the cached user id, name and hash in MyConfig before finishing all activities
	 * registered with ExitApplication; onCreateDialog attaches it to the exit dialog's OK button.
	 */
	DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			MyConfig.uid = 0;
			MyConfig.userName = "";
			MyConfig.userHash = "";
			ExitApplication.getInstance().exit();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_sub); // 设置view
		// Registering lets ExitApplication.exit() finish this activity along with the others.
		ExitApplication.getInstance().addActivity(this);
		// The task started here ends in onPostExecute on the main thread, which runs only after
		// onCreate returns, so setView has already set sub_radio and tabHost by then.
		initData();
		setView();
		setListener();
	}

	private void initData() {
		tabType = getIntent().getIntExtra("TabType", 0); // 新闻类型 导航频道
		id = getIntent().getStringExtra("id"); // 新闻类目id
		name = getIntent().getStringExtra("name"); // 新闻类目名称
		// groupKey must be set before the task starts, because getTabList iterates it in the
		// background.
		groupKey = MyConstants.getGroupKey(); // 大类类目（导航，频道）

		new SubTabRequestTask().execute(); // 加载子栏目数据

	}

	private void setView() {
		tabSub_titlebar = (LinearLayout) findViewById(R.id.tabSub_titlebar); //获得头部栏
		titleName = (TextView) tabSub_titlebar
				.findViewById(R.id.titlebar_name); //头部中间标签
		titlebar_arrow = (ImageView) tabSub_titlebar
				.findViewById(R.id.titlebar_arrow);
		titlebar_arrow.setVisibility(View.VISIBLE); // 默认位置 箭头有显示
		titleName.setVisibility(View.VISIBLE);
		// For the home category the title starts with the default location text and keeps its
		// background; other categories show their own name with no background.
		if (name.equals(getString(R.string.Tab_Main_RadioButton_1))) {  //首页 
			titleName.setText("寒山闻钟");  // 首选
		} else {
			titleName.setText(name); // 扩展 小标题及名称
			titleName.setBackgroundDrawable(null);
		}
		titleBack = (Button) tabSub_titlebar.findViewById(R.id.titlebar_back);
		titleBack.setVisibility(View.INVISIBLE);   // 默认不显示
		titleSearch = (Button) tabSub_titlebar
				.findViewById(R.id.titlebar_search);// 默认显示
		titleSearch.setVisibility(View.VISIBLE);
		tabHost = getTabHost(); // 放置子类tabHost
		tabHost.setup();
		sub_radio = (RadioGroup) findViewById(R.id.sub_radio);
		
		//空tabspec
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(""); // 无内容
		tabSpec.setIndicator("", null); // 无图标
		Intent intent = new Intent(); // 无请求
		intent.setClass(this, Blank_Activity.class); // 新创一个 空Activity
		tabSpec.setContent(intent);
		tabHost.addTab(tabSpec);

	}

	private void setListener() {
		titleSearch.setOnClickListener(new View.OnClickListener() { // 搜索

					@Override
					public void onClick(View v) {
						goToSearch();
					}
				});
		titleBack.setOnClickListener(new View.OnClickListener() { // 返回

					@Override
					public void onClick(View v) {
						ExitApplication.getInstance().exit(); // 退出程序
					}
				});
		// The listener is always attached, but showPwLocation acts only when name equals the
		// literal home label.
		titleName.setOnClickListener(new View.OnClickListener() {  // 小标题位置

			@Override
			public void onClick(View v) {
				showPwLocation(); // 显示扩展子菜单
			}
		});
	}

	/*
	 * 显示扩展子菜单
	 * 位置列表，
	 */
	private void showPwLocation() {
		// The popup is built once on the first tap and then reused; later taps only show or hide
		// it.
		if (name.equals("首页")) { // 首选
			if (pw_location == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
				View pwLocationView = layoutInflater.inflate(
						R.layout.pw_location, null); //将XML转化为view
				listView = (ListView) pwLocationView
						.findViewById(R.id.listView); // 列表

				// For example, a 720-pixel-wide screen gives a popup 360 pixels wide.
				int width = MyConfig.screenUtils.getWidth() * 1 / 2; // 宽的一半
				pw_location = new PopupWindow(pwLocationView, width,
						ViewGroup.LayoutParams.WRAP_CONTENT); // 放入pw中
				final Drawable win_bg = getResources().getDrawable(
						R.drawable.bg_pw_menu); // 背景
				pw_location.setBackgroundDrawable(win_bg); 
				pw_location.setTouchable(true);
				// A background drawable together with outside touch lets a tap outside the popup
				// close it, which triggers the dismiss listener below.
				pw_location.setFocusable(true);
				pw_location.setOutsideTouchable(true);
				// 绑定列表监听事件
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) { 
						locationTypeAdapter.setSelectPos(position); // 设置选择位置
						locationTypeAdapter.notifyDataSetChanged(); //更新adapter
						dismissPwLocation(); //弹窗消失
						// Row 0 is the default entry, so list row n reads adapter item n-1; for
						// example, tapping row 3 takes the location from item 2.
						if (position == 0) {  //第一项为默认位置
							locationId = 0;
							locationName = "寒山闻钟"; //数据 （城市id，城市名字）
						} else { // 扩展子项
							locationId = locationTypeAdapter.getItem(position-1).getLocationId();
							locationName = locationTypeAdapter
									.getItem(position - 1).getLocationName();
						}
						titleName.setText(locationName); // 此时头部的为城市名字
						// goToRefreshTab dismisses the popup again, which does nothing because
						// dismissPwLocation checks isShowing first.
						goToRefreshTab();  // 发送刷新界面广播
					}
				});
				/*弹窗响应*/
				pw_location.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() { 
						// 箭头恢复
						titlebar_arrow.setBackgroundResource(R.drawable.arrow_2);
					}
				});
			}
			// A second tap on the title closes an open popup, so the title works as a toggle.
			if (pw_location.isShowing()) { // 如果已经显示
				pw_location.dismiss();
			} else {
				setPwLocation(); // 显示扩展列表
			}
		}
	}
	/*
	 *   弹窗 消失
	 */

	private void dismissPwLocation() {
		if (pw_location != null && pw_location.isShowing())
			pw_location.dismiss();
	}
	/*
	 *  位置列表数据，
	 *  显示
	 */

	private void setPwLocation() {
		// The location data is reloaded on every open, but the adapter is created only once, with
		// the list it was given at that time.
		MyConfig.getLocationTypes(); //加载位置数据
		if (MyConfig.locationTypes != null) {
			if (locationTypeAdapter == null) {
				locationTypeAdapter = new LocationTypeAdapter(this,
						MyConfig.locationTypes);
			}
			listView.setAdapter(locationTypeAdapter); //装载适配器
		}
		// The popup appears 1.5 header heights below the top; for example, an 80-pixel header
		// gives a 120-pixel offset.
		int height = tabSub_titlebar.getHeight();  //头部的高度 最为扩展列表高度起点
		pw_location.showAtLocation(tabSub_titlebar, Gravity.TOP, 0,
				height * 3 / 2); //在标体底下部弹出
		// arrow_1 marks the open state; the dismiss listener and onPause/onStop put back arrow_2.
		titlebar_arrow.setBackgroundResource(R.drawable.arrow_1); //箭头换背景 
	}

	/*
	 * 发送刷新广播
	 */
	private void goToRefreshTab() {
		dismissPwLocation(); // 位置弹窗消失
		// The broadcast carries type 1 and a name: the checked subtab's text for the default
		// location, or the city name otherwise.
		Intent intent = new Intent("update_home");
		intent.putExtra("type", 1);
		String name = "";
		if (locationId == 0) {
			int key = sub_radio.getCheckedRadioButtonId();
			RadioButton radioButton = radioButtons.get(key);
			name = radioButton.getText().toString();
		} else {
			name = locationName;
		}
		intent.putExtra("name", name);
		sendBroadcast(intent);
	}

	/**
	 * 添加类型 到底部
	 * 
	 * @param tabtype
	 * @param position
	 */

	private void addRadios(TabType tabtype, int position) {
		// Buttons are created in code. RadioGroup gives an id to a child added without one, so
		// getId is read only after addView.
		RadioButton rbtn = new RadioButton(this); // 新建按钮
		rbtn.setText(tabtype.getName()); // 小项目名字
		rbtn.setBackgroundResource(R.drawable.tabsub_btnbg_default);
		setRadioBtnStyle(rbtn); // 扩展

		RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT); 
		layoutParams.gravity = Gravity.CENTER_VERTICAL; // 垂直居中

		// Margins are set only for widths under 320, exactly 320, exactly 480, or 720 and up; for
		// example, a 540-pixel width matches none of these and keeps the default margins.
		if (MyConfig.screenUtils.getWidth() < 320) {
			layoutParams.setMargins(0, 5, 0, 5);
		} else if (MyConfig.screenUtils.getWidth() == 320) {
			layoutParams.setMargins(5, 5, 5, 5);
		} else if (MyConfig.screenUtils.getWidth() == 480) {
			layoutParams.setMargins(10, 5, 10, 5);
		} else if (MyConfig.screenUtils.getWidth() >= 720) {
			layoutParams.setMargins(20, 5, 20, 5);
		} 
		sub_radio.addView(rbtn, layoutParams); // 将扩展radio按钮放入radio
		tabtype.setView_ID(rbtn.getId()); // 获得固定按钮id
		addTabSpec(tabtype); // 添加项目
		// The listener is attached before setChecked, so checking button 0 runs onCheckedChanged
		// and selects its tab.
		rbtn.setOnCheckedChangeListener(this);
		if (position == 0) {
			rbtn.setChecked(true);
			// The button is placed in radioButtons only after this point, so the recolor loop in
			// onCheckedChanged does not reach it; it is set to white here instead.
			rbtn.setTextColor(getResources().getColor(R.color.white));
		}
		radioButtons.put(rbtn.getId(), rbtn); // 放入扩展列表
	}

	@SuppressWarnings("deprecation")
	public void OnRefresh() {

		// Finds the type whose button is checked and calls OnRefresh on the matching hosted
		// activity; the headline and topic types both host Headlines_Activity.
		for (TabType tabType : tabTypes_loacl) {
			if (sub_radio.getCheckedRadioButtonId() == tabType.getView_ID()) {
				switch (tabType.getType() // 刷新
				) {
				case TabType.TabType_More:
					ColumnList_Activity columnList_Activity = (ColumnList_Activity) this
							.getCurrentActivity();
					columnList_Activity.OnRefresh();
					break;
				case TabType.TabType_Sub_PostList:
					PostList_Activity postList_Activity = (PostList_Activity) this
							.getCurrentActivity();
					postList_Activity.OnRefresh();
					break;
				case TabType.TabType_Sub_Headlines:
					Headlines_Activity headlines_Activity = (Headlines_Activity) this
							.getCurrentActivity();
					headlines_Activity.OnRefresh();
					break;
				case TabType.TabType_Sub_HuaTi:
					Headlines_Activity headlines_Activity1 = (Headlines_Activity) this
							.getCurrentActivity();
					headlines_Activity1.OnRefresh();

					break;
				default:

					break;
				}
			}
		}
	}

	protected void goToAbout() {

	}

	private void goToLogin() {
		Intent intent = new Intent();
		intent.setClass(SubTab_Activity.this, More_Accountmanager_Activity.class);
		startActivity(intent);
	}

	protected void goToSet() {

	}

	private void goToSearch() {
		Intent intent = new Intent();
		intent.setClass(SubTab_Activity.this, SearchItem_Activity.class);
		startActivity(intent);
	}

	/**
	 * Styles a button as a single-line, centered text label.
	 */
	private void setRadioBtnStyle(RadioButton rbtn) {
		rbtn.setTextSize(14.0f);
		rbtn.setTextColor(getResources().getColor(R.color.text_gray));
		rbtn.setGravity(Gravity.CENTER);
		rbtn.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		rbtn.setSingleLine(true);
		RadioGroup.LayoutParams rparam = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.FILL_PARENT,
				RadioGroup.LayoutParams.WRAP_CONTENT);
		rbtn.setLayoutParams(rparam);
		// A transparent button drawable hides the radio circle, so only the background resource
		// marks the button.
		rbtn.setButtonDrawable(android.R.color.transparent);
		rbtn.setPadding(10, 5, 10, 5);
	}

	/**
	 * Types other than More and PostList keep an empty intent as their tab content.
	 */
	private void addTabSpec(TabType tt) {
		tabHost = getTabHost(); // 父类标签放入tab
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(tt.getId());
		tabSpec.setIndicator(tt.getId(), null);
		Intent intent = new Intent();
		// Tags are TabType ids. The "more" entry uses id "0", which onCheckedChanged selects for
		// the more button; its type 4 lists the more categories.
		switch (tt.getType()) { // 类型 5 打开帖子列表，类型 4 打开更多栏目列表
		case TabType.TabType_More:
			intent = new Intent(this, ColumnList_Activity.class);
			intent.putExtra("TabType", tt.getType());
			// The more tab receives the TabType objects named in moreList, serialized with Gson.
			intent.putExtra("moreList", new Gson().toJson(getMoreTabTypeList(moreList)));
			break;
		case TabType.TabType_Sub_PostList:
			intent = new Intent(this, PostList_Activity.class);
			intent.putExtra("TabType", tt.getType());
			intent.putExtra("PostListType", MyConstants.PostList_All);
			intent.putExtra("fid", tt.getId());
			// The location id is the one in effect when the tab is created.
			intent.putExtra("locationId", String.valueOf(locationId));
			intent.putExtra("name", tt.getName());
			intent.putExtra("ismoreItem", false);
			break;
		default:
			break;
		}
		tabSpec.setContent(intent);
		tabHost.addTab(tabSpec);
	}

	private ArrayList<TabType> getMoreTabTypeList(List<String> names) {
		ArrayList<TabType> moreTabTypes = new ArrayList<TabType>(1);
		for (String string : names) {
			for (TabType tabType : tabTypes_loacl) {
				// Follows the order of names. A name matching several types adds each of them.
				if (string.equals(tabType.getName())) {
					moreTabTypes.add(tabType);
				}
			}
		}
		return moreTabTypes;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking events are ignored; only the newly checked button drives tab selection and
		// colors.
		if (isChecked) {
			for (TabType tabType : tabTypes_loacl) {
				if (buttonView.getId() == tabType.getView_ID()) { // 显示
					tabHost.setCurrentTabByTag(tabType.getId());
				}
			}
			Iterator<Map.Entry<Integer, RadioButton>> iter = radioButtons.entrySet()
					.iterator();
			while (iter.hasNext()) { // 对于未被点击的颜色变化
				Map.Entry<Integer, RadioButton> entry = iter.next();
				Integer key = entry.getKey();
				RadioButton val = entry.getValue();
				// Every button is reset to gray and the clicked one is then set to white, so
				// exactly one button in the map is highlighted.
				val.setTextColor(getResources().getColor(R.color.text_gray)); //恢复灰色
				if (val == buttonView) {
					val.setTextColor(getResources().getColor(R.color.white)); // 显示白
					if (val.getText().equals(getString(R.string.more))) { //更多项缺省为首个
						tabHost.setCurrentTabByTag("0");
					}
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the popup when the screen is left and resets the arrow; onStop repeats the same
		// check.
		if (pw_location != null && pw_location.isShowing()) { //隐藏弹窗
			pw_location.dismiss();
			titlebar_arrow.setBackgroundResource(R.drawable.arrow_2);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (pw_location != null && pw_location.isShowing()) {
			pw_location.dismiss();
			titlebar_arrow.setBackgroundResource(R.drawable.arrow_2);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the home category, the title shows the current locationName, so a chosen city stays
		// in place after returning to this screen.
		if (name.equals(getString(R.string.Tab_Main_RadioButton_1))) {
			titleName.setText(locationName);
		} else {
			titleName.setText(name);
			titleName.setBackgroundDrawable(null);
		}
	}
	/*
	 *根据导航列表生成子栏目按钮
	 */

	public void setTabView() {
		if (tabTypes_loacl == null || tabTypes_loacl.size() == 0) { // 模拟数据或数据库数据
			return;
		}

		// Removes later duplicates and keeps the first occurrence; j runs downward so removals do
		// not skip entries. For example, [A,B,A,C] becomes [A,B,C].
		for (int i = 0; i < navList.size() - 1; i++) { //去除重复的导航项
			for (int j = navList.size() - 1; j > i; j--) {
				if (navList.get(j).equals(navList.get(i))) {
					navList.remove(j);
				}
			}
		}
		// The button's position is its navList index, so the first navigation name gets the
		// checked button; several types with the same name each get a button.
		for (int i = 0; i < navList.size(); i++) { // 添加
			String navName = navList.get(i);
			for (TabType tabType : tabTypes_loacl) {
				if (navName.equals(tabType.getName())) {
					addRadios(tabType, i);
					if (i == 0) {
						tabHost.setCurrentTabByTag(tabTypes_loacl.get(i)
								.getId());
					}
				}
			}
		}
		// The "more" button is added last with position navList.size(), so it is checked by
		// default only when navList is empty.
		if(moreList.size()>0){
			TabType tabType_more = new TabType(getString(R.string.more), "0", TabType.TabType_More,R.drawable.tabsub_btnbg_default);
			addRadios(tabType_more,navList.size());
		}
	}

	public static void setTabTypesData(ArrayList<TabType> data,
			ArrayList<TabType> allTabTypes) { // 设置扩展列表数据
		// When both arguments are null, nothing runs and the static lists keep their previous
		// contents.
		if (data == null) {
			// With no data, the lists come from allTabTypes alone, with the same four-item
			// navigation split.
			if (allTabTypes != null) {
				getTabList(allTabTypes);
			}
		} else {
			// Builds nav/more from data, then allTabTypes decides which names may stay. Its
			// names missing from both lists are appended to moreList, and any nav or more name not
			// in allTabTypes is removed.
			getTabList(data);
			if (allTabTypes != null && navList != null && moreList != null) { // 导航
				for (TabType tabType : allTabTypes) {
					if (!navList.contains(tabType.getName())
							&& !moreList.contains(tabType.getName())) {
						moreList.add(tabType.getName());
					}
				}
				Iterator<String> iterator = navList.iterator(); // 游标
				while (iterator.hasNext()) { // 遍历
					String string = iterator.next();
					boolean isHas = false; // 是否有
					for (TabType tabType : allTabTypes) { // 所有项目
						if (string.equals(tabType.getName())) {
							isHas = true;
						}
					}
					if (!isHas) {
						iterator.remove();
					}
				}
				
				iterator = moreList.iterator(); // 更多
				while (iterator.hasNext()) { //分别进行判断
					String string = iterator.next();
					boolean isHas = false;
					for (TabType tabType : allTabTypes) {
						if (string.equals(tabType.getName())) {
							isHas = true;
						}
					}
					if (!isHas) {
						iterator.remove();
					}
				}
			}
		}
	}

	/**
	 * Clears the three lists, then fills list with each group header followed by its names. For
	 * example, 6 types with groupKey [Navigation, more] give navList t0..t3, moreList t4..t5, and
	 * list [Navigation,t0..t3,more,t4,t5].
	 */
	public static List<String> getTabList(ArrayList<TabType> tabTypes) {
		list.clear(); // 链表
		navList.clear();
		moreList.clear();
		if (tabTypes == null || tabTypes.size() == 0) {
			return list;
		}
		int count_navList = 0;
		// The order of groupKey matters: if the more key came before the Navigation key,
		// count_navList would still be 0 and every type would go to moreList.
		for (String str : groupKey) { // key(导航，更多)
			if (str.equals(ExitApplication.getInstance()
					.getApplicationContext().getResources()
					.getString(R.string.Navigation))) { // 判断是否为导航
				list.add(str);
				count_navList = tabTypes.size();
				if (count_navList > 4) {  // 导航最多四项
					count_navList = 4;
				}
				for (int i = 0; i < count_navList; i++) { //添加导航项，其余放入更多
					navList.add(tabTypes.get(i).getName());
				}
				list.addAll(navList); // 添加列表
			}
			if (str.equals(ExitApplication.getInstance()
					.getApplicationContext().getResources()
					.getString(R.string.more))) {  //判断是否有更多项
				list.add(str);
				// With 3 types, count_navList is 3, so nothing goes to moreList, but the more
				// header is still added to list.
				if (tabTypes.size() - count_navList > 0) {
					for (int i = count_navList; i < tabTypes.size(); i++) {
						moreList.add(tabTypes.get(i).getName());
					}
					list.addAll(moreList);
				}
			}
		}
		return list;
	}

	/**
	 * Builds one TabType per array element; a field that fails to parse leaves the later fields
	 * unset, and the item is still added.
	 */
	public static ArrayList<TabType> getFromJsonArray(JsonArray jsonArray) { //从数据中读取数据
		ArrayList<TabType> list = new ArrayList<TabType>();
		if (jsonArray == null || jsonArray.size() == 0) {
			return list;
		}
		for (int i = 0; i < jsonArray.size(); i++) {
			JsonObject jsonObject = JsonMethed.getJsonObject(jsonArray.get(i));
			TabType tt = new TabType();
			try {
				tt.setId(JsonMethed.getJsonString(jsonObject.get("id")));
				tt.setName(JsonMethed.getJsonString(jsonObject.get("name")));
				tt.setRes_backgroud(JsonMethed.getJsonInt(jsonObject
						.get("res_backgroud")));
				tt.setType(JsonMethed.getJsonInt(jsonObject.get("type")));
				tt.setView_ID(JsonMethed.getJsonInt(jsonObject.get("view_ID")));
			} catch (JsonParseException e) {

			} catch (Exception ex) {

			}
			list.add(tt);
		}
		return list;
	}

	public class SubTabRequestTask extends
			AsyncTask<Void, Void, ArrayList<TabType>> {

		@Override
		protected ArrayList<TabType> doInBackground(Void... params) { //加载子栏目数据
			// The key is the prefix, tabType and id joined by underscores; for example, tabType 1
			// and id "12" give prefix_1_12.
			String jsonString_tabTypes = PreferencesUtils.getStringPreference(
					ExitApplication.getInstance().getApplicationContext(),
					MyConstants.Settings_NAME,
					MyConstants.SharedPreferences_TabTypeSub + "_" + tabType
							+ "_" + id, null);
			// On first use, MyConstants supplies the defaults, which are saved as JSON; later runs
			// parse the saved copy.
			if (jsonString_tabTypes == null || jsonString_tabTypes.equals("")) {
				tabTypes_loacl = MyConstants.getTabTypesSub(tabType, id);
				if (tabTypes_loacl != null && tabTypes_loacl.size() != 0) {
					PreferencesUtils.setStringPreferences(ExitApplication
							.getInstance().getApplicationContext(),
							MyConstants.Settings_NAME,
							MyConstants.SharedPreferences_TabTypeSub + "_"
									+ tabType + "_" + id,
							new Gson().toJson(tabTypes_loacl));
				}
			} else {
				JsonArray jsonArray = JsonMethed.getJsonArray(JsonMethed
						.getJsonElement(jsonString_tabTypes));
				tabTypes_loacl = getFromJsonArray(jsonArray);
			}
			// The static lists are filled here on the background thread, and setTabView then reads
			// them on the main thread.
			getTabList(tabTypes_loacl);
			return tabTypes_loacl;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(SubTab_Activity.this);
			pdialog.setMessage("加载中，请稍候！");
			// A non-cancelable progress dialog blocks input until onPostExecute dismisses it.
			pdialog.setCancelable(false);
			pdialog.show();
		}

		@Override
		protected void onPostExecute(ArrayList<TabType> result) {
			pdialog.dismiss();
			// The buttons and tabs are built only when Methods.disposeDataException returns false
			// for the result.
			if (!Methods.disposeDataException(result)) {
				tabTypes_loacl = result;
				setTabView();
			}
		}
	}

	/**
	 * Shows the group header names as tag rows that cannot be selected, and every other name as a
	 * normal row.
	 */
	public static class DragListAdapter extends ArrayAdapter<String> {

		public DragListAdapter(Context context, List<String> objects) {
			super(context, 0, objects);
		}

		/**
		 * Returns the static list built by getTabList, not the list passed to the constructor.
		 */
		public List<String> getList() {
			return list;
		}

		@Override
		public boolean isEnabled(int position) {
			if (groupKey.contains(getItem(position))) {
				return false;
			}
			return super.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;

			if (groupKey.contains(getItem(position))) {
				view = LayoutInflater.from(getContext()).inflate(
						R.layout.drag_list_item_tag, null);
			} else {
				view = LayoutInflater.from(getContext()).inflate(
						R.layout.drag_list_item, null);
			}

			TextView textView = (TextView) view
					.findViewById(R.id.drag_list_item_text);
			String txt = getItem(position);
			textView.setText(txt);
			return view;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) { // 提示退出对话款
		if (id == DIALOG_EXIT) {
			return new AlertDialog.Builder(this)
					.setTitle(R.string.hint_Msg)
					.setMessage(R.string.isExitAPP)
					.setPositiveButton(R.string.ok, exitListener)
					.setNegativeButton(R.string.cancel, null).create();
		}
		return super.onCreateDialog(id);
	}
}

/*
 * Hosts the app's bottom navigation. It reads the tab list from MyConstants, builds one radio
 * button and one TabHost tab per entry, and switches tabs when a radio becomes checked by matching
 * the button's id to the id stored back on its TabType. On creation it also records the screen
 * size and phone info and starts a background task that fills a local face-image cache. The back
 * and menu keys are caught in dispatchKeyEvent. They toggle a popup menu with refresh, settings,
 * about and exit items, or ask before exiting, and exiting clears the static login fields in
 * MyConfig.
 */
package com.belrimex.suzhou.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.belrimex.suzhou.constant.MyConfig;
import com.belrimex.suzhou.constant.MyConstants;
import com.belrimex.suzhou.data.FaceInfo;
import com.belrimex.suzhou.data.TabType;
import com.belrimex.suzhou.datadispose.DataDispose;
import com.belrimex.suzhou.util.Methods;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Main_Activity extends TabActivity implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Static, and assigned in onCreate before addRadios puts buttons into it; goToRefresh reads
	 * the checked id from it through the class name.
	 */
	public static RadioGroup main_radio;

	private TabHost tabHost;

	/**
	 * Filled by initData from MyConstants; each entry later carries the id of its radio button,
	 * which onCheckedChanged and goToRefresh match against.
	 */
	private ArrayList<TabType> tabTypes;

	/**
	 * True while pw is on screen; the back and menu keys and each menu item use it to choose
	 * between showing and dismissing pw.
	 */
	private boolean menu_display = false; // 菜单是否显示

	private PopupWindow pw = null; // 新建一个popupWindow

	private RelativeLayout menu_refresh, menu_set, menu_about, menu_exit;// 菜单控件

	/**
	 * Id passed to showDialog; onCreateDialog builds the exit confirmation for it.
	 */
	private static final int DIALOG_EXIT = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_main);
		// 放入exit列表中进行管理
		ExitApplication.getInstance().addActivity(this);
		// initData must run first: it fills tabTypes and stores the screen size that LoadImg later
		// reads when naming cache files.
		initData();
		tabHost = this.getTabHost();
		main_radio = (RadioGroup) this.findViewById(R.id.main_radio);
		// With no tab types no buttons or tabs are made, but the image task below still starts.
		if (tabTypes == null || tabTypes.size() == 0) {
			// 没有获取到任何导航数据
		} else {
			// 开始动态构建底部的导航
			addRadios(tabTypes);
			// 设置第一次启动时被选中的RadioBtn
			tabHost.setCurrentTabByTag(tabTypes.get(0).getName());
		}
		new LoadImg().execute();
	}

	/**
	 * Runs off the UI thread. For each face entry it derives a cache folder and file path from the
	 * entry's path and creates the folder if needed. It asks Methods for the asset only when the
	 * target file is missing, so a later launch skips files already cached.
	 */
	class LoadImg extends AsyncTask<Void, Integer, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			ArrayList<FaceInfo> faceInfoList = DataDispose
					.getFaceTable(Main_Activity.this);
			if (faceInfoList == null || faceInfoList.size() == 0) {

			} else {
				for (int i = 0; i < faceInfoList.size(); i++) {
					String filePath = faceInfoList.get(i).getPath();
					// fileName is the text after the last '/', e.g. "d.gif" for "/a/b/c/d.gif"; a
					// path without '/' gives lastIndexOf -1, so the whole path is taken.
					String fileName = filePath.substring(filePath
							.lastIndexOf('/') + 1);// 从path中获取文件名称、
					// find() returns the leftmost match of slash, word run, slash, word run ending
					// in .gif or .GIF; for "/a/b/c/d.gif" that is "/c/d.gif", the last folder plus
					// the file. Without a match filePath stays the full path.
					String rexString = "/\\w*/\\w*\\.GIF|/\\w*/\\w*\\.gif";
					Pattern pattern = Pattern.compile(rexString);
					Matcher matcher = pattern.matcher(filePath);
					if (matcher.find()) {
						filePath = matcher.group();
					}
					// Removing the file name leaves the folder part, "/c/" in the example, which
					// is then appended under the external storage root.
					String fileDir = filePath.replace(fileName, "");
					// 文件存储目录
					fileDir = Environment.getExternalStorageDirectory() + File.separator
							+ MyConstants.Save_RootFile + File.separator
							+ "cache/face" + fileDir;
					// 分割URL作为图片存储的文件名称
					String cachePath = fileDir + MyConfig.requestImageUrl(MyConfig.screenUtils.getDefault_Width(),
							MyConfig.screenUtils.getDefault_Height(), faceInfoList.get(i).getPath()).replaceAll("[/|&|?|:|%]+", "_");
					// The target name is the image request URL (default screen width and height,
					// face path) with each run of / | & ? : % replaced by a single '_', as
					// imageDispose names its cache. For example, "a/b:c" becomes "a_b_c".
					File destDir = new File(fileDir);

					// mkdirs also creates missing parent folders; its result is not checked.
					if (!destDir.exists()) {
						destDir.mkdirs();
					}
					// 判断文件是否存在
					File file = new File(cachePath);
					if (!file.exists()) {
						Methods.getImageFromAssetsFile(Main_Activity.this,
								fileName, cachePath);
					}
				}
			}
			return null;
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Pixel width, height and density of the default display are stored in
		// MyConfig.screenUtils before anything else in onCreate runs.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 设置屏幕的宽度高度
		MyConfig.screenUtils.setScreenUtil(dm.widthPixels, dm.heightPixels,dm.density);
		Methods.getPhoneBasicInfo(this);
		tabTypes = MyConstants.getTabTypes();
	}

	/**
	 * 动态构建底部的导航，不过默认是“首页”Radio Button被选中
	 * 
	 * @param tabTypes
	 *            导航集合
	 */
	private void addRadios(ArrayList<TabType> tabTypes) {
		// Buttons are created in list order, so index 0 becomes the first button and the initially
		// checked tab.
		for (int i = 0; i < tabTypes.size(); i++) {
			TabType tabType = tabTypes.get(i);
			RadioButton radio = new RadioButton(this);
			// 将BG作为Button 的 Background，而不是使用image，便于自适应控件大小
			radio.setBackgroundResource(tabType.getRes_backgroud());
			
			setRadioBtnStyle(radio);
			
			// In a horizontal group, FILL_PARENT width with weight 1 on every button gives each an
			// equal share, e.g. a quarter each for four tabs.
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			// params是RadioButton的参数，所以weight属性也是它的，设置和LinearLayout一样
			params.weight = 1.0f;
			// 接下来的宽度设置，就是在RadioButton作为Button，设置Background后才显示的垂直居中
			params.gravity = Gravity.CENTER_VERTICAL;
			main_radio.addView(radio, params);

			// 以下是是为每一个导航按钮，也即是一个选项卡绑定一个Activity，用于监听底部导航的切换
			// 给每个RadioButton绑定Id，作为底部导航的单标记
			tabType.setView_ID(radio.getId());
			// The tab is added before the listener and the check below, so that check switches to
			// a tab that already exists.
			addTabSpec(tabType);
			radio.setOnCheckedChangeListener(this);
			// 设置首页第一个radio被选中
			if (i == 0) {
				// Checking fires onCheckedChanged, which selects this tab.
				radio.setChecked(true);
			}
		}
	}
	
	/** 
	* @Title: setRadioBtnStyle 
	* @Description: the radio button text style
	* @param @param rbtn    radiobutton
	* @return void    return type
	*/
	private void setRadioBtnStyle (RadioButton rbtn) {
		// Size 16 is in scaled pixels, the unit setTextSize(float) uses.
		rbtn.setTextSize(16);
		rbtn.setTextColor(this.getResources().getColor(R.color.white));
		rbtn.setGravity(Gravity.CENTER);
		// MARQUEE takes effect only together with the single-line setting below.
		rbtn.setEllipsize(TextUtils.TruncateAt.MARQUEE);// 循环滚动
		rbtn.setSingleLine(true);
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rbtn.setLayoutParams(params);
		rbtn.setButtonDrawable(android.R.color.transparent);// 去掉圆圈
		rbtn.setPadding(0, 0, 0, 0); // 考虑到按钮显示的结果
	}

	/**
	 * Maps a tab type to the activity shown in its tab. The name serves as both tag and label, and
	 * onCreate and onCheckedChanged look tabs up by that tag, so with two equal names the first
	 * tab wins.
	 */
	private void addTabSpec(TabType tabType) {
		tabHost = this.getTabHost();
		TabSpec tabSpec = tabHost.newTabSpec(tabType.getName());
		tabSpec.setIndicator(tabType.getName(), null);
		
		// 这是主要的内容布局，设置分页控件里面的内容
		Intent intent = null;
		// HasSubTab and Msg tabs also receive the type and id extras; the MyInfo, SendPost and
		// Setting tabs get only the name.
		switch (tabType.getType()) {
		// 首页和项目列，作为Main下的二级Tab
		case TabType.TabType_HasSubTab:
			intent = new Intent(this, SubTab_Activity.class);
			intent.putExtra("TabType", tabType.getType());
			intent.putExtra("id", tabType.getId());
			intent.putExtra("name", tabType.getName());
			break;
		case TabType.TabType_Msg:		
			intent = new Intent(this, Msg_Activity.class);
			intent.putExtra("TabType", tabType.getType());
			intent.putExtra("id", tabType.getId());
			intent.putExtra("name", tabType.getName());
			break;	
		case TabType.TabType_MyInfo:
			intent = new Intent(this, MyInfo_Activity.class);
			intent.putExtra("name", tabType.getName());
			break;
		// 发帖
		case TabType.TabType_SendPost:
			intent = new Intent(this, SendPost_Activity.class);
			intent.putExtra("name", tabType.getName());
			break;
		case TabType.TabType_Setting:
			intent = new Intent(this, More_Activity.class);
			intent.putExtra("name", tabType.getName());
			break;
		default:
		}
		tabSpec.setContent(intent);
		tabHost.addTab(tabSpec);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Unchecking the previous button also calls here with false; only the newly checked button
		// drives the switch.
		if (isChecked) {
			for (TabType tabType : tabTypes) {
				// 切换底部导航Activity，选中指示器
				if (buttonView.getId() == tabType.getView_ID()) {
					tabHost.setCurrentTabByTag(tabType.getName());
				}
			}
		}

	}
	
	/**
	 * 刷新功能
	 */
	private void goToRefresh() {
		// Finds the tab type of the checked button and asks the activity now shown in the tab host
		// to reload. HasSubTab and Politics both expect a SubTab_Activity, MyInfo calls
		// OnRefresh(true), and other types do nothing.
		for (TabType tabType : tabTypes) {
			if (Main_Activity.main_radio.getCheckedRadioButtonId() == tabType
					.getView_ID()) {
				switch (tabType.getType()) {
				case TabType.TabType_HasSubTab:
					SubTab_Activity subTab_Activity = (SubTab_Activity) getCurrentActivity();
					subTab_Activity.OnRefresh();
					break;
				case TabType.TabType_Politics:
					subTab_Activity = (SubTab_Activity) getCurrentActivity();
					subTab_Activity.OnRefresh();
					break;
				case TabType.TabType_MyInfo:
					MyInfo_Activity myInfo_Activity = (MyInfo_Activity) getCurrentActivity();
					myInfo_Activity.OnRefresh (true);
					break;
				}
			}
		}
	}

	/**
	 * 关于
	 * 
	 */
	protected void goToAbout() {
		Intent intent = new Intent();
		intent.setClass(Main_Activity.this, More_AboutAS_Activity.class);
		startActivity(intent);
	}

	/**
	 * 设置
	 * 
	 */
	protected void goToSet() {
		Intent intent = new Intent();
		intent.setClass(Main_Activity.this, More_SystemSet_Activity.class);
		startActivity(intent);
	}
	
	/**
	 * 退出应用的监听器
	 */
	DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 退出前清空用户信息
			 MyConfig.uid = 0;
			 MyConfig.userName = "";
			 MyConfig.userHash = "";
			 // Login fields in MyConfig are cleared before ExitApplication.exit(), with which this
			 // activity registered itself in onCreate.
			 ExitApplication.getInstance().exit();
		}
	};
	
	/**
	 * 对话框
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// 退出事件
		case DIALOG_EXIT:
			// showDialog creates the dialog for an id once and reuses it on later calls; Cancel
			// has a null listener, so it only dismisses.
			return new AlertDialog.Builder(Main_Activity.this).setTitle(
					R.string.hint_Msg).setMessage(R.string.isExitAPP)
					.setPositiveButton(R.string.ok, exitListener).setNegativeButton(
							R.string.cancel, null).create();
		default:
			return super.onCreateDialog(id);
		}
	}

	
	/**
	 * Back and menu are handled here, before super passes the event to the view hierarchy that
	 * holds the tab content; returning true stops the event at this point.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Only the first ACTION_DOWN acts, so holding the key does not repeat it; the matching
			// ACTION_UP falls through to super.
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				if (menu_display) { // 菜单显示
					pw.dismiss(); // 隐藏菜单
					menu_display = false; // 菜单显示标识变为：隐藏
				} else {
					showDialog(DIALOG_EXIT);
				}
				return true;
			}
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			if (event.getRepeatCount() == 0) {
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getRepeatCount() == 0) {
					// A new popup is inflated on every opening and shown at the bottom of the
					// window that holds main_radio; each item listener dismisses it and clears
					// menu_display before acting.
					if (!menu_display) { // 菜单没有显示
						LayoutInflater mLayoutInflater = (LayoutInflater) this
								.getSystemService(LAYOUT_INFLATER_SERVICE);
						View view = mLayoutInflater.inflate(R.layout.pw_menu,
								null);
						pw = new PopupWindow(view, LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT);
						// 设置PopupWindows显示的位置
						pw.showAtLocation((View) findViewById(R.id.main_radio),Gravity.BOTTOM, 0, 0);
						// 找到菜单项
						menu_refresh = (RelativeLayout) view.findViewById(R.id.menu_refresh);
						menu_set = (RelativeLayout) view.findViewById(R.id.menu_set);
						menu_about = (RelativeLayout) view.findViewById(R.id.menu_about);
						menu_exit = (RelativeLayout) view.findViewById(R.id.menu_exit);
						
						menu_refresh.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								pw.dismiss();
								menu_display = false;
								goToRefresh();
							}
						});
						
						// 为各个菜单项设置监听器
						menu_set.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								pw.dismiss();
								menu_display = false;
								goToSet();
							}
						});

						menu_about.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								pw.dismiss();
								menu_display = false;
								goToAbout();
							}
						});

						menu_exit.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								pw.dismiss();
								menu_display = false;
								showDialog(DIALOG_EXIT);
							}
						});

						menu_display = true; // 如果菜单没有显示，则显示，并把显示标志符记为true
					} else { // 如果菜单已经显示，按键后则影藏菜单
						pw.dismiss();
						menu_display = false;
					}
					// Opening and closing both consume the key; a MENU ACTION_UP goes on to super.
					return true;
				}
			}
		}

		return super.dispatchKeyEvent(event);
	}
}

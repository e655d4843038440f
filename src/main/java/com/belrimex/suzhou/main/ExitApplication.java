/*
 * Application subclass that keeps every activity passed to addActivity. exit() finishes them all,
 * logs the user out, clears cookies and ends the process. It also hands out one lazily created
 * SoundManager built on the application context.
 */
package com.belrimex.suzhou.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;

import com.belrimex.suzhou.constant.MyConfig;
import com.belrimex.suzhou.constant.ShareCookie;
import com.belrimex.suzhou.datadispose.DataDispose;
import com.belrimex.suzhou.myview.SoundManager;

import java.util.LinkedList;
import java.util.List;

/**
 * List<Activity>集合类，存储用户打开的Activity，退出时统一finish掉
 * 
 */
public class ExitApplication extends Application {
	private List<Activity> activityList = new LinkedList<Activity>();
	private static ExitApplication instance;
	private static SoundManager mSoundManager;// 声音管理类

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored here so getInstance returns the application object the framework created.
		instance = this;
	}

	// 单例模式中获取唯一的ExitApplication实例
	public static ExitApplication getInstance() {
		if (null == instance) {
			instance = new ExitApplication();
		}
		return instance;
	}

	// 获取声音管理器
	public static SoundManager getSoundManagerInstance() {
		if (mSoundManager == null)
			mSoundManager = new SoundManager(getInstance()
					.getApplicationContext());
		return mSoundManager;
	}

	// 添加Activity
	public void addActivity(Activity activity) {
		// Entries are only ever added, so finished activities stay in the list until exit() runs.
		activityList.add(activity);
	}

	// 遍历所有Activity并finish
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}

		// 数据分析
		if (MyConfig.isSupportDataAnalysis && MyConfig.id != -1) {
			DataDispose.sendLogoutUserInfo(String.valueOf(MyConfig.id));
		}

		DataDispose.logout();
		ShareCookie.clearCookie();

		/* 释放后台进程 */
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Process teardown comes last, so the logout and cookie clearing above have already run.
		am.restartPackage(getPackageName());
		System.exit(0);
	}
}

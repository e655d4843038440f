/*
 * Runs at launch. It stores the screen metrics and phone info in shared configuration, creates a
 * home-screen shortcut when MyConstants asks for it, and checks the network. Without a network it
 * shows a dialog that either opens the wireless settings, after which onActivityResult checks
 * again, or goes on to Main_Activity. With a network, StartRequestTask loads the configuration,
 * tries an automatic login, reads the update XML and compares MyConfig.lastVerCode with the
 * installed versionCode. If that value is higher, an update dialog offers the APK link; otherwise
 * Main_Activity is started and this activity finishes.
 */
package com.belrimex.suzhou.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.belrimex.suzhou.constant.MyConfig;
import com.belrimex.suzhou.constant.MyConstants;
import com.belrimex.suzhou.datadispose.DataDispose;
import com.belrimex.suzhou.util.Methods;
import com.belrimex.suzhou.util.NetworkUtils;

import java.io.InputStream;

/**
 * 这是一个比较特殊的功能模块在应用打开时进行
 * **/
public class Start_Activity extends Activity {

	/**
	 * Used both as the dialog id and as the request code for the settings screen, which is how
	 * onActivityResult recognises a return from network settings.
	 */
	private static final int DIALOG_NONETWORK = 0;
	private static final int DIALOG_VERSIONUPDATE = 1;
	long stime;
	long etime;
    String updateInfo;
	DialogInterface.OnClickListener networkListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 界面跳转至连接系统点编辑界面的跳转，返回时在 onActivityResult 中重新检查网络
			startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), DIALOG_NONETWORK);
		}
	};

	/**
	 * Used as the cancel button of the no-network dialog, so declining to fix the network still
	 * opens Main_Activity.
	 */
	DialogInterface.OnClickListener gotoMainListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 跳转到Main_Activity上
			Intent intent = new Intent();
			intent.setClass(Start_Activity.this, Main_Activity.class);
			Start_Activity.this.startActivity(intent);
			Start_Activity.this.finish();
		}
	};
	
	/**
	 * Opens MyConfig.apkUrl with a VIEW intent and finishes this activity; the app does not
	 * continue to Main_Activity.
	 */
	DialogInterface.OnClickListener gotoUpdateListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 打开新版本的下载地址
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(MyConfig.apkUrl));
			startActivity(intent);
			Start_Activity.this.finish();
		}
	};
	
	/**
	 * Cancel on the update dialog closes this activity without opening Main_Activity.
	 */
	DialogInterface.OnClickListener finishListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 关闭本Activity
			Start_Activity.this.finish();
		}
	};

	// 程序启动时候的载入页面状况
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		stime = System.currentTimeMillis();
		ExitApplication.getInstance().addActivity(this);
		
		
		// 动态获取当前设备的分辨率
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		MyConfig.screenUtils.setScreenUtil(dm.widthPixels, dm.heightPixels, dm.density);
		Methods.getPhoneBasicInfo(this);
		// 需要时检查快捷方式
		if (MyConstants.isCreatShortCut) {
			Methods.checkShortCut(this);
		}
		if (!NetworkUtils.isNetworkAvailable()) {
			showDialog(DIALOG_NONETWORK);
		} else {
			new StartRequestTask().execute();
		}
	}

	/**
	 * Back from the network settings: the same check as at the start.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs the same check as onCreate, so the user can go to settings repeatedly until a
		// network is available or they choose cancel.
		if (requestCode == DIALOG_NONETWORK) {
			if (!NetworkUtils.isNetworkAvailable()) {
				showDialog(DIALOG_NONETWORK);
			} else {
				new StartRequestTask().execute();
			}
		}
	}

	/**
	 * Called through showDialog, which keeps each dialog after the first creation, so each id is
	 * built once per activity instance.
	 */
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		switch (id) {
		case DIALOG_NONETWORK:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.hint_Msg)
					.setMessage(R.string.msg_isSetNetwork)
					.setPositiveButton(R.string.ok, networkListener)
					.setNegativeButton(R.string.cancel, gotoMainListener)
					.create();
			break;
		case DIALOG_VERSIONUPDATE:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.hint_Msg)
					.setMessage(R.string.msg_isUpdateVersion)
					.setPositiveButton(R.string.ok, gotoUpdateListener)
					.setNegativeButton(R.string.cancel,
							finishListener)
					.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	public class StartRequestTask extends AsyncTask<Void, Void, Boolean> {

		ProgressDialog pdialog;

		@Override
		protected void onPostExecute(Boolean result) {
			// Continues only when Methods.disposeDataException returns false for the task result;
			// otherwise neither a dialog nor the main screen is shown from here.
			if (!Methods.disposeDataException(result)) {
				etime = System.currentTimeMillis();
				if (result) {
					showDialog(DIALOG_VERSIONUPDATE);
				} else {
					Intent intent = new Intent();
					intent.setClass(Start_Activity.this, Main_Activity.class);
					Start_Activity.this.startActivity(intent);
					Start_Activity.this.finish();
				}
			}
		}

		// 在后台获取相关配置并检查版本更新
		@Override
		protected Boolean doInBackground(Void... params) {			
			// 初始化应用程序配置
			Methods.getPhoneBasicConfig();
			
			Methods.autoLogin();
			try {
				// A failed download or parse is printed and ignored, so the version comparison
				// below still runs.
				InputStream is = DataDispose.readXMLDataFromInternet(MyConfig.checkupdate);
				updateInfo = DataDispose.readXML(is, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// 获取当前设备的APK版本，然后比较 ,从本地获取当前版本
			try {
				PackageManager pm = getPackageManager();
				PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
				
				MyConfig.verName = pi.versionName;
				MyConfig.verCode = pi.versionCode;
				
				// verName and verCode are stored in MyConfig before the comparison. For example, a
				// lastVerCode of 5 against an installed versionCode of 4 returns true and shows
				// the update dialog.
				if (MyConfig.lastVerCode > MyConfig.verCode) {
					return true;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// Equal or lower version codes, and a missing package entry, all lead to
			// Main_Activity.
			return false;
		}
	}
}

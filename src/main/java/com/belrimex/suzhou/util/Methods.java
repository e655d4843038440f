/*
 * Static helpers for an Android forum client, grouped by what they touch. Startup helpers read
 * device details, stored settings and a saved login into the shared static fields of MyConfig, and
 * register the device with the push server once. File helpers size, empty, copy and shrink files
 * and check image headers. Text helpers pull image URLs out of post HTML or strip attributes from
 * it. State is shared through PreferencesUtils entries keyed by MyConstants names and through
 * MyConfig. autoLogin fills MyConfig.uid and MyConfig.userName, which its analytics step then
 * reads.
 */
package com.belrimex.suzhou.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.Time;
import android.text.style.AbsoluteSizeSpan;

import com.belrimex.suzhou.constant.MyConfig;
import com.belrimex.suzhou.constant.MyConstants;
import com.belrimex.suzhou.constant.ShareCookie;
import com.belrimex.suzhou.data.PostBasic;
import com.belrimex.suzhou.data.SettingsInfo;
import com.belrimex.suzhou.datadispose.DataDispose;
import com.belrimex.suzhou.datadispose.JsonMethed;
import com.belrimex.suzhou.main.ExitApplication;
import com.belrimex.suzhou.main.R;
import com.belrimex.suzhou.myview.ForumToast;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 共通方法类.
 */
public class Methods {

	/**
	 * 初始化快捷方式
	 * 
	 * @param context
	 */
	public static void checkShortCut(Context context) {
		// The shortcut is requested only once per install. The flag defaults to false when absent
		// and is set to true right after the broadcast is sent, so later calls do nothing even if
		// the launcher ignored the broadcast.
		boolean isInstallShortCut = PreferencesUtils.getBooleanPreference(
				context, MyConstants.Settings_NAME,
				MyConstants.SharedPreferences_isInstallShortCut, false);
		if (!isInstallShortCut) {
			addShortcut(context);
			PreferencesUtils.setBooleanPreferences(context,
					MyConstants.Settings_NAME,
					MyConstants.SharedPreferences_isInstallShortCut, true);
		}
	}

	/**
	 * 安装快捷键
	 */
	public static void addShortcut(Context context) {
		// Builds a launcher broadcast instead of calling a shortcut API. The label comes from
		// app_name, and "duplicate" false asks the launcher not to add a second copy.
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources()
				.getString(R.string.app_name));
		shortcut.putExtra("duplicate", false);

		String action = "com.android.action.install";
		// The shortcut reopens the class of whatever context is passed in, so calling this from an
		// Activity makes that Activity the target. The custom action is set on the relaunch
		// intent.
		Intent respondIntent = new Intent(context, context.getClass());
		respondIntent.setAction(action);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, respondIntent);// 点击快捷方式后，对应跳转或者启动的程序
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context,
				R.drawable.icon);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		context.sendBroadcast(shortcut);
	}

	/**
	 * 取手机本地服务端IP
	 * 
	 */
	public static String getLocalIpAddress() {
		// Returns the first non-loopback address across all interfaces. No address family is
		// checked, so it may be IPv6, unlike getPsdnIp. Gives null when nothing matches or
		// enumeration throws SocketException.
		try {
			Enumeration<NetworkInterface> en = null;
			en = NetworkInterface.getNetworkInterfaces();
			for (; en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				for (; enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
		}
		return null;
	}

	/**
	 * 判断服务是否运行
	 */
	public static boolean IsStartPushService(Context context,
			String className) {
		// Compares the fully qualified class name against at most 30 running services reported by
		// ActivityManager. A service beyond those 30 is reported as not running.
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// 最多查询30个正在运行的服务
		List<ActivityManager.RunningServiceInfo> runningService = activityManager
				.getRunningServices(30);
		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName()
					.equals(className)) {
				return true;
			}
		}
		return false;
	}

	// 获得系统时间:MM-dd HH:mm
	/**
	 * 修改时间
	 */
	public static String getDate() {
		// Time.month is zero-based, so adding 1 turns January (0) into "01". DecimalFormat("00")
		// pads every field: March 5 at 9:07 becomes "更新于:  03-05 09:07".
		Time t = new Time();
		t.setToNow();
		int Month = t.month; // 月份从0开始，显示时需加1
		int monthDay = t.monthDay;
		int hour = t.hour;
		int min = t.minute;
		DecimalFormat df = new DecimalFormat("00");
		return "更新于:  " + df.format(Month + 1) + "-" + df.format(monthDay) + " "
				+ df.format(hour) + ":" + df.format(min);
	}

	/**
	 * 读文件. 如果文件不存在返回空值
	 * 
	 * @param 文件位置
	 * @return 文件内容
	 * @throws IOException
	 */
	public static String readFile(String filePath) throws IOException {

		// Returns "" rather than null when there is no SD card, the file is absent or it cannot be
		// opened. Callers cannot tell an empty file from a missing one, and other IOExceptions
		// propagate.
		String temp = "";
		String content = "";
		if (!FileUtils.isHasSDCard()) {
			return "";
		} else {

			File file = new File(filePath);
			if (!file.exists()) {
				return "";
			} else {

				try (FileReader fr = new FileReader(file);
						BufferedReader br = new BufferedReader(fr)) {
					while ((temp = br.readLine()) != null) {
						// readLine strips line terminators and they are not added back, so a file
						// with lines "a" and "b" yields "ab".
						content += temp;
					}
					br.close();
					fr.close();
					return content;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return "";
				}
			}
		}
	}

	/**
	 * 取手机基本信息
	 * 
	 * 
	 */
	public static void getPhoneBasicInfo(Activity activity) {
		// Spaces are removed from the combined string, so MANUFACTURER "Acme" and MODEL "Phone 4"
		// become "Acme_Phone4".
		MyConfig.mobilemodel = (Build.MANUFACTURER + "_" + Build.MODEL)
				.replaceAll(" ", "");
		MyConfig.mobileversion = "Android" + Build.VERSION.RELEASE;

		// 手机号,测试时只有模拟器才能取到手机号
		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Reset to "" first, so a null or literal "null" line number leaves an empty string
		// instead of a value from an earlier call.
		MyConfig.mobilenumber = "";
		if (tm.getLine1Number() != null
				&& !tm.getLine1Number().equals("null")) {
			MyConfig.mobilenumber = tm.getLine1Number();
		}

	}

	/**
	 * 取本地保存的设置信息，没有则保存默认设置
	 */
	public static void getPhoneBasicConfig() {
		// Settings persist as one JSON string in preferences. When it is missing, defaults are
		// built and saved, so the next call takes the parse branch.
		String jsonString_settings = PreferencesUtils.getStringPreference(
				ExitApplication.getInstance().getApplicationContext(),
				MyConstants.Settings_NAME,
				MyConstants.SharedPreferences_Settings, null);
		SettingsInfo settingsInfo;
		if (jsonString_settings != null) {
			JsonObject jsonObject = JsonMethed.getJsonObject(JsonMethed
					.getJsonElement(jsonString_settings));
			settingsInfo = SettingsInfo.getFromJsonObject(jsonObject);
		} else {
			// 默认设置
			settingsInfo = new SettingsInfo();
			settingsInfo.setTextSizeMode(0);
			settingsInfo.setNoWIFIImageShowMode(false);
			settingsInfo.setPushInfoMode(false);
			settingsInfo.setPostsShowMode(0);
			settingsInfo.setOpenSound(true);
			Gson gson = new Gson();
			String gsonString = gson.toJson(settingsInfo);
			PreferencesUtils.setStringPreferences(ExitApplication
					.getInstance().getApplicationContext(),
					MyConstants.Settings_NAME,
					MyConstants.SharedPreferences_Settings, gsonString);
		}
		// Only four settings are copied into MyConfig; the sound setting stays inside
		// SettingsInfo.
		MyConfig.textSizeMode = settingsInfo.getTextSizeMode();
		MyConfig.posts_show_mode = settingsInfo.getPostsShowMode();
		MyConfig.noWIFI_image_show_mode = settingsInfo.getNoWIFIImageShowMode();
		MyConfig.pushInfo_mode = settingsInfo.getPushInfoMode();
	}

	/**
	 * 取IMEI号
	 * 
	 */
	public static String getImieNumber(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The device id from TelephonyManager is returned unchanged, with no null handling here.
		String deviceId = tm.getDeviceId();
		return deviceId;
	}

	/**
	 * 让手机注册推送服务器
	 * 
	 */
	public static void checkRegisterPhone(Context context, String deviceId) {

		// 保存本地IMEI
		PreferencesUtils
				.setStringPreferences(ExitApplication.getInstance()
						.getApplicationContext(), "Push_Service", "deviceID",
						deviceId);

		// The device id is saved under "Push_Service" on every call, but registration runs only
		// until DataDispose.registerPhone returns true once. A failed attempt leaves the flag
		// false, so the next call retries.
		boolean isRegisterPhone = PreferencesUtils.getBooleanPreference(context,
				MyConstants.Settings_NAME,
				MyConstants.SharedPreferences_isRegisterPhone, false);
		if (!isRegisterPhone) {
			if (DataDispose.registerPhone(deviceId)) {
				PreferencesUtils.setBooleanPreferences(context,
						MyConstants.Settings_NAME,
						MyConstants.SharedPreferences_isRegisterPhone, true);
			}

		}
	}

	/**
	 * 自动登录
	 */
	public static void autoLogin() {

		String user_name = "";
		String pwd = "";
		String jsonString_lastLogin = PreferencesUtils
				.getStringPreference(ExitApplication.getInstance()
						.getApplicationContext(),
						MyConstants.AccountManager_NAME,
						MyConstants.SharedPreferences_LastLogin, null);

		// The stored last-login JSON must carry "username", "password" and "autologin". A null or
		// empty string skips login and goes straight to the analytics step.
		if (jsonString_lastLogin != null && !jsonString_lastLogin.equals("")) {
			JsonObject jsonObject = JsonMethed.getJsonObject(JsonMethed
					.getJsonElement(jsonString_lastLogin));
			user_name = jsonObject.get("username").getAsString();
			pwd = jsonObject.get("password").getAsString();
			if (jsonObject.get("autologin").getAsBoolean()) {
				// The login request is sent only when autologin is true and the network is
				// available.
				if (NetworkUtils.isNetworkAvailable()) {
					String result = DataDispose.isLogin(user_name, pwd);
					JsonElement jsonElement = JsonMethed.getJsonElement(result);

					// The reply is read as a JSON array. Index 0 is the uid, where 0 means login
					// failed. Index 1 is the hash, 2 the user name, 3 the mail address and 4 a
					// verify flag.
					if (jsonElement != null && jsonElement.isJsonArray()) {
						JsonArray jsonArray_login = JsonMethed
								.getJsonArray(jsonElement);
						// 用户名密码和网络正确
						if (jsonArray_login != null
								&& JsonMethed.getJsonInt(
										jsonArray_login.get(0)).intValue() != 0) {
							// 在验证Hash值
							MyConfig.isVerify = JsonMethed.getJsonInt(jsonArray_login
									.get(4));
							// 验证通过
							if (MyConfig.isVerify == 0) {
								MyConfig.uid = JsonMethed.getJsonInt(jsonArray_login
										.get(0));
								MyConfig.userHash = JsonMethed
										.getJsonString(jsonArray_login.get(1));
								MyConfig.userName = JsonMethed
										.getJsonString(jsonArray_login.get(2));
								MyConfig.mailAdr = JsonMethed
										.getJsonString(jsonArray_login.get(3));
							}
							// 验证不通过
							else if (MyConfig.isVerify == 1) {
								// Verify flag 1 ends the server session and clears the cached
								// identity and cookies, so the user continues as a visitor. Any
								// flag other than 0 or 1 leaves MyConfig untouched.
								DataDispose.logout();
								MyConfig.uid = 0;
								MyConfig.userName = "";
								MyConfig.userHash = "";

								ShareCookie.clearCookie();
							}
						}
					}
				}
			}
		}

		// Runs whether or not a login happened. An empty MyConfig.userName is reported as
		// "visitor", and the id the call returns is kept in MyConfig.id.
		if (MyConfig.isSupportDataAnalysis) {

			if (MyConfig.userName.equals("")) {
				MyConfig.forumname = "visitor";
			} else {
				MyConfig.forumname = MyConfig.userName;
			}
			MyConfig.id = DataDispose.sendLoginUserInfo(MyConfig.forumname);
		}
	}

	/**
	 * 在本地记录最近浏览的帖子
	 * 
	 * @param info
	 */
	public static void recordLastViewsPost(PostBasic info) {
		// History is a JSON array of PostBasic in the LastViews preferences. New posts are
		// inserted at index 0, so the list reads newest first.
		Gson gson = new Gson();
		List<PostBasic> lastviewsList = new ArrayList<PostBasic>();
		String jsonString_lastViews = PreferencesUtils.getStringPreference(
				ExitApplication.getInstance().getApplicationContext(),
				MyConstants.LastViews_NAME,
				MyConstants.SharedPreferences_LastViews, null);

		// 本地无存储数据
		if (jsonString_lastViews == null) {
			lastviewsList.add(0, info);
			String gsonString = gson.toJson(lastviewsList);
			PreferencesUtils.setStringPreferences(ExitApplication
					.getInstance().getApplicationContext(),
					MyConstants.LastViews_NAME,
					MyConstants.SharedPreferences_LastViews, gsonString);

		}
		// 本地已存储数据
		else {
			// Tids already stored are collected so the same thread is not added twice. A post seen
			// again stays at its old position instead of moving to the front.
			ArrayList<String> lastviewsTidList = new ArrayList<String>(1);
			JsonArray jsonArray = null;
			// A stored string that fails to parse is treated as empty. The rewrite below then
			// replaces it with a list holding only the new post.
			try {
				jsonArray = JsonMethed.getJsonArray(JsonMethed
						.getJsonElement(jsonString_lastViews));
			} catch (JsonParseException e) {
			}
			// 从本地读出已经存在的Tid
			if (jsonArray == null || jsonArray.size() == 0) {
				// do nothing
			} else {
				for (int i = 0; i < jsonArray.size(); i++) {
					PostBasic postBasic = new PostBasic();
					postBasic = PostBasic.getFromJsonObject(jsonArray.get(i)
							.getAsJsonObject());
					lastviewsList.add(postBasic);
					lastviewsTidList.add(postBasic.getTid());
				}
			}
			// 把刚看的信息的Tid比对相同
			if (!lastviewsTidList.contains(info.getTid())) {
				lastviewsList.add(0, info);
			}

			String gsonString = gson.toJson(lastviewsList);
			PreferencesUtils.setStringPreferences(ExitApplication
					.getInstance().getApplicationContext(),
					MyConstants.LastViews_NAME,
					MyConstants.SharedPreferences_LastViews, gsonString);
		}
	}

	/**
	 * 计算图片缓存目录大小
	 * 
	 * @param file
	 * @return
	 */
	public static long getFileSize(java.io.File file) {

		// Expects a directory and sums file lengths recursively; a missing path gives 0. A
		// directory with a 100-byte file and a subfolder holding a 50-byte file gives 150.
		long size = 0;
		if (file.exists()) {

			File lists[] = file.listFiles();
			for (int i = 0; i < lists.length; i++) {
				if (lists[i].isDirectory()) {
					size = size + getFileSize(lists[i]);
				} else {
					size = size + lists[i].length();
				}
			}
			return size;
		} else {
			return 0;
		}
	}

	/**
	 * 
	 * 清除图片缓存
	 * 
	 * @param path
	 */
	public static void delFile(java.io.File path) {

		// Empties the tree depth first, because File.delete fails on a non-empty directory. Each
		// subdirectory is emptied by the recursive call before its own delete, and the top
		// directory itself is kept.
		if (path.exists()) {
			File lists[] = path.listFiles();
			for (int i = 0; i < lists.length; i++) {
				if (lists[i].isDirectory()) {
					delFile(lists[i]);
					lists[i].delete();
				} else {
					lists[i].delete();
				}
			}

		}
	}

	/**
	 * 文件拷贝
	 * 
	 * @param 来源文件
	 * @param 目标文件
	 * @return
	 */
	public static boolean copyfile(File fromFile, File toFile) {
		// Copies byte by byte through buffered streams. Any IOException, including a missing
		// source, returns false, and try-with-resources closes all four streams even then.
		try (FileInputStream read = new FileInputStream(fromFile);
				BufferedInputStream bread = new BufferedInputStream(read);
				FileOutputStream write = new FileOutputStream(toFile);
				BufferedOutputStream bwrite = new BufferedOutputStream(write)) {

			int index = -1;
			while ((index = bread.read()) != -1) {
				bwrite.write(index);
			}
			bwrite.close();
			bread.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 文件拷贝
	 * 
	 * @param 来源文件
	 * @param 目标文件
	 * @param 目标文件已存在则覆盖
	 * @return
	 */
	public static boolean copyfile(File fromFile, File toFile, Boolean rewrite) {

		// Works only on a readable regular file and returns false otherwise. Missing parent
		// directories of the target are created first.
		boolean ret = false;
		int byteread = 0;

		if (fromFile.exists() && fromFile.isFile() && fromFile.canRead()) {
			if (!toFile.getParentFile().exists()) {
				toFile.getParentFile().mkdirs();
			}
			// With rewrite true, an existing target is deleted before copying.
			if (toFile.exists() && rewrite) {
				toFile.delete();
			}

			try (FileInputStream fosfrom = new FileInputStream(fromFile);
					FileOutputStream fosto = new FileOutputStream(toFile)) {
				byte[] buffer = new byte[1024];
				// Copies in 1024-byte chunks. ret turns true only after the whole loop ends
				// without an exception.
				while ((byteread = fosfrom.read(buffer)) > 0) {
					fosto.write(buffer, 0, byteread);
				}
				fosfrom.close();
				fosto.close();
				ret = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * 过滤出图片上传URL
	 * 
	 * @param content
	 * @return
	 */
	public static ArrayList<String> filterImgUrl(String content) {

		ArrayList<String> urlArrayList = new ArrayList<String>();
		// 查找 <img src=' 到'/>的匹配
		Pattern pattern = Pattern
				.compile("(?<=<img src=')http://[^<]*(?='/>)");
		Matcher matcher = pattern.matcher(content);
		while (matcher.find()) {
			String url = matcher.group();
			urlArrayList.add(url);
		}
		return urlArrayList;
	}

	/**
	 * 图片缩放
	 * 
	 * @param 来源文件
	 * @return file
	 */
	public static File compressImg(File file) throws IOException {

		// Files under 500 KB come back unchanged, as does a missing file. Larger ones are
		// re-encoded until they are at most 400 KB. A decode failure or any exception returns the
		// current file.
		if (file.exists()) {
			long descSize = 500 * 1024;
			if (file.length() < descSize) {
				return file;
			}
			try {
				String path = Environment.getExternalStorageDirectory()
						+ File.separator + MyConstants.Save_RootFile
						+ File.separator + "cache/uploadimg/";
				// 创建临时文件夹
				File tmpfile = new File(path);
				if (!tmpfile.exists()) {
					tmpfile.mkdirs();
				}
				// 创建临时文件
				tmpfile = new File(path, "tmp.jpg");
				// 压缩到400K以下为止
				descSize = 400 * 1024;
				while (file.length() > descSize) {
					BitmapFactory.Options newOpts = new BitmapFactory.Options();
					// inSampleSize 2 halves width and height on each pass: 2000x1500 becomes
					// 1000x750, then 500x375. Each pass is written as JPEG quality 100 into
					// tmp.jpg.
					newOpts.inSampleSize = 2;
					newOpts.inJustDecodeBounds = false;
					// 计算图片开始压缩
					Bitmap btm = BitmapFactory.decodeFile(
							file.getAbsolutePath(), newOpts);
					if (btm == null)
						return file;
					tmpfile = new File(path, "tmp.jpg");
					try (OutputStream os = new FileOutputStream(tmpfile)) {
						btm.compress(Bitmap.CompressFormat.JPEG, 100, os);
						os.flush();
						os.close();
					}
					if (!btm.isRecycled()) {
						btm.recycle();
					}
					// 获取压缩图
					file = new File(path + file.getName());
					tmpfile.renameTo(file);
				}
			} catch (Exception e) {
				return file;
			}
		}
		return file;

	}

	/**
	 * 判断文件是否为图片
	 * 
	 * @param 来源文件
	 * @return boolean
	 */
	public static boolean isImage(String srcFileName) {
		// 图片的头字节数据
		byte[] png = { (byte) 0x89, (byte) 0x50, (byte) 0x4E, (byte) 0x47 };
		byte[] gif = { 71, 73, 70 };
		byte[] dat = { 74, 70, 73, 70 };

		// Reads the first 10 bytes; files shorter than that, or unreadable, are rejected.
		byte[] header = new byte[10];
		try (FileInputStream imgFile = new FileInputStream(srcFileName)) {
			int count = imgFile.read(header);
			imgFile.close();

			if (count != header.length) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}

		// 判断类型
		if (header[0] == gif[0] && header[1] == gif[1] && header[2] == gif[2]) {
			return true;
		} else if (header[1] == png[1] && header[2] == png[2]
				&& header[3] == png[3]) {
			return true;
		} else if (header[6] == dat[0] && header[7] == dat[1]
				&& header[8] == dat[2] && header[9] == dat[3]) {
			return true;
		}
		return false;
	}

	/**
	 * 取内容中的图片个数
	 * 
	 * @param 内容
	 * @return int
	 */
	public static int getPicCount(String content) {

		// Normalises quotes before counting. <img src="{"path":"/a.jpg","type":"fromImg"}">
		// becomes <img src='{"path":"/a.jpg","type":"fromImg"}'>, which the pattern counts as 1.
		// Images of any other type are not counted.
		String editString = content;

		// 清除段落对齐等内容
		editString = editString.replaceAll("<p>|</p>\\n", "");

		// 置换掉双引号
		editString = editString.replaceAll("src=\"", "src='");
		editString = editString.replaceAll("\"\\}\"", "\"}'");

		// 找出所有图片
		Pattern p = Pattern
				.compile("<img src='\\{\"path\":[^<]*?\"type\":\"fromImg\"\\}'>");
		Matcher m = p.matcher(editString);
		int i = 0;
		while (m.find()) {
			i = i + 1;
		}
		return i;
	}

	/**
	 * 拷贝Assets目录下文件
	 * 
	 * @param 来源文件名
	 * @param 目标文件路径
	 * @return boolean
	 */
	public static boolean getImageFromAssetsFile(Context context,
			String fileName, String filepath) {
		boolean result = false;
		AssetManager am = context.getResources().getAssets();

		// Writes to filepath + ".dat" and renames to filepath only after the copy finishes, so a
		// partial copy never sits under the final name. Returns false on any IOException.
		File tmpfile = new File(filepath + ".dat");
		try (InputStream is = am.open(fileName);
				FileOutputStream outStream = new FileOutputStream(tmpfile)) {
			byte[] buffer = new byte[1024];

			int len;

			while ((len = is.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);

			}

			outStream.flush();

			outStream.close();
			is.close();
			tmpfile.renameTo(new File(filepath));

			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * 取图片
	 * 
	 * @param context
	 * @return 图片路径列表
	 */
	public static ArrayList<String> getImg(Context context) {
		// Queries MediaStore for all external images and returns the DATA column (index 1) of each
		// row in provider order.
		ArrayList<String> imgList = new ArrayList<String>(1);
		ContentResolver cr = context.getContentResolver();
		Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] columns = { MediaStore.Images.ImageColumns.TITLE,
				MediaStore.Images.ImageColumns.DATA };
		Cursor cursor = cr.query(IMAGE_URI, columns, null, null, null);
		while (cursor.moveToNext()) {
			imgList.add(cursor.getString(1));
		}
		cursor.close();
		return imgList;
	}

	/**
	 * 取文章中的图片链接,并夹在列表中
	 * 
	 * @param 内容字符串
	 * @return
	 */
	public static ArrayList<String> getContentPicUrlList(String contentstring) {
		String tmpString = contentstring;
		ArrayList<String> picurl_list = new ArrayList<String>(1);
		// First deletes onclick, onload, style and border attribute text, case-insensitively, from
		// a working copy of the content.
		Pattern pattern1 = Pattern
				.compile("(onclick+=\".*?\")|(onload+=\".*?\")|(style+=\".*?\")|(border+=\".*?\")",
						Pattern.CASE_INSENSITIVE);
		Matcher matcher1 = pattern1.matcher(contentstring);
		while (matcher1.find()) {
			String imgTmpString = matcher1.group();
			tmpString = tmpString.replace(imgTmpString, "");
		}
		// 不包含表情图标
		Pattern p = Pattern.compile(
				"(?<=src=['\"])http://((?!/post/smile/).)*?(?=['\"])",
				Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(tmpString);
		while (m.find()) {
			String imgTmpString = m.group();
			// 不添加重复链接
			if (!picurl_list.contains(imgTmpString)) {
				picurl_list.add(imgTmpString);
			}
		}
		return picurl_list;
	}

	/**
	 * 过滤html文章中多余信息
	 * 
	 * @param contentstring
	 * @return
	 */
	public static String setNewContent(String contentstring) {
		// Strips attribute text, then removes whole img tags with an http source. Only relatively
		// addressed images such as smileys remain.
		String tmpString = contentstring;
		// 过滤其它的多余信息
		Pattern pattern1 = Pattern
				.compile("(onclick+=\".*?\")|(onload+=\".*?\")|(style+=\".*?\")|(border+=\".*?\")|(smilieid+=\".*?\")|(alt+=\".*?\")",
						Pattern.CASE_INSENSITIVE);
		Matcher matcher1 = pattern1.matcher(contentstring);
		while (matcher1.find()) {
			String imgTmpString = matcher1.group();
			tmpString = tmpString.replace(imgTmpString, "");
		}
		// 过滤图片信息
		Pattern pattern2 = Pattern.compile("<img[^<>]+src=['\"]http://[^<>]+>",
				Pattern.CASE_INSENSITIVE);
		Matcher matcher2 = pattern2.matcher(tmpString);
		while (matcher2.find()) {
			String imgTmpString = matcher2.group();
			tmpString = tmpString.replace(imgTmpString, "");
		}
		tmpString = tmpString.replaceAll("<p dir=ltr>", "");
		// 表情图片补全为完整地址
		tmpString = tmpString.replace("static/image/smiley/", MyConfig.url
				+ "static/image/smiley/");
		// Turns the remaining double-quoted img sources into the single-quoted form that
		// filterImgUrl matches.
		tmpString = tmpString.replace("<img src=\"", "<img src='").replace(
				"\"    />", "'    />");
		return tmpString;
	}

	/**
	 * 取网络流
	 * 
	 * @param inputStream
	 * @return 二进制流
	 */
	public static byte[] readStream(InputStream inputStream) throws Exception {
		// Reads to end of stream in 1024-byte chunks, holding the whole stream in memory. It
		// closes the input stream passed in, so the caller must not reuse it.
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			bout.write(buffer, 0, len);
		}
		bout.close();
		inputStream.close();
		return bout.toByteArray();
	}

	/**
	 * 分享帖子内容
	 * 
	 * @param text
	 */
	public static void sharePost(String text, Context context) {
		// FLAG_ACTIVITY_NEW_TASK on both intents lets this start from a non-Activity context such
		// as the application context.
		Intent it = new Intent(Intent.ACTION_SEND);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.putExtra(Intent.EXTRA_TEXT, text);
		it.setType("text/plain");
		// 目标应用选择对话框的标题
		Intent newIntent = Intent.createChooser(it, "请选择");
		newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(newIntent);
	}

	/**
	 * 设置帖子左侧带日期信息字样大小
	 * 
	 * @param 内容语句
	 * @return 字符串修饰
	 */
	public static SpannableString changeFontSize(String tmpString) {
		// The text must contain "\n". Text before it gets the larger pixel size and text from it
		// onward the smaller. Without a newline, indexOf gives -1 and setSpan throws.
		SpannableString ss = new SpannableString(tmpString);
		// Sizes depend on the default screen width: 480 gives 22/11, 320 gives 14/8, 240 gives
		// 12/6, and any other width 21/10.
		if (MyConfig.screenUtils.getDefault_Width() == 480) {
			ss.setSpan(new AbsoluteSizeSpan(22), 0, tmpString.indexOf("\n"),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// tv.setText通过样式修改字体大小
			ss.setSpan(new AbsoluteSizeSpan(11), tmpString.indexOf("\n"),
					tmpString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (MyConfig.screenUtils.getDefault_Width() == 480) {
			ss.setSpan(new AbsoluteSizeSpan(21), 0, tmpString.indexOf("\n"),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// tv.setText通过样式修改字体大小
			ss.setSpan(new AbsoluteSizeSpan(10), tmpString.indexOf("\n"),
					tmpString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (MyConfig.screenUtils.getDefault_Width() == 320) {
			ss.setSpan(new AbsoluteSizeSpan(14), 0, tmpString.indexOf("\n"),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// tv.setText通过样式修改字体大小
			ss.setSpan(new AbsoluteSizeSpan(8), tmpString.indexOf("\n"),
					tmpString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (MyConfig.screenUtils.getDefault_Width() == 240) {
			ss.setSpan(new AbsoluteSizeSpan(12), 0, tmpString.indexOf("\n"),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// tv.setText通过样式修改字体大小
			ss.setSpan(new AbsoluteSizeSpan(6), tmpString.indexOf("\n"),
					tmpString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			ss.setSpan(new AbsoluteSizeSpan(21), 0, tmpString.indexOf("\n"),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// tv.setText通过样式修改字体大小
			ss.setSpan(new AbsoluteSizeSpan(10), tmpString.indexOf("\n"),
					tmpString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return ss;
	}

	/**
	 * 数据异常处理
	 * 
	 * @return isReturn 是否返回判断
	 */
	public static boolean disposeDataException(Object result) {
		// A true result tells the caller to stop. When offline, a no-network toast is shown. When
		// online with a null result, a network-exception toast is shown. A non-null result while
		// online returns false with no toast.
		boolean isReturn = false;
		if (!MyConfig.online) {
			ForumToast.show(ExitApplication.getInstance()
					.getApplicationContext().getResources()
					.getString(R.string.hint_NoNetwork));
			isReturn = true;
		} else if (MyConfig.online && result == null) {
			ForumToast.show(ExitApplication.getInstance()
					.getApplicationContext().getResources()
					.getString(R.string.hint_NetworkException));
			isReturn = true;
		}
		return isReturn;
	}

	/**
	 * 取得最后浏览的帖子信息
	 * 
	 * @param tid
	 * @param title
	 * @param author
	 * @return PostBasic
	 */
	public static PostBasic getLastViewsPost(String tid, String title,
			String author, String views, String replies, String url, String date) {
		// views and replies go through Integer.parseInt, so non-numeric text throws
		// NumberFormatException. views is stored as article and replies as topic.
		PostBasic info = new PostBasic();
		info.setTid(tid);
		info.setTitle(title);
		info.setAuthor(author);
		info.setArticle(Integer.parseInt(views));
		info.setTopic(Integer.parseInt(replies));
		info.setUrl(url);
		info.setDate(date);
		return info;
	}

	/**
	 * 取局域网IP
	 * 
	 */
	public static String getPsdnIp() {
		// Like getLocalIpAddress, but accepts only IPv4, returns "" instead of null, and swallows
		// every exception.
		try {
			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& (inetAddress instanceof Inet4Address)) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

}

/*
 * Thin wrappers that read and write single string or boolean values in a named private
 * SharedPreferences file. Each call opens the file by name, and the readers return def when the
 * key is absent.
 */
package com.belrimex.suzhou.util;

import android.content.Context;

public class PreferencesUtils {

	public static String getStringPreference(Context context, String prefsFile, String key, String def) {
		return context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE).getString(key, def);
	}

	public static void setStringPreferences(Context context, String prefsFile, String key, String value) {
		// commit writes before it returns, so the value is stored by the time the caller goes on.
		context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static boolean getBooleanPreference(Context context, String prefsFile, String key, boolean def) {
		return context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE).getBoolean(key, def);
	}

	public static void setBooleanPreferences(Context context, String prefsFile, String key, boolean value) {
		context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}
}

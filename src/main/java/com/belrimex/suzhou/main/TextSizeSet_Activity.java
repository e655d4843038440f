/*
 * Shows four rows for the post text size, marks the one equal to MyConfig.textSizeMode, and on a
 * tap saves the chosen index in memory and in the stored settings JSON, then returns it to the
 * caller and closes. The row index is the mode itself, so the two arrays below must keep the same
 * order.
 */
package com.belrimex.suzhou.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belrimex.suzhou.constant.MyConfig;
import com.belrimex.suzhou.constant.MyConstants;
import com.belrimex.suzhou.data.SettingsInfo;
import com.belrimex.suzhou.datadispose.JsonMethed;
import com.belrimex.suzhou.util.PreferencesUtils;
import com.google.gson.Gson;

/**
 * Text size of posts, 0..3 (小/中/大/超大): stored in MyConfig and the settings JSON, and returned
 * to More_SystemSet_Activity as "textsize".
 */
public class TextSizeSet_Activity extends Activity {

	/**
	 * Parallel to flags: index i of both arrays belongs to mode i, so a new size must be added to
	 * both at the same position.
	 */
	private static final int[] rows = { R.id.textsize_1, R.id.textsize_2, R.id.textsize_3, R.id.textsize_4 };
	private static final int[] flags = { R.id.textsize_flag_1, R.id.textsize_flag_2, R.id.textsize_flag_3, R.id.textsize_flag_4 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.textsizeset_activity);
		ExitApplication.getInstance().addActivity(this);
		for (int i = 0; i < rows.length; i++) {
			// Copied into a final local so that each listener keeps its own index and not the loop
			// counter.
			final int mode = i;
			findViewById(flags[i]).setVisibility(i == MyConfig.textSizeMode ? View.VISIBLE : View.INVISIBLE);
			findViewById(rows[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setTextSize(mode);
				}
			});
		}
	}

	private void setTextSize(int mode) {
		MyConfig.textSizeMode = mode;
		// Read, change, write back: the whole stored settings object is loaded so that only its
		// text size changes; with nothing stored yet, a new SettingsInfo is saved instead.
		String jsonString_settings = PreferencesUtils.getStringPreference(ExitApplication.getInstance()
				.getApplicationContext(), MyConstants.Settings_NAME, MyConstants.SharedPreferences_Settings, null);
		SettingsInfo settingsInfo = jsonString_settings == null ? new SettingsInfo()
				: SettingsInfo.getFromJsonObject(JsonMethed.getJsonObject(JsonMethed.getJsonElement(jsonString_settings)));
		settingsInfo.setTextSizeMode(mode);
		PreferencesUtils.setStringPreferences(ExitApplication.getInstance().getApplicationContext(),
				MyConstants.Settings_NAME, MyConstants.SharedPreferences_Settings, new Gson().toJson(settingsInfo));
		Intent intent = new Intent();
		intent.putExtra("textsize", mode);
		setResult(RESULT_OK, intent);
		finish();
	}
}

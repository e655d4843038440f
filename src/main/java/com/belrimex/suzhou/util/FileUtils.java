/*
 * Checks for mounted external storage, and writes a string to a file after creating its parent
 * folders, replacing any old content.
 */
package com.belrimex.suzhou.util;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;

public class FileUtils {

	public static boolean isHasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void writeTextFile(File file, String text) {
		try {
			file.getParentFile().mkdirs();
			FileWriter writer = new FileWriter(file);
			writer.write(text);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

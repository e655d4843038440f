/*
 * Turns a URL into a cache file path. The folder is chosen by file type, and the URL's separator
 * characters are replaced so that the whole URL becomes one file name.
 */
package com.belrimex.suzhou.util;

import com.belrimex.suzhou.constant.MyConstants;

import java.io.File;

public class StringUtils {

	public static String SetUrlToFilePath(int type, String url) {
		String dir;
		switch (type) {
		case MyConstants.CACHE_FILETYPE_FACE_IMG:
			dir = MyConstants.CACHE_FACE_IMG_PATH + File.separator;
			break;
		case MyConstants.CACHE_FILETYPE_SAVE_IMG:
			dir = MyConstants.CACHE_SAVE_IMG_PATH;
			break;
		case MyConstants.CACHE_FILETYPE_IMG:
		case MyConstants.CACHE_FILETYPE_IMG_SCALESMALL:
		case MyConstants.CACHE_FILETYPE_IMG_SCALEBIG:
			dir = MyConstants.CACHE_IMG_PATH;
			break;
		default:
			dir = MyConstants.CACHE_FILE_PATH;
			break;
		}
		return dir + url.replaceAll("[/|&?:%]+", "_");
	}
}

/*
 * Keeps only the screen width and maps it to one of three default sizes; height and density are
 * accepted but not kept.
 */
package com.belrimex.suzhou.util;

public class ScreenUtils {

	private int width = 0;

	public void setScreenUtil(int width, int height, float density) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public int getDefault_Width() {
		// For example, width 300 gives 320 here and 480 as height; any width over 320 gives 480 by
		// 800.
		if (width <= 240) {
			return 240;
		} else if (width <= 320) {
			return 320;
		}
		return 480;
	}

	public int getDefault_Height() {
		if (width <= 240) {
			return 320;
		} else if (width <= 320) {
			return 480;
		}
		return 800;
	}
}

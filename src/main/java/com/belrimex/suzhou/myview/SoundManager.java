/*
 * Keeps nothing: its constructor takes a Context and does no work.
 */
package com.belrimex.suzhou.myview;

import android.content.Context;

public class SoundManager {

	public SoundManager(Context context) {
	}
}

/*
 * Shows the test layout and registers itself so ExitApplication.exit() finishes it with the other
 * screens.
 */
package com.belrimex.suzhou.main;

import android.app.Activity;
import android.os.Bundle;

public class Blank_Activity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		ExitApplication.getInstance().addActivity(this);
		
	}
}

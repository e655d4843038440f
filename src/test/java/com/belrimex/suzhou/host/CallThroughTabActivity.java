package com.belrimex.suzhou.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Lets the real TabActivity run. */
@Implements(TabActivity.class)
public class CallThroughTabActivity extends RealDialogsActivity {
}

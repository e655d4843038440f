package com.belrimex.suzhou.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets the real TabHost run, so that tab contents start under Robolectric. */
@Implements(TabHost.class)
public class CallThroughTabHost extends ShadowViewGroup {
}

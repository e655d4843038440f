package com.belrimex.suzhou.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** Lets the real ActivityGroup run. */
@Implements(ActivityGroup.class)
public class CallThroughActivityGroup extends RealDialogsActivity {
}

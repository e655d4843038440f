package com.belrimex.suzhou.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Lets the real ActivityGroup run. */
@Implements(ActivityGroup.class)
public class CallThroughActivityGroup extends ShadowActivity {
}

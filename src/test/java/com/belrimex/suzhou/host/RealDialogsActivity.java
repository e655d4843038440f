package com.belrimex.suzhou.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's showDialog asks only onCreateDialog(int); Android asks onCreateDialog(int, Bundle),
 * which Start_Activity overrides. This lets Android's own showDialog run, and Android's getParent
 * answer a tab's content activity with its TabActivity (Robolectric's answers null).
 */
@Implements(Activity.class)
public class RealDialogsActivity extends ShadowActivity {
	@RealObject
	private Activity realActivity;

	@Override
	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		return reflector(ActivityReflector.class, realActivity).showDialog(id, args);
	}

	@Override
	@Implementation
	protected Activity getParent() {
		return reflector(ActivityReflector.class, realActivity).getParent();
	}

	@ForType(Activity.class)
	interface ActivityReflector {
		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		Activity getParent();
	}
}

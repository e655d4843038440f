// Small working stand-in for the Umeng feedback SDK, which can't be had: opens the stand-in's
// feedback screen (FeedbackScreen), which sends to the replacement server of stubs/server.
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	/**
	 * Unlike Umeng's sync, which fetches replies to feedback, this one does nothing.
	 */
	public void sync() {
		// nothing on this side writes replies to feedback, so there is nothing to fetch
	}

	public void startFeedbackActivity() {
		context.startActivity(new Intent(context, FeedbackScreen.class));
	}
}

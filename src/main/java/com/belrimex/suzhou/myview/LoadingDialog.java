/*
 * A dialog with the TRANSDIALOG style and the loadingview layout; by default the user can cancel
 * it with back.
 */
package com.belrimex.suzhou.myview;

import android.app.Dialog;
import android.content.Context;

import com.belrimex.suzhou.main.R;

public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		this(context, true);
	}

	public LoadingDialog(Context context, boolean cancelable) {
		super(context, R.style.TRANSDIALOG);
		setContentView(R.layout.loadingview);
		setCancelable(cancelable);
	}
}

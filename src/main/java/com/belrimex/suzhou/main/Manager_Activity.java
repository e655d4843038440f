/*
 * Screen that registers itself with ExitApplication and loads MyConfig.url into its WebView.
 */
package com.belrimex.suzhou.main;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belrimex.suzhou.constant.MyConfig;

/**
 * Forum web site (MyConfig.url) in a WebView.
 */
public class Manager_Activity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager);
		ExitApplication.getInstance().addActivity(this);
		WebView webview = (WebView) findViewById(R.id.webview);
		// A default WebViewClient keeps followed links loading inside this WebView instead of
		// handing them to an outside browser.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(MyConfig.url);
	}
}

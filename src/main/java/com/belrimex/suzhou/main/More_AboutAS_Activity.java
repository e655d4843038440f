/*
 * Shows the app's version name, read from the package manager, and a clickable social-media link;
 * tapping the title bar's left area closes the screen.
 */
package com.belrimex.suzhou.main;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class More_AboutAS_Activity  extends Activity{
	private RelativeLayout titleleft;
	private Button checkupdate_btn, feedback_btn;
	TextView textView;
	boolean isUpdate = false;
	String updateInfo;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_aboutas);
        ExitApplication.getInstance().addActivity(this);
		titleleft=(RelativeLayout)findViewById(R.id.titleleft);
		titleleft.setOnClickListener(new  View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {
				finish();									
			}
		});
		
	    textView = (TextView)findViewById(R.id.versionname); 
	    // The label is the version_name string with the version appended directly, with no
	    // separator.
	    textView.setText(getString(R.string.version_name)+getVersion());
	    
	    TextView  text_view_1 = (TextView)findViewById(R.id.text_view_1);   
	    // LinkMovementMethod makes the anchor in the HTML text respond to taps; without it the
	    // link would show but not open.
	    text_view_1.setMovementMethod(LinkMovementMethod.getInstance());       
	    text_view_1.setText(Html.fromHtml("新浪微博关注：<a href=\"http://weibo.com/suzhou12345\">@苏州12345</a>"));          
	}

	/**
	 * Looks up this package's own versionName; on any exception it prints the trace and returns
	 * the can_not_find_version_name string instead.
	 */
	public String getVersion() {
		String version="";
		try {
			PackageManager packageManager = this.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
			version = packInfo.versionName;
			return version;
		} catch (Exception e) {						
			e.printStackTrace();
			return getString(R.string.can_not_find_version_name);
		}
	}
	
}

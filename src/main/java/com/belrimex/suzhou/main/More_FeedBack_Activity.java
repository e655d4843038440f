/*
 * Feedback screen that registers itself with ExitApplication and closes when the left title area
 * is tapped.
 */
package com.belrimex.suzhou.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

/**
 * 
 * 更多-反馈 界面
 * 
 */
public class More_FeedBack_Activity extends Activity 
{
	private EditText more_feedback_content;
	private RelativeLayout titleleft;
	private RelativeLayout titleright;

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_feedback);
        // Registering lets ExitApplication close this screen when the whole app exits.
        ExitApplication.getInstance().addActivity(this);   
        more_feedback_content = (EditText)findViewById(R.id.more_feedback_content);
        titleleft = (RelativeLayout)findViewById(R.id.titleleft);
        titleright = (RelativeLayout)findViewById(R.id.titleright);
        titleleft.setOnClickListener(new android.view.View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
    }
}

/*
 * "More" tab screen. Its rows open the account manager, system settings, the Umeng feedback
 * screen, the about screen and Manager_Activity. The menu key toggles a PopupWindow menu anchored
 * at the bottom of the parent activity's main_radio view. The menu_display flag mirrors whether
 * that popup is showing, and each menu action dismisses the popup and clears the flag before
 * acting. The back key closes an open popup, or otherwise exits the whole app through
 * ExitApplication. onPause dismisses the popup and reports the pause to MobclickAgent.
 */
package com.belrimex.suzhou.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrimex.suzhou.myview.ForumToast;
import com.mobclick.android.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

/**
 * 
 * 更多界面
 * 
 */
public class More_Activity extends Activity
{

	private LinearLayout more_accountmanager;
	private LinearLayout more_systemsettings;
	private LinearLayout more_feedback;
	private LinearLayout more_aboutas;
	private LinearLayout more_manager;
	/**
	 * Created in onCreate and kept so the feedback row can open the Umeng feedback screen.
	 */
	FeedbackAgent agent;

	private RelativeLayout menu_refresh;
	private RelativeLayout menu_set;
	private RelativeLayout menu_about;
	private RelativeLayout menu_exit;
	public TextView titleleft_btn;
	public TextView titleright_btn;

	// Menu菜单是否显示
	private boolean menu_display = false;
	/**
	 * Rebuilt each time the menu key opens the menu; it is null until the menu key is first
	 * pressed.
	 */
	private PopupWindow pw = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		ExitApplication.getInstance().addActivity(this);

		agent = new FeedbackAgent(this);
		// Synchronises the feedback conversation with the Umeng service once, when the screen is
		// created.
		agent.sync();

		more_accountmanager = (LinearLayout) findViewById(R.id.more_accountmanager);
		more_systemsettings = (LinearLayout) findViewById(R.id.more_systemsettings);
		more_feedback = (LinearLayout) findViewById(R.id.more_feedback);
		more_aboutas = (LinearLayout) findViewById(R.id.more_aboutas);
		more_manager =(LinearLayout)findViewById(R.id.more_manager);
		
		more_accountmanager.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				Intent intent = new Intent();
				intent.setClass(More_Activity.this, More_Accountmanager_Activity.class);
				startActivity(intent);
			}
		});
		more_systemsettings.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				Intent intent = new Intent();
				intent.setClass(More_Activity.this, More_SystemSet_Activity.class);
				startActivity(intent);
			}
		});

		more_feedback.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				agent.startFeedbackActivity();
			}
		});

		more_aboutas.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				Intent intent = new Intent();
				intent.setClass(More_Activity.this, More_AboutAS_Activity.class);
				startActivity(intent);
			}
		});
		
		more_manager.setOnClickListener(new android.view.View.OnClickListener() 
		{
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.setClass(More_Activity.this,Manager_Activity.class);
                startActivity(intent);
            }
        });
	}

	@Override
	protected void onPause()
	{
		MobclickAgent.onPause(this);
		super.onPause();
		// Dismissing here keeps menu_display from staying true while the screen is no longer
		// visible.
		if (pw != null && pw.isShowing())
		{
			pw.dismiss();
			menu_display = false;
		}
	}

	@Override
	protected void onResume()
	{
		MobclickAgent.onResume(this);
		super.onResume();
	}

	// 实现菜单键和返回键的处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean returnValue = false;
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			// The same key both opens and closes the menu, depending on the flag.
			if (menu_display == false)
			{
				// 采用代码实现menu菜单设计
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.pw_menu, null);
				pw = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// The anchor is looked up in the parent activity's views, so this screen must be
				// hosted in a parent whose layout contains main_radio.
				pw.showAtLocation((View) getParent().findViewById(R.id.main_radio), Gravity.BOTTOM, 0, 0);
				menu_refresh = (RelativeLayout) view.findViewById(R.id.menu_refresh);
				menu_refresh.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View arg0)
					{
                        // Each menu action dismisses the popup and resets the flag first, so the
                        // next menu key press opens a fresh popup.
                        pw.dismiss();
                        menu_display = false;
						ForumToast.show("无刷新！");
					}
				});
				menu_set = (RelativeLayout) view.findViewById(R.id.menu_set);
				menu_set.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View arg0)
					{
                        pw.dismiss();
                        menu_display = false;
						Intent intent = new Intent();
						intent.setClass(More_Activity.this, More_SystemSet_Activity.class);
						startActivity(intent);
					}
				});
				menu_about = (RelativeLayout) view.findViewById(R.id.menu_about);
				menu_about.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View arg0)
					{
                        pw.dismiss();
                        menu_display = false;
						Intent intent = new Intent();
						intent.setClass(More_Activity.this, More_AboutAS_Activity.class);
						startActivity(intent);
					}
				});
				menu_exit = (RelativeLayout) view.findViewById(R.id.menu_exit);
				menu_exit.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View arg0)
					{
                        pw.dismiss();
                        menu_display = false;
						// Ends every activity registered with ExitApplication, not only this one.
						ExitApplication.getInstance().exit();
					}
				});
				menu_display = true;
				returnValue = true;
			}
			else
			{
				pw.dismiss();
				menu_display = false;
				returnValue = true;
			}
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// While the popup is open, back only closes it and the screen stays.
			if (menu_display)
			{
				pw.dismiss();
				menu_display = false;
				returnValue = true;
			}
			else
			{
				// 直接退出程序
				ExitApplication.getInstance().exit();
				returnValue = true;
			}
		}

		// Keys other than menu and back return false without calling super, so this handler does
		// not consume them.
		return returnValue;

	}
}

/*
 * Lists the saved accounts, which are read from shared preferences as a JSON array of
 * UserLoginInfo records, with two footer rows: one to log in with another account and one to
 * register. Tapping an account outside edit mode opens Log_Activity with that account's stored
 * credentials, and the right title button flips the global MyConfig.isEdit flag. LogRequestTask
 * logs out, clears the session and logs in as selectUserName/selectPassword. A successful array
 * reply fills MyConfig, broadcasts the login, saves the last-login record and finishes. The
 * jsonArray field keeps that reply so onResume can run the same success path through
 * afterAsyncTask.
 */
package com.belrimex.suzhou.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrimex.suzhou.adapter.AccountListAdapter;
import com.belrimex.suzhou.constant.MyConfig;
import com.belrimex.suzhou.constant.MyConstants;
import com.belrimex.suzhou.constant.ShareCookie;
import com.belrimex.suzhou.data.UserLoginInfo;
import com.belrimex.suzhou.datadispose.DataDispose;
import com.belrimex.suzhou.datadispose.JsonMethed;
import com.belrimex.suzhou.myview.ForumToast;
import com.belrimex.suzhou.myview.LoadingDialog;
import com.belrimex.suzhou.util.NetworkUtils;
import com.belrimex.suzhou.util.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class More_Accountmanager_Activity extends Activity
{
	//登录失败对话框
	private static final int DIALOG_LOGIN_FAIL = 0;
	/**
	 * Replaced by a new adapter whenever edit mode flips and on every onResume.
	 */
	public AccountListAdapter adapter = null;  
	private ImageView account_image;
	private TextView account_username;
	public TextView titleright_btn;
	private TextView titleleft_btn;
	private ListView listView;
	private RelativeLayout addaccountview;
	private RelativeLayout registeraccountview;
	/**
	 * Created in LogRequestTask.onPreExecute and cancelled at the start of onPostExecute, so it
	 * exists only while a login request is running.
	 */
	private LoadingDialog pdialog;
	/**
	 * Set by a tap on an account row. LogRequestTask logs in with these, and they are written into
	 * the last-login record after success.
	 */
	private String selectUserName;
	private String selectPassword;
	/**
	 * Last login reply, assigned only in onPostExecute. Index 0 is uid, 1 hash, 2 user name, 3
	 * mail and 4 the verify flag; onResume and afterAsyncTask read it.
	 */
	JsonArray jsonArray;
	/**
	 * Backing list handed to every adapter. It is cleared and refilled from preferences in
	 * onResume.
	 */
	public ArrayList<UserLoginInfo> arrayListUserLoginInfo = new ArrayList<UserLoginInfo>();
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.more_accountmanager);
		ExitApplication.getInstance().addActivity(this);   
		
		// First footer uses the layout unchanged; tapping it opens an empty Log_Activity for a new
		// login.
		addaccountview = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.addaccountview, null);
		addaccountview.setOnClickListener(new android.view.View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent_log = new Intent();
				intent_log.setClass(More_Accountmanager_Activity.this, Log_Activity.class);
				startActivity(intent_log);
			}
		});

		// The same layout is inflated a second time and relabelled as the register row with its
		// own icon.
		registeraccountview = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.addaccountview, null);
		account_image = (ImageView)registeraccountview.findViewById(R.id.account_image);
		account_username = (TextView)registeraccountview.findViewById(R.id.account_username);
		account_username.setText("注册新账号");
		account_image.setBackgroundResource(R.drawable.register);
		registeraccountview.setOnClickListener(new android.view.View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				Intent intent_log = new Intent();
				intent_log.setClass(More_Accountmanager_Activity.this, Register_Activity.class);
				startActivity(intent_log);
			}
		});

		titleleft_btn = (TextView) findViewById(R.id.titleleft_btn);
		titleleft_btn.setOnClickListener(new android.view.View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		
		titleright_btn = (TextView) findViewById(R.id.titleright_btn);
		titleright_btn.setOnClickListener(new android.view.View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Edit mode can only be toggled while at least one account is listed; with an
				// empty list the tap does nothing.
				if(arrayListUserLoginInfo != null && arrayListUserLoginInfo.size() != 0)
				{
					// The flag is static in MyConfig, so it outlives this screen; onResume reads
					// it to restore the button label.
					MyConfig.isEdit = !MyConfig.isEdit;
					if(MyConfig.isEdit)
					{
						//点击之后完成并且设置删除按钮可见 
						titleright_btn.setText("完成");
						// Both branches rebuild the adapter so the rows are redrawn under the new
						// value of the flag.
						adapter = new AccountListAdapter(More_Accountmanager_Activity.this, arrayListUserLoginInfo);  
						listView.setAdapter(adapter); 
					}
					else
					{
						titleright_btn.setText("编辑");
						adapter = new AccountListAdapter(More_Accountmanager_Activity.this, arrayListUserLoginInfo);  
						listView.setAdapter(adapter); 
					}
				}
				
			}
		});
		
		listView = (ListView)this.findViewById(R.id.accountmanager_listview);
		// Returns null when no accounts were ever saved, leaving the list empty apart from the
		// footers.
		String jsonString_loginInfo = PreferencesUtils.getStringPreference(ExitApplication.getInstance().getApplicationContext(), MyConstants.AccountManager_NAME, MyConstants.SharedPreferences_LoginInfo, null);
		if(jsonString_loginInfo != null)
		{
			JsonElement jsonElement_loginInfo = JsonMethed.getJsonElement(jsonString_loginInfo);
			// This is a local variable, so the jsonArray field is not touched here.
			JsonArray jsonArray = JsonMethed.getJsonArray(jsonElement_loginInfo);
			if(jsonArray != null && jsonArray.size() != 0)
			{
				for(int i = 0;i <jsonArray.size();i++)
				{
					// Each element must be a JSON object; Gson's getAsJsonObject throws
					// IllegalStateException for anything else.
					arrayListUserLoginInfo.add(UserLoginInfo.getFromJsonObject(jsonArray.get(i).getAsJsonObject()));
				}
			}
		}
		adapter = new AccountListAdapter(this, arrayListUserLoginInfo);  
		// Footers appear in the order added, so the add-account row sits above the register row.
		listView.addFooterView(addaccountview); // 此方法放在setAdapter之前  
		listView.addFooterView(registeraccountview);
		listView.setAdapter(adapter); 
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) 
			{
				// In edit mode taps on rows are ignored.
				if(!MyConfig.isEdit)
				{
					String userName = arrayListUserLoginInfo.get(position).getUserName();
					String password = arrayListUserLoginInfo.get(position).getPassword();
					boolean remeberPwd = arrayListUserLoginInfo.get(position).getRemeberPwd();
					boolean autologin = arrayListUserLoginInfo.get(position).getAutologin();
					int uid = arrayListUserLoginInfo.get(position).getUid();
					selectUserName = userName;
					selectPassword = password;
					// Choosing the account that is already logged in only shows a toast and opens
					// no login screen.
					if(selectUserName.equals(MyConfig.userName))
					{
						ForumToast.show("用户已登录！");
					}
					else
					{
						//点击头像跳转到登录页面，并带有数据
						Intent intent_log = new Intent();
						intent_log.setClass(More_Accountmanager_Activity.this, Log_Activity.class);
						intent_log.putExtra("username", userName); 
						intent_log.putExtra("password", password); 
						intent_log.putExtra("autologin", autologin);
						intent_log.putExtra("remeberPwd", remeberPwd);
						intent_log.putExtra("uid", uid);
						startActivity(intent_log);
					}
				}
				
			}
			
		});
	}

	@Override	
	protected void onResume() 
	{
		super.onResume();
		// Example: the reply [123, "h", "name", "m", 1] sent the user to MobileNum_Activity. On
		// returning here, uid 123 is nonzero, so afterAsyncTask finishes the login if
		// MyConfig.isVerify is 0 by then, or does nothing if it is still 1.
		if(jsonArray != null && JsonMethed.getJsonInt(jsonArray.get(0)) != 0)
		{
			System.out.println("MyConfig.isVerify:" + MyConfig.isVerify);
			afterAsyncTask();
		}
		if(MyConfig.isEdit)
		{
			titleright_btn.setText("完成");
		}
		else
		{
			titleright_btn.setText("编辑");
		}
		// The list is reloaded on every resume so accounts saved or removed by other screens
		// appear. Clearing it first prevents duplicate rows.
		arrayListUserLoginInfo.clear();
		String jsonString_loginInfo = PreferencesUtils.getStringPreference(ExitApplication.getInstance().getApplicationContext(), MyConstants.AccountManager_NAME, MyConstants.SharedPreferences_LoginInfo, null);
		if(jsonString_loginInfo != null)
		{
			JsonElement jsonElement_loginInfo = JsonMethed.getJsonElement(jsonString_loginInfo);
			JsonArray jsonArray = JsonMethed.getJsonArray(jsonElement_loginInfo);
			if(jsonArray != null && jsonArray.size() != 0)
			{
				for(int i = 0;i <jsonArray.size();i++)
				{
					arrayListUserLoginInfo.add(UserLoginInfo.getFromJsonObject(jsonArray.get(i).getAsJsonObject()));
				}
			}
		}
		// Only the adapter is replaced; the footers added in onCreate stay attached to the
		// ListView.
		adapter = new AccountListAdapter(this, arrayListUserLoginInfo);  
		listView.setAdapter(adapter); 
	}
	
	/**
	 * Managed dialog: it is built on the first showDialog call for this id and reused afterwards.
	 */
	protected Dialog onCreateDialog(int id) 
	{
		switch (id)
		{
		case DIALOG_LOGIN_FAIL:
			return new AlertDialog.Builder(More_Accountmanager_Activity.this)
			.setTitle(R.string.hint_Msg)
			.setMessage(R.string.hint_Login_Fail)
			.setCancelable(false)
			.setPositiveButton(R.string.ok, null)
			.create();
		}
		return super.onCreateDialog(id);
	}

	
	/**
	 * Runs one logout-then-login round trip off the UI thread and handles the reply on the UI
	 * thread.
	 */
	private class LogRequestTask extends AsyncTask<Void, Void, String>
	{
		@Override
		protected void onPostExecute(String result) 
		{
			
			// The loading dialog is cancelled before parsing, so it closes on every outcome.
			pdialog.cancel();
			JsonElement jsonElement_login = JsonMethed.getJsonElement(result);
			// A reply that cannot be parsed as JSON counts as a failed login.
			if (jsonElement_login == null)
			{
				showDialog(DIALOG_LOGIN_FAIL);
			}
			else if (jsonElement_login.isJsonObject())
			{
				JsonObject jsonObect_login = JsonMethed
						.getJsonObject(jsonElement_login);
				if (jsonObect_login != null)
				{
					int flag = JsonMethed.getJsonInt(jsonObect_login
							.get("result"));
					String message = JsonMethed.getJsonString(jsonObect_login
							.get("message"));
					// An object reply with result 0 carries an error message, which is shown as a
					// toast; any other flag value shows nothing.
					if (flag == 0)
					{
						ForumToast.show(message);
					}
				}
			}
			//成功登录之后在本地添加此用户名密码
			else if (jsonElement_login.isJsonArray())
			{
				JsonArray jsonArray_login = JsonMethed
						.getJsonArray(jsonElement_login);
				// The field is stored before the check so onResume can later resume this reply.
				jsonArray = jsonArray_login;
				// A nonzero uid at index 0 marks success. Otherwise uid is reset to 0 and the
				// failure dialog is shown.
				if (jsonArray_login != null && JsonMethed.getJsonInt(jsonArray_login.get(0)) != 0)
				{
					// The verify flag at index 4 decides the outcome: 0 completes the login here,
					// 1 opens the phone-number screen, and any other value does nothing.
					MyConfig.isVerify = JsonMethed.getJsonInt(jsonArray_login.get(4));
					if(MyConfig.isVerify == 0)
					{
						MyConfig.uid = JsonMethed.getJsonInt(jsonArray_login.get(0));
						MyConfig.userHash = JsonMethed.getJsonString(jsonArray_login.get(1));
						MyConfig.userName = JsonMethed.getJsonString(jsonArray_login.get(2));
						MyConfig.mailAdr = JsonMethed.getJsonString(jsonArray_login.get(3));
						
						ForumToast.show(getString(R.string.hint_Login_Success));
						
						// Broadcast with action MyConfig.Update_ID and type Broadcast_Login, for
						// receivers that refresh after a login.
						Intent intent = new Intent(MyConfig.Update_ID);
						intent.putExtra("type", MyConfig.Broadcast_Login);
						sendBroadcast(intent);
						
						
						ArrayList<UserLoginInfo> arrayListUserInfo = new ArrayList<UserLoginInfo>();
						String jsonString_loginInfo = PreferencesUtils.getStringPreference(ExitApplication.getInstance().getApplicationContext(), MyConstants.AccountManager_NAME, MyConstants.SharedPreferences_LoginInfo, null);
						if(jsonString_loginInfo != null)
						{
							JsonElement jsonElement_loginInfo = JsonMethed.getJsonElement(jsonString_loginInfo);
							JsonArray jsonArray = JsonMethed.getJsonArray(jsonElement_loginInfo);
							if(jsonArray != null && jsonArray.size() != 0)
							{
								for(int i = 0;i <jsonArray.size();i++)
								{
									arrayListUserInfo.add(UserLoginInfo.getFromJsonObject(jsonArray.get(i).getAsJsonObject()));
								}
							}
						}
						// The last-login record always has remember-password and auto-login set to
						// true, whatever the stored account held.
						UserLoginInfo userInfo = new UserLoginInfo();
						userInfo.setUserName(selectUserName);
						userInfo.setPassword(selectPassword);
						userInfo.setRemeberPwd(true);
						userInfo.setAutologin(true);
						userInfo.setUid(MyConfig.uid);
						PreferencesUtils.setStringPreferences(ExitApplication.getInstance().getApplicationContext(), MyConstants.AccountManager_NAME, MyConstants.SharedPreferences_LastLogin, new Gson().toJson(userInfo));
						// An id of -1 means no analytics session is open. Otherwise the previous
						// session is reported as logged out before the new one starts, and the
						// returned id is kept for the next switch.
						if(MyConfig.id != -1)
						{
							DataDispose.sendLogoutUserInfo(String.valueOf(MyConfig.id));
						}
						if(MyConfig.isSupportDataAnalysis)
						{
							MyConfig.forumname = MyConfig.userName;
							MyConfig.id = DataDispose.sendLoginUserInfo(MyConfig.forumname);
						}
						
						// Closing the screen returns the user to where the account switch began.
						finish();
					}
					else if(MyConfig.isVerify == 1)
					{
						Intent it = new Intent(More_Accountmanager_Activity.this,
								MobileNum_Activity.class);
						startActivity(it);
					}
				}
				else
				{
					MyConfig.uid = 0;
					showDialog(DIALOG_LOGIN_FAIL);
				}
			}
		}

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			
			// Shown on the UI thread before doInBackground starts.
			pdialog = new LoadingDialog(More_Accountmanager_Activity.this, false);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... params) 
		{
			// Records connectivity in the global flag before the request is made.
			if (NetworkUtils.isNetworkAvailable())
			{
				MyConfig.online = true;
			}
			else
			{
				MyConfig.online = false;
			}
			// The old session is logged out, and uid, name, hash and cookies are cleared, so a
			// failed login leaves no previous user active.
			DataDispose.logout();
			MyConfig.uid = 0;
			MyConfig.userName = "";
			MyConfig.userHash = "";
			ShareCookie.clearCookie();
			// Returns the raw reply text, which onPostExecute parses.
			return DataDispose.isLogin(selectUserName,selectPassword);
		}
	}

	/**
	 * Repeats the success branch of onPostExecute for a reply kept in jsonArray. It acts only when
	 * MyConfig.isVerify is 0 and needs at least four entries in the array.
	 */
	private void afterAsyncTask()
	{
		if (MyConfig.isVerify == 0)
		{
			MyConfig.uid = JsonMethed.getJsonInt(jsonArray.get(0));
			MyConfig.userHash = JsonMethed.getJsonString(jsonArray.get(1));
			MyConfig.userName = JsonMethed.getJsonString(jsonArray.get(2));
			MyConfig.mailAdr = JsonMethed.getJsonString(jsonArray.get(3));
			ForumToast.show(getString(R.string.hint_Login_Success));
			
			Intent intent = new Intent(MyConfig.Update_ID);
			intent.putExtra("type", MyConfig.Broadcast_Login);
			sendBroadcast(intent);
			
			
			ArrayList<UserLoginInfo> arrayListUserInfo = new ArrayList<UserLoginInfo>();
			String jsonString_loginInfo = PreferencesUtils.getStringPreference(ExitApplication.getInstance().getApplicationContext(), MyConstants.AccountManager_NAME, MyConstants.SharedPreferences_LoginInfo, null);
			if(jsonString_loginInfo != null)
			{
				JsonElement jsonElement_loginInfo = JsonMethed.getJsonElement(jsonString_loginInfo);
				JsonArray jsonArray = JsonMethed.getJsonArray(jsonElement_loginInfo);
				if(jsonArray != null && jsonArray.size() != 0)
				{
					for(int i = 0;i <jsonArray.size();i++)
					{
						arrayListUserInfo.add(UserLoginInfo.getFromJsonObject(jsonArray.get(i).getAsJsonObject()));
					}
				}
			}
			UserLoginInfo userInfo = new UserLoginInfo();
			userInfo.setUserName(selectUserName);
			userInfo.setPassword(selectPassword);
			userInfo.setRemeberPwd(true);
			userInfo.setAutologin(true);
			userInfo.setUid(MyConfig.uid);
			PreferencesUtils.setStringPreferences(ExitApplication.getInstance().getApplicationContext(), MyConstants.AccountManager_NAME, MyConstants.SharedPreferences_LastLogin, new Gson().toJson(userInfo));
			if(MyConfig.id != -1)
			{
				DataDispose.sendLogoutUserInfo(String.valueOf(MyConfig.id));
			}
			if(MyConfig.isSupportDataAnalysis)
			{
				MyConfig.forumname = MyConfig.userName;
				MyConfig.id = DataDispose.sendLoginUserInfo(MyConfig.forumname);
			}
			
			finish();
		}
	}
}

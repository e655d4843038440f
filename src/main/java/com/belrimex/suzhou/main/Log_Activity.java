/*
 * Runs the login screen: it prefills the account fields from the launching intent, checks the
 * input when the login button is pressed, then runs LoginRequestTask, which clears the previous
 * session and sends the credentials in the background. The reply is parsed on the UI thread. A
 * JSON object carries a result flag and message, while a JSON array carries uid, hash, name, mail
 * and a verify flag. With verify flag 0 the session is written to the static MyConfig fields, a
 * login broadcast is sent, the account is merged into the saved account list and the screen
 * closes. With flag 1 it opens MobileNum_Activity and keeps the array in jsonArray, so that
 * onRestart can run the same success steps through afterAsyncTask when the user returns.
 */
package com.belrimex.suzhou.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrimex.suzhou.constant.MyConfig;
import com.belrimex.suzhou.constant.MyConstants;
import com.belrimex.suzhou.constant.ShareCookie;
import com.belrimex.suzhou.data.UserLoginInfo;
import com.belrimex.suzhou.datadispose.DataDispose;
import com.belrimex.suzhou.datadispose.JsonMethed;
import com.belrimex.suzhou.myview.ForumToast;
import com.belrimex.suzhou.util.Methods;
import com.belrimex.suzhou.util.NetworkUtils;
import com.belrimex.suzhou.util.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * 登录界面
 */
public class Log_Activity extends Activity {
	/**
	 * Dialog id handled by onCreateDialog and shown when the reply cannot be parsed or its first
	 * array element is 0.
	 */
	private final static int DIALOG_LOGIN_FAIL = 0;
	private LinearLayout linearLayout_log1, linearLayout_log2;
	private EditText user_name, user_code;
	public Button log_in;
	private CheckBox rb_pw, auto_log;
	public Button titleBack, titleLogin;
	private TextView titleName;
	public String username = "";
	public String password = "";
	/**
	 * Taken from the intent extras; it decides whether the password field is prefilled and sets
	 * the starting state of the remember checkbox.
	 */
	private boolean remeberPwd = false;// 是否记住密码
	private boolean autologin = false;// 是否自动登录
	private int uid = 0;
	/**
	 * Last array reply from the server, kept for onRestart; it stays null until a request returns
	 * an array.
	 */
	JsonArray jsonArray;
	/**
	 * Created in onPreExecute and cancelled at the start of onPostExecute.
	 */
	ProgressDialog pdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_log);
		ExitApplication.getInstance().addActivity(this);
		setTitle("");
		// Must run before setView, because setView reads username, password, remeberPwd and
		// autologin.
		initData();

		setView();
		setListener();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent intent = getIntent();
		// getStringExtra gives null when the extra is absent, and setText then leaves the field
		// empty.
		username = intent.getStringExtra("username");
		password = intent.getStringExtra("password");
		remeberPwd = intent.getBooleanExtra("remeberPwd", false);
		autologin = intent.getBooleanExtra("autologin", false);
		uid = intent.getIntExtra("uid", 0);
	}

	private void setView() {
		/* 设置标题按钮 */
		LinearLayout titlebar = (LinearLayout) findViewById(R.id.titlebar);
		titleBack = (Button) titlebar.findViewById(R.id.titlebar_back);
		titleName = (TextView) titlebar.findViewById(R.id.titlebar_name);
		titleLogin = (Button) titlebar.findViewById(R.id.titlebar_login);

		titleBack.setVisibility(View.VISIBLE);
		titleName.setVisibility(View.VISIBLE);
		titleName.setText(getString(R.string.login));
		titleLogin.setVisibility(View.INVISIBLE);
		// setListener later replaces this listener with one calling goToBack; both only finish the
		// activity.
		titleBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		linearLayout_log1 = (LinearLayout) findViewById(R.id.linearLayout_log1);
		linearLayout_log2 = (LinearLayout) findViewById(R.id.linearLayout_log2);
		user_name = (EditText) findViewById(R.id.user_name);
		user_name.setHint(getString(R.string.hint_Account));
		user_name.setText(username);
		// Highlights the row around the account field while it has focus and restores the normal
		// border when focus leaves.
		user_name.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					linearLayout_log1
							.setBackgroundResource(R.drawable.border_bg_select);
				} else {
					linearLayout_log1
							.setBackgroundResource(R.drawable.border_bg_normal);
				}
			}
		});

		user_code = (EditText) findViewById(R.id.user_code);
		user_code.setHint(getString(R.string.hint_Password));
		// The password is prefilled only when the account was saved with remember-password on.
		if (remeberPwd)
			user_code.setText(password);
		user_code.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					linearLayout_log2
							.setBackgroundResource(R.drawable.border_bg_select);
				} else {
					linearLayout_log2
							.setBackgroundResource(R.drawable.border_bg_normal);
				}
			}
		});

		log_in = (Button) findViewById(R.id.log_in);
		rb_pw = (CheckBox) findViewById(R.id.rb_pw);
		auto_log = (CheckBox) findViewById(R.id.auto_log);
		rb_pw.setChecked(remeberPwd);
		auto_log.setChecked(autologin);
	}

	private void setListener() {
		// 登录按钮单击事件
		log_in.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goToLogin();
			}
		});

		// 标题栏返回按钮单击事件
		titleBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goToBack();
			}
		});

	}

	/**
	 * 数据校验和登录功能
	 */
	private void goToLogin() {
		// 增加登录验证
		if (user_name.getText().length() == 0) {// 用户名为空
			ForumToast.show(getString(R.string.hint_Account_cannotnull));
		} else if (user_code.getText().length() == 0) {// 密码为空
			ForumToast.show(getString(R.string.hint_Password_cannotnull));
		} else if (!rb_pw.isChecked() && auto_log.isChecked()) {// 未记住密码时不能自动登录
			ForumToast.show(getString(R.string.hint_AutoLogin_cannot));
		} else {
			// Each press creates a new task, since an AsyncTask instance can execute only once.
			new LoginRequestTask().execute();
		}
	}

	/**
	 * 单击返回事件
	 */
	private void goToBack() {
		finish();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// Not cancelable; the single OK button just dismisses it. Any other id falls through to
		// super.
		case DIALOG_LOGIN_FAIL:
			return new AlertDialog.Builder(this)
					.setTitle(R.string.hint_Msg)
					.setMessage(R.string.hint_Login_Fail)
					.setCancelable(false)
					.setPositiveButton(R.string.ok, null).create();
		}
		return super.onCreateDialog(id);
	}

	/**
	 * 在 onRestart() 中处理已保存的登录结果
	 */
	private void afterAsyncTask() {
		// Runs the success steps only if MyConfig.isVerify is 0 by the time the user returns. The
		// uid is not read from the array here but is taken from MyConfig.uid, which the isVerify
		// == 1 branch of onPostExecute stored.
		if (MyConfig.isVerify == 0) {
			MyConfig.userHash = JsonMethed.getJsonString(jsonArray.get(1));
			MyConfig.userName = JsonMethed.getJsonString(jsonArray.get(2));
			MyConfig.mailAdr = JsonMethed.getJsonString(jsonArray.get(3));

			ForumToast.show(getString(R.string.hint_Login_Success));
			// 发送广播
			Intent intent = new Intent(MyConfig.Update_ID);
			intent.putExtra("type", MyConfig.Broadcast_Login);
			sendBroadcast(intent);

			// 判断此用户名有无保存过
			ArrayList<UserLoginInfo> arrayListUserInfo = new ArrayList<>();
			// Saved accounts are one JSON array string in preferences. The null default means no
			// list exists yet, and an empty list is then started.
			String jsonString_loginInfo = PreferencesUtils
					.getStringPreference(
							ExitApplication.getInstance()
									.getApplicationContext(),
							MyConstants.AccountManager_NAME,
							MyConstants.SharedPreferences_LoginInfo, null);
			if (jsonString_loginInfo != null) {
				JsonArray jsonArray = JsonMethed.getJsonArray(JsonMethed
						.getJsonElement(jsonString_loginInfo));
				if (jsonArray != null && jsonArray.size() != 0) {
					for (int i = 0; i < jsonArray.size(); i++) {
						// getAsJsonObject throws if a saved entry is not a JSON object.
						JsonObject jsonObject = jsonArray.get(i)
								.getAsJsonObject();
						UserLoginInfo userLoginInfo = UserLoginInfo
								.getFromJsonObject(jsonObject);
						arrayListUserInfo.add(userLoginInfo);
					}
				}
			}

			// 新建 userInfo 对象
			UserLoginInfo userInfo = new UserLoginInfo();
			// The stored name is the lowercased input, and the password is stored only when
			// remember-password is checked.
			userInfo.setUserName(user_name.getText().toString().toLowerCase());
			userInfo.setPassword(rb_pw.isChecked() ? user_code.getText().toString() : ""); // 只在记住密码时保存密码
			userInfo.setRemeberPwd(rb_pw.isChecked());
			userInfo.setAutologin(auto_log.isChecked());
			userInfo.setUid(MyConfig.uid);

			// 记住密码且自动登录时，更新自动登录记录
			if (rb_pw.isChecked() && auto_log.isChecked())
				PreferencesUtils.setStringPreferences(ExitApplication
						.getInstance().getApplicationContext(),
						MyConstants.AccountManager_NAME,
						MyConstants.SharedPreferences_LastLogin,
						new Gson().toJson(userInfo));

			// i is declared outside the loop so its final value tells whether a match was found.
			// For example, with 3 saved accounts and no case-insensitive match to the server user
			// name, the loop ends with i = 3 and the new entry is appended.
			int i;
			for (i = 0; i < arrayListUserInfo.size(); i++) {
				if (arrayListUserInfo.get(i).getUserName()
						.equalsIgnoreCase(MyConfig.userName)) {
					// 如果有相同用户名，用新的取而代之
					arrayListUserInfo.set(i, userInfo);
					break;
				}
			}

			if (i >= arrayListUserInfo.size()) {
				// MyConfig.autologin is set only on this append path, not when an existing entry
				// is replaced.
				MyConfig.autologin = auto_log.isChecked();
				arrayListUserInfo.add(userInfo);
			}

			// 更新
			PreferencesUtils.setStringPreferences(ExitApplication.getInstance()
					.getApplicationContext(), MyConstants.AccountManager_NAME,
					MyConstants.SharedPreferences_LoginInfo, new Gson().toJson(
							arrayListUserInfo));

			MyConfig.isEdit = false;
			// 数据分析sdk
			// 先发送上次登录用户的离线信息
			if (MyConfig.id != -1)
				DataDispose.sendLogoutUserInfo(String.valueOf(MyConfig.id));
			// 登录成功，发送新的登录信息
			if (MyConfig.isSupportDataAnalysis) {
				MyConfig.forumname = MyConfig.userName;
				MyConfig.id = DataDispose.sendLoginUserInfo(MyConfig.forumname);
			}

			finish();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs when the activity comes back to the foreground, for example after
		// MobileNum_Activity. It acts only if an array reply was kept and its first element is
		// non-zero.
		if (jsonArray != null
				&& JsonMethed.getJsonInt(jsonArray.get(0)) != 0) {
			afterAsyncTask();
		}
	}

	/**
	 * 登录请求异步线程
	 */
	public class LoginRequestTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPostExecute(String result) {
			// The progress dialog is closed before parsing, so every return path below leaves it
			// dismissed.
			pdialog.cancel();
			System.out.println("result:" + result);
			// 数据解析
			if (!Methods.disposeDataException(result)) {
				JsonElement jsonElement = JsonMethed.getJsonElement(result);
				if (jsonElement == null) {
					showDialog(DIALOG_LOGIN_FAIL);
					return;
				}
				// Object replies show their message only when the result flag is 0; any other flag
				// leaves the screen as it is with no feedback.
				if (jsonElement.isJsonObject()) {
					JsonObject jsonObect_login = JsonMethed
							.getJsonObject(jsonElement);
					if (jsonObect_login != null) {
						int flag = JsonMethed.getJsonInt(jsonObect_login
								.get("result"));
						String message = JsonMethed.getJsonString(jsonObect_login
								.get("message"));
						System.out.println("message:" + message);
						if(flag==0){
							ForumToast.show(message);
						}
					}
				} else if (jsonElement.isJsonArray()) {
					JsonArray jsonArray_login = JsonMethed
							.getJsonArray(jsonElement);
					// 保存一下，在 onRestart() 中需要使用
					jsonArray = jsonArray_login;

					// 判断是否登录成功
					if (jsonArray_login != null && JsonMethed
							.getJsonInt(jsonArray_login.get(0)) != 0) {

						// Index 4 is the verify flag. 0 completes the login here, 1 goes to
						// mobile-number verification and keeps this screen open, and other values
						// do nothing.
						MyConfig.isVerify = JsonMethed.getJsonInt(jsonArray_login
								.get(4));
						if (MyConfig.isVerify == 0) {
							MyConfig.uid = JsonMethed.getJsonInt(jsonArray_login
									.get(0));
							MyConfig.userHash = JsonMethed
									.getJsonString(jsonArray_login.get(1));
							MyConfig.userName = JsonMethed
									.getJsonString(jsonArray_login.get(2));
							MyConfig.mailAdr = JsonMethed
									.getJsonString(jsonArray_login.get(3));

							ForumToast.show(getString(R.string.hint_Login_Success));
							// 发送广播
							Intent intent = new Intent(MyConfig.Update_ID);
							intent.putExtra("type", MyConfig.Broadcast_Login);
							sendBroadcast(intent);

							// 判断此用户名有无保存过
							ArrayList<UserLoginInfo> arrayListUserInfo = new ArrayList<UserLoginInfo>();
							String jsonString_loginInfo = PreferencesUtils
									.getStringPreference(
											ExitApplication.getInstance()
													.getApplicationContext(),
											MyConstants.AccountManager_NAME,
											MyConstants.SharedPreferences_LoginInfo,
											null);
							if (jsonString_loginInfo != null) {
								JsonArray jsonArray = JsonMethed
										.getJsonArray(JsonMethed
												.getJsonElement(jsonString_loginInfo));
								if (jsonArray != null
										&& jsonArray.size() != 0) {
									for (int i = 0; i < jsonArray.size(); i++) {
										JsonObject jsonObject = jsonArray.get(i)
												.getAsJsonObject();
										UserLoginInfo userLoginInfo = UserLoginInfo
												.getFromJsonObject(jsonObject);
										arrayListUserInfo.add(userLoginInfo);
									}
								}
							}

							// 新建 userInfo 对象
							UserLoginInfo userInfo = new UserLoginInfo();
							userInfo.setUserName(user_name.getText().toString().toLowerCase());
							userInfo.setPassword(rb_pw.isChecked() ? user_code.getText().toString() : ""); // 只在记住密码时保存密码
							userInfo.setRemeberPwd(rb_pw.isChecked());
							userInfo.setAutologin(auto_log.isChecked());
							userInfo.setUid(MyConfig.uid);

							// 记住密码且自动登录时，更新自动登录记录
							if (rb_pw.isChecked() && auto_log.isChecked())
								PreferencesUtils
										.setStringPreferences(ExitApplication
														.getInstance()
														.getApplicationContext(),
												MyConstants.AccountManager_NAME,
												MyConstants.SharedPreferences_LastLogin,
												new Gson().toJson(userInfo));

							int i;
							for (i = 0; i < arrayListUserInfo.size(); i++) {
								// The comparison uses the name returned by the server, while
								// stored names are the lowercased input, so the match ignores
								// case.
								if (arrayListUserInfo.get(i).getUserName().equalsIgnoreCase(MyConfig.userName)) {
									// 如果有相同用户名，用新的取而代之
									arrayListUserInfo.set(i, userInfo);
									break;
								}
							}

							if (i >= arrayListUserInfo.size()) {
								MyConfig.autologin = auto_log.isChecked();
								arrayListUserInfo.add(userInfo);
							}

							// 更新
							PreferencesUtils
									.setStringPreferences(ExitApplication
													.getInstance()
													.getApplicationContext(),
											MyConstants.AccountManager_NAME,
											MyConstants.SharedPreferences_LoginInfo,
											new Gson().toJson(arrayListUserInfo));

							MyConfig.isEdit = false;
							// 数据分析sdk
							// 先发送上次登录用户的离线信息
							if (MyConfig.id != -1)
								DataDispose.sendLogoutUserInfo(String
										.valueOf(MyConfig.id));
							// 登录成功，发送新的登录信息
							if (MyConfig.isSupportDataAnalysis) {
								MyConfig.forumname = MyConfig.userName;
								MyConfig.id = DataDispose
										.sendLoginUserInfo(MyConfig.forumname);
							}

							finish();

						}else if(MyConfig.isVerify == 1){
							// Only the uid is stored at this point; hash, name and mail are filled
							// in afterAsyncTask once the user returns.
							MyConfig.uid = JsonMethed.getJsonInt(jsonArray_login
									.get(0));
							Intent it = new Intent(Log_Activity.this, MobileNum_Activity.class);
							startActivity(it);
						}
					} else {
						// Failure resets the uid that doInBackground had already cleared, so no
						// user counts as logged in.
						MyConfig.uid = 0;
						showDialog(DIALOG_LOGIN_FAIL);
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(Log_Activity.this);
			pdialog.setMessage("网络请求中，请耐心等候！");
			// Not cancelable, so the user cannot press login again while the request runs.
			pdialog.setCancelable(false);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			if (NetworkUtils.isNetworkAvailable())
				MyConfig.online = true;
			else
				MyConfig.online = false;

			// 登录前先清除登录信息和cookie
			DataDispose.logout();
			MyConfig.uid = 0;
			MyConfig.userName = "";
			MyConfig.userHash = "";
			ShareCookie.clearCookie();

			// The raw reply string from DataDispose.isLogin is passed unchanged to onPostExecute.
			return DataDispose.isLogin(
					user_name.getText().toString().toLowerCase(),
					user_code.getText().toString());
		}
	}
}

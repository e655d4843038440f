/*
 * Collects registration details from six fields, checks them on the UI thread, then sends them
 * through a background task and acts on the server's JSON reply. Each field's focus listener swaps
 * the border drawable of its matching row layout. A register click runs the checks in a fixed
 * order and starts RegisterRequestTask only when all pass. The task shows a LoadingDialog in
 * onPreExecute, calls DataDispose.registerAccount off the UI thread, and in onPostExecute cancels
 * the dialog and parses the reply. A JSON array reply whose first element is nonzero counts as
 * success: login info is cached in preferences, analytics are updated and RegisterConfirm_Activity
 * is opened.
 */
package com.belrimex.suzhou.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrimex.suzhou.constant.MyConfig;
import com.belrimex.suzhou.constant.MyConstants;
import com.belrimex.suzhou.data.UserLoginInfo;
import com.belrimex.suzhou.datadispose.DataDispose;
import com.belrimex.suzhou.datadispose.JsonMethed;
import com.belrimex.suzhou.myview.ForumToast;
import com.belrimex.suzhou.myview.LoadingDialog;
import com.belrimex.suzhou.util.Methods;
import com.belrimex.suzhou.util.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Register_Activity extends Activity {
	private LoadingDialog pdialog;
	public Button btn_register;
	public Button titleBack;
	public Button titleLogin;
	private TextView titleName;
	private EditText user_nick;
	private EditText user_pwd;
	private EditText user_confirmpwd;
	private EditText user_email;
	private EditText user_name;
	private EditText user_phonenum;

	private LinearLayout linearLayout_log1;
	private LinearLayout linearLayout_log2;
	private LinearLayout linearLayout_log3;
	private LinearLayout linearLayout_log4;
	private LinearLayout linearLayout_log5;
	private LinearLayout linearLayout_log6;

	/**
	 * These three are set only from elements 0, 1 and 2 of a successful array reply in
	 * onPostExecute.
	 */
	private int uid;
	private String userHash;
	private String userName;
	Intent intent;
	private Boolean isVerify = false;

	/**
	 * Id passed to showDialog; onCreateDialog builds the non-cancelable failure alert for it.
	 */
	private final static int DIALOG_REGISTER_FAIL = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ExitApplication.getInstance().addActivity(this);

		LinearLayout titlebar = (LinearLayout) findViewById(R.id.titlebar);
		titleBack = (Button) titlebar.findViewById(R.id.titlebar_back);
		titleName = (TextView) titlebar.findViewById(R.id.titlebar_name);
		titleLogin = (Button) titlebar.findViewById(R.id.titlebar_login);

		titleBack.setVisibility(View.VISIBLE);
		titleName.setVisibility(View.VISIBLE);
		titleName.setText(getString(R.string.register));
		// INVISIBLE rather than GONE keeps the login button's space in the title bar layout.
		titleLogin.setVisibility(View.INVISIBLE);

		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Rows 1 to 6 hold, in order, the account, password, confirm password, email, name and
		// phone fields, and each field's focus listener below recolours only its own row.
		linearLayout_log1 = (LinearLayout) findViewById(R.id.linearLayout_log1);
		linearLayout_log2 = (LinearLayout) findViewById(R.id.linearLayout_log2);
		linearLayout_log3 = (LinearLayout) findViewById(R.id.linearLayout_log3);
		linearLayout_log4 = (LinearLayout) findViewById(R.id.linearLayout_log4);
		linearLayout_log5 = (LinearLayout) findViewById(R.id.linearLayout_log5);
		linearLayout_log6 = (LinearLayout) findViewById(R.id.linearLayout_log6);

		user_nick = (EditText) findViewById(R.id.user_nick);
		user_nick.setHint(getString(R.string.hint_Account));
		user_nick.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					linearLayout_log1.setBackgroundResource(R.drawable.border_bg_select);
				} else {
					linearLayout_log1.setBackgroundResource(R.drawable.border_bg_normal);
				}
			}
		});

		user_pwd = (EditText) findViewById(R.id.user_pwd);
		user_pwd.setHint(getString(R.string.hint_Password));
		user_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					linearLayout_log2.setBackgroundResource(R.drawable.border_bg_select);
				} else {
					linearLayout_log2.setBackgroundResource(R.drawable.border_bg_normal);
				}
			}
		});

		user_confirmpwd = (EditText) findViewById(R.id.user_confirmpwd);
		user_confirmpwd.setHint(getString(R.string.hint_ConfirmPassword));
		user_confirmpwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					linearLayout_log3.setBackgroundResource(R.drawable.border_bg_select);
				} else {
					linearLayout_log3.setBackgroundResource(R.drawable.border_bg_normal);
				}
			}
		});

		user_email = (EditText) findViewById(R.id.user_email);
		user_email.setHint(getString(R.string.hint_Email));
		user_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					linearLayout_log4.setBackgroundResource(R.drawable.border_bg_select);
				} else {
					linearLayout_log4.setBackgroundResource(R.drawable.border_bg_normal);
				}
			}
		});

		user_name = (EditText) findViewById(R.id.user_name);
		user_name.setHint("请输入姓名！");
		user_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					linearLayout_log5.setBackgroundResource(R.drawable.border_bg_select);
				} else {
					linearLayout_log5.setBackgroundResource(R.drawable.border_bg_normal);
				}
			}
		});

		user_phonenum = (EditText) findViewById(R.id.user_phonenum);
		user_phonenum.setHint("请输入手机号码！");
		user_phonenum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					linearLayout_log6.setBackgroundResource(R.drawable.border_bg_select);
				} else {
					linearLayout_log6.setBackgroundResource(R.drawable.border_bg_normal);
				}
			}
		});

		btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run top to bottom and only the first failing one shows a toast. Lengths
				// are taken on the raw text, so spaces count, but the two passwords are compared
				// after trimming: "abcdefgh " and "abcdefgh" match here, while registerAccount
				// still receives both untrimmed.
				if (user_nick.getText().length() == 0) {
					ForumToast.show(Register_Activity.this, "账号不能为空！");
				} else if (user_nick.getText().length() < 3) {
					ForumToast.show(Register_Activity.this, " 抱歉，您输入的用户名小于3个字符，请输入一个较长的用户名！");
				} else if (user_pwd.getText().length() == 0) {
					ForumToast.show(Register_Activity.this, "密码不能为空！");
				} else if (user_pwd.getText().length() < 8) {
					ForumToast.show(Register_Activity.this, "密码太短了，至少要8个字符！");
				} else if (user_confirmpwd.getText().length() == 0) {
					ForumToast.show(Register_Activity.this, "确认密码不能为空！");
				} else if (!user_pwd.getText().toString().trim().equals(user_confirmpwd.getText().toString().trim())) {
					ForumToast.show(Register_Activity.this, "您两次输入的密码不一致！");
				} else if (!checkEmail(user_email.getText().toString().trim())) {
					ForumToast.show(Register_Activity.this, "您输入的邮箱地址不合法！");
				} else if (user_name.getText().length() == 0) {
					ForumToast.show(Register_Activity.this, "姓名不能为空！");
				} else if (user_phonenum.getText().length() == 0) {
					ForumToast.show(Register_Activity.this, "手机号码不能为空！");
				} else {
					// A new task is created on every click because an AsyncTask instance can be
					// executed only once.
					new RegisterRequestTask().execute();
				}
			}
		});
	}

	private boolean checkEmail(String email) {
		String check = "^([a-zA-Z0-9_\\.\\-])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(email.trim());
		boolean isMatched = matcher.matches();
		return isMatched;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume so the analytics agent sees this screen's session start and end.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog builds a dialog through this method only the first time an id is used and
		// then reuses it; any id other than DIALOG_REGISTER_FAIL falls through to the superclass.
		switch (id) {
		case DIALOG_REGISTER_FAIL:
			return new AlertDialog.Builder(this).setTitle(R.string.hint_Msg).setMessage("您注册失败了，请重新注册！")
					.setCancelable(false).setPositiveButton(R.string.ok, null).create();
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Takes no parameters and returns the raw response string from registerAccount for
	 * onPostExecute to parse.
	 */
	class RegisterRequestTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPostExecute(String dataJson) {
			// pdialog is assigned in onPreExecute of this same run, so the dialog cancelled here
			// is the one this task showed.
			pdialog.cancel();
			// The reply is parsed only when disposeDataException returns false; otherwise nothing
			// further is done here.
			if (!Methods.disposeDataException(dataJson)) {
				JsonElement jsonElement = JsonMethed.getJsonElement(dataJson);
				if (jsonElement == null) {
					showDialog(DIALOG_REGISTER_FAIL);
				} else if (jsonElement.isJsonObject()) {
					JsonObject jsonObect_login = JsonMethed.getJsonObject(jsonElement);
					if (jsonObect_login != null) {
						// A result of 0 shows the server's message as a toast and leaves this
						// screen open; any other result shows the failure dialog. A null object
						// from getJsonObject does nothing.
						int flag = JsonMethed.getJsonInt(jsonObect_login.get("result"));
						String message = JsonMethed.getJsonString(jsonObect_login.get("message"));
						if (flag == 0) {
							ForumToast.show(message);
						} else {
							showDialog(DIALOG_REGISTER_FAIL);
						}
					}
				} else if (jsonElement.isJsonArray()) {
					JsonArray jsonArray_login = JsonMethed.getJsonArray(jsonElement);
					// Success needs a nonzero first element, which becomes the uid; elements 1 and
					// 2 are then read, so a successful reply is expected to have at least three
					// elements.
					if (jsonArray_login != null && JsonMethed.getJsonInt(jsonArray_login.get(0)) != 0) {
						uid = JsonMethed.getJsonInt(jsonArray_login.get(0));
						userHash = JsonMethed.getJsonString(jsonArray_login.get(1));
						userName = JsonMethed.getJsonString(jsonArray_login.get(2));
						// 将用户信息缓存在本地
						ArrayList<UserLoginInfo> arrayListUserInfo = new ArrayList<UserLoginInfo>();
						// Loads the saved account list; a null preference means no saved accounts
						// and the list starts empty. Each stored array entry must be a JSON object
						// for getAsJsonObject to accept it.
						String jsonString_loginInfo = PreferencesUtils.getStringPreference(ExitApplication
								.getInstance().getApplicationContext(), MyConstants.AccountManager_NAME,
								MyConstants.SharedPreferences_LoginInfo, null);
						if (jsonString_loginInfo != null) {
							JsonArray jsonArray = JsonMethed.getJsonArray(JsonMethed.getJsonElement(jsonString_loginInfo));
							if (jsonArray != null && jsonArray.size() != 0) {
								for (int i = 0; i < jsonArray.size(); i++) {
									arrayListUserInfo.add(UserLoginInfo.getFromJsonObject(jsonArray.get(i)
											.getAsJsonObject()));
								}
							}
						}

						// The new entry uses the lowercased account name, matching what was sent
						// to the server, plus the uid from the reply, with password remembering
						// and autologin both switched on.
						UserLoginInfo userInfo = new UserLoginInfo();
						userInfo.setUserName(user_nick.getText().toString().toLowerCase());
						userInfo.setPassword(""); // 密码在验证通过、登录成功后才保存（RegisterConfirm_Activity）
						userInfo.setRemeberPwd(true);
						userInfo.setAutologin(true);
						userInfo.setUid(uid);
						// 当前登录用户信息
						PreferencesUtils.setStringPreferences(ExitApplication.getInstance().getApplicationContext(),
								MyConstants.AccountManager_NAME, MyConstants.SharedPreferences_LastLogin,
								new Gson().toJson(userInfo));
						// Set together with the LastLogin preference written above so that the
						// stored record and this flag agree.
						MyConfig.autologin = true;
						// The entry is appended without looking for an existing one with the same
						// name, so a name already stored ends up in the list twice.
						arrayListUserInfo.add(userInfo);
						PreferencesUtils.setStringPreferences(ExitApplication.getInstance().getApplicationContext(),
								MyConstants.AccountManager_NAME, MyConstants.SharedPreferences_LoginInfo,
								new Gson().toJson(arrayListUserInfo));
						MyConfig.isEdit = false;
						// 登录或者注册用户数据分析
						if (MyConfig.id != -1) {
							// An earlier analytics id, anything other than -1, is logged out
							// before a new login is recorded.
							DataDispose.sendLogoutUserInfo(String.valueOf(MyConfig.id));
						}
						if (MyConfig.isSupportDataAnalysis) {
							// The name recorded for analytics is the one the server returned, not
							// the typed account name, and the returned id replaces MyConfig.id.
							MyConfig.forumname = userName;
							MyConfig.id = DataDispose.sendLoginUserInfo(MyConfig.forumname);
						}
						MobclickAgent.onEvent(Register_Activity.this, "register");
						intent = new Intent();
						intent.setClass(Register_Activity.this, RegisterConfirm_Activity.class);
						// The confirm screen receives the lowercased name and the password exactly
						// as typed; finish removes this screen so Back does not return to the
						// form.
						intent.putExtra("username", user_nick.getText().toString().toLowerCase());
						intent.putExtra("password", user_pwd.getText().toString());
						startActivity(intent);
						finish();
					} else {
						// Reached when the array is null or its first element is 0.
						showDialog(DIALOG_REGISTER_FAIL);
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is created on every run because onPostExecute cancels the previous one.
			pdialog = new LoadingDialog(Register_Activity.this);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// The account name is lowercased and the phone number trimmed; every other field is
			// sent exactly as typed.
			return DataDispose.registerAccount(user_nick.getText().toString().toLowerCase(), user_pwd.getText()
					.toString(), user_confirmpwd.getText().toString(), user_email.getText().toString(), user_name
					.getText().toString(), user_phonenum.getText().toString().trim());
		}
	}
}

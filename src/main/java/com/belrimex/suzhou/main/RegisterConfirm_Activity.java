/*
 * Lets a user type a verification code and sends it to the server, with the flow chosen by how the
 * screen was opened. onCreate reads the username, password and launching-screen extras, then wires
 * the title bar and confirm button. The confirm button calls goToYZM, which runs YZMRequestTask2
 * when the "activity" extra is "MobileNum_Activity" and YZMRequestTask otherwise. On success
 * YZMRequestTask chains into LoginRequestTask, which clears the session, logs in again with the
 * stored credentials, fills the static MyConfig fields, saves the account list and opens
 * Main_Activity. YZMRequestTask2 only clears MyConfig.isVerify and closes. The back key and the
 * title back button both show a confirm dialog that logs out before finishing.
 */
package com.belrimex.suzhou.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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
import com.belrimex.suzhou.myview.LoadingDialog;
import com.belrimex.suzhou.util.Methods;
import com.belrimex.suzhou.util.NetworkUtils;
import com.belrimex.suzhou.util.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class RegisterConfirm_Activity extends Activity{
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog; they must stay distinct.
	 */
	private static final int DIALOG_EXIT = 0;
	private static final int DIALOG_LOGIN_FAIL = 1;
	public Button titleBack,titleLogin;
	private TextView titleName;
	/**
	 * Credentials come from the launching Intent and are used only by LoginRequestTask to log in
	 * again after a successful check; both are null if the extras are absent.
	 */
	private String username;
	private String password;
	
	public Button btn_confirm;
	private EditText user_yzm;//注册手机验证码编辑
	
	/**
	 * Kept so goToYZM can read the "activity" extra on each click, not only in onCreate.
	 */
	Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read before the layout is set; nothing here checks them for null.
		intent=getIntent();
		username=intent.getStringExtra("username");
		password=intent.getStringExtra("password");
		
		setContentView(R.layout.activity_registerconfirm);
		ExitApplication.getInstance().addActivity(this);
		
		setTitle("");
		setView();
		setListener();
	}
	
	private void setView(){
		LinearLayout titlebar=(LinearLayout)findViewById(R.id.titlebar);
		titleBack=(Button)titlebar.findViewById(R.id.titlebar_back);
		titleName=(TextView)titlebar.findViewById(R.id.titlebar_name);
		titleLogin=(Button)titlebar.findViewById(R.id.titlebar_login);
		
		titleBack.setVisibility(View.VISIBLE);
		titleName.setVisibility(View.VISIBLE);
		titleName.setText("手机验证");
		titleLogin.setVisibility(View.INVISIBLE);
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MyConfig.uid!=0){
					DataDispose.logout();
					MyConfig.uid=0;
					MyConfig.userName="";
					MyConfig.userHash="";
					ShareCookie.clearCookie();
				}
				finish();
			}
		});
		
		user_yzm=(EditText)findViewById(R.id.user_yzm);
		user_yzm.setHint(getString(R.string.hint_YZM));
		
		btn_confirm=(Button)findViewById(R.id.btn_confirm);
	
	}
	
	private void setListener(){
		
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				goToYZM();
			}
		});
		// Replaces the listener set in setView, so the title back button asks for confirmation
		// through DIALOG_EXIT instead of logging out at once.
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToBack();
			}
		});
		
	}
	/**
	 * 验证手机验证码
	 */
	private void goToYZM(){
		// Only an empty field is rejected; a code of spaces still reaches the server.
		if(user_yzm.getText().length()==0){
			ForumToast.show(getString(R.string.hint_YZM_cannotnull));
		}else if("MobileNum_Activity".equals(intent.getStringExtra("activity"))){
			new YZMRequestTask2().execute();
			
		}else{
			new YZMRequestTask().execute();
		}
		
	}
	
	private void goToBack(){
		showDialog(DIALOG_EXIT);
	}
	
	/**
	 * Used by the DIALOG_EXIT OK button; it runs the same session reset as
	 * LoginRequestTask.doInBackground, but only when MyConfig.uid is nonzero, so finishing with no
	 * user logged in does not call DataDispose.logout.
	 */
	DialogInterface.OnClickListener backListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if(MyConfig.uid!=0){
				DataDispose.logout();
				MyConfig.uid=0;
				MyConfig.userName="";
				MyConfig.userHash="";
				ShareCookie.clearCookie();
			}
			finish();
		}
	};
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
	    Dialog dialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    switch (id) {
	        case DIALOG_EXIT:
	        	dialog = builder.setTitle(R.string.hint_Msg).setMessage("通过手机验证后才能登录，您确定要退出吗？")
	        	.setPositiveButton(R.string.ok, backListener)
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
		            	dialog.dismiss();
		            }
		        }).create();
	            break;
	        case DIALOG_LOGIN_FAIL:
	        	// Not cancelable, so only the OK button, whose listener is null and which just
	        	// dismisses, can close it.
	        	dialog = builder.setTitle(R.string.hint_Msg).setMessage(R.string.hint_Login_Fail).setCancelable(false)
	        	.setPositiveButton(R.string.ok,null).create();
	        	break;
	        default:
	            dialog = super.onCreateDialog(id);
	    }
	    return dialog;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first ACTION_DOWN of the back key is caught; returning true consumes it so the
		// Activity does not finish without the exit dialog.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			showDialog(DIALOG_EXIT);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	/**
	 * 登录校验
	 *
	 */
	public class LoginRequestTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPostExecute(String result) {
			// The progress dialog was created in onPreExecute, so this task must always go through
			// execute, never a direct call to onPostExecute.
			progressDialog.cancel();
			// Parsing goes on only when Methods.disposeDataException returns false for the
			// response.
			if (!Methods.disposeDataException(result))
			{
				JsonElement jsonElement_login = JsonMethed.getJsonElement(result);
				if (jsonElement_login == null) {
					showDialog(DIALOG_LOGIN_FAIL);
					return;
				}
				// A JSON object is the error form; its "message" is shown only when "result" is 0,
				// so an object with any other result shows nothing.
				if (jsonElement_login.isJsonObject()) {
					JsonObject jsonObect_login = JsonMethed.getJsonObject(jsonElement_login);
					if (jsonObect_login != null) {
						int flag = JsonMethed.getJsonInt(jsonObect_login.get("result"));
						String message = JsonMethed.getJsonString(jsonObect_login.get("message"));
						System.out.println("message:"+message);
						if(flag==0){
							ForumToast.show(message);
						}
					}
				} else if(jsonElement_login.isJsonArray()) {
					JsonArray jsonArray_login = JsonMethed.getJsonArray(jsonElement_login);
					// An array is the success form, and a nonzero first element counts as success;
					// indexes 0 to 4 are read, so a shorter array makes get throw.
					if (jsonArray_login != null && JsonMethed.getJsonInt(jsonArray_login.get(0)) != 0) {
						MyConfig.isVerify = JsonMethed.getJsonInt(jsonArray_login.get(4));
						MyConfig.uid = JsonMethed.getJsonInt(jsonArray_login.get(0));
						MyConfig.userHash = JsonMethed.getJsonString(jsonArray_login.get(1));
						MyConfig.userName = JsonMethed.getJsonString(jsonArray_login.get(2));
						MyConfig.mailAdr = JsonMethed.getJsonString(jsonArray_login.get(3));

						ForumToast.show(getString(R.string.hint_Login_Success));

						Intent intent = new Intent(MyConfig.Update_ID);
						intent.putExtra("type", MyConfig.Broadcast_Login);
						sendBroadcast(intent);

						ArrayList<UserLoginInfo> arrayListUserInfo = new ArrayList<UserLoginInfo>();
						// Loads the saved account list, stored as a JSON array string; a missing
						// preference (null) leaves the list empty.
						String jsonString_loginInfo = PreferencesUtils.getStringPreference(ExitApplication.getInstance().getApplicationContext(), MyConstants.AccountManager_NAME, MyConstants.SharedPreferences_LoginInfo, null);
						int i;
						if (jsonString_loginInfo != null) {
							JsonArray jsonArray = JsonMethed.getJsonArray(JsonMethed.getJsonElement(jsonString_loginInfo));
							if (jsonArray != null && jsonArray.size() != 0) {
								for (i = 0; i<jsonArray.size(); i++) {
									arrayListUserInfo.add(UserLoginInfo.getFromJsonObject(jsonArray.get(i).getAsJsonObject()));
								}
							}
						}

						UserLoginInfo userInfo = new UserLoginInfo();
						userInfo.setUserName(username);
						userInfo.setPassword(password);
						userInfo.setRemeberPwd(true);
						userInfo.setAutologin(true);
						userInfo.setUid(MyConfig.uid);

						// The last-login record stores the typed username and password with
						// remember and auto-login set.
						PreferencesUtils.setStringPreferences(ExitApplication.getInstance().getApplicationContext(), MyConstants.AccountManager_NAME, MyConstants.SharedPreferences_LastLogin, new Gson().toJson(userInfo));

						// Matches on the server-returned MyConfig.userName, ignoring case. After a
						// break, i holds the matched index; with no match the loop ends with i
						// equal to size. For example, with two saved entries and no match, i is 2
						// and the new entry is appended.
						for (i = 0; i < arrayListUserInfo.size(); i++) {
							if (arrayListUserInfo.get(i).getUserName().equalsIgnoreCase(MyConfig.userName)) {
								arrayListUserInfo.set(i, userInfo);
								break;
							}
						}
						if (i >= arrayListUserInfo.size()) {
							MyConfig.autologin = true;
							arrayListUserInfo.add(userInfo);
						}
						PreferencesUtils.setStringPreferences(ExitApplication.getInstance().getApplicationContext(), MyConstants.AccountManager_NAME, MyConstants.SharedPreferences_LoginInfo, new Gson().toJson(arrayListUserInfo));

						// If an earlier analytics id exists (not -1) it is logged out first, and a
						// new id is stored when analytics is on.
						MyConfig.isEdit = false;
						//调用注销接口
						if (MyConfig.id != -1) {
							DataDispose.sendLogoutUserInfo(String.valueOf(MyConfig.id));
						}
						//调用数据分析接口
						if (MyConfig.isSupportDataAnalysis) {
							MyConfig.forumname = MyConfig.userName;
							MyConfig.id = DataDispose.sendLoginUserInfo(MyConfig.forumname);
						}

						// Finishing here removes the verification screen from the back stack once
						// the main screen opens.
						Intent it=new Intent(RegisterConfirm_Activity.this,Main_Activity.class);
						startActivity(it);
						finish();

					} else {
						// A null array or a zero first element also resets uid, so the exit dialog
						// will not call logout afterwards.
						MyConfig.uid = 0;
						showDialog(DIALOG_LOGIN_FAIL);
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(RegisterConfirm_Activity.this);
			progressDialog.setMessage("网络请求中，请耐心等候！");
			progressDialog.setCancelable(false);
			progressDialog.show();

		}

		@Override
		protected String doInBackground(Void... params) {
			// Records connectivity in MyConfig.online, then clears any existing session and
			// cookies before sending the credentials, so the login starts from a logged-out state.
			if (NetworkUtils.isNetworkAvailable()) {
				MyConfig.online = true;
			}else{
				MyConfig.online = false;
			}
			DataDispose.logout();
			MyConfig.uid=0;
			MyConfig.userName="";
			MyConfig.userHash="";
			ShareCookie.clearCookie();
			//向服务端发送用户名密码
			return DataDispose.isLogin(username,password);
		}
	}

	/**
	 * Shared by the tasks: pdialog by the two code tasks, progressDialog by LoginRequestTask. Each
	 * is created in onPreExecute and cancelled in onPostExecute, and YZMRequestTask cancels
	 * pdialog before starting the login, so the two are never shown together.
	 */
	LoadingDialog pdialog;
	ProgressDialog progressDialog;
	
	class YZMRequestTask extends AsyncTask<Void, Void, String>{
		@Override
		protected void onPostExecute(String result) {
			pdialog.cancel();
			// A null response, or one that does not parse to a JSON object, shows the same generic
			// failure alert.
			if(result==null){
				new AlertDialog.Builder(RegisterConfirm_Activity.this).setTitle("提示信息").
				setMessage("验证失败，请重新验证！").setCancelable(true).
				setPositiveButton("确定", null).show();
			}else{
				JsonElement jsonElement_yzm = JsonMethed.getJsonElement(result);
				JsonObject jsonObject_yzm = JsonMethed.getJsonObject(jsonElement_yzm);
				if(jsonObject_yzm==null){
					new AlertDialog.Builder(RegisterConfirm_Activity.this).setTitle("提示信息").
					setMessage("验证失败，请重新验证！").setCancelable(true).
					setPositiveButton("确定", null).show();
				}else{
					int result_yzm = JsonMethed.getJsonInt(jsonObject_yzm.get("result"));
					String message_yzm =  JsonMethed.getJsonString(jsonObject_yzm.get("message"));
					// A "result" of 1 is success; an empty or missing message is replaced by a
					// default text before it is shown.
					if(result_yzm==1){
						if(message_yzm==null||message_yzm.equals("")){
							message_yzm = "验证成功！";
						}
						ForumToast.show(message_yzm);
						// 验证通过后才登录
						new LoginRequestTask().execute();
					}else{
						if(message_yzm==null||message_yzm.equals("")){
							message_yzm = "验证失败，请重新验证！";
						}
						new AlertDialog.Builder(RegisterConfirm_Activity.this).setTitle("提示信息").
						setMessage(message_yzm).setCancelable(true).
						setPositiveButton("确定", null).show();
					}
				}
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new LoadingDialog(RegisterConfirm_Activity.this);
			pdialog.show();
		}
		@Override
		protected String doInBackground(Void... params) {
			// Sends the field text as typed, untrimmed, to DataDispose.confirmCode.
			return DataDispose.confirmCode(user_yzm.getText().toString());
		}
		
	}
	/**
	 * 从手机号页面进入时的验证码验证
	 */
	class YZMRequestTask2 extends AsyncTask<Void, Void, String>{
		@Override
		protected void onPostExecute(String result) {
			pdialog.cancel();
			if(result==null){
				new AlertDialog.Builder(RegisterConfirm_Activity.this).setTitle("提示信息").
				setMessage("验证失败，请重新验证！").setCancelable(true).
				setPositiveButton("确定", null).show();
			}else{
				JsonElement jsonElement_yzm = JsonMethed.getJsonElement(result);
				JsonObject jsonObject_yzm = JsonMethed.getJsonObject(jsonElement_yzm);
				if(jsonObject_yzm==null){
					new AlertDialog.Builder(RegisterConfirm_Activity.this).setTitle("提示信息").
					setMessage("验证失败，请重新验证！").setCancelable(true).
					setPositiveButton("确定", null).show();
				}else{
					int result_yzm = JsonMethed.getJsonInt(jsonObject_yzm.get("result"));
					String message_yzm =  JsonMethed.getJsonString(jsonObject_yzm.get("message"));
					// Success here does not log in: it sets MyConfig.isVerify to 0 and finishes,
					// returning to the screen that opened this one.
					if(result_yzm==1){
						if(message_yzm==null||message_yzm.equals("")){
							message_yzm = "验证成功！";
						}
						ForumToast.show(message_yzm);
						MyConfig.isVerify=0;
						finish();
						
					}else{
						if(message_yzm==null||message_yzm.equals("")){
							message_yzm = "验证失败，请重新验证！";
						}
						new AlertDialog.Builder(RegisterConfirm_Activity.this).setTitle("提示信息").
						setMessage(message_yzm).setCancelable(true).
						setPositiveButton("确定", null).show();
					}
				}
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new LoadingDialog(RegisterConfirm_Activity.this);
			pdialog.show();
		}
		@Override
		protected String doInBackground(Void... params) {
			// Same input as YZMRequestTask, but sent through DataDispose.confirmCode2.
			return DataDispose.confirmCode2(user_yzm.getText().toString());
		}

	}
	
	
}

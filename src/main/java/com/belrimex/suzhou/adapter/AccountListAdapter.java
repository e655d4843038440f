/*
 * Lists saved accounts, marks the one whose name equals MyConfig.userName as logged in, and in
 * edit mode gives each row a delete button. A confirmed delete checks the row's user name against
 * the stored last-login record and the stored account list in the AccountManager preferences. It
 * then removes the row from the backing list, writes the whole list back as JSON with Gson and
 * redraws. If the removed account is the session's user, the global uid, name, hash and cookies
 * are reset. The context must be a More_Accountmanager_Activity, because deletion casts it to
 * reach its title button.
 */
package com.belrimex.suzhou.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrimex.suzhou.constant.MyConfig;
import com.belrimex.suzhou.constant.MyConstants;
import com.belrimex.suzhou.constant.ShareCookie;
import com.belrimex.suzhou.data.UserLoginInfo;
import com.belrimex.suzhou.datadispose.JsonMethed;
import com.belrimex.suzhou.main.ExitApplication;
import com.belrimex.suzhou.main.More_Accountmanager_Activity;
import com.belrimex.suzhou.main.R;
import com.belrimex.suzhou.util.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.ArrayList;

public class AccountListAdapter extends BaseAdapter {
	private Context _context;
	/**
	 * Held by reference, so removing a deleted account here also changes the caller's list.
	 */
	private ArrayList<UserLoginInfo> userLoginInfo;
	public AccountListAdapter(Context context,
			ArrayList<UserLoginInfo> listInfo) {
		_context = context;
		this.userLoginInfo = listInfo;
	}

	@Override
	public int getCount() {
		return this.userLoginInfo.size();
	}

	@Override
	public UserLoginInfo getItem(int position) {
		return this.userLoginInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a fresh row is inflated from account_listview. A recycled convertView still shows
		// the previous account, so every view below is set again on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(_context).inflate(
					R.layout.account_listview, null);
		}
		UserLoginInfo info = userLoginInfo.get(position);
		ImageView image = (ImageView) convertView
				.findViewById(R.id.account_image);
		TextView userName_text = (TextView) convertView
				.findViewById(R.id.account_username);
		ImageView login_image = (ImageView) convertView
				.findViewById(R.id.login_image);
		userName_text.setText(info.getUserName());
		final TextView account_del=(TextView) convertView.findViewById(R.id.account_del);
		// MyConfig.isEdit is global, so all rows switch together. The delete button is made
		// non-focusable so the list row itself can still take clicks.
		if(MyConfig.isEdit){
			login_image.setVisibility(View.GONE);
			account_del.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.title_btnbg));
			account_del.setText("删除");
			account_del.setFocusable(false);
			account_del.setClickable(true);
			account_del.setVisibility(View.VISIBLE);
			
		}else{
			account_del.setVisibility(View.GONE);
			login_image.setVisibility(View.VISIBLE);
		}
		
		// The listener is attached in both modes, but the button is GONE outside edit mode. The
		// final position is captured here, so the dialog acts on the entry at that index when the
		// user confirms.
		account_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(_context)
				.setTitle("提示信息")
				.setMessage("是否删除账户？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				 // The name is read at confirm time from the current list at the captured
				 // position.
				 String userName=userLoginInfo.get(position).getUserName();
					//删除上次登录信息
					String jsonString_lastLogin=PreferencesUtils.getStringPreference(ExitApplication.getInstance().getApplicationContext(), MyConstants.AccountManager_NAME, MyConstants.SharedPreferences_LastLogin, null);
					// If the deleted account is the last-logged-in one, the stored last login is
					// blanked and edit mode ends; the session (uid, name, hash, cookies) is
					// cleared only if it is the logged-in account.
					if(jsonString_lastLogin!=null&&!jsonString_lastLogin.equals("")){
						// The last login is stored as a JSON object with a "username" field. This
						// comparison is case-sensitive, while the session check below ignores
						// case.
						String user_name=JsonMethed.getJsonString(JsonMethed.getJsonObject(JsonMethed.getJsonElement(jsonString_lastLogin)).get("username"));
						if(user_name.equals(userName)){
							// The record is blanked rather than removed; the null-or-empty test
							// above treats both the same on the next read.
							PreferencesUtils.setStringPreferences(ExitApplication.getInstance().getApplicationContext(), MyConstants.AccountManager_NAME, MyConstants.SharedPreferences_LastLogin, "");
							MyConfig.isEdit=false;
							((More_Accountmanager_Activity)_context).titleright_btn.setText("编辑");
							
							if(userName.equalsIgnoreCase(MyConfig.userName)){
								MyConfig.uid=0;
								MyConfig.userName="";
								MyConfig.userHash="";
								ShareCookie.clearCookie();
							}
						}
					}
					//删除默认保存的用户
					String jsonString_loginInfo=PreferencesUtils.getStringPreference(ExitApplication.getInstance().getApplicationContext(), MyConstants.AccountManager_NAME, MyConstants.SharedPreferences_LoginInfo, null);
					// The stored list is a JSON array of objects with "username". A match removes
					// the row at position from the in-memory list only, because the preference is
					// rewritten from that list below.
					if(jsonString_loginInfo!=null){
						JsonArray jsonArray=JsonMethed.getJsonArray(JsonMethed.getJsonElement(jsonString_loginInfo));
						for(int i=0;i<jsonArray.size();i++){
							String user_name=JsonMethed.getJsonString(JsonMethed.getJsonObject(jsonArray.get(i)).get("username"));
							if(user_name.equals(userName)){
								userLoginInfo.remove(position);
								MyConfig.isEdit=false;
								((More_Accountmanager_Activity)_context).titleright_btn.setText("编辑");
								if(userName.equalsIgnoreCase(MyConfig.userName)){
									MyConfig.uid=0;
									MyConfig.userName="";
									MyConfig.userHash="";
									ShareCookie.clearCookie();
								}
							}
						}
						
					}
					
					// The preference is overwritten from the in-memory list even when no name
					// matched, so after any confirmed delete it mirrors the adapter.
					PreferencesUtils.setStringPreferences(ExitApplication.getInstance().getApplicationContext(), MyConstants.AccountManager_NAME, MyConstants.SharedPreferences_LoginInfo, new Gson().toJson(userLoginInfo));
					notifyDataSetChanged();
				}
				})
				.setNegativeButton("取消", null).show();
			}
		});
		// An exact-case name match picks the logged-in icon, and every other row gets the
		// logged-out one.
		if (info.getUserName().equals(MyConfig.userName)) {
			image.setBackgroundResource(R.drawable.islogin);
		} else {
			image.setBackgroundResource(R.drawable.unlogin);
		}
		return convertView;
	}

}

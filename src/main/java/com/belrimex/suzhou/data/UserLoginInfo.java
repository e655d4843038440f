/*
 * Login record of one user: name, password, remember-password and auto-login flags, a numeric uid
 * and a string fuid. getFromJsonObject rebuilds it from a Gson JsonObject: strings go through
 * JsonMethed.getJsonString, while the flags and uid are read directly.
 */
package com.belrimex.suzhou.data;

import com.belrimex.suzhou.datadispose.JsonMethed;
import com.google.gson.JsonObject;

public class UserLoginInfo {

	private String username = "";

	private String password = "";

	private boolean remeberPwd = false;

	private boolean autologin = false;

	private int uid = 0;

	private String fuid = "";

	public String getUserName() {
		return username;
	}

	public void setUserName(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean getRemeberPwd() {
		return remeberPwd;
	}

	public void setRemeberPwd(boolean remeberPwd) {
		this.remeberPwd = remeberPwd;
	}

	public boolean getAutologin() {
		return autologin;
	}

	public void setAutologin(boolean autologin) {
		this.autologin = autologin;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setFuid(String fuid) {
		this.fuid = fuid;
	}

	public static UserLoginInfo getFromJsonObject(JsonObject jsonObject) {
		UserLoginInfo userLoginInfo = new UserLoginInfo();
		userLoginInfo.setUserName(JsonMethed.getJsonString(jsonObject.get("username")));
		userLoginInfo.setPassword(JsonMethed.getJsonString(jsonObject.get("password")));
		userLoginInfo.setFuid(JsonMethed.getJsonString(jsonObject.get("fuid")));
		// The two flags and uid are read in order inside one try. The first missing key (null,
		// then NullPointerException) or wrongly typed value throws, and every read after it is
		// skipped. For example, without "remeberPwd", autologin stays false and uid stays 0 even
		// when both keys are present.
		try {
			userLoginInfo.setRemeberPwd(jsonObject.get("remeberPwd").getAsBoolean());
			userLoginInfo.setAutologin(jsonObject.get("autologin").getAsBoolean());
			userLoginInfo.setUid(jsonObject.get("uid").getAsInt());
		} catch (Exception e) {
		}
		return userLoginInfo;
	}
}

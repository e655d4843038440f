/*
 * Holds display, image-loading, push and sound settings in public fields with accessors, and
 * rebuilds an instance from a Gson JsonObject.
 */
package com.belrimex.suzhou.data;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

/**
 * 应用设置
 * 
 */
public class SettingsInfo {

	public int posts_show_mode = 0;

	public int text_size_mode = 0;

	public boolean noWIFI_image_show_mode = false;

	public boolean pushInfo_mode = true;
	
	public boolean isOpenSound = true;

	public int getTextSizeMode() {
		return text_size_mode;
	}

	public void setTextSizeMode(int text_size_mode) {
		this.text_size_mode = text_size_mode;
	}

	public boolean isOpenSound() {
		return isOpenSound;
	}

	public void setOpenSound(boolean isOpenSound) {
		this.isOpenSound = isOpenSound;
	}

	public int getPostsShowMode() {
		return posts_show_mode;
	}

	public void setPostsShowMode(int posts_show_mode) {
		this.posts_show_mode = posts_show_mode;
	}

	public void setNoWIFIImageShowMode(boolean noWIFI_image_show_mode) {
		this.noWIFI_image_show_mode = noWIFI_image_show_mode;
	}

	public boolean getNoWIFIImageShowMode() {
		return noWIFI_image_show_mode;
	}

	public boolean getPushInfoMode() {
		return pushInfo_mode;
	}

	public void setPushInfoMode(boolean pushInfo_mode) {
		this.pushInfo_mode = pushInfo_mode;
	}

	/**
	 * Keys are read in a fixed order. A missing key makes get return null and the next call throw,
	 * which lands in the generic catch. In that case, fields read before the failure keep their
	 * JSON values and the rest keep the field defaults.
	 */
	public static SettingsInfo getFromJsonObject(JsonObject jsonObject) {
		SettingsInfo settingsInfo = new SettingsInfo();
		try {
			settingsInfo.setNoWIFIImageShowMode(jsonObject.get(
					"noWIFI_image_show_mode").getAsBoolean());
			settingsInfo.setPostsShowMode(jsonObject.get("posts_show_mode")
					.getAsInt());
			settingsInfo.setTextSizeMode(jsonObject.get("text_size_mode")
					.getAsInt());
			settingsInfo.setPushInfoMode(jsonObject.get("pushInfo_mode")
					.getAsBoolean());
			settingsInfo.setOpenSound(jsonObject.get("isOpenSound")
					.getAsBoolean());
		} catch (JsonParseException e) {
			// A JsonParseException resets every field to the values in this block. For
			// noWIFI_image_show_mode these differ from the field defaults: it becomes true here
			// but is false at declaration.
			settingsInfo.setPostsShowMode(0);
			settingsInfo.setTextSizeMode(0);
			settingsInfo.setNoWIFIImageShowMode(true);
			settingsInfo.setPushInfoMode(true);
			settingsInfo.setOpenSound(true);
		} catch (Exception e) {

		}
		return settingsInfo;
	}

}

/*
 * Holds one photo's string attributes and builds an instance from a Gson JsonObject.
 */
package com.belrimex.suzhou.data;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

public class SubPhoto {

	private String aid = "";

	private String name = "";

	private String url = "";

	private String dfadmin = "";

	private String desc = "";

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDfadmin() {
		return dfadmin;
	}

	public void setDfadmin(String dfadmin) {
		this.dfadmin = dfadmin;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * Keys are read in the order aid, name, url, dfadmin, desc. Any exception stops the reading at
	 * the first failing key, leaving earlier fields set from the JSON and the remaining ones as
	 * empty strings. An object is returned either way, so callers cannot tell a partial parse from
	 * a full one.
	 */
	public static SubPhoto getFromJsonObject(JsonObject jsonObject) {
		SubPhoto subPhoto = new SubPhoto();
		try {
			subPhoto.setAid(jsonObject.get("aid").getAsString());
			subPhoto.setName(jsonObject.get("name").getAsString());
			subPhoto.setUrl(jsonObject.get("url").getAsString());
			subPhoto.setDfadmin(jsonObject.get("dfadmin").getAsString());
			subPhoto.setDesc(jsonObject.get("desc").getAsString());
		} catch (JsonParseException e) {

		} catch (Exception e) {

		}

		return subPhoto;
	}

}

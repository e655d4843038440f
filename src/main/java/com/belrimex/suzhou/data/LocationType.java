/*
 * Pairs an integer location id with a name through plain accessors. The id defaults to 0 and the
 * name to null.
 */
package com.belrimex.suzhou.data;

/**
 * 信息栏属性
 */
public class LocationType {

	int locationid;

	String locationname;

	public int getLocationId() {
		return locationid;
	}

	public void setLocationId(int locationid) {
		this.locationid = locationid;
	}

	public String getLocationName() {
		return locationname;
	}

	public void setLocationName(String locationname) {
		this.locationname = locationname;
	}

}

/*
 * Plain holder for a board entry: a name with two numeric ids, id and fid, defaulting to an empty
 * string and zero.
 */
package com.belrimex.suzhou.data;

public class ColumnType_Send {

	private String name = "";

	private int id = 0;

	private int fid = 0;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}
}

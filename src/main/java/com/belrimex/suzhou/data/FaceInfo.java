/*
 * Immutable pair of a face code and the path of its picture, both fixed by the constructor.
 */
package com.belrimex.suzhou.data;

public class FaceInfo {

	private String code = "";

	private String path = "";

	public FaceInfo(String code, String path) {
		this.code = code;
		this.path = path;
	}

	public String getCode() {
		return code;
	}

	public String getPath() {
		return path;
	}
}

/*
 * Static helpers that parse a JSON string with Gson and narrow an element to an array, object,
 * string, integer or boolean. Each returns null, or an empty string, instead of throwing when the
 * element is absent, JSON null or of the wrong kind. Callers can therefore chain
 * getJsonArray(getJsonElement(s)) and test the result once.
 */
package com.belrimex.suzhou.datadispose;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

public class JsonMethed{

	public static JsonElement getJsonElement(String json_string){
		JsonParser jsonparser;
		JsonElement jsonelement;
		try {
			jsonparser = new JsonParser();
			jsonelement = jsonparser.parse(json_string);

			// A document that is just JSON null, such as the text "null", comes back as null, the
			// same as a parse failure.
			if (jsonelement == null || jsonelement.isJsonNull())
				return null;
			return jsonelement;
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static JsonArray getJsonArray(JsonElement jsonlement){
		// An empty array is also reported as null, so a non-null result always has at least one
		// element.
		if (jsonlement == null || jsonlement.isJsonNull() || !jsonlement.isJsonArray() || jsonlement.getAsJsonArray().size()==0)
			return null;
		return jsonlement.getAsJsonArray();
	}

	public static JsonObject getJsonObject(JsonElement jsonlement){
		if (jsonlement == null || jsonlement.isJsonNull() || !jsonlement.isJsonObject())
			return null;
		return jsonlement.getAsJsonObject();
	}

	public static String getJsonString(JsonElement jsonlement){
		if(jsonlement == null || jsonlement.isJsonNull() || !jsonlement.isJsonPrimitive())
			return "";
		// A string whose text is literally null, e.g. "null", maps to "", the same as the JSON
		// null case.
		if(jsonlement.getAsString().equals("null"))
			return "";
		return jsonlement.getAsString();
	}

	public static Integer getJsonInt(JsonElement jsonlement){
		if(jsonlement == null || jsonlement.isJsonNull() || !jsonlement.isJsonPrimitive())
			return null;
		return jsonlement.getAsInt();
	}
	
	public static Boolean getJsonBoolean(JsonElement jsonlement){
		if(jsonlement == null || jsonlement.isJsonNull() || !jsonlement.isJsonPrimitive())
			return null;
		return jsonlement.getAsBoolean();
	}
}

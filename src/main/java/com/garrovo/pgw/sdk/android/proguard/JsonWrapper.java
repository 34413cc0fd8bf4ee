/*
 * Extends JSONObject to wrap a model object and turn its toJson text into a JSONObject. It also
 * treats a stored "null" text as absent in optString, and prints itself with indentation.
 */
package com.garrovo.pgw.sdk.android.proguard;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonWrapper extends JSONObject {
	private Object model;

	public JsonWrapper() {
	}
	
	public JsonWrapper(String json) throws JSONException {
		super(json);
	}
	
	public JsonWrapper(Object model) {
		this.model = model;
	}

	public final JSONObject toJsonObject() throws JSONException, ClassCastException {
		if(model != null) {
			try {
				// The model must implement JsonSerializable; a failed cast is rethrown as a
				// RuntimeException, and a null model gives an empty object.
				return new JSONObject(((JsonSerializable) model).toJson());
			} catch (ClassCastException e) {
				throw new RuntimeException("Please make sure your request or response model are implement with JSONParser interface!");
			}
		} else {
			return new JSONObject("{}");
		}
	}
	
	@Override
	public final String optString(String key, String defaultValue) {
        Object object = this.opt(key);
        String result = object instanceof String ? (String) object : (object != null ? String.valueOf(object) : null);
        // Example: a missing key, JSONObject.NULL or the text "NULL" all return defaultValue; the
        // number 5 returns "5".
        if(result == null || result.equalsIgnoreCase("null")){
            return defaultValue;
        }
        return result;
	}
	
	@Override
	public final String toString() {
		try {
			// Indents by four spaces; "{}" is returned if formatting throws.
			return toString(4);
		} catch (JSONException e) {
			return "{}";
		}
	}
}

/*
 * Wraps org.json lookups so that none of them throws: every helper catches any exception, logs it
 * and returns a fallback, which is null for objects and arrays, -1 for numbers and an empty string
 * for strings. Callers must therefore check the result, and a real value of -1 looks the same as a
 * missing one. A null json argument is caught like any other failure.
 */
package es.elralor.android.tiviworld.util;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
	
	private final static String TAG = JsonUtils.class.getSimpleName();

	/**
	 * With type null the parsed top-level object is returned; otherwise only the object stored
	 * under that key, so {"a":{"b":1}} with type "a" gives {"b":1}.
	 */
	public static JSONObject createJson(String jsonString, String type) {
		JSONObject json = null;
		try {
			json = new JSONObject(jsonString);
			if (type != null) {
				json = json.getJSONObject(type);
			}			
		} catch (Exception e) {
			Log.e(TAG, "Error creating JSONObject " + jsonString);
			json = null;
		}
		return json;
	}

	public static JSONObject getObject(JSONObject json, String tag) {
		JSONObject jo = null;
		try {
			jo = json.getJSONObject(tag);
		} catch (Exception e) {
			Log.e(TAG, "Error getting JSONObject " + tag);
		}
		return jo;
	}

	public static int getInt(JSONObject json, String tag) {
		int i = -1;
		try {
			i = json.getInt(tag);
		} catch (Exception e) {
			Log.e(TAG, "Error getting int " + tag);
		}
		return i;
	}

	public static int getIntFromString(JSONObject json, String tag) {
		int i = -1;
		try {
			// getString yields an empty string for a missing tag, which the isEmpty check turns
			// into -1 without parsing; text such as "12x" fails parseInt and also gives -1.
			final String tmp = getString(json, tag);
			if (!TextUtils.isEmpty(tmp)){
				i = Integer.parseInt(tmp);
			}
		} catch (Exception e) {
			Log.e(TAG, "Error getting int from string " + tag);
		}
		return i;
	}

	public static long getLong(JSONObject json, String tag) {
		long l = -1;
		try {
			l = json.getLong(tag);
		} catch (Exception e) {
			Log.e(TAG, "Error getting long " + tag);
			e.printStackTrace();
		}
		return l;
	}

	public static long getLongFromString(JSONObject json, String tag) {
		long l = -1;
		try {
			final String tmp = getString(json, tag);
			if (!TextUtils.isEmpty(tmp)){
				l = Long.parseLong(tmp);
			}
		} catch (Exception e) {
			Log.e(TAG, "Error getting long from string " + tag);
		}
		return l;
	}

	public static String getString(JSONObject json, String tag) {
		String s = "";
		try {
			s = json.getString(tag);
		} catch (Exception e) {
			Log.e(TAG, "Error getting string " + tag);
		}
		return s;
	}

	public static JSONArray getArray(JSONObject json, String tag) {
		JSONArray jsonArray = null;
		try {
			jsonArray = json.getJSONArray(tag);
		} catch (Exception e) {
			Log.e(TAG, "Error getting JSONArray " + tag);
		}
		return jsonArray;
	}

	public static JSONObject getFromArray(JSONArray jsonArray, int position) {
		JSONObject object = null;
		try {
			object = jsonArray.getJSONObject(position);
		} catch (Exception e) {
			Log.e(TAG, "Error getting from the array in position " + position);
		}
		return object;
	}

	public static JSONObject getFromArray(JSONArray jsonArray, int position,
			String tag) {
		JSONObject object = null;
		try {
			final JSONObject json = JsonUtils
					.getFromArray(jsonArray, position);
			object = JsonUtils.getObject(json, tag);
		} catch (Exception e) {
			Log.e(TAG, "Error getting from the array in position " + position);
		}
		return object;
	}

}

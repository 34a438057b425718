/*
 * Converts a JSONObject into plain Java collections. jsonToMap and toJava call each other, so
 * nested objects become HashMaps, arrays become ArrayLists and JSONObject.NULL becomes null, at
 * any depth.
 */
package com.garleria.student.support.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON 转换。
 */
public class JsonUtils {

	/** JSONObject 转为 Map，嵌套的对象和数组转为 Map 和 List */
	public static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, toJava(json.get(key)));
		}
		return map;
	}

	/**
	 * Values that are neither a JSON container nor JSONObject.NULL, such as strings, numbers and
	 * booleans, come back unchanged.
	 */
	private static Object toJava(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return jsonToMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toJava(array.get(i)));
			}
			return list;
		}
		if (value == JSONObject.NULL) {
			return null;
		}
		return value;
	}
}

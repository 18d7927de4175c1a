/*
 * Turns JSON text into plain Java collections through Gson's tree parser. convert walks the tree
 * recursively and keeps the key order of each object in a LinkedHashTreeMap; toJson goes the other
 * way with a default Gson.
 */
package com.mx.talbetia.lord.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.internal.LinkedHashTreeMap;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Map;

public class JsonHelper {

	public static String toJson(Object object) {
		return new Gson().toJson(object);
	}

	/** 对象解析为 LinkedHashTreeMap，数组为 ArrayList，其余值保留其 JSON 文本 */
	public static Object fromJson(Reader reader) {
		return convert(new JsonParser().parse(reader));
	}

	private static Object convert(JsonElement element) {
		if (element.isJsonObject()) {
			LinkedHashTreeMap<String, Object> map = new LinkedHashTreeMap<String, Object>();
			for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
				map.put(entry.getKey(), convert(entry.getValue()));
			}
			return map;
		}
		if (element.isJsonArray()) {
			ArrayList<Object> list = new ArrayList<Object>();
			for (JsonElement item : element.getAsJsonArray()) {
				list.add(convert(item));
			}
			return list;
		}
		// Numbers and booleans come back as strings, e.g. 9.90 stays "9.90" and true becomes
		// "true", so callers parse them where they need to.
		return element.isJsonNull() ? null : element.getAsString();
	}
}

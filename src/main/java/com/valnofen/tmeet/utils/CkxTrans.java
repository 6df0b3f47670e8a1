/*
 * Static helpers used by every response handler: JSON text into maps and lists, the empty-value
 * test and the system-error toast. Also holds file type checks and number formatting.
 */
package com.valnofen.tmeet.utils;

import android.app.Activity;
import android.graphics.Color;
import android.widget.PopupWindow;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 数据转换工具类
 */
public class CkxTrans {

	/** 当前显示的弹出菜单 */
	public static PopupWindow sp_popupwindow;

	/**
	 * null、空白和文字"null"都算空
	 */
	public static boolean isNull(String str) {
		// Trimming makes blank text and "  null " count as empty too.
		return str == null || str.trim().length() == 0 || "null".equals(str.trim());
	}

	/**
	 * JSON对象转Map，嵌套的对象和数组保持JSON文本
	 */
	public static Map<String, Object> getMap(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Nested objects and arrays stay JSONObject and JSONArray, and JSON null stays
			// JSONObject.NULL. Callers turn these back into text with "" + value before parsing
			// again; a null becomes "null", which isNull treats as empty.
			map.put(key, object.get(key));
		}
		return map;
	}

	/**
	 * JSON数组转List
	 */
	public static List<Map> getList(String json) throws JSONException {
		JSONArray array = new JSONArray(json);
		List<Map> list = new ArrayList<Map>();
		for (int i = 0; i < array.length(); i++) {
			// Every element must be an object, or getJSONObject throws JSONException. Each element
			// is turned into text and parsed again by getMap.
			list.add(getMap(array.getJSONObject(i).toString()));
		}
		return list;
	}

	/**
	 * 系统错误提示
	 */
	public static void systemErr(Activity activity) {
		Toast.makeText(activity, "系统异常，请稍后再试", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 文件扩展名，没有时为空串
	 */
	public static String getFileType(String path) {
		int dot = path.lastIndexOf('.');
		// A dot before the last slash belongs to a folder name, so "a.b/c" gives "" while
		// "photo.JPG" gives "jpg".
		if (dot < 0 || dot < path.lastIndexOf('/')) {
			return "";
		}
		return path.substring(dot + 1).toLowerCase(Locale.ROOT);
	}

	/**
	 * Compares lowercase only, so pass it the result of getFileType.
	 */
	public static boolean isImage(String type) {
		return "jpg".equals(type) || "jpeg".equals(type) || "png".equals(type) || "gif".equals(type)
				|| "bmp".equals(type);
	}

	/**
	 * double转字符串，整数不带".0"
	 */
	public static String dtostr(double d) {
		// 3.0 gives "3" and 2.5 gives "2.5".
		if (d == (long) d) {
			return String.valueOf((long) d);
		}
		return String.valueOf(d);
	}

	public static int parseToColor(String color) {
		return Color.parseColor(color);
	}
}

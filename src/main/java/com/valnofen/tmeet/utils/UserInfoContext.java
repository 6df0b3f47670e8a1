/*
 * Keeps the logged-in user's fields in the private SharedPreferences file UserInfo.
 * setUserInfoForm writes one key at a time, each getter reopens the file and reads one key with a
 * default of "" or false, and clearData wipes the whole file. The key constants are the only link
 * between writer and readers, so each value must be written under the constant and type its getter
 * reads.
 */
package com.valnofen.tmeet.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户信息保存类
 * 
 * 
 */
public class UserInfoContext {
	/**
	 * Shared across calls and replaced on every setUserInfoForm, so it only refers to the editor
	 * of the latest write.
	 */
	private static SharedPreferences.Editor editor;
	public static final String FILE_NAME = "UserInfo";
	public static final String USER_ID = "userId";
	public static final String USER_NAME = "user_name";
	public static final String MOBILE = "mobile";
	public static final String ICON = "icon";
	public static final String LAT = "lat";
	public static final String LOG = "log";
	public static final String ACCOUNT = "account";
	public static final String PASSWORD = "password";
	public static final String SESSION_ID = "session_id";
	public static final String AIGO_ID = "aigo_id";
	public static final String AID = "aid";
	public static final String SELLER_DEALER_ID = "seller_dealer_id";
	public static final String BRAND_SEARCH_LIST = "brand_search_list";
	public static final String EXCHAGE_SEARCH_LIST = "exchange_search_list";
	public static final String ISREMEMBERPSW = "IsRememberPsw";
	public static final String PARTNER_ID = "partner_id";
	public static final String SELECT_NAME = "select_name";

	/**
	 * 向SharedPreferences中写入对象
	 * 
	 * @param context
	 * @param fid
	 * @param obj
	 */
	public static void setUserInfoForm(Context context, String fid, Object obj) {
		// getSharedPreferences returns one shared instance per file name within a process, so the
		// getters see writes made here at once.
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		editor = prefs.edit();
		// Only String, Integer and Boolean are stored. Any other type, or null, puts nothing,
		// though commit still runs.
		if (obj instanceof String) {
			editor.putString(fid, (String) obj);
		} else if (obj instanceof Integer) {
			editor.putInt(fid, (Integer) obj);
		} else if (obj instanceof Boolean) {
			editor.putBoolean(fid, (Boolean) obj);
		}
		// commit writes synchronously before returning, and its success result is ignored.
		editor.commit();
	}

	/**
	 * 获取exchange_search_list
	 * 
	 * @param context
	 * @return
	 */
	public static String getexchange_search_list(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		// Each getter expects a String under its key. A key written as Integer or Boolean, such as
		// setUserInfoForm(context, MOBILE, 5), makes getString throw ClassCastException.
		return prefs.getString(EXCHAGE_SEARCH_LIST, "");
	}

	/**
	 * 获取brand_search_list
	 * 
	 * @param context
	 * @return
	 */
	public static String getbrand_search_list(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		// BRAND_SEARCH_LIST and EXCHAGE_SEARCH_LIST are stored as single strings; any list
		// structure inside them is up to the callers.
		return prefs.getString(BRAND_SEARCH_LIST, "");
	}

	/**
	 * 获取移动电话
	 * 
	 * @param context
	 * @return
	 */
	public static String getMobile(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return prefs.getString(MOBILE, "");
	}

	/**
	 * 获取partner_id
	 * 
	 * @param context
	 * @return
	 */
	public static String getPartner_id(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return prefs.getString(PARTNER_ID, "");
	}

	/**
	 * 获取select_name
	 * 
	 * @param context
	 * @return
	 */
	public static String getSelect_name(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return prefs.getString(SELECT_NAME, "");
	}

	/**
	 * 获取aid
	 * 
	 * @param context
	 * @return
	 */
	public static String getAid(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return prefs.getString(AID, "");
	}
	/**
	 * 获取SESSION_ID
	 * @param context
	 * @return
	 */
	public static String getSession_ID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return prefs.getString(SESSION_ID, "");
	}
	/**
	 * 获取aigo_id
	 * @param context
	 * @return
	 */
	public static String getAigo_ID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return prefs.getString(AIGO_ID, "");
	}
	
	/**
	 * 获取UserID
	 * @param context
	 * @return
	 */
	public static String getUser_ID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		// A missing key, such as before the first write or after clearData, gives "" rather than
		// null.
		return prefs.getString(USER_ID, "");
	}
	/**
	 * 获取userName
	 * @param context
	 * @return
	 */
	public static String GetUser_NAME(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return prefs.getString(USER_NAME, "");
	}
	public static String GetIcon(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return prefs.getString(ICON, "");
	}
	public static String GetLAT(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		// LAT and LOG are read as Strings, so any numeric value must be written in text form
		// through setUserInfoForm.
		return prefs.getString(LAT, "");
	}
	public static String GetLOG(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return prefs.getString(LOG, "");
	}
	/**
	 * 获取是否记住密码
	 * 
	 * @param context
	 * @return
	 */
	public static boolean GetIsRememberPsw(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		// Defaults to false, so after clearData or on a fresh install the remember-password flag
		// reads as off.
		return prefs.getBoolean(ISREMEMBERPSW, false);
	}

	/**
	 * 获取登陆账号
	 * 
	 * @param context
	 * @return
	 */
	public static String getAccount(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return prefs.getString(ACCOUNT, "");
	}

	/**
	 * 获取密码
	 * 
	 * @param context
	 * @return
	 */
	public static String getPassword(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return prefs.getString(PASSWORD, "");
	}
	public static String GetSeller_Dealer_ID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return prefs.getString(SELLER_DEALER_ID, "");
	}

	public static void clearData(Context context) {
		// Removes every key in UserInfo, including ACCOUNT, PASSWORD and IsRememberPsw, and
		// commits synchronously.
		context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}

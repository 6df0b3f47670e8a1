/*
 * Client for the server's API. Each public method names one endpoint and sends its arguments as
 * named values, returning the server's JSON text unparsed for callers to read with CkxTrans. All
 * calls go through the two post helpers, which build the URL from a base and the method name and
 * call HttpUtil.postRequest. The activities in this document make these calls inside
 * HttpUtil.NetTask. The shared instance holds no state.
 */
package com.valnofen.tmeet.service;

import com.valnofen.tmeet.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 共创汇接口：每个方法以同名接口POST到服务器，返回服务器的JSON文本
 */
public class GchService {
	private static GchService instance;

	/**
	 * Created on first use; synchronized so two threads never create two instances.
	 */
	public static synchronized GchService getInstance() {
		if (instance == null) {
			instance = new GchService();
		}
		return instance;
	}

	/** 接口地址：系统属性tmeet.base_url优先，否则HttpUtil.BASE_URL */
	private String post(String method, Map<String, Object> params) throws Exception {
		// The property is read on every call, so setting it redirects later requests. The method
		// name is appended with no separator, so the base must already end with one.
		return HttpUtil.postRequest(System.getProperty("tmeet.base_url", HttpUtil.BASE_URL) + method, params);
	}

	/** 参数依次为名、值、名、值… */
	private String post(String method, String... nameValues) throws Exception {
		// Names and values must come in pairs: an odd count throws ArrayIndexOutOfBoundsException
		// at the last name. A repeated name keeps its last value, and the HashMap keeps no order.
		Map<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < nameValues.length; i += 2) {
			params.put(nameValues[i], nameValues[i + 1]);
		}
		return post(method, params);
	}

	/**
	 * Sends the map built by the caller, with its keys unchanged.
	 */
	public String new_user_login(Map<String, Object> params) throws Exception {
		return post("new_user_login", params);
	}

	public String new_user_reg_show(String accredit, String session_id) throws Exception {
		return post("new_user_reg_show", "accredit", accredit, "session_id", session_id);
	}

	public String getSmsCode(String phone) throws Exception {
		return post("getSmsCode", "phone", phone);
	}

	public String userRegister(String phone, String code, String password, String accredit_aigo_id) throws Exception {
		return post("userRegister", "phone", phone, "code", code, "password", password, "accredit_aigo_id", accredit_aigo_id);
	}

	public String authPhonenNum(String phone) throws Exception {
		return post("authPhonenNum", "phone", phone);
	}

	public String authCode(String phone, String code) throws Exception {
		return post("authCode", "phone", phone, "code", code);
	}

	public String resetPsw(String phone, String psw) throws Exception {
		return post("resetPsw", "phone", phone, "psw", psw);
	}

	public String new_gch_index(String session_id) throws Exception {
		return post("new_gch_index", "session_id", session_id);
	}

	public String new_gch_hotel_list(String session_id) throws Exception {
		return post("new_gch_hotel_list", "session_id", session_id);
	}

	public String new_gch_parent_query(String session_id, String hotel_id, String keys) throws Exception {
		return post("new_gch_parent_query", "session_id", session_id, "hotel_id", hotel_id, "keys", keys);
	}

	/**
	 * GCHUpdateActivity passes an empty user_id.
	 */
	public String new_gch_submit(String session_id, String hotel_id, String gch_type, String user_id) throws Exception {
		return post("new_gch_submit", "session_id", session_id, "hotel_id", hotel_id, "gch_type", gch_type, "user_id", user_id);
	}

	public String new_gch_free(String session_id, String hotel_id, String user_id) throws Exception {
		return post("new_gch_free", "session_id", session_id, "hotel_id", hotel_id, "user_id", user_id);
	}

	public String new_gch_gch_show(String session_id, String hotel_id) throws Exception {
		return post("new_gch_gch_show", "session_id", session_id, "hotel_id", hotel_id);
	}

	public String new_gch_pay_submit(String session_id, String memo, String type, String moneys) throws Exception {
		return post("new_gch_pay_submit", "session_id", session_id, "memo", memo, "type", type, "moneys", moneys);
	}

	/**
	 * This call and the payment calls below that take aigo_id identify the user by aigo_id instead
	 * of session_id.
	 */
	public String new_cxh_my_cxh(String aigo_id) throws Exception {
		return post("new_cxh_my_cxh", "aigo_id", aigo_id);
	}

	public String new_lib_common_get_user_info(String session_id) throws Exception {
		return post("new_lib_common_get_user_info", "session_id", session_id);
	}

	public String initYinlianPay(String aigo_id, String order_sn, String order_amount) throws Exception {
		return post("initYinlianPay", "aigo_id", aigo_id, "order_sn", order_sn, "order_amount", order_amount);
	}

	public String aigoPay_new(String session_id, String order_id) throws Exception {
		return post("aigoPay_new", "session_id", session_id, "order_id", order_id);
	}

	public String new_gch_aigo_money_pay(String aigo_id, String order_sn) throws Exception {
		return post("new_gch_aigo_money_pay", "aigo_id", aigo_id, "order_sn", order_sn);
	}

	public String new_cxh_cx_money_pay(String aigo_id, String order_id) throws Exception {
		return post("new_cxh_cx_money_pay", "aigo_id", aigo_id, "order_id", order_id);
	}

	/**
	 * page is sent as text; GCHMDetailActivity starts at "1".
	 */
	public String new_gch_fh_list(String session_id, String hotel_id, String page) throws Exception {
		return post("new_gch_fh_list", "session_id", session_id, "hotel_id", hotel_id, "page", page);
	}

	/**
	 * type is "all", "my" or "ry", as used by the member list screens.
	 */
	public String new_gch_user_list(String session_id, String hotel_id, String type) throws Exception {
		return post("new_gch_user_list", "session_id", session_id, "hotel_id", hotel_id, "type", type);
	}

	public String new_gch_note_list(String session_id, String hotel_id) throws Exception {
		return post("new_gch_note_list", "session_id", session_id, "hotel_id", hotel_id);
	}
}

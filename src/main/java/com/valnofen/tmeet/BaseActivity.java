/*
 * A base screen that tells subclasses when the network connects or drops, and can log in again in
 * the background with saved credentials. While the activity is resumed, a receiver listens for
 * connectivity broadcasts and calls isConnected or isNotConnected. auto_login posts the stored
 * account and password through HttpUtil and GchService. On an "ok" reply it saves the returned
 * user fields in UserInfoContext and reports success to the subclass through handler.
 */
package com.valnofen.tmeet;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.valnofen.tmeet.service.GchService;
import com.valnofen.tmeet.utils.CkxTrans;
import com.valnofen.tmeet.utils.HttpUtil;
import com.valnofen.tmeet.utils.UserInfoContext;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivity extends Activity {

	/**
	 * Set in onCreate; auto_login reads it, so auto_login must not run before onCreate.
	 */
	private Activity mActivity;
	/**
	 * Same string as the platform's ConnectivityManager.CONNECTIVITY_ACTION broadcast.
	 */
	public static final String ACTION_NETWORK_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

	private Dialog force_grade_dialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mActivity = this;
		
	}

	/**
	 * A null active network, or one that is not available, counts as disconnected.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_NETWORK_CHANGE.equals(action)) {
				ConnectivityManager manager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = manager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					Log.i("Mengxh", "当前网络连接");
					isConnected();

				} else {
					Log.i("Mengxh", "当前网络断开");
					isNotConnected();
				}
			}
		}

	};

	/**
	 * Subclass hooks, called on the main thread once for each matching broadcast.
	 */
	abstract protected void isConnected();

	abstract protected void isNotConnected();

	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_NETWORK_CHANGE);
		// Registration here is paired with unregistration in onPause, so the receiver only fires
		// while the screen is in the foreground.
		registerReceiver(receiver, filter);

	}

	protected void onPause() {
		super.onPause();
		// Unregistering a receiver that was never registered throws IllegalArgumentException, so
		// this relies on the onResume registration.
		unregisterReceiver(receiver);
	}

	/**
	 * Does nothing unless the remember-password flag is set.
	 */
	public void auto_login() {
		if (UserInfoContext.GetIsRememberPsw(mActivity)) {

			final Map<String, Object> postValue = new HashMap<String, Object>();
			postValue.put("account",
					UserInfoContext.getAccount(mActivity));
			postValue.put("password",
					UserInfoContext.getPassword(mActivity));
			HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
				public String execute() throws Exception {
					return GchService.getInstance().new_user_login(postValue);
				}
			}, new HttpUtil.UiTask<String>() {
				public void execute(String bean, Exception error) {
					try {

						if (!CkxTrans.isNull(bean)) {
							Map retmap = CkxTrans.getMap(bean);
							// If "code" or any of the five data keys is missing, the
							// NullPointerException lands in the catch. Fields already written
							// before that key stay stored.
							if ("ok".equals(retmap.get("code").toString())) {
								Map<String, Object> objMap = CkxTrans
										.getMap(retmap.get("data").toString());
								UserInfoContext.setUserInfoForm(mActivity, "aigo_id",
										objMap.get("aigo_id").toString());
								UserInfoContext.setUserInfoForm(mActivity,
										"user_name", objMap.get("user_name").toString());
								UserInfoContext.setUserInfoForm(mActivity, "session_id",
										objMap.get("session_id").toString());
								UserInfoContext.setUserInfoForm(mActivity, "userId",
										objMap.get("userId").toString());
								UserInfoContext.setUserInfoForm(mActivity, "icon",
										objMap.get("icon").toString());
								// what = 1 tells the subclass that the login succeeded and the
								// user fields are saved.
								Message msg = new Message();
								msg.what = 1;
								handler(msg);

							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}, false);
		}

	}
	
	 //获取事件
    abstract protected void handler(Message msg);
	

}

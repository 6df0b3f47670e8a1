/*
 * Shows a splash screen. When started with type 1, it copies login values from its intent extras
 * into UserInfoContext. After a 3-second delay it creates an image directory on external storage
 * and opens GuideActivity on the first launch or TogetherCenterActivity afterwards. The
 * first-launch flag is kept under "first" in the "prefs" SharedPreferences and is cleared once the
 * guide is shown. The Back key is swallowed so the wait cannot be cut short.
 */
package com.valnofen.tmeet;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;

import com.valnofen.tmeet.gch.TogetherCenterActivity;
import com.valnofen.tmeet.utils.UserInfoContext;

import java.io.File;

public class WelcomeActivity extends Activity {
	private static final String PREFS_NAME = "prefs";
	Activity mActivity;
	private int type = 0;
	private static final String FIRST_START = "first";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wel);
		mActivity = this;

		Intent data = getIntent();
		// type defaults to 0 when absent, and only 1 copies the extras; a missing string extra is
		// passed to UserInfoContext as null.
		type = data.getIntExtra("type", 0);
		if (type == 1) {
			String aigo_id = data.getStringExtra("aigo_id");
			String user_name = data.getStringExtra("user_name");
			String session_id = data.getStringExtra("session_id");
			String userId = data.getStringExtra("userId");
			String partner_id = data.getStringExtra("partner_id");
			boolean isrememberpsw = data.getBooleanExtra("isrememberpsw", false);
			String account = data.getStringExtra("account");
			String psw = data.getStringExtra("psw");
			UserInfoContext.setUserInfoForm(mActivity, "aigo_id", aigo_id);
			UserInfoContext.setUserInfoForm(mActivity, "user_name", user_name);
			UserInfoContext.setUserInfoForm(mActivity, "session_id", session_id);

			UserInfoContext.setUserInfoForm(mActivity, "userId", userId);
			UserInfoContext.setUserInfoForm(mActivity, "partner_id", partner_id);
			UserInfoContext.setUserInfoForm(mActivity, "IsRememberPsw", isrememberpsw);
			UserInfoContext.setUserInfoForm(mActivity, "account", account);
			UserInfoContext.setUserInfoForm(mActivity, "password", psw);

		}
		// 停留3秒钟，进入时返回键无效
		new Handler().postDelayed(new splashhandler(), 3000);
	}

	/**
	 * 创建文件
	 */
	private void initfile() {
		// mkdirs also creates missing parent folders; its return value is ignored, so a failure to
		// create them goes unnoticed.
		String appImage = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AigoTmeet/image";

		File fileimage = new File(appImage);
		if (!fileimage.exists()) {
			fileimage.mkdirs();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back so the user cannot leave during the delay; other keys get
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 判断进入哪个界面
	 * 
	 */
	private Intent intent;
	/* 相当于文件存储 */
	private SharedPreferences spn;
	/* 判断是否是第一次登陆 */
	private boolean first;

	class splashhandler implements Runnable {
		public void run() {
			initfile();
			intent = new Intent();
			spn = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			// A missing key defaults to true, so a fresh install counts as a first launch.
			first = spn.getBoolean(FIRST_START, true);
			/* 定义editor编辑器,他相当于对spn文件的编辑功能 */
			SharedPreferences.Editor editor = spn.edit();
			if (first) {
				/*
				 * 设置成false，下次就不会进来了
				 */
				intent.setClass(mActivity, GuideActivity.class);
				startActivity(intent);
				// The flag is written only on the guide path; commit writes it synchronously
				// before the activity finishes.
				editor.putBoolean(FIRST_START, false);
				editor.commit();
				finish();// 必须要有finish方法，否则退出是该界面是用，点击返回，返回的此界面，不会再有其他的界面跳转
			} else {
				intent.setClass(mActivity, TogetherCenterActivity.class);
				startActivity(intent);
				finish();// 必须要有finish方法，否则退出是该界面是用，点击返回，返回的此界面，不会再有其他的界面跳转
			}

		}
	}
}

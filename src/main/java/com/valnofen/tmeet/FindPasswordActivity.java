/*
 * A password-recovery screen that checks a phone number and an SMS code with the server before
 * moving on to ResetPasswordActivity. The send button starts a 60-second countdown and asks
 * GchService to check the phone. The next-step label sends the phone and the typed code for
 * checking. Each request runs through HttpUtil.postTask, and its result is handled on the UI side.
 * Failures are reported with toasts chosen from the reply's "msg" value. TimeCount locks the send
 * button while counting down and restores it when the count ends or the screen is destroyed.
 */
package com.valnofen.tmeet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valnofen.tmeet.service.GchService;
import com.valnofen.tmeet.topbar.TopBarManager;
import com.valnofen.tmeet.utils.CkxTrans;
import com.valnofen.tmeet.utils.HttpUtil;

import java.util.Map;

public class FindPasswordActivity extends Activity implements View.OnClickListener {

	private TopBarManager mTopBarManager;
	Activity mActivity;

	EditText et_identity_findpasswordview_phone;
	EditText et_identity_findpasswordview_importcode;
	TextView tv_identity_findpasswordview_nextstep;
	Button timebtn_uptatepwd_commit;
	/**
	 * Created in onCreate and nulled in onDestroy, so the click handler only uses it while the
	 * activity is alive.
	 */
	private TimeCount time;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aaigo_activity_identity_findpasswordview);
		this.mActivity = this;
		// Runs 60000 ms in total and ticks every 1000 ms.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象

		initTopBar();
		initUI();
	}

	private void initUI() {
		et_identity_findpasswordview_phone = (EditText) findViewById(R.id.et_identity_findpasswordview_phone);
		et_identity_findpasswordview_importcode = (EditText) findViewById(R.id.et_identity_findpasswordview_importcode);
		timebtn_uptatepwd_commit = (Button) findViewById(R.id.timebtn_uptatepwd_commit);
		timebtn_uptatepwd_commit.setOnClickListener(this);
		tv_identity_findpasswordview_nextstep = (TextView) findViewById(R.id.tv_identity_findpasswordview_nextstep);
		tv_identity_findpasswordview_nextstep.setOnClickListener(this);

	}

	private void initTopBar() {
		View topbar_findpassword = findViewById(R.id.topbar_findpassword);
		mTopBarManager = new TopBarManager(topbar_findpassword, mActivity);
		mTopBarManager.setLeftImgVisibile(View.GONE);
		mTopBarManager.setRightImgVisibile(View.VISIBLE);

		mTopBarManager.setChannelText(R.string.findpassword);
		mTopBarManager.setLeftImgVisibile(View.VISIBLE);
		mTopBarManager.setLeftImgBg(R.drawable.ndlzc_06);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 验证手机是否合法
	 * 
	 * @param phone
	 */
	private void authPhone(final String phone) {
		// Only failures give feedback here; an "ok" reply leaves the countdown running and the
		// screen as it is.
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return GchService.getInstance().authPhonenNum(phone);
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String bean, Exception error) {
				try {
					if (!CkxTrans.isNull(bean)) {
						Map mapJson = CkxTrans.getMap(bean);
						// The reply is a map whose "code" is "fail" or "ok". On "fail", "msg"
						// picks the toast. A missing "code" throws, and the catch below swallows
						// it with no toast.
						if (mapJson.get("code").equals("fail")) {
							if (mapJson.get("msg").equals("nomobile")) {
								Toast.makeText(mActivity, "很抱歉，该手机号不存在",
										Toast.LENGTH_SHORT).show();
							} else if (mapJson.get("msg").equals("morehits")) {
								Toast.makeText(mActivity, "很抱歉您操作过于频繁，请耐心等待",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mActivity, "很抱歉验证失败，请稍后再试",
										Toast.LENGTH_SHORT).show();
							}
						} else if (mapJson.get("code").equals("ok")) {
						}
					} else {
						// An empty or null reply, as judged by CkxTrans.isNull, is treated as a
						// server failure.
						Toast.makeText(mActivity, "访问服务器失败", Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, true);
	}

	/**
	 * 校验手机验证码
	 */
	private void authCodeNum(final String phone, final String code) {
		// On success the screen hands over to the reset screen.
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return GchService.getInstance().authCode(phone, code);
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String bean, Exception error) {
				try {
					if (!CkxTrans.isNull(bean)) {
						Map mapJson = CkxTrans.getMap(bean);
						if (mapJson.get("code").equals("fail")) {
							// The failure reasons here differ from authPhone's, so each request
							// keeps its own toast mapping.
							if (mapJson.get("msg").equals("mobileexzit")) {
								Toast.makeText(mActivity, "很抱歉，该手机号已注册过",
										Toast.LENGTH_SHORT).show();
							} else if (mapJson.get("msg").equals("mobileerror")) {
								Toast.makeText(mActivity, "很抱歉您输入的手机号格式不正确",
										Toast.LENGTH_SHORT).show();
							} else if (mapJson.get("msg").equals("morehits")) {
								Toast.makeText(mActivity, "很抱歉您操作过于频繁",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mActivity, "很抱歉验证失败", Toast.LENGTH_SHORT)
										.show();
							}
						} else if (mapJson.get("code").equals("ok")) {
							// The verified phone goes along as the "phone" extra. finish() removes
							// this screen from the back stack.
							Intent mintent = new Intent(mActivity,
									ResetPasswordActivity.class);
							mintent.putExtra("phone", phone);
							startActivity(mintent);
							finish();
						}
					} else {
						Toast.makeText(mActivity, "访问服务器失败", Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.timebtn_uptatepwd_commit:
			String phone = et_identity_findpasswordview_phone.getText()
					.toString();
			// An empty phone returns before the timer starts, so the button stays usable.
			if (phone.equals("")) {
				Toast.makeText(mActivity, "请输入手机号！", Toast.LENGTH_SHORT).show();
				return;
			} else {
				// The countdown starts before the request and runs whatever the server answers.
				time.start();
				authPhone(phone);
			}
			break;
		case R.id.tv_identity_findpasswordview_nextstep:
			String nphone = et_identity_findpasswordview_phone.getText()
					.toString();
			// Only the code is checked for emptiness here; the phone is sent as typed.
			if (et_identity_findpasswordview_importcode.getText().toString()
					.equals("")) {
				Toast.makeText(mActivity, "验证码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			authCodeNum(nphone, et_identity_findpasswordview_importcode
					.getText().toString());

			break;
		}

	}

	/**
	 * Inner class, so it writes straight to the activity's send button.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			timebtn_uptatepwd_commit.setText("获取验证码");
			timebtn_uptatepwd_commit.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			timebtn_uptatepwd_commit.setClickable(false);
			// Integer division of the remaining milliseconds, e.g. 59999 / 1000 shows "59S".
			timebtn_uptatepwd_commit.setText(millisUntilFinished / 1000 + "S");
		}
	}

	/**
	 * cancel stops further ticks. The direct onFinish call then restores the button's label and
	 * clickability before the reference is dropped.
	 */
	protected void onDestroy() {
		time.cancel();
		time.onFinish();
		time = null;
		super.onDestroy();
	}
}

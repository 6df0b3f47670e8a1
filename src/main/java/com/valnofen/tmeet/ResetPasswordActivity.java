/*
 * Lets the user type a new password twice, checks the pair locally, and sends it to the server
 * with the phone number taken from the launching intent; an "ok" reply closes the screen. onCreate
 * reads the phone extra, then initTopBar and initUI wire the views. Each eye icon toggles masking
 * of its own field through its own flag, isHidden or isSureHidden. The finish button goes through
 * onClick, which runs the checks and only then calls mreSetPsw. The server call is made in a
 * NetTask, and its string reply is handled in a UiTask passed to HttpUtil.postTask.
 */
package com.valnofen.tmeet;

import android.app.Activity;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnofen.tmeet.service.GchService;
import com.valnofen.tmeet.topbar.TopBarManager;
import com.valnofen.tmeet.utils.CkxTrans;
import com.valnofen.tmeet.utils.HttpUtil;

import java.util.Map;

public class ResetPasswordActivity extends Activity implements OnClickListener {
	Activity mActivity;
	/** 新密码 */
	EditText et_identity_resetpasswordview_pass;

	/** 新密码后眼睛 */
	ImageView iv_identity_resetpasswordview_eye;

	/** 确认密码输入框 */
	EditText et_identity_resetpasswordview_affirmpass;

	/** 确认密码后眼睛 */
	ImageView iv_identity_resetpasswordview_affirmeye;

	/** 完成 */
	TextView tv_identity_resetpasswordview_accomplish;

	/** titlebar */
	private TopBarManager mTopBarManager;

	/** 密码隐藏 */
	protected boolean isHidden = true;

	/** 用户账号 */
	private String phone;

	/** 确认密码隐藏 */
	protected boolean isSureHidden = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aaigo_activity_identity_resetpasswordview);
		mActivity = this;
		// getStringExtra returns null when the launching intent did not set "phone"; the value is
		// passed unchanged to mreSetPsw.
		phone = getIntent().getStringExtra("phone");
		initTopBar();
		initUI();
	}

	private void initUI() {
		et_identity_resetpasswordview_pass = (EditText) findViewById(R.id.et_identity_resetpasswordview_pass);
		iv_identity_resetpasswordview_eye = (ImageView) findViewById(R.id.iv_identity_resetpasswordview_eye);
		et_identity_resetpasswordview_affirmpass = (EditText) findViewById(R.id.et_identity_resetpasswordview_affirmpass);
		iv_identity_resetpasswordview_affirmeye = (ImageView) findViewById(R.id.iv_identity_resetpasswordview_affirmeye);
		tv_identity_resetpasswordview_accomplish = (TextView) findViewById(R.id.tv_identity_resetpasswordview_accomplish);

		// The activity itself handles the finish button, so the validation lives in onClick rather
		// than in an anonymous listener.
		tv_identity_resetpasswordview_accomplish.setOnClickListener(this);
		/** 密码 隐藏 */
		iv_identity_resetpasswordview_eye.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isHidden starts true, so the first tap reveals the text and sets the open-eye
				// icon; the flag is flipped after the branch so it matches the field's new state.
				if (isHidden) {
					// 如果选中，显示密码
					et_identity_resetpasswordview_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					iv_identity_resetpasswordview_eye.setBackgroundResource(R.drawable.ndlzc1_09);
				} else {
					// 否则隐藏密码
					et_identity_resetpasswordview_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
					iv_identity_resetpasswordview_eye.setBackgroundResource(R.drawable.ndlzc_02);
				}
				isHidden = !isHidden;
				et_identity_resetpasswordview_pass.postInvalidate();
				// 切换后将EditText光标置于末尾
				CharSequence charSequence = et_identity_resetpasswordview_pass.getText();
				if (charSequence instanceof Spannable) {
					Spannable spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
			}
		});
		/** 确认密码 隐藏 */
		iv_identity_resetpasswordview_affirmeye.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same toggle as the new-password eye, but with its own flag, so the two fields
				// are shown or masked independently.
				if (isSureHidden) {
					// 如果选中，显示密码
					et_identity_resetpasswordview_affirmpass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					iv_identity_resetpasswordview_affirmeye.setBackgroundResource(R.drawable.ndlzc1_09);
				} else {
					// 否则隐藏密码
					et_identity_resetpasswordview_affirmpass.setTransformationMethod(PasswordTransformationMethod.getInstance());
					iv_identity_resetpasswordview_affirmeye.setBackgroundResource(R.drawable.ndlzc_02);
				}
				isSureHidden = !isSureHidden;
				et_identity_resetpasswordview_affirmpass.postInvalidate();
				// 切换后将EditText光标置于末尾
				CharSequence charSequence = et_identity_resetpasswordview_affirmpass.getText();
				if (charSequence instanceof Spannable) {
					Spannable spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
			}
		});
	}

	/** 初始化TopBar */
	private void initTopBar() {
		View view = findViewById(R.id.topbar_resetpassword);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
		mTopBarManager.setChannelText(R.string.resetpassword);
		mTopBarManager.setLeftImgVisibile(View.VISIBLE);
		mTopBarManager.setLeftImgBg(R.drawable.ndlzc_06);
		// The left icon only closes the screen; nothing is sent.
		mTopBarManager.setLeftImgOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 重置密码
	 * 
	 * @param phone
	 * @param psw
	 */
	private void mreSetPsw(final String phone, final String psw) {
		// NetTask calls GchService.resetPsw with the given phone and password, and UiTask receives
		// its string result; the UiTask decides only from that string and does not read error.
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return GchService.getInstance().resetPsw(phone, psw);
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception error) {
				try {
					// The reply is parsed into a map and its "code" value is compared: "fail"
					// shows a toast and keeps the screen open, "ok" shows a toast and finishes,
					// and any other code does nothing. Any exception raised here is caught and
					// only printed.
					if (!CkxTrans.isNull(result)) {
						Map resultMap = CkxTrans.getMap(result);
						if (resultMap.get("code").equals("fail")) {
							Toast.makeText(mActivity, "很抱歉重置密码失败", Toast.LENGTH_SHORT).show();
						} else if (resultMap.get("code").equals("ok")) {
							Toast.makeText(mActivity, "恭喜您重置成功，请牢记新密码", Toast.LENGTH_SHORT).show();
							ResetPasswordActivity.this.finish();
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
		/** 完成 */
		case R.id.tv_identity_resetpasswordview_accomplish:
			String password = et_identity_resetpasswordview_pass.getText().toString();
			String new_password = et_identity_resetpasswordview_affirmpass.getText().toString();
			// Checks run in order: first either field empty, then a new password shorter than 6
			// characters ("abc12", length 5, is rejected), then a mismatch. Only the first field's
			// length is tested, but the equality check that follows implies the same length for
			// the confirmation.
			if (("").equals(password) || ("").equals(new_password)) {
				Toast.makeText(mActivity, "请填写新密码", Toast.LENGTH_SHORT).show();
			} else if (password.length() < 6) {
				Toast.makeText(mActivity, "新密码不能少于6位", Toast.LENGTH_LONG).show();
			} else if (!password.equals(new_password)) {
				Toast.makeText(mActivity, "两次密码输入不同，请确认", Toast.LENGTH_SHORT).show();
				// After a mismatch both fields are cleared, so the user retypes both rather than
				// guessing which one was wrong.
				et_identity_resetpasswordview_pass.setText("");
				et_identity_resetpasswordview_affirmpass.setText("");
			} else {
				// The text is read from the field again; at this point it equals both password and
				// new_password.
				mreSetPsw(phone, et_identity_resetpasswordview_pass.getText().toString());
			}
			break;
		}
	}
}

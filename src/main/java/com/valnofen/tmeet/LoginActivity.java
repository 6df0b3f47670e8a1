/*
 * Shows the login form, fills it from stored account data, and sends the account and password to
 * the server when the login text is tapped or the keyboard's Go action fires on the password
 * field. Both triggers run the same empty-field checks and then call UserLogin, which posts the
 * request through HttpUtil and handles the reply in a UI callback. A successful reply writes the
 * returned identifiers, the remember flag, the account and the password into UserInfoContext and
 * finishes the activity. Failures only show a toast. The top bar opens CaptureActivity or
 * RegistActivity, and the forgotten-password text opens FindPasswordActivity.
 */
package com.valnofen.tmeet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnofen.tmeet.customviews.CircleImageView;
import com.valnofen.tmeet.customviews.ClearEditText;
import com.valnofen.tmeet.service.GchService;
import com.valnofen.tmeet.topbar.TopBarManager;
import com.valnofen.tmeet.utils.CkxTrans;
import com.valnofen.tmeet.utils.HttpUtil;
import com.valnofen.tmeet.utils.UserInfoContext;

import java.util.HashMap;
import java.util.Map;

/**
 * @description
 *              登录界面
 * 
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	/**
	 * Set to this in onCreate before initTopBar and initUI run, because those methods and the
	 * network callbacks use it as the Context.
	 */
	Activity mActivity;
	TextView tv_identity_loginview_Loginimmediately, tv_identity_loginview_forgetpas;
	CircleImageView ci_identity_loginview_ima;
	ClearEditText et_identity_loginview_phone;//账号
	EditText et_identity_loginview_pass;//密码
	ImageView iv_identity_loginview_eye;//眼睛
	/** 是否显示密码 */
	protected boolean isHidden = true;
	//标题栏
	private TopBarManager mTopBarManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initTopBar and initUI, since both look up their views by
		// id in it.
		setContentView(R.layout.aaigo_activity_identity_loginview);
		mActivity = this;
		initTopBar();
		initUI();
	}
	/**
	 * 初始化UI布局
	 */
	private void initUI() {
		ci_identity_loginview_ima = (CircleImageView) findViewById(R.id.ci_identity_loginview_ima);
		et_identity_loginview_phone = (ClearEditText) findViewById(R.id.et_identity_loginview_phone);//手机或用户名
		et_identity_loginview_pass = (EditText) findViewById(R.id.et_identity_loginview_pass);//密码
		iv_identity_loginview_eye = (ImageView) findViewById(R.id.iv_identity_loginview_eye);
		tv_identity_loginview_Loginimmediately = (TextView) findViewById(R.id.tv_identity_loginview_Loginimmediately);
		tv_identity_loginview_Loginimmediately.setOnClickListener(this);
		tv_identity_loginview_forgetpas = (TextView) findViewById(R.id.tv_identity_loginview_forgetpas);//忘记密码
		tv_identity_loginview_forgetpas.setOnClickListener(this);

		// The remember flag is stored as true after every successful login, so after that both
		// account and password are restored. Otherwise only a non-empty stored account is shown.
		if (UserInfoContext.GetIsRememberPsw(mActivity)) {
			et_identity_loginview_phone.setText(UserInfoContext.getAccount(mActivity));
			et_identity_loginview_pass.setText(UserInfoContext.getPassword(mActivity));
		} else {
			if (UserInfoContext.getAccount(mActivity) != null && !"".equals(UserInfoContext.getAccount(mActivity))) {//手机号码不为空
				et_identity_loginview_phone.setText(UserInfoContext.getAccount(mActivity));
			}
		}

		et_identity_loginview_phone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false leaves every editor action on the account field to the default
				// handling.
				return false;
			}
		});
		//监听登录的一些内容
		et_identity_loginview_pass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Go action logs in. Returning true after a failed check consumes the
				// action, while a started login still falls through to return false.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					String account = et_identity_loginview_phone.getText().toString();
					String psw = et_identity_loginview_pass.getText().toString();
					if (account.equals("")) {
						Toast.makeText(mActivity, "请输入登录账号！", Toast.LENGTH_SHORT).show();
						return true;
					}
					if (psw.equals("")) {
						Toast.makeText(mActivity, "请输入密码！", Toast.LENGTH_SHORT).show();
						return true;
					}
					UserLogin(account, psw);
				}
				return false;
			}
		});
		//登录按钮背景随焦点变化
		et_identity_loginview_pass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The login background switches to ndlzc_07 only when the password field gains
				// focus and an account is already typed. Losing focus always sets ndlzc_01.
				if (hasFocus) {
					if (!"".equals(et_identity_loginview_phone.getText().toString())) {
						tv_identity_loginview_Loginimmediately.setBackgroundResource(R.drawable.ndlzc_07);
					}
				} else {
					tv_identity_loginview_Loginimmediately.setBackgroundResource(R.drawable.ndlzc_01);
				}
			}
		});
		//监听眼睛开关选项，显示或者隐藏密码
		iv_identity_loginview_eye.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//显示密码
				if (isHidden) {
					// 设置为明文，文本将可见
					et_identity_loginview_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					iv_identity_loginview_eye.setBackgroundResource(R.drawable.ndlzc1_09);
				} else {
					// 设置为暗文，文本隐藏
					et_identity_loginview_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
					iv_identity_loginview_eye.setBackgroundResource(R.drawable.ndlzc_02);
				}
				// The flag is flipped after the transformation is applied, so it then describes
				// what is shown. It starts true (masked), and the first tap shows the text and
				// sets it false.
				isHidden = !isHidden;
				et_identity_loginview_pass.postInvalidate();
				// 光标移到末尾
				CharSequence charSequence = et_identity_loginview_pass.getText();
				// Changing the transformation can move the cursor, so the selection is placed
				// after the last character again; for "abc" it goes to index 3.
				if (charSequence instanceof Spannable) {
					Spannable spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
			}
		});
	}
	/**
	 * 标题栏
	 */
	private void initTopBar() {
		View view = findViewById(R.id.topbar_login);
		mTopBarManager = new TopBarManager(view, mActivity);
		mTopBarManager.setChannelText(R.string.login);
		mTopBarManager.setLeftImgBg(R.drawable.smicon);//显示的图片
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						CaptureActivity.class);
				startActivity(intent);
			}
		});
		mTopBarManager.setRightTvText(R.string.register);
		
		mTopBarManager.setRightTvTextColor("#fd7e0c");
		mTopBarManager.setRightTvOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent2Regist=new Intent(LoginActivity.this, RegistActivity.class);
				startActivity(intent2Regist);
			}
		});
	}
	/**
	 * 登录请求
	 */
	private void UserLogin(final String account, final String psw) {
		// The map keys are the request parameter names handed to new_user_login.
		final Map<String, Object> postValue = new HashMap<String, Object>();//封装请求参数
		postValue.put("account", account);
		postValue.put("password", psw);
		// The first task makes the server call off the screen code and the second receives its
		// result. Only the result string is read, not the exception argument.
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return GchService.getInstance().new_user_login(postValue);
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception exception) {
				try {
					if (!CkxTrans.isNull(result)) {
						Map<String, Object> result_map = CkxTrans.getMap(result);
						// Only code "ok" counts as success. Its "data" entry is itself a JSON
						// string, so it is parsed a second time.
						if ("ok".equals(result_map.get("code").toString())) {
							Map<String, Object> data_map = CkxTrans.getMap(result_map.get("data").toString());
							UserInfoContext.setUserInfoForm(mActivity, "aigo_id", data_map.get("aigo_id").toString());
							UserInfoContext.setUserInfoForm(mActivity, "user_name", data_map.get("user_name").toString());
							UserInfoContext.setUserInfoForm(mActivity, "session_id", data_map.get("session_id").toString());
							UserInfoContext.setUserInfoForm(mActivity, "userId", data_map.get("userId").toString());
							UserInfoContext.setUserInfoForm(mActivity, "partner_id", data_map.get("partner_id").toString());

							// Storing the flag as true makes the next initUI restore both the
							// account and the password.
							UserInfoContext.setUserInfoForm(mActivity, "IsRememberPsw", true);
							UserInfoContext.setUserInfoForm(mActivity, "account", account);
							UserInfoContext.setUserInfoForm(mActivity, "password", psw);

							((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);// 关闭软键盘
							((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

							// today_msg is shown as a toast only when it is non-empty, and login
							// finishes either way.
							if (!CkxTrans.isNull(data_map.get("today_msg").toString())) {
								Toast.makeText(mActivity, data_map.get("today_msg").toString(), Toast.LENGTH_SHORT).show();
							}
							finish();
						} else {
							// The server's msg value selects the toast: "accountwrong" and
							// "passwordwrong" get specific texts, and anything else gets a generic
							// failure.
							if ("accountwrong".equals(result_map.get("msg").toString())) {
								Toast.makeText(mActivity, "登录失败:用户名或手机号错误", Toast.LENGTH_SHORT).show();
							} else if ("passwordwrong".equals(result_map.get("msg").toString())) {
								Toast.makeText(mActivity, "登录失败:密码错误", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mActivity, "登录失败", Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_identity_loginview_Loginimmediately://立刻登录
			// These are the same checks the Go action performs, so both entry points reject an
			// empty account before an empty password.
			String account = et_identity_loginview_phone.getText().toString();
			String psw = et_identity_loginview_pass.getText().toString();
			if (account.equals("")) {
				Toast.makeText(mActivity, "请输入登录账号！", Toast.LENGTH_SHORT).show();
				break;
			}
			if (psw.equals("")) {
				Toast.makeText(mActivity, "请输入密码！", Toast.LENGTH_SHORT).show();
				break;
			}
			UserLogin(account, psw);
			break;
		case R.id.tv_identity_loginview_forgetpas://忘记密码
			Intent intent = new Intent(LoginActivity.this,
					FindPasswordActivity.class);
			// The screen is started with request code 1.
			startActivityForResult(intent, 1);
			break;
		}
	}
}

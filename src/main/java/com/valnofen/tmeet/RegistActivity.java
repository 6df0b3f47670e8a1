/*
 * Registers a new account with a phone number, an SMS code and a password, optionally under a
 * referrer whose code arrives in the "accredit" intent extra. When that extra is present,
 * new_user_reg_show fetches the referrer's avatar, grade and name for the referrer panel and
 * stores accredit_aigo_id, which register later sends to userRegister. Without the extra, the
 * panel is hidden and the empty initial id is sent. Tapping the code button starts the 60-second
 * TimeCount and calls getCode, and tapping the register text checks the three fields and calls
 * register. Both server calls run through HttpUtil, and their UI callbacks turn the reply's code
 * and msg into toasts.
 */
package com.valnofen.tmeet;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnofen.tmeet.customviews.CircleImageView;
import com.valnofen.tmeet.customviews.ClearEditText;
import com.valnofen.tmeet.imageloder.ImageLoaderManager;
import com.valnofen.tmeet.service.GchService;
import com.valnofen.tmeet.topbar.TopBarManager;
import com.valnofen.tmeet.utils.CkxTrans;
import com.valnofen.tmeet.utils.HttpUtil;
import com.valnofen.tmeet.utils.UserInfoContext;

import java.util.Map;

/**
 * 
 * @description 注册界面
 * 
 */
public class RegistActivity extends Activity implements View.OnClickListener {
	Activity mActivity;
	TextView tv_identity_registview_registernow;
	ClearEditText et_identity_registview_phone;
	Button timebtn_uptatepwd_commit;
	EditText et_identity_registview_importcode;
	EditText et_identity_registview_pass;
	ImageView iv_identity_registview_eye;
	/** 是否显示密码 */
	private boolean isHidden = true;
	/** 标题栏 */
	private TopBarManager mTopBarManager;
	/** 验证码倒计时 */
	private TimeCount time;
	/** 推荐人头像 */
	private CircleImageView ci_regview_img;
	/**
	 * Shows the referrer line built from the grade and user name in new_user_reg_show.
	 */
	private TextView tv_user_name;
	/** 推荐人--布局 */
	private LinearLayout linear_isaec;
	/** 推荐码 */
	private String accredit = "";
	/**图片显示管理者 */
	private ImageLoaderManager manger;
	/**推荐人ID */
	private String accredit_aigo_id = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aaigo_activity_identity_registview);
		mActivity = this;
		// Created before any request, because the referrer callback uses it to load the avatar.
		manger = new ImageLoaderManager(mActivity);
		initTopBar();
		// 60000 ms in total with a tick every 1000 ms. It must exist before onClick can call start
		// and before onDestroy cancels it.
		time = new TimeCount(60000, 1000);
		initUI();
		// This runs after initUI because linear_isaec is only found there. The intent value
		// replaces the empty default.
		accredit = getIntent().getStringExtra("accredit");// 获取推荐码
		if (CkxTrans.isNull(accredit)) {
			linear_isaec.setVisibility(View.GONE);
		} else {
			linear_isaec.setVisibility(View.VISIBLE);
			new_user_reg_show();//获取推荐人详细信息
		}
	}

	/**
	 * 获取推荐人信息
	 */
	private void new_user_reg_show() {
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				// Sends the referral code together with the current session id.
				return GchService.getInstance().new_user_reg_show(accredit, UserInfoContext.getSession_ID(mActivity));
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception exception) {
				try {
					// An empty reply hides the referrer panel again, even though onCreate had
					// shown it.
					if (CkxTrans.isNull(result)) {
						linear_isaec.setVisibility(View.GONE);
					} else {
						linear_isaec.setVisibility(View.VISIBLE);
						Map<String, Object> result_map = CkxTrans.getMap(result);
						// Concatenating with "" turns a missing key into the text "null" instead
						// of throwing, so only the later calls can fail.
						String icon = result_map.get("icon")+"";
						String grade = result_map.get("grade")+"";
						String user_name = result_map.get("user_name")+"";
						accredit_aigo_id = result_map.get("accredit_aigo_id")+"";
						manger.setViewImage(ci_regview_img, icon, R.drawable.img_default);
						try {
							// For a grade such as "a-b-c" the split gives 3 parts, and the middle
							// part "b" becomes the title. With two or fewer parts, or any
							// exception, the fixed default title is used.
							String[] new_grade = grade.split("-");
							if (new_grade.length>2) {
								tv_user_name.setText(Html.fromHtml(new_grade[1]+" <font color='#ff7109'>"+user_name+"</font> 向您推荐！"));
							}else{
								tv_user_name.setText(Html.fromHtml("爱国领袖 <font color='#ff7109'>"+user_name+"</font> 向您推荐！"));
							}
						} catch (Exception e) {
							tv_user_name.setText(Html.fromHtml("爱国领袖 <font color='#ff7109'>"+user_name+"</font> 向您推荐！"));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, true);
	}

	/**
	 * 注册时初始化UI布局
	 */
	private void initUI() {
		linear_isaec = (LinearLayout) findViewById(R.id.linear_isaec);
		ci_regview_img = (CircleImageView) findViewById(R.id.ci_regview_img);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		et_identity_registview_phone = (ClearEditText) findViewById(R.id.et_identity_registview_phone);//手机号
		et_identity_registview_importcode = (EditText) findViewById(R.id.et_identity_registview_importcode);//验证码
		timebtn_uptatepwd_commit = (Button) findViewById(R.id.timebtn_uptatepwd_commit);//获取验证码
		timebtn_uptatepwd_commit.setOnClickListener(this);
		et_identity_registview_pass = (EditText) findViewById(R.id.et_identity_registview_pass);//登录密码
		iv_identity_registview_eye = (ImageView) findViewById(R.id.iv_identity_registview_eye);//查看密码或者隐藏密码
		tv_identity_registview_registernow = (TextView) findViewById(R.id.tv_identity_registview_registernow);//立刻注册
		tv_identity_registview_registernow.setOnClickListener(this);
		//查看密码或者隐藏密码
		iv_identity_registview_eye.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//显示密码
				if (isHidden) {
					// 设置为明文，文本将可见
					et_identity_registview_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					iv_identity_registview_eye.setBackgroundResource(R.drawable.ndlzc1_09);
				} else {
					// 设置为暗文，文本隐藏
					et_identity_registview_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
					iv_identity_registview_eye.setBackgroundResource(R.drawable.ndlzc_02);
				}
				isHidden = !isHidden;
				et_identity_registview_pass.postInvalidate();
				// 光标移到末尾
				CharSequence charSequence = et_identity_registview_pass.getText();
				if (charSequence instanceof Spannable) {
					Spannable spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
			}
		});

	}
	/**
	 * 标题栏基本设置
	 */
	private void initTopBar() {
		View view = findViewById(R.id.topbar_regist);
		mTopBarManager = new TopBarManager(view, mActivity);
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
		mTopBarManager.setChannelText(R.string.register);//设置标题名称
		mTopBarManager.setLeftImgBg(R.drawable.ndlzc_06);//左侧显示的图片
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The left top-bar image only closes this screen.
				finish();
			}
		});
	}
	//获取验证码
	private void getCode(final String phone) {
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return GchService.getInstance().getSmsCode(phone);
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception exception) {
				try {
					if (!CkxTrans.isNull(result)) {
						Map<String, Object> mapJson = CkxTrans.getMap(result);
						// A reply without a code entry throws here. The catch only logs it, so no
						// toast is shown.
						if (mapJson.get("code").equals("fail")) {
							if (mapJson.get("msg").equals("mobileexzit")) {
								Toast.makeText(mActivity, "很抱歉，该手机号已注册过", Toast.LENGTH_SHORT).show();
							} else if (mapJson.get("msg").equals("mobileerror")) {
								Toast.makeText(mActivity, "很抱歉您输入的手机号格式不正确", Toast.LENGTH_SHORT).show();
							} else if (mapJson.get("msg").equals("morehits")) {
								Toast.makeText(mActivity, "很抱歉您操作过于频繁", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mActivity, "很抱歉发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
							}
						} else if (mapJson.get("code").equals("ok")) {
							Toast.makeText(mActivity, "发送成功", Toast.LENGTH_SHORT).show();
							// Marks the register text as selected once a code has been sent.
							tv_identity_registview_registernow.setSelected(true);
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
	//	立刻注册的
	private void register(final String phone, final String code, final String pasw) {
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				// accredit_aigo_id stays empty unless the referrer lookup returned a reply.
				return GchService.getInstance().userRegister(phone, code,pasw,accredit_aigo_id);
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception exception) {
				try {
					if (!CkxTrans.isNull(result)) {
						Map<String, Object> mapJson = CkxTrans.getMap(result);
						if (mapJson.get("code").equals("fail")) {
							if ("mobileexzit".equals(mapJson.get("msg"))) {//手机号已存在，注册失败
								Toast.makeText(mActivity, "手机号已存在，注册失败", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mActivity, "注册失败", Toast.LENGTH_SHORT).show();
							}
						} else if (mapJson.get("code").equals("ok")) {
							Toast.makeText(mActivity, "注册成功", Toast.LENGTH_SHORT).show();
							// Registration success closes the screen, while failures keep it open
							// for another try.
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
		case R.id.timebtn_uptatepwd_commit://获取验证码
			if (et_identity_registview_phone.getText().toString().trim().equals("")) {
				Toast.makeText(mActivity, "请输入手机号", Toast.LENGTH_SHORT).show();
				break;
			}
			// The countdown starts before the request is sent and regardless of its outcome, so
			// the button stays disabled for 60 seconds even when sending fails.
			time.start();
			// Appending "" converts the Editable to a String. The value is sent untrimmed,
			// although the check above trims it.
			getCode(et_identity_registview_phone.getText() + "");
			break;
		case R.id.tv_identity_registview_registernow:
			if (et_identity_registview_phone.getText().toString().trim().equals("")) {
				Toast.makeText(mActivity, "请输入手机号", Toast.LENGTH_SHORT).show();
				break;
			}
			if (et_identity_registview_importcode.getText().toString().trim().equals("")) {
				Toast.makeText(mActivity, "请输入验证码", Toast.LENGTH_SHORT).show();
				break;
			}
			if (et_identity_registview_pass.getText().toString().trim().equals("")) {
				Toast.makeText(mActivity, "密码不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			// All three fields were checked in trimmed form, but the values are sent as typed.
			register(et_identity_registview_phone.getText() + "", et_identity_registview_importcode.getText().toString(),
					et_identity_registview_pass.getText().toString());
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// cancel stops further ticks. Calling onFinish directly then restores the button's label
		// and enabled state, and the field is cleared afterward.
		time.cancel();// 取消
		time.onFinish();// 恢复按钮状态
		time = null;
		super.onDestroy();// 退出销毁
	}

	//倒计时
	class TimeCount extends CountDownTimer {
		/**
		 * The first argument is the total duration and the second is the tick interval, both in
		 * milliseconds.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			// Runs when the 60 seconds end or when onDestroy calls it, restoring the label and
			// making the button usable again.
			timebtn_uptatepwd_commit.setText("获取验证码");
			timebtn_uptatepwd_commit.setClickable(true);
			timebtn_uptatepwd_commit.setEnabled(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick disables the button again and shows whole seconds left by integer
			// division; 59400 ms shows "59S".
			timebtn_uptatepwd_commit.setClickable(false);
			timebtn_uptatepwd_commit.setEnabled(false);
			timebtn_uptatepwd_commit.setText(millisUntilFinished / 1000 + "S");
		}
	}
}

/*
 * Exercises the registration, password recovery, password reset and phone binding screens against
 * the fresh server each test gets from AppTestBase. Each test fills fields with type and presses
 * with click. Messages the screen raises on its own checks are read at once with
 * getTextOfLatestToast. Messages that follow a request are waited for with awaitToast or await.
 * Results are confirmed on screen and also on the server through lastCode, recommenderOf and a
 * direct login.
 */
package com.valnofen.tmeet;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.valnofen.tmeet.service.GchService;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

	/** With a recommender's code, a wrong SMS code is refused and the right one registers. */
	@Test
	public void registerWithARecommender() throws Exception {
		// The accredit extra carries the recommender code A10001, and the screen loads that
		// recommender into its header row.
		Activity reg = open(RegistActivity.class, "accredit", "A10001");
		await(() -> text(reg, R.id.tv_user_name).equals("副会长 张伟 向您推荐！"));
		assertEquals(View.VISIBLE, reg.findViewById(R.id.linear_isaec).getVisibility());
		ImageView avatar = (ImageView) reg.findViewById(R.id.ci_regview_img);
		// The avatar arrives asynchronously, so the test waits for a bitmap 96 pixels wide. If the
		// drawable is not a BitmapDrawable, the cast throws inside await.
		await(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 96);
		// 13800000009 is not registered in the seed data, so the server accepts the code request.
		type(reg, R.id.et_identity_registview_phone, "13800000009");
		click(reg, R.id.timebtn_uptatepwd_commit);
		awaitToast("发送成功");
		// After a successful send the button is disabled and its label counts down with a trailing
		// S.
		assertFalse(reg.findViewById(R.id.timebtn_uptatepwd_commit).isEnabled());
		assertTrue(text(reg, R.id.timebtn_uptatepwd_commit).endsWith("S"));
		// The test relies on 000000 not being the code the server issued, so registration is
		// refused.
		type(reg, R.id.et_identity_registview_importcode, "000000");
		type(reg, R.id.et_identity_registview_pass, "abc123");
		click(reg, R.id.tv_identity_registview_registernow);
		awaitToast("注册失败");
		// lastCode returns the code the server recorded for this phone, in place of reading an
		// SMS.
		type(reg, R.id.et_identity_registview_importcode, server.lastCode("13800000009"));
		click(reg, R.id.tv_identity_registview_registernow);
		awaitToast("注册成功");
		assertTrue(reg.isFinishing());
		// The server keeps the recommender given at registration, and the test checks it apart
		// from the UI.
		assertEquals("A10001", server.recommenderOf("13800000009"));
		// A direct login with the typed password proves the account was created with it.
		assertEquals("ok", login("13800000009", "abc123").get("code"));
	}

	/** The phone is checked by the app and the server; the button counts down 60 s. */
	@Test
	public void registrationChecks() throws Exception {
		Activity reg = open(RegistActivity.class);
		// Without the accredit extra the recommender row stays GONE.
		assertEquals(View.GONE, reg.findViewById(R.id.linear_isaec).getVisibility());
		// An empty phone is refused on the device, so the toast is there without waiting.
		click(reg, R.id.timebtn_uptatepwd_commit);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_identity_registview_phone, "12345");
		click(reg, R.id.timebtn_uptatepwd_commit);
		awaitToast("很抱歉您输入的手机号格式不正确");
		// 13800000001 is already registered, so the code request is refused and registration with
		// a typed code fails as well.
		type(reg, R.id.et_identity_registview_phone, "13800000001");
		click(reg, R.id.timebtn_uptatepwd_commit);
		awaitToast("很抱歉，该手机号已注册过");
		type(reg, R.id.et_identity_registview_importcode, "123456");
		type(reg, R.id.et_identity_registview_pass, "abc123");
		click(reg, R.id.tv_identity_registview_registernow);
		awaitToast("手机号已存在，注册失败");
		type(reg, R.id.et_identity_registview_phone, "13800000009");
		click(reg, R.id.timebtn_uptatepwd_commit);
		awaitToast("发送成功");
		// idleFor moves Robolectric's clock 60 s at once and runs every countdown tick. The button
		// then has its first label again and is enabled.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("获取验证码", text(reg, R.id.timebtn_uptatepwd_commit));
		assertTrue(reg.findViewById(R.id.timebtn_uptatepwd_commit).isEnabled());
		// The countdown has ended, but the server still refuses a second request for the same
		// phone this soon.
		click(reg, R.id.timebtn_uptatepwd_commit);
		awaitToast("很抱歉您操作过于频繁");
		// An empty code is caught on the device before any request is sent.
		type(reg, R.id.et_identity_registview_importcode, "");
		click(reg, R.id.tv_identity_registview_registernow);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
	}

	/** The SMS code is verified before the reset screen opens with the phone. */
	@Test
	public void recoverPasswordVerifiesTheCode() throws Exception {
		Activity find = open(FindPasswordActivity.class);
		type(find, R.id.et_identity_findpasswordview_phone, "13800000002");
		// Next with no code is refused locally, before a code was even requested.
		click(find, R.id.tv_identity_findpasswordview_nextstep);
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		click(find, R.id.timebtn_uptatepwd_commit);
		// Here the test waits for the server to record a code instead of waiting for a toast.
		await(() -> server.lastCode("13800000002") != null);
		type(find, R.id.et_identity_findpasswordview_importcode, "000000");
		click(find, R.id.tv_identity_findpasswordview_nextstep);
		awaitToast("很抱歉验证失败");
		type(find, R.id.et_identity_findpasswordview_importcode, server.lastCode("13800000002"));
		click(find, R.id.tv_identity_findpasswordview_nextstep);
		// The reset screen gets the phone as its phone extra, and the recovery screen finishes.
		assertEquals("13800000002", awaitStarted(find, ResetPasswordActivity.class).getStringExtra("phone"));
		assertTrue(find.isFinishing());
	}

	/** An empty, unknown or too frequently asked phone gets no code. */
	@Test
	public void recoveryCodeRequestsAreChecked() throws Exception {
		Activity find = open(FindPasswordActivity.class);
		// An empty phone is checked locally, so the toast is read at once.
		click(find, R.id.timebtn_uptatepwd_commit);
		assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());
		// 13899999999 is not in the seed data.
		type(find, R.id.et_identity_findpasswordview_phone, "13899999999");
		click(find, R.id.timebtn_uptatepwd_commit);
		awaitToast("很抱歉，该手机号不存在");
		type(find, R.id.et_identity_findpasswordview_phone, "13800000002");
		click(find, R.id.timebtn_uptatepwd_commit);
		await(() -> server.lastCode("13800000002") != null);
		// A second click right after a successful request runs into the server's frequency limit.
		click(find, R.id.timebtn_uptatepwd_commit);
		awaitToast("很抱歉您操作过于频繁，请耐心等待");
	}

	/** The new password is checked, set, and then the one that logs in. */
	@Test
	public void resetPasswordLogsInWithTheNewOne() throws Exception {
		// The service calls send and then verify a code directly, so the server treats 13800000002
		// as verified before the screen opens. lastCode can only be read after authPhonenNum has
		// recorded a code.
		GchService.getInstance().authPhonenNum("13800000002");
		GchService.getInstance().authCode("13800000002", server.lastCode("13800000002"));
		Activity reset = open(ResetPasswordActivity.class, "phone", "13800000002");
		click(reset, R.id.tv_identity_resetpasswordview_accomplish);
		assertEquals("请填写新密码", ShadowToast.getTextOfLatestToast());
		// Five characters break the six-character minimum even when both fields match.
		type(reset, R.id.et_identity_resetpasswordview_pass, "12345");
		type(reset, R.id.et_identity_resetpasswordview_affirmpass, "12345");
		click(reset, R.id.tv_identity_resetpasswordview_accomplish);
		assertEquals("新密码不能少于6位", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.et_identity_resetpasswordview_pass, "654321");
		type(reset, R.id.et_identity_resetpasswordview_affirmpass, "654320");
		click(reset, R.id.tv_identity_resetpasswordview_accomplish);
		assertEquals("两次密码输入不同，请确认", ShadowToast.getTextOfLatestToast());
		// A mismatch clears the first password field, so both fields are retyped.
		assertEquals("", text(reset, R.id.et_identity_resetpasswordview_pass));
		type(reset, R.id.et_identity_resetpasswordview_pass, "654321");
		type(reset, R.id.et_identity_resetpasswordview_affirmpass, "654321");
		click(reset, R.id.tv_identity_resetpasswordview_accomplish);
		awaitToast("恭喜您重置成功，请牢记新密码");
		assertTrue(reset.isFinishing());
		assertEquals("ok", login("13800000002", "654321").get("code"));
		// After the reset, the seed password 123456 no longer logs in.
		assertEquals("fail", login("13800000002", "123456").get("code"));
	}

	/** Without a verified code the server refuses the reset. */
	@Test
	public void resetWithoutVerifiedCodeFails() throws Exception {
		// 13800000003 never verified a code, so the server refuses the reset and the screen stays
		// open.
		Activity reset = open(ResetPasswordActivity.class, "phone", "13800000003");
		type(reset, R.id.et_identity_resetpasswordview_pass, "654321");
		type(reset, R.id.et_identity_resetpasswordview_affirmpass, "654321");
		click(reset, R.id.tv_identity_resetpasswordview_accomplish);
		awaitToast("很抱歉重置密码失败");
		assertFalse(reset.isFinishing());
	}

	/** The binding form opens; its back arrow closes it. */
	@Test
	public void bindingScreenOpensAndCloses() throws Exception {
		Activity binding = open(BindingActivity.class);
		assertEquals("绑定手机", text(binding, R.id.tv_topbar_title));
		assertEquals(View.VISIBLE, binding.findViewById(R.id.et_identity_bindingview_phone).getVisibility());
		// The right-hand icon of the title bar is hidden on this screen, and the left arrow
		// finishes it.
		assertEquals(View.GONE, binding.findViewById(R.id.iv_topbar_right).getVisibility());
		click(binding, R.id.iv_topbar_left);
		assertTrue(binding.isFinishing());
	}
}

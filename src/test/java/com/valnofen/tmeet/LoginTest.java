/*
 * Exercises LoginActivity and CaptureActivity against the seeded server. It covers the password
 * check, the session stored on success and prefilled on the next open, the eye toggle, the links
 * to recovery and registration, and scanning a recommender's QR code. A camera picture is supplied
 * by answering the capture screen's image request with a bitmap in the data extra, so the screen
 * decodes real pixels. Every screen the app opens is read, in order, from Robolectric's queue of
 * started intents.
 */
package com.valnofen.tmeet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valnofen.tmeet.utils.UserInfoContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

	/** A wrong password is refused; the right one stores the session and closes. */
	@Test
	public void loginStoresTheSession() throws Exception {
		Activity login = open(LoginActivity.class);
		type(login, R.id.et_identity_loginview_phone, "13800000001");
		click(login, R.id.tv_identity_loginview_Loginimmediately);
		// An empty password is refused locally, so the toast is read at once.
		assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_identity_loginview_pass, "654321");
		click(login, R.id.tv_identity_loginview_Loginimmediately);
		awaitToast("登录失败:密码错误");
		type(login, R.id.et_identity_loginview_pass, "123456");
		click(login, R.id.tv_identity_loginview_Loginimmediately);
		// Success shows as the activity finishing; the greeting toast and the stored session are
		// checked afterwards.
		await(login::isFinishing);
		assertEquals("张伟，您好，欢迎今天登录共创汇", ShadowToast.getTextOfLatestToast());
		assertEquals("A10001", UserInfoContext.getAigo_ID(login));
		assertEquals("U501", UserInfoContext.getUser_ID(login));
		assertEquals("P9001", UserInfoContext.getPartner_id(login));
		assertTrue(UserInfoContext.GetIsRememberPsw(login));
		assertEquals("13800000001", UserInfoContext.getAccount(login));

		Activity again = open(LoginActivity.class);
		// The second login screen is prefilled from the stored account and password because
		// remember-password was set.
		assertEquals("13800000001", text(again, R.id.et_identity_loginview_phone));
		assertEquals("123456", text(again, R.id.et_identity_loginview_pass));
	}

	/** An unknown account, Go on the keyboard, the eye, and the two links. */
	@Test
	public void loginScreenControls() throws Exception {
		Activity login = open(LoginActivity.class);
		type(login, R.id.et_identity_loginview_phone, "13899999999");
		EditText pass = (EditText) login.findViewById(R.id.et_identity_loginview_pass);
		type(login, R.id.et_identity_loginview_pass, "123456");
		// IME_ACTION_GO submits the form the same way the login button does.
		pass.onEditorAction(EditorInfo.IME_ACTION_GO);
		awaitToast("登录失败:用户名或手机号错误");
		assertFalse(login.isFinishing());

		// Each tap on the eye switches between showing and hiding the password.
		click(login, R.id.iv_identity_loginview_eye);
		assertTrue(pass.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		click(login, R.id.iv_identity_loginview_eye);
		assertTrue(pass.getTransformationMethod() instanceof PasswordTransformationMethod);

		// The login screen stays open after both links, so the two intents come off the same queue
		// in order.
		click(login, R.id.tv_identity_loginview_forgetpas);
		awaitStarted(login, FindPasswordActivity.class);
		click(login, R.id.tv_topbar_right);
		awaitStarted(login, RegistActivity.class);
	}

	/** A recommender's QR code from the camera opens registration with its code. */
	@Test
	public void scanningARecommenderOpensRegistration() throws Exception {
		Activity login = open(LoginActivity.class);
		// The left icon of the title bar opens the scanner.
		click(login, R.id.iv_topbar_left);
		Intent scan = awaitStarted(login, CaptureActivity.class);
		// The scanner is built from the intent the login screen fired, since Robolectric only
		// records that intent and does not start it.
		Activity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();

		// A blank 200x200 bitmap holds no code, so a retry toast appears and the scanner stays
		// open.
		takePicture(capture, Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		assertEquals("没有识别到二维码，请重新扫描", ShadowToast.getTextOfLatestToast());
		assertFalse(capture.isFinishing());

		// ZXing encodes A10001 into a 200x200 matrix; each set module becomes opaque black and
		// every other pixel opaque white.
		BitMatrix code = new QRCodeWriter().encode("A10001", BarcodeFormat.QR_CODE, 200, 200);
		Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				picture.setPixel(x, y, code.get(x, y) ? 0xff000000 : 0xffffffff);
			}
		}
		takePicture(capture, picture);
		// The decoded text goes on as the accredit extra, which the registration screen uses to
		// load its recommender.
		assertEquals("A10001", awaitStarted(capture, RegistActivity.class).getStringExtra("accredit"));
		assertTrue(capture.isFinishing());
	}

	/** The camera app answers the picture request, as the host would. */
	private static void takePicture(Activity capture, Bitmap picture) {
		// Takes the pending startActivityForResult request, which must be an image capture.
		IntentForResult request = shadowOf(capture).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
		// Answering with the same intent lets Robolectric match the request code and deliver the
		// bitmap to onActivityResult.
		shadowOf(capture).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
	}
}

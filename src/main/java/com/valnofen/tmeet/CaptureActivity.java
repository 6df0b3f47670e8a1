/*
 * Takes one camera photo, reads a QR code from it with ZXing, and opens RegistActivity with the
 * decoded text as the "accredit" extra. onCreate starts the camera at once. onActivityResult then
 * does one of three things: it finishes when the capture is canceled, it relaunches the camera
 * when no code is found, or it forwards the text and finishes.
 */
package com.valnofen.tmeet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫描推荐人二维码：用相机拍照，识别出推荐码后打开注册界面
 */
public class CaptureActivity extends Activity {
	private static final int TAKE_PICTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		takePicture();
	}

	private void takePicture() {
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A canceled capture, or a result without extras, closes the screen without any message.
		if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
			finish();
			return;
		}
		// The image-capture intent is sent without an output file, so the "data" extra holds the
		// small preview bitmap.
		String accredit = decode((Bitmap) data.getExtras().get("data"));
		if (accredit == null) {
			Toast.makeText(this, "没有识别到二维码，请重新扫描", Toast.LENGTH_SHORT).show();
			// The camera opens again, so this screen stays until a code is read or the user
			// cancels.
			takePicture();
			return;
		}
		Intent intent = new Intent(this, RegistActivity.class);
		intent.putExtra("accredit", accredit);
		startActivity(intent);
		finish();
	}

	/**
	 * Copies the bitmap into ARGB ints, turns them into luminance, binarizes with HybridBinarizer
	 * and runs QRCodeReader. Any ReaderException, such as no code being found, gives null, which
	 * the caller answers with a retry.
	 */
	private static String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels)))).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}

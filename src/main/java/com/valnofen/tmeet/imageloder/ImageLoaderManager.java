/*
 * Shows a default image at once, then fetches the real one in the background. The task reads the
 * cache file for the url, downloads and writes it when the file is empty, and decodes it. The
 * bitmap is set on the UI side only if decoding worked.
 */
package com.valnofen.tmeet.imageloder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.valnofen.tmeet.utils.AppContext;
import com.valnofen.tmeet.utils.CkxTrans;
import com.valnofen.tmeet.utils.HttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 图片显示管理：先显示默认图，后台取图（先读缓存文件，没有再下载并缓存）后显示
 */
public class ImageLoaderManager {
	private Context context;

	public ImageLoaderManager(Context context) {
		this.context = context;
	}

	public void setViewImage(final ImageView view, final String url, int defaultRes) {
		view.setImageResource(defaultRes);
		// Empty, blank or "null" urls keep the default image.
		if (CkxTrans.isNull(url)) {
			return;
		}
		HttpUtil.postTask(context, new HttpUtil.NetTask<Bitmap>() {
			public Bitmap execute() throws Exception {
				File file = AppContext.getImageCacheFile(context, url);
				// A file that does not exist also has length 0, so a missing file and an empty
				// file both lead to a download.
				if (file.length() == 0) {
					byte[] bytes = read(new URL(url).openStream());
					OutputStream out = new FileOutputStream(file);
					out.write(bytes);
					out.close();
				}
				return BitmapFactory.decodeFile(file.getPath());
			}
		}, new HttpUtil.UiTask<Bitmap>() {
			public void execute(Bitmap bitmap, Exception e) {
				// Null when decoding failed or the task threw; the view then keeps the default
				// image.
				if (bitmap != null) {
					view.setImageBitmap(bitmap);
				}
			}
		}, false);
	}

	/**
	 * Reads to the end of the stream in 4096-byte chunks and then closes the input.
	 */
	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}

/*
 * Builds the app's cache folders under external storage and returns string resources such as
 * project name, database name and version, page URL and update key. Every cache path starts at
 * getCacheRootDir, which appends the PROJECT_NAME string to the external storage directory. The
 * image and chat-sound helpers then go through getCacheFile, which creates each subfolder the
 * first time it is asked for.
 */
package com.valnofen.tmeet.utils;

import android.content.Context;
import android.os.Environment;

import com.valnofen.tmeet.R;

import java.io.File;
import java.io.IOException;

/**
 * 应用程序全局信息
 * 
 */
public class AppContext {
	/**
	 * 缓存文件根目录：外部存储目录/工程名称
	 * 
	 * @param context
	 * @return
	 */
	private static String getCacheRootDir(Context context) {
		// File.toString supplies the storage path, so the result has the form storage path,
		// separator, PROJECT_NAME, with no trailing separator.
		return Environment.getExternalStorageDirectory() + File.separator
				+ context.getString(R.string.PROJECT_NAME);
	}

	/**
	 * 获取缓存目录，不存在时创建
	 * 
	 * @param context
	 * @return
	 */
	public static File getCachePath(Context context) {
		File cacheFile = new File(getCacheRootDir(context));
		if (!cacheFile.exists()) {
			cacheFile.mkdirs();
		}

		return cacheFile;
	}

	/**
	 * 聊天语音缓存地址
	 * 
	 * @param context
	 * @param foldName
	 * @return
	 */
	public static File getChattingSoundCacheDir(Context context, String foldName) {
		File file = getCacheFile(getCacheRootDir(context), "ChattingSound");
		File cacheFile = new File(file, foldName);
		if (!cacheFile.exists() || !cacheFile.isDirectory()) {
			// mkdir makes only the last level; this works because getCacheFile has already run
			// mkdirs on the ChattingSound parent just above.
			cacheFile.mkdir();
		}
		return cacheFile;
	}

	// 获取缓存文件根目录
	public static File getCacheRootDirFile(Context context) {
		File cacheFile = new File(getCacheRootDir(context));
		if (!cacheFile.exists() || !cacheFile.isDirectory()) {
			cacheFile.mkdirs();
		}
		return cacheFile;
	}

	// 存储图片缓存
	public static File getImageCachePath(Context context) {
		return getCacheFile(getCacheRootDir(context), "ImageFile");
	}

	/**
	 * 在rootDir目录下创建fileName目录
	 * 
	 * @param rootDir
	 * @param fileName
	 * @return
	 */
	private static File getCacheFile(String rootDir, String fileName) {
		// A null rootDir becomes empty, so the path turns into a separator followed by fileName;
		// for example, null and "ImageFile" give "/ImageFile".
		rootDir = rootDir == null ? "" : rootDir;

		File cacheFile = new File(rootDir + File.separator + fileName);

		if (!cacheFile.exists() || !cacheFile.isDirectory()) {
			cacheFile.mkdirs();
		}

		return cacheFile;
	}

	public static File getImageCacheFile(Context context, String url) {
		// A null or empty url keeps the name MD5Util returns for an empty string, so all such
		// calls get the same file.
		String f_name = MD5Util.getMD5String("");
		if (url != null && url.length() != 0) {
			// Only the text after the last slash is trimmed and hashed; for example, "a/b/c.jpg "
			// gives "c.jpg". A url with no slash is hashed whole, because lastIndexOf returns -1
			// and -1 + 1 is 0.
			String obj = url.substring(url.lastIndexOf("/") + 1)
					.trim();
			f_name = MD5Util.getMD5String(obj);
		}

		File dir = getImageCachePath(context);
		File userFiles = new File(dir, f_name);
		if (!userFiles.exists()) {
			try {
				// An empty file is created so the returned File exists. A failure here is only
				// printed, and the File is returned anyway.
				userFiles.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return userFiles;
	}

	public static String getFid(Context context) {
		return context.getString(R.string.T_FID);
	}

	/**
	 * 工程名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getProjectName(Context context) {
		return context.getString(R.string.PROJECT_NAME);
	}

	/**
	 * 数据库名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getDatabaseName(Context context) {
		return context.getString(R.string.DATABASE_NAME);
	}

	/**
	 * 获取网页的地址
	 */

	public static String getPageURL(Context context) {
		return context.getString(R.string.PageURL);
	}

	/**
	 * 升级的密钥
	 */
	public static String getUpdateKey(Context context) {
		return context.getString(R.string.MEDP_UPDATE_KEY);
	}
	/**
	 * 数据库版本
	 * 
	 * @param context
	 * @return
	 */
	public static String getDatabaseVersion(Context context) {
		return context.getString(R.string.MEDP_DATABASE_VERSION);
	}

	public static String getPT_FID(Context context) {
		return context.getString(R.string.PT_FID);
	}

	public static String getApp_Name(Context context) {
		return context.getString(R.string.app_name);
	}
}

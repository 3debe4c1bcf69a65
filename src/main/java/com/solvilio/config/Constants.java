/*
 * Holds the app folder on external storage and the image-cache folder inside it; both paths end
 * with a slash.
 */
package com.solvilio.config;

import android.os.Environment;

public class Constants {
	// 程序根目录
	public static final String BASE_PATH = Environment.getExternalStorageDirectory() + "/HeYiHome/";
	// 图片缓存目录
	public static final String BASE_IMAGE_CACHE = BASE_PATH + "cache/images/";
}

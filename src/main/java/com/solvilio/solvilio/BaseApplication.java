/*
 * Runs one-time startup when the application process is created: it writes data into the database,
 * creates the storage folders, sets up image loading with its cache at BASE_IMAGE_CACHE, and
 * starts push with debug mode on. The folders are created before the image loader is handed the
 * cache folder.
 */
package com.solvilio.solvilio;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.solvilio.config.Constants;
import com.solvilio.config.ImageLoaderConfig;
import com.solvilio.utils.WriteDbIntoData;

import java.io.File;

public class BaseApplication extends Application{


	@Override
	public void onCreate() {
		super.onCreate();

		// 写入数据库
		new WriteDbIntoData(getApplicationContext());
		// 创建文件夹
		createDir();
		// 初始化图片加载
		ImageLoaderConfig.initImageLoader(this, new File(Constants.BASE_IMAGE_CACHE));
		// 初始化极光推送
		JPushInterface.init(this);
		JPushInterface.setDebugMode(true);
	}

	/*
	 *  创建程序所需要的文件夹
	 */

	private void createDir() {

		File BasePath = new File(Constants.BASE_PATH);
		File DownLoadPath = new File(Constants.BASE_IMAGE_CACHE);

		if (!BasePath.exists()) {
			// mkdir makes only the last folder level, while mkdirs below also creates any missing
			// parent folders.
			BasePath.mkdir();
		}
		if (!DownLoadPath.exists()) {
			DownLoadPath.mkdirs();
		}
	}


}

/*
 * Copies the bundled raw resource citylist to a fixed cities.db path when no copy exists, and
 * replaces an existing copy whose database version differs from DATABASE_VERSION. All of this
 * happens in the constructor, and copy errors are printed rather than thrown.
 */
package com.solvilio.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solvilio.solvilio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class WriteDbIntoData {
	private final static String DATABASE_PATH = "/data/data/com.solvilio.solvilio/databases";
	private final static String DATABASE_NAME = "cities.db";
	private final static int DATABASE_VERSION = 0;
	final static String outFileName = DATABASE_PATH + "/"
			+ DATABASE_NAME;
	private SQLiteDatabase db = null;
	private Context context;

	public WriteDbIntoData(Context context) {
		super();
		this.context = context;
		File f = new File(outFileName);
		// 检查数据库更新
		if (f.exists()) {
			db = SQLiteDatabase.openOrCreateDatabase(outFileName, null);
			// An existing file at version 3, for example, is closed and deleted so that the copy
			// below writes it again; at version 0 the file is kept and db stays open.
			if (db.getVersion() != DATABASE_VERSION) {
				db.close();
				f.delete();
			}
		}
		// 如果数据库不存在或已删除则创建数据库
		try {
			this.writeIntoDatabaseDir();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void writeIntoDatabaseDir() throws Exception {

		Log.i("MAIN", "==" + context);
		InputStream is = context.getResources().openRawResource(
				R.raw.citylist); // 打开raw文件夹下的citylist文件
		File f = new File(outFileName);
		File dir = new File(DATABASE_PATH);
		// mkdir creates only the last directory, so the parent path must already exist.
		if (!dir.exists())
			if (!dir.mkdir()) { // 如果数据库目录不存在，创建这个目录
				throw new Exception("fail to build databse");
			}
		if (!f.exists()) { // 如果不存在cities.db文件，则从raw中读入数据，并写到数据库目录
			OutputStream os = new FileOutputStream(outFileName);
			byte[] buffer = new byte[8192];
			int count = 0;
			while ((count = is.read(buffer)) > 0) {
				os.write(buffer, 0, count);
			}
			os.close();

		}
		is.close();

	}
}

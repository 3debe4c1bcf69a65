/*
 * Stores search history in search_history.db at version 1, whose only table, tb_search_history,
 * has an autoincrement _id and a searches text column. Callers supply raw SQL, and reads come back
 * as row maps through CommonTools.cursorToList.
 */
package com.solvilio.utils;

import java.util.List;
import java.util.Map;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 搜索历史数据库
 */
public class MySQLiteOpenHelper extends SQLiteOpenHelper {

	public MySQLiteOpenHelper(Context context) {
		super(context, "search_history.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table tb_search_history(_id INTEGER PRIMARY KEY AUTOINCREMENT, searches TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public List<Map<String, Object>> selectData(String sql, String[] args) {
		return CommonTools.cursorToList(getReadableDatabase().rawQuery(sql, args));
	}

	/**
	 * A null args uses the execSQL overload without bind arguments; otherwise each entry binds one
	 * ? placeholder in sql, in order.
	 */
	public void updateData(String sql, String[] args) {
		if (args == null) {
			getWritableDatabase().execSQL(sql);
		} else {
			getWritableDatabase().execSQL(sql, args);
		}
	}
}

package com.solvilio.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Opens the cities.db that WriteDbIntoData copies from res/raw/citylist; null while it is absent.
 */
public class CityDbHelper {
	private final static String PATH = "/data/data/com.solvilio.solvilio/databases/cities.db";

	public CityDbHelper(Context context) {
	}

	public SQLiteDatabase getReadableDatabase() {
		return new File(PATH).exists() ? SQLiteDatabase.openDatabase(PATH, null, SQLiteDatabase.OPEN_READONLY) : null;
	}
}

package com.solvilio.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Opens the cities.db that WriteDbIntoData copies from res/raw/citylist; null while it is absent.
 */
public class CityDbHelper {
	public CityDbHelper(Context context) {
	}

	public SQLiteDatabase getReadableDatabase() {
		return new File(WriteDbIntoData.outFileName).exists() ? SQLiteDatabase.openDatabase(WriteDbIntoData.outFileName, null, SQLiteDatabase.OPEN_READONLY) : null;
	}
}

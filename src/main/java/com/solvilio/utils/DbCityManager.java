/*
 * Wraps one readable database from CityDbHelper and runs raw SQL against it, returning cursors
 * that the caller must close.
 */
package com.solvilio.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DbCityManager {
	
	private SQLiteDatabase db;
	
	public DbCityManager(Context context){
		db = new CityDbHelper(context).getReadableDatabase();
	}
	
	/**
	 * Returns null when db is null or rawQuery throws, so callers must check the result before
	 * reading it.
	 */
	public Cursor queryCursor(String query, String[] selectionArgs){
		Cursor cursor = null;
		if(db != null){
			try{
				cursor = db.rawQuery(query, selectionArgs);
				System.out.println(cursor+" ");
			}catch (Exception e) {
				e.printStackTrace();
			}			
		}
		return cursor;
	}
	
	public void closeDb(){
		if(db != null){
			db.close();
		}
	}
}

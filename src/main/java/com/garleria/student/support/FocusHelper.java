/*
 * Creates focus.db at version 1 with a single table, focusinfo, whose rows hold an autoincrement
 * _id, an identity declared varchar(40), which SQLite does not enforce, and an integer flag.
 */
package com.garleria.student.support;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * FocusProvider 的数据库：focusinfo 表保存关注状态，identity = 当前用户id + 对方id，isFocus 为关注状态。
 */
public class FocusHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "focus.db";
	private static final int DB_VERSION = 1;

	public FocusHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table focusinfo(_id integer primary key autoincrement, identity varchar(40), isFocus integer)");
	}

	/**
	 * Does nothing, so a raised DB_VERSION keeps the old table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

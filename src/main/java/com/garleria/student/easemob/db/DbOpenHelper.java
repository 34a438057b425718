/*
 * Creates one SQLite file with two cache tables, one for chat users and one for groups. Each table
 * is keyed by a text id, and the column names come from UserDao and GroupDao. getInstance shares a
 * single helper built on the application context.
 */
package com.garleria.student.easemob.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 环信聊天用户和群组的本地缓存库：UserDao 和 GroupDao 的表。
 */
public class DbOpenHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "easemob_cache.db";

	private static final String USERNAME_TABLE_CREATE = "CREATE TABLE "
			+ UserDao.TABLE_NAME + " ("
			+ UserDao.COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
			+ UserDao.COLUMN_NAME_NICK + " TEXT, "
			+ UserDao.COLUMN_NAME_AVATAR + " TEXT, "
			+ UserDao.COLUMN_NAME_ISTEACHER + " TEXT);";

	private static final String GROUP_TABLE_CREATE = "CREATE TABLE "
			+ GroupDao.TABLE_NAME + " ("
			+ GroupDao.COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
			+ GroupDao.COLUMN_NAME_NAME + " TEXT, "
			+ GroupDao.COLUMN_NAME_PIC + " TEXT, "
			+ GroupDao.COLUMN_NAME_THUMB + " TEXT);";

	private static DbOpenHelper instance;

	private DbOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Synchronized so that concurrent first calls build only one helper. Using the application
	 * context keeps the helper from holding on to an activity.
	 */
	public synchronized static DbOpenHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DbOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(USERNAME_TABLE_CREATE);
		db.execSQL(GROUP_TABLE_CREATE);
	}

	/**
	 * Does nothing, so raising DATABASE_VERSION leaves existing tables and rows as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

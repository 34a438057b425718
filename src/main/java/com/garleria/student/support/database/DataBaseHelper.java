/*
 * Wraps a SQLiteOpenHelper for a file named DBManager.DB_NAME in the app's database directory,
 * versioned by the app's version code. One lazily built singleton on the application context backs
 * getWsd and getRsd. onCreate builds teacher_table only when that file is new, and onUpgrade does
 * nothing, so a higher version code leaves existing tables as they are.
 */
package com.garleria.student.support.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garleria.lib.utils.LogUtils;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.support.utils.Util;

/**
 * 
 * SQLiteOpenHelper
 * 
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	private static final String TAG = "DataBaseHelper";
	static final String CREATE_TEACHER_TABLE_SQL = "create table teacher_table(" + "id integer primary key autoincrement,"
			+ "teacherId TEXT," + "teacherName varchar(10)," + "school varchar(25)," + "auth integer," + "avatarUrl varchar(100)," + "replyNum integer)";

	private static DataBaseHelper singleton = null;

	private synchronized static DataBaseHelper getInstance() {
		if (singleton == null) {
			singleton = new DataBaseHelper(YiKaoApplication.getInstance());
		}
		return singleton;
	}

	public DataBaseHelper(Context context) {
		// Each new app version code raises the helper version, which triggers onUpgrade on the
		// next open.
		super(context, DBManager.DB_NAME, null, Util.getVersionCode());
	}

	public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public synchronized static SQLiteDatabase getWsd() {
		DataBaseHelper dbHelper = DataBaseHelper.getInstance();
		return dbHelper.getWritableDatabase();
	}

	public synchronized static SQLiteDatabase getRsd() {
		DataBaseHelper dbHelper = DataBaseHelper.getInstance();
		return dbHelper.getReadableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtils.showInfoLog(TAG, "onCreate");
		db.execSQL(CREATE_TEACHER_TABLE_SQL);
	}

	public static void createTeacherTable() {
		DataBaseHelper dbHelper = DataBaseHelper.getInstance();
		// Runs the plain create statement on demand; SQLite throws if teacher_table already
		// exists.
		dbHelper.getWritableDatabase().execSQL(CREATE_TEACHER_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public synchronized void close() {
		// This helper's own connection closes first, then the singleton's when this is a
		// separately built helper.
		super.close();
		DataBaseHelper dbHelper = DataBaseHelper.getInstance();
		// the singleton closing itself again would recurse endlessly
		if (dbHelper != this) {
			dbHelper.close();
		}
	}

}

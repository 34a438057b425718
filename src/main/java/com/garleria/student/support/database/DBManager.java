/*
 * Opens the SQLite file at the fixed path DB_FILE and refreshes it from the bundled raw resource.
 * openDatabase is static and opens a new handle on each call. compareDatabase needs the instance's
 * Context: when the stored version is below the app's version code, it copies R.raw.garleria over
 * the given file and then records that code.
 */
package com.garleria.student.support.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.garleria.lib.utils.LogUtils;
import com.garleria.student.R;
import com.garleria.student.support.utils.Util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * 数据库读取、更新类
 * 
 */
public class DBManager {

    private static final String TAG = "DBManager";
    public static final String PACKAGE_NAME = "com.garleria.student";
    /**
     * Prefixes the data directory with "/data". For example, "/data" + "/data" +
     * "/com.garleria.student" gives /data/data/com.garleria.student.
     */
    public static final String DB_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + PACKAGE_NAME;
    public static final String DB_NAME = "garleria.db";
    public static final String DB_CACHE_NAME = "cache.db";
    public static final String FOLDER = "datebases";
 
	public static final String DB_FILE = DB_PATH + "/" + DB_NAME;
	/**
	 * Copies run in chunks of up to 4,000,000 bytes.
	 */
	private final int BUFFER_SIZE = 4000000;
	private Context context;
	private static SQLiteDatabase mSqLiteDatabase = null;

	public DBManager(Context context) {
		this.context = context;
	}

	/**
	 * 打开数据库
	 * 
	 * @return
	 */
	public synchronized static SQLiteDatabase openDatabase() {
		// Each call overwrites the static field, so it holds only the latest handle; earlier ones
		// are not tracked.
		mSqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(DB_FILE, null);
		return mSqLiteDatabase;
	}

	/**
	 * 比较数据库文件，使每次加载应用时，数据库为最新
	 * 
	 * @return
	 */
	public SQLiteDatabase compareDatabase(String dbfile) {
		try {
			SQLiteDatabase newDatabase = openDatabase();
			LogUtils.showInfoLog("DataBase", "孔夫子数据库版本号:" + newDatabase.getVersion());
			// For a file at version 0 and a version code of 12, the copy runs and the version
			// becomes 12, so later launches skip the copy until the code rises.
			if (newDatabase == null || newDatabase.getVersion() < Util.getVersionCode()) {
				upgradeDatabase(dbfile);
				newDatabase.setVersion(Util.getVersionCode());
				LogUtils.showInfoLog("DataBase", "升级后的孔夫子数据库版本号:" + newDatabase.getVersion());
			}
			return newDatabase;
		} catch (FileNotFoundException e1) {
			LogUtils.showErrorLog("Database", "File not found");
			e1.printStackTrace();
		} catch (IOException e1) {
			LogUtils.showErrorLog("Database", "IO exception");
			e1.printStackTrace();
		}
		// Null means the copy failed.
		return null;
	}

	private void upgradeDatabase(String dbfile) throws IOException {
		InputStream is = context.getResources().openRawResource(R.raw.garleria);
		FileOutputStream fos = new FileOutputStream(dbfile);
		byte[] buffer = new byte[BUFFER_SIZE];
		int count = 0;
		while ((count = is.read(buffer)) > 0) {
			fos.write(buffer, 0, count);
		}
		fos.close();
		is.close();
	}

	public void closeDatabase(SQLiteDatabase db) {
		db.close();
	}

}

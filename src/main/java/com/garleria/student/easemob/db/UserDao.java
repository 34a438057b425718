/*
 * Keeps a process-wide cache of chat users keyed by user id and mirrors it into a local SQLite
 * table, including a teacher flag. The save methods put users into the in-memory map on the
 * calling thread, then write the rows on a new background thread. getUserList reads the table into
 * the map only when the table holds more rows than the map, marks the cache as loaded, and returns
 * the shared map. The map is created lazily by whichever method runs first.
 */
package com.garleria.student.easemob.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserDao {
	public static final String TABLE_NAME = "easemob_users";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_AVATAR = "avatar";
	public static final String COLUMN_NAME_ISTEACHER = "isteacher";
	
	/**
	 * Shared user cache keyed by user id, a plain HashMap created on first use.
	 */
	private static Map<String, User> usersMap;
	/**
	 * Set by getUserList once a load has been attempted, whether or not the database was open.
	 */
	private static boolean isLoaded = false;
	private static DbOpenHelper dbHelper = DbOpenHelper.getInstance(YiKaoApplication.getInstance().getApplicationContext());

	/**
	 * 保存好友list
	 * 
	 * @param contactList
	 */
	public static void saveUserList(final List<User> contactList) {
		if (usersMap == null) {
			usersMap = new HashMap<String, User>();
		}

		// Users with an empty id are skipped both here and in the write thread, so cache and table
		// hold the same set of users.
		for (User user : contactList) {
			if (!TextUtils.isEmpty(user.getId())) {
				usersMap.put(user.getId(), user);
			}
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				if (db.isOpen()) {
					// One transaction covers the whole list; if any replace throws, the success
					// mark is never set and endTransaction rolls back every row.
					db.beginTransaction();
					try {
						for (User user : contactList) {
							if (!TextUtils.isEmpty(user.getId())) {
								ContentValues values = new ContentValues();
								values.put(COLUMN_NAME_ID, user.getId());
								values.put(COLUMN_NAME_NICK, user.userName);
								values.put(COLUMN_NAME_AVATAR, user.avatarUrl);
								// The flag is stored as the text "1" or "0".
								if(user.isteacher){
									values.put(COLUMN_NAME_ISTEACHER, "1");
								}else{
									values.put(COLUMN_NAME_ISTEACHER, "0");
								}
								

								db.replace(TABLE_NAME, null, values);
							}
						}
						db.setTransactionSuccessful();
					}catch(Exception e){
						
					} finally {
						db.endTransaction();
					}
				}
			}
		}).start();
	}
	
	/**
	 * 获取好友list
	 * 
	 * @return
	 */
	public static Map<String, User> getUserList() {
		Log.d(UserDao.class.getSimpleName(),"start to load user...");

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		if (usersMap == null) {
			usersMap = new HashMap<String, User>();
		}

		if (db.isOpen()) {
			// 查询所有数据
			db.beginTransaction();
			try {
				Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
				// Example: 2 cached users and 4 stored rows reads all 4 and overwrites the 2 with
				// their stored versions; with 4 and 4 nothing is read.
				if (usersMap.size() < cursor.getCount()) {
					while (cursor.moveToNext()) {
						String id = "";
						try {
							id = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID));
						} catch (Exception e) {
							e.printStackTrace();
						}

						String nick = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK));
						String avatarResId = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_AVATAR));

						User user = new User();
						user.setId(id);
						user.userName = nick;
						user.avatarUrl = avatarResId;
						
						String isTeacher = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ISTEACHER));
						// Only an exact "0" means not a teacher; null, empty or any other text
						// sets both teacher fields to true.
						if(!TextUtils.isEmpty(isTeacher)&&"0".equals(isTeacher)){
							user.isteacher = false;
							user.isTeacher = false;
						}else{
							user.isteacher = true;
							user.isTeacher = true;
						}
						Log.d(UserDao.class.getSimpleName(), "get user:user.id="+user.id);

						if (!TextUtils.isEmpty(id)) {
							usersMap.put(id, user);
						}
					}
				}
				cursor.close();
				db.setTransactionSuccessful();
			} catch (Exception e) {
				
			} finally {
				db.endTransaction();
			}
		}
		// Set even when the database was not open and nothing was read.
		isLoaded = true;
		Log.d(UserDao.class.getSimpleName(),"user all loaded!");
		// The shared map itself is returned, so later saves show up in it.
		return usersMap;
	}
	
	/**
	 * 保存联系人
	 * @param user
	 */
	public static void saveUser(final User user) {
		if(user!=null){
			if (usersMap == null) {
				usersMap = new HashMap<String, User>();
			}
			// A null user or one with an empty id is ignored.
			if(!TextUtils.isEmpty(user.id)){
				usersMap.put(user.id, user);
				
				new Thread(new Runnable() {

					@Override
					public void run() {
						// The row is built and written on the background thread, so the method
						// returns before the user is stored.
						SQLiteDatabase db = dbHelper.getWritableDatabase();
						ContentValues values = new ContentValues();
						values.put(COLUMN_NAME_ID, user.id);
						values.put(COLUMN_NAME_NICK, user.userName);
						values.put(COLUMN_NAME_AVATAR, user.avatarUrl);
						
						if(user.isteacher){
							values.put(COLUMN_NAME_ISTEACHER, "1");
						}else{
							values.put(COLUMN_NAME_ISTEACHER, "0");
						}

						if (db.isOpen()) {
							db.replace(TABLE_NAME, null, values);
						}
					}
				}).start();
			}
		}
		
	}


}

/*
 * Keeps a process-wide cache of chat groups keyed by group id and mirrors it into a local SQLite
 * table. The save methods update the in-memory map on the calling thread and then write the same
 * rows on a new background thread, so the map is current before the disk is. getGroupList fills
 * the map from the table only when the table holds more rows than the map, and returns the shared
 * map itself. The map is created lazily by whichever method runs first.
 */
package com.garleria.student.easemob.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.GroupBean;
import com.garleria.student.bean.Image;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GroupDao {
	public static final String TABLE_NAME = "easemob_groupss";
	public static final String COLUMN_NAME_ID = "groupid";
	public static final String COLUMN_NAME_THUMB = "groupthumb";
	public static final String COLUMN_NAME_NAME = "groupname";
	public static final String COLUMN_NAME_PIC = "groupavatar";
	
	/**
	 * Shared group cache keyed by groupId; a ConcurrentHashMap because the save methods and their
	 * callers may reach it from different threads.
	 */
	private static Map<String, GroupBean> groupsMap;
	private static DbOpenHelper dbHelper = DbOpenHelper.getInstance(YiKaoApplication.getInstance().getApplicationContext());

	/**
	 * 保存群组list
	 * 
	 * @param contactList
	 */
	public static void saveGroupList(final List<GroupBean> contactList) {
		if (groupsMap == null) {
			groupsMap = new ConcurrentHashMap<String, GroupBean>();
		}

		// The cache is filled before the write thread starts, so callers see the new groups at
		// once even though the rows are not yet on disk.
		for (GroupBean group : contactList) {
			if (!TextUtils.isEmpty(group.groupId)) {
				groupsMap.put(group.groupId, group);
			}
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				if (db.isOpen()) {
					// All rows go in one transaction: setTransactionSuccessful is reached only if
					// the loop finishes, so a thrown exception makes endTransaction roll the whole
					// batch back.
					db.beginTransaction();
					try {
						for (GroupBean group : contactList) {
							if (!TextUtils.isEmpty(group.groupId)) {
								ContentValues values = new ContentValues();
								values.put(COLUMN_NAME_ID, group.groupId);
								values.put(COLUMN_NAME_NAME, group.groupName);
								
								// With no litpic the picture and thumbnail columns are left out of
								// the values rather than written as null.
								if(group.litpic!=null){
									values.put(COLUMN_NAME_PIC, group.litpic.pic);
									values.put(COLUMN_NAME_THUMB, group.litpic.thumbPic);
								}

								// replace inserts the row, or replaces an existing one that
								// clashes on a unique key, so saving the same group twice does not
								// fail.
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
	 * 获取群组list
	 * 
	 * @return
	 */
	public static Map<String, GroupBean> getGroupList() {
		Log.d(UserDao.class.getSimpleName(),"start to load user...");

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		if (groupsMap == null) {
			groupsMap = new ConcurrentHashMap<String, GroupBean>();
		}
		

		if (db.isOpen()) {
			// 查询所有数据
			db.beginTransaction();
			try {
				Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
				// Rows are read only when the table has more rows than the cache; for example 3
				// cached groups and 5 stored rows reads all 5, while 5 and 5 returns the cache
				// untouched.
				if (groupsMap.size() < cursor.getCount()) {
					while (cursor.moveToNext()) {
						// Stays empty if the id cannot be read, and such a row is then skipped
						// below.
						String id = "";
						try {
							id = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID));
						} catch (Exception e) {
							e.printStackTrace();
						}
						String groupName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NAME));
						String avatarPic = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_PIC));
						String avatarThumb = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_THUMB));

						GroupBean group = new GroupBean();
						group.groupId = id;
						group.groupName = groupName;
						group.litpic = new Image();
						group.litpic.thumbPic = avatarThumb;
						group.litpic.pic = avatarPic;

						if (!TextUtils.isEmpty(id)) {
							groupsMap.put(id, group);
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
		// The shared map itself is returned, so later saves show up in it.
		return groupsMap;
	}
	
	/**
	 * 保存群组
	 * @param group
	 */
	public static void saveGroup(final GroupBean group) {
		if(group!=null){
			if (groupsMap == null) {
				groupsMap = new ConcurrentHashMap<String, GroupBean>();
			}
			// Groups with an empty id are neither cached nor stored.
			if(!TextUtils.isEmpty(group.groupId)){
				groupsMap.put(group.groupId, group);
				new Thread(new Runnable() {

					@Override
					public void run() {
						SQLiteDatabase db = dbHelper.getWritableDatabase();
						ContentValues values = new ContentValues();
						values.put(COLUMN_NAME_ID, group.groupId);
						values.put(COLUMN_NAME_NAME, group.groupName);

						if(group.litpic!=null){
							values.put(COLUMN_NAME_PIC, group.litpic.pic);
							values.put(COLUMN_NAME_THUMB, group.litpic.thumbPic);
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

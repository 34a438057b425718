/*
 * Reads and writes the id, ename, evalue and egroup rows of course_category, or of a table the
 * caller names, in the file DBManager.openDatabase opens. Every method opens its own handle and
 * closes it before returning, so calls share no connection. Reads map each row to a Conditions
 * holding only id and ename. They return a list that is empty when nothing matches and null only
 * if no cursor comes back, while inserts run in one transaction per call.
 */
package com.garleria.student.support.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garleria.lib.utils.LogUtils;
import com.garleria.student.bean.Conditions;

import java.util.ArrayList;

public class CourseCategoryDBTask {
	private static final String TAG = "Course1CategoryDBTask";
	private static CourseCategoryDBTask dbTask;
	/**
	 * Values kept in the egroup column; inside this class only GALLERY_CATEGORY_GROUP is used, by
	 * queryThirdDataWithGallery.
	 */
	public static final int ASK_CATEGORY_GROUP = 0;
	public static final int GALLERY_CATEGORY_GROUP = 1;
	public static final int VIDEO_CATEGORY_GROUP = 2;
	public static final int ASK_FIRST_CATEGORY_EVALUE = 668;

	/**
	 * Synchronized so two first callers cannot build two instances; the instance holds no
	 * connection.
	 */
	public static synchronized CourseCategoryDBTask getInstance() {
		if (dbTask == null) {
			dbTask = new CourseCategoryDBTask();
		}
		return dbTask;
	}

	/**
	 * Returns the first pageSize matches ordered by id, not by sort as the other queries do. For
	 * evalue 3, egroup 1 and pageSize 10 the text becomes "select id,ename from course_category
	 * where evalue = 3 and egroup = 1 order by id limit 0,10". A pageSize of 0 yields an empty
	 * list, and a negative one leaves SQLite with no row limit.
	 */
	public ArrayList<Conditions> query(int evalue, int egroup, int pageSize) {
		ArrayList<Conditions> datas = null;
		SQLiteDatabase db = DBManager.openDatabase();
		String sql =
				"select id,ename from course_category where evalue = " + evalue + " and egroup = " + egroup
						+ " order by id limit 0," + pageSize;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			int count = cursor.getCount();
			datas = new ArrayList<Conditions>(count);
			if (cursor.moveToFirst()) {
				do {
					String ename = cursor.getString(cursor.getColumnIndex("ename"));
					int temp_id = cursor.getInt(cursor.getColumnIndex("id"));
					Conditions condition = new Conditions();
					condition.ename = ename;
					condition.id = temp_id;
					datas.add(condition);
				} while (cursor.moveToNext());
			}
			// The cursor is closed before its database, and both branches close the handle opened
			// above.
			cursor.close();
			closeDatabase(db);
		} else {
			closeDatabase(db);
		}
		return datas;

	}

	/**
	 * 查询分类evalue在egroup组中的下一级分类数据
	 * 
	 * @return
	 */
	public ArrayList<Conditions> query(int evalue, int egroup) {
		ArrayList<Conditions> datas = null;
		SQLiteDatabase db = DBManager.openDatabase();
		// Unlike the paged overload, this binds both values as string arguments, orders by sort
		// and returns every match.
		String sql = "select id,ename from course_category where evalue = ? and egroup = ? order by sort";
		LogUtils.showInfoLog(TAG, "sql = " + sql);
		Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(evalue), String.valueOf(egroup)});
		if (cursor != null) {
			int count = cursor.getCount();
			datas = new ArrayList<Conditions>(count);
			if (cursor.moveToFirst()) {
				do {
					String ename = cursor.getString(cursor.getColumnIndex("ename"));
					int temp_id = cursor.getInt(cursor.getColumnIndex("id"));
					Conditions condition = new Conditions();
					condition.ename = ename;
					condition.id = temp_id;
					datas.add(condition);
				} while (cursor.moveToNext());
			}
			cursor.close();
			closeDatabase(db);
		} else {
			closeDatabase(db);
		}
		return datas;
	}

	/**
	 * 查询第三级数据
	 * 
	 * @param evalue
	 * @return
	 */
	public ArrayList<Conditions> queryThirdData(int evalue) {
		ArrayList<Conditions> datas = null;
		SQLiteDatabase db = DBManager.openDatabase();
		// egroup is not filtered, so matches from every group with this evalue come back, ordered
		// by sort.
		String sql = "select id,ename from course_category where evalue = " + evalue + " order by sort;";
		Log.i(TAG, "sql = " + sql);
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			int count = cursor.getCount();
			datas = new ArrayList<Conditions>(count);
			if (cursor.moveToFirst()) {
				do {
					String ename = cursor.getString(cursor.getColumnIndex("ename"));
					int temp_id = cursor.getInt(cursor.getColumnIndex("id"));
					Conditions condition = new Conditions();
					condition.ename = ename;
					condition.id = temp_id;
					datas.add(condition);
				} while (cursor.moveToNext());
			}
			cursor.close();
			closeDatabase(db);
		} else {
			closeDatabase(db);
		}
		return datas;

	}

	public ArrayList<Conditions> queryThirdDataWithGallery(int evalue) {
		ArrayList<Conditions> datas = null;
		SQLiteDatabase db = DBManager.openDatabase();
		// The only query that fixes the group: evalue 5 gives "... where evalue = 5 and egroup =
		// '1' order by sort;", with the group written as a quoted literal.
		String sql =
				"select id,ename from course_category where evalue = " + evalue + " and egroup = '"
						+ GALLERY_CATEGORY_GROUP + "' order by sort;";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			int count = cursor.getCount();
			datas = new ArrayList<Conditions>(count);
			if (cursor.moveToFirst()) {
				do {
					String ename = cursor.getString(cursor.getColumnIndex("ename"));
					int temp_id = cursor.getInt(cursor.getColumnIndex("id"));
					Conditions condition = new Conditions();
					condition.ename = ename;
					condition.id = temp_id;
					datas.add(condition);
				} while (cursor.moveToNext());
			}
			cursor.close();
			closeDatabase(db);
		} else {
			closeDatabase(db);
		}
		return datas;
	}

	public ArrayList<Conditions> queryOther(String table) {
		ArrayList<Conditions> datas = null;
		SQLiteDatabase db = DBManager.openDatabase();
		// The table name is spliced into the text, so it must name a table with id and ename
		// columns; with no order by, the row order is whatever SQLite returns.
		String sql = "select id,ename from " + table;
		LogUtils.showInfoLog(TAG, "sql = " + sql);
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			int count = cursor.getCount();
			datas = new ArrayList<Conditions>(count);
			if (cursor.moveToFirst()) {
				do {
					String ename = cursor.getString(cursor.getColumnIndex("ename"));
					int temp_id = cursor.getInt(cursor.getColumnIndex("id"));
					Conditions condition = new Conditions();
					condition.ename = ename;
					condition.id = temp_id;
					datas.add(condition);
				} while (cursor.moveToNext());
			}
			cursor.close();
			closeDatabase(db);
		} else {
			closeDatabase(db);
		}
		return datas;
	}

	/**
	 * 删除所有数据
	 */
	public void clean() {
		SQLiteDatabase db = DBManager.openDatabase();
		// A null where clause deletes every row but keeps the table.
		db.delete("course_category", null, null);
		closeDatabase(db);
	}

	/**
	 * 删除表数据
	 */
	public void clean(String tableName) {
		// Unlike clean(), a failure here, such as a missing table, is printed and not thrown to
		// the caller.
		try {
			SQLiteDatabase db = DBManager.openDatabase();
			db.delete(tableName, null, null);
			closeDatabase(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteData(int pid) {

	}

	/**
	 * 插入所有数据
	 * 
	 * @param list
	 */
	public void insert(ArrayList<Conditions> list) {
		SQLiteDatabase db = DBManager.openDatabase();
		db.beginTransaction();
		try {
			// A null list throws inside the try, which rolls the transaction back.
			for (Conditions condition : list) {
				ContentValues values = new ContentValues();
				values.put("id", condition.id);
				values.put("ename", condition.ename);
				values.put("evalue", condition.evalue);
				values.put("egroup", condition.egroup);
				// SQLiteDatabase.insert returns -1 instead of throwing on a constraint error, so a
				// duplicate id is skipped while the loop goes on.
				db.insert("course_category", null, values);
			}
			// Reached only when the loop finished; if an exception skipped it, endTransaction
			// rolls back every row of this call.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		closeDatabase(db);
	}

	/**
	 * 插入所有数据
	 * 
	 * @param list
	 */
	public void insert(String tableName, ArrayList<Conditions> list) {
		SQLiteDatabase db = DBManager.openDatabase();
		db.beginTransaction();
		try {
			for (Conditions condition : list) {
				ContentValues values = new ContentValues();
				values.put("id", condition.id);
				values.put("ename", condition.ename);
				values.put("evalue", condition.evalue);
				values.put("egroup", condition.egroup);
				db.insert(tableName, null, values);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		closeDatabase(db);
	}

	/**
	 * 关闭数据库
	 * 
	 * @param db
	 */
	public void closeDatabase(SQLiteDatabase db) {
		db.close();
	}
}

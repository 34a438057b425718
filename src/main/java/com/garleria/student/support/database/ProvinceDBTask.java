/*
 * Opens DBManager's database file when constructed and reads every province row into Conditions
 * carrying id and ename. readDatabase closes that handle in both branches, so an instance serves
 * one read and a new instance is needed for the next.
 */
package com.garleria.student.support.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garleria.student.bean.Conditions;

import java.util.ArrayList;

public class ProvinceDBTask {
	private static final String TAG = "ProvinceDBTask";
	
	private SQLiteDatabase database;
	
	public ProvinceDBTask() {
	    database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null);
    }
	
	/**
	 * 读取数据库数据
	 * 
	 * @return
	 */
	public ArrayList<Conditions> readDatabase() {
		ArrayList<Conditions> datas = null;
		String sql = "select id, ename from province";
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor != null) {
			int count = cursor.getCount();
			// Presized to the row count, the list stays empty when the table has no rows and is
			// null only if no cursor came back.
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
			database.close();
		} else {
			database.close();
		}
		
		return datas;
	}
	
	/**
	 * 关闭数据库
	 */
	public void closeDatabase() {
		database.close();
	}
	
}

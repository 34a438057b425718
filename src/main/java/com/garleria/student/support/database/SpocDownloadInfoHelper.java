package com.garleria.student.support.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.garleria.student.app.YiKaoApplication;

public class SpocDownloadInfoHelper extends SQLiteOpenHelper {
    public SpocDownloadInfoHelper(Context context) {
        super(context, "spoc.db", null, 1);
    }

    @Override

    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only once, when spoc.db is first created at version 1. The table is
        // created regardless of whether a user id is set, and again on open if it is missing.
        db.execSQL("create table if not exists downloadinfo (_id integer primary key autoincrement," + "url text, "
                + "isFinish Boolean," + "userId text)");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

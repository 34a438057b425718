/*
 * Exposes the focusinfo table from FocusHelper's database under the authority
 * com.yikaojiuguo.student.focus, with one fixed path for each operation: query, add, delete and
 * update. Each method checks the URI against the shared static matcher and throws
 * IllegalArgumentException for any other path. Only update notifies content observers.
 */
package com.garleria.student.support;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class FocusProvider extends ContentProvider {

    /**
     * These codes are what the matcher returns for each path, and each method switches on them.
     */
    private static final int QUERYSUCESS = 1;
    private static final int ADDSUCESS = 2;
    private static final int DELSUCESS = 3;
    private static final int UPDATESUCESS = 4;
    
    /**
     * The matcher is static and filled once in the static block, so all instances share it.
     */
    static UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private FocusHelper helper;
    
    static {
        matcher.addURI("com.yikaojiuguo.student.focus", "query", QUERYSUCESS);
        matcher.addURI("com.yikaojiuguo.student.focus", "add", ADDSUCESS);
        matcher.addURI("com.yikaojiuguo.student.focus", "delete", DELSUCESS);
        matcher.addURI("com.yikaojiuguo.student.focus", "update", UPDATESUCESS);
    }
    
    @Override
    public boolean onCreate() {
        // Every operation uses this helper, so it must exist before any query or write.
        helper = new FocusHelper(getContext());
        
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        
        // 匹配查询路径
        switch (matcher.match(uri)) {
        case QUERYSUCESS:
            SQLiteDatabase db1=helper.getReadableDatabase();
            // The cursor goes back open; closing it is the caller's job.
            Cursor cursor=db1.query("focusinfo", projection, selection, selectionArgs, null, null, sortOrder);//表名，要查询的列名，查询条件，查询的值，分组，分组条件，排序
            return cursor;  
        }
        
        throw new IllegalArgumentException("路径不匹配");
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (matcher.match(uri)) {
        case ADDSUCESS:
            SQLiteDatabase db = helper.getReadableDatabase();
            
            long insert = db.insert("focusinfo", null, values);
            
            // The authority and the row id are joined with no scheme or separator. Row 5 gives
            // "com.yikaojiuguo.student.focus5", and a failed insert, id -1, gives
            // "com.yikaojiuguo.student.focus-1".
            return Uri.parse("com.yikaojiuguo.student.focus" + insert);
        default:
            throw new IllegalArgumentException("路径不匹配");
        }
        
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        switch (matcher.match(uri)) {
        case DELSUCESS:
            SQLiteDatabase db = helper.getReadableDatabase();
            
            // This returns the number of deleted rows; a null selection deletes every row.
            int num = db.delete("focusinfo", selection, selectionArgs);
            
            return num;
        default:
            throw new IllegalArgumentException("路径不匹配");
        }
        
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        int num;
    	
    	switch (matcher.match(uri)) {
        case UPDATESUCESS:
            SQLiteDatabase db = helper.getReadableDatabase();
            
            // After the update, observers of the content URI ending in /update are notified even
            // when zero rows changed. Insert and delete send no such notification.
            num = db.update("focusinfo", values, selection, selectionArgs);

            //通知命令
            getContext().getContentResolver().notifyChange(Uri.parse("content://com.yikaojiuguo.student.focus/update"), null);
            return num;
        default:
            throw new IllegalArgumentException("路径不匹配");
        }
    }


}

/*
 * Keeps a singleton that downloads course files into the app's private spoc directory, caps how
 * many run at once, records each download in a per-user SQLite table and broadcasts progress.
 * downLoad admits a url into the in-memory list mList, starts the transfer, and stores the
 * returned handler in the application's shared downLoadList. The callbacks then insert a row, mark
 * it finished, broadcast, and drop the url from both lists. The query methods read the same
 * downloadinfo table keyed by url and user id, and ContinueUnFinishedTask restarts rows still
 * marked unfinished.
 */
package com.garleria.student.support;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.support.database.SpocDownloadInfoHelper;
import com.garleria.student.support.utils.Util;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SpocDownloadManager {

    /**
     * Cap on the number of urls held in mList; downLoad refuses a url that would make the list
     * longer than this.
     */
    private static final int MAX_TASK_NUM = 2;

    /**
     * Built eagerly when the class loads, so the application instance must already exist, because
     * the constructor opens its database helper with it.
     */
    private static SpocDownloadManager instance = new SpocDownloadManager();
    private SpocDownloadInfoHelper sHelper;
    /**
     * Urls currently admitted for download. A url's index here is used to remove the matching
     * handler from the application's downLoadList, so the two lists are expected to stay in the
     * same order.
     */
    private List<String> mList;
    private HttpUtils_2 httpUtils;

    private SpocDownloadManager() {
        sHelper = new SpocDownloadInfoHelper(YiKaoApplication.getInstance());
        mList = new ArrayList<String>();
        httpUtils = new HttpUtils_2();
    }

    public static SpocDownloadManager getInstance() {
        return instance;
    }

    /**
     * Returns false only when the cap is hit. Example: with mList holding a and b, downLoad(c)
     * appends c, the size becomes 3, index 2 (c) is removed and nothing starts. A url already in
     * mList is not added twice, but its transfer is started again.
     */
    public boolean downLoad(final String url) {
        boolean flag = true;

        if (!mList.contains(url)) {
            mList.add(url);
        }
        if (mList.size() > MAX_TASK_NUM) {
            flag = false;
            System.out.println("下载任务已满");
            mList.remove(MAX_TASK_NUM);
            return flag;
        }

        String fileName = Util.getFileNameByUrl(url);
        HttpHandler<File> handler = httpUtils.download(url, "/data/data/com.garleria.student/spoc/" + fileName, true, new RequestCallBack<File>() {

            // Start of the throttle window. Because it is set when the callback is created, the
            // first progress broadcast comes no sooner than 500 ms after downLoad.
            private long time = System.currentTimeMillis();

            @Override
            public void onStart() {
                super.onStart();
                // Any existing row for this url and user, finished or not, suppresses the insert,
                // so a restarted task does not gain a second row.
                if (!isTaskExist(url)) {
                    SpocDownloadManager.this.add(url);
                }
                System.out.println("开始下载");
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // Marks the row finished before broadcasting, so a receiver that calls
                // hasDownloaded or getFixedUrl on the 100 percent broadcast already sees the
                // finished state.
                SpocDownloadManager.this.update(url);
                Intent intent = new Intent("com.garleria.student.user.download.spoc");
                intent.putExtra("url", url);
                // Sent as a long to match the type of the progress extras, so receivers read both
                // with the same getter.
                intent.putExtra("percent", (long) 100);
                YiKaoApplication.getInstance().sendBroadcast(intent);
                // Handler removal uses the url's position in mList, so it must run before the url
                // itself is removed from mList.
                YiKaoApplication.downLoadList.remove(mList.indexOf(url));
                mList.remove(url);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                System.out.println("error = " + msg);
                // Same ordering as on success. The database row stays unfinished, which lets
                // ContinueUnFinishedTask pick it up later.
                YiKaoApplication.downLoadList.remove(mList.indexOf(url));
                mList.remove(url);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // broadcast progress at most every 500 ms
                if ((System.currentTimeMillis() - time) >= 500) {
                    // Integer percent. For example, current 512000 of total 2048000 gives 51200000
                    // / 2048000 = 25.
                    long percent = 100 * current / total;
                    System.out.println("下载进度 = " + percent + " total =" + total);
                    Intent intent = new Intent("com.garleria.student.user.download.spoc");
                    intent.putExtra("url", url);
                    intent.putExtra("percent", percent);
                    YiKaoApplication.getInstance().sendBroadcast(intent);
                    // Reset only after a broadcast, so intermediate callbacks are dropped rather
                    // than queued.
                    time = System.currentTimeMillis();
                }
            }
        });
        YiKaoApplication.downLoadList.add(handler);

        return flag;
    }

    /**
     * Reflects only the in-memory list, not the database. It is false for urls still unfinished in
     * the table until downLoad or ContinueUnFinishedTask admits them.
     */
    public boolean isDownLoading(String url) {
        return mList.contains(url);
    }

    /**
     * Inserts an unfinished row tagged with the current user id; called from onStart.
     */
    private void add(String url) {
        SQLiteDatabase db = sHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("url", url);
        cv.put("isFinish", false);
        cv.put("userId", YiKaoApplication.getUserId_2());
        db.insert("downloadinfo", null, cv);
        db.close();
    }

    public void del(String url) {
        SQLiteDatabase db = sHelper.getWritableDatabase();
        db.delete("downloadinfo", "url=? and userId=?", new String[]{url, YiKaoApplication.getUserId_2()});
        db.close();
    }

    /**
     * Sets isFinish for the url and current user. The boolean is stored as 1, which is what the
     * finished-state queries match with "1".
     */
    private void update(String url) {
        SQLiteDatabase db = sHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isFinish", true);
        db.update("downloadinfo", values, "url=? and userId=?", new String[]{url, YiKaoApplication.getUserId_2()});
        db.close();
    }

    /**
     * True when at least one row exists for the url and current user, regardless of isFinish.
     */
    private boolean isTaskExist(String url) {
        SQLiteDatabase db = sHelper.getWritableDatabase();
        boolean isExist = false;
        Cursor cursor = db.query("downloadinfo", null
                , "url=? and userId=?"
                , new String[]{url, YiKaoApplication.getUserId_2()}
                , null
                , null
                , null);
        if (cursor.moveToNext()) {
            isExist = true;
        }
        return isExist;
    }

    /**
     * Returns the local file path when a finished row exists, otherwise the url unchanged.
     * Example: a url ending in /ch1/lesson.mp4 maps to the spoc directory path ending in
     * lesson.mp4, the text after the last slash.
     */
    public String getFixedUrl(String url) {
        SQLiteDatabase db = sHelper.getWritableDatabase();
        String fixedUrl = url;
        Cursor cursor = db.query("downloadinfo", null
                , "url=? and isFinish=? and userId=?"
                , new String[]{url, "1", YiKaoApplication.getUserId_2()}
                , null
                , null
                , null);
        if (cursor.moveToNext()) {
            fixedUrl = "/data/data/com.garleria.student/spoc/" + url.substring(url.lastIndexOf("/") + 1);
        }
        return fixedUrl;
    }

    /**
     * Same finished-row test as getFixedUrl, returned as a boolean.
     */
    public boolean hasDownloaded(String url) {
        SQLiteDatabase db = sHelper.getWritableDatabase();
        boolean hasDownload = false;
        Cursor cursor = db.query("downloadinfo", null
                , "url=? and isFinish=? and userId=?"
                , new String[]{url, "1", YiKaoApplication.getUserId_2()}
                , null
                , null
                , null);
        if (cursor.moveToNext()) {
            hasDownload = true;
        }
        return hasDownload;
    }

    /**
     * Replaces mList with the distinct unfinished urls of the current user, so any urls admitted
     * before are dropped from it.
     */
    private void checkUnFinishedTask() {
        SQLiteDatabase db = sHelper.getWritableDatabase();
        Cursor cursor = db.query("downloadinfo", null
                , "isFinish=? and userId=?"
                , new String[]{"0", YiKaoApplication.getUserId_2()}
                , null
                , null
                , null);
        mList.clear();
        while (cursor.moveToNext()) {
            String url = cursor.getString(cursor.getColumnIndex("url"));
            if (!mList.contains(url)) {
                mList.add(url);
            }
        }
        System.out.println("mList.size = " + mList.size());
    }

    /**
     * Copies and clears mList before calling downLoad so that each url is readmitted under the
     * cap. With three unfinished urls, the first two start, and the third returns false and stays
     * unfinished in the table.
     */
    public void ContinueUnFinishedTask() {
        checkUnFinishedTask();
        if (mList.size() > 0) {
            List<String> urls = new ArrayList<String>(mList);
            mList.clear();
            for (String s : urls) {
                downLoad(s);
            }
        }
    }

}

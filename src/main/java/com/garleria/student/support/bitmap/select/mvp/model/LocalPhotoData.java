/*
 * Loads the file paths of every image in the external media store and hands them to the presenter
 * base through onSuccess. requestData queries synchronously on the calling thread and reads the
 * single DATA column row by row. It then delivers the list, which is empty when the query yields
 * no cursor.
 */
package com.garleria.student.support.bitmap.select.mvp.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.garleria.student.support.bitmap.select.mvp.presenter.Presenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取本地图片
 */
public class LocalPhotoData extends Presenter.AbstIData {

    public LocalPhotoData(Handler.Callback callback) {
        super(callback);
    }

    @Override
    public void requestData(Context context, int pager) {

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = context.getContentResolver();

        //调用系统的ContentProvider提供的API,使用的是ContentProvider的query()方法
        //第一个参数是uri,为要查询的数据库+表的名称.
        //第二个参数是要查询的列.
        //第三个是查询条件,相当于SQL where
        //第四个参数也是查询条件
        //最后一个参数是排序
        Cursor cur = cr.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);


        // Collects only string-typed cells, so a row whose DATA is null contributes nothing.
        List<String> list = new ArrayList<>();

        if (cur != null) {
            //row到底有多少行
            int rowCounts = cur.getCount();

            //column到底有多少列
            int columnCounts = cur.getColumnCount();


            //cur.getType()中传的参数为cur的列值.
            //cur不断的向下移动.
            for (int i = 0; i < rowCounts; i++) {
                StringBuilder sb = new StringBuilder();

                // Guards against the cursor running out before getCount rows are read; the loop
                // then just uses up its remaining counts.
                if (!cur.moveToNext()) {
                    continue;
                }

                // With the one-column projection, this inner loop runs once per row.
                for (int ii = 0; ii < columnCounts; ii++) {
                    int type = cur.getType(ii);
                    if (type == Cursor.FIELD_TYPE_STRING) {
                        String value = cur.getString(ii);
                        list.add(value);
                    }
                }
            }
            // Closed before delivery; the list holds plain strings and needs nothing from the
            // cursor.
            cur.close();
        }

        onSuccess(list);
    }
}

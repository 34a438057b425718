/*
 * Holds static request constants and a routine that resets the shared Bimp selection state.
 */
package com.garleria.student.ui.messagev7.imagesupload;

import com.garleria.student.support.utils.FileUtils;

import java.util.ArrayList;

/**
 * 上传图片工具类
 */
public class UploadMorePicUtils {
    public static String path = "";
    public static final int TAKE_PICTURE = 0;
    public static final int TAKE_PHOTO = 1;

    /**
     * 清空所有相关的数据
     */
    public static void clearBimp() {
        // Zeroes Bimp.max, replaces drr and bmp with new empty lists, then deletes files through
        // FileUtils; any exception is caught and ignored.
        try {
            Bimp.max = 0;
            Bimp.drr = null;
            Bimp.drr = new ArrayList<>();
            Bimp.bmp = null;
            Bimp.bmp = new ArrayList<>();
            FileUtils.deleteDir();
        } catch (Exception e) {
        }
    }
}

/*
 * Writes bitmaps as JPEG files at quality 90 into the YiKaoApplication.SDPATH directory, and
 * deleteDir clears the files there again. saveBitmap reports its outcome only through the static
 * fileSaveSucceed flag, so callers should read the flag right after the call.
 */
package com.garleria.student.support.utils;

import android.graphics.Bitmap;

import com.garleria.lib.utils.LogUtils;
import com.garleria.student.app.YiKaoApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 多图上传前的临时图片：保存在 YiKaoApplication.SDPATH 下（名字 + ".JPEG"），上传时整个目录一起传。
 */
public class FileUtils {

	private static final String TAG = "FileUtils";

	/** 最近一次 saveBitmap 是否保存成功 */
	public static boolean fileSaveSucceed = false;

	public static void saveBitmap(Bitmap bm, String picName) {
		// The flag is reset first, so a save that fails can never leave an earlier true in place.
		fileSaveSucceed = false;
		try {
			File dir = new File(YiKaoApplication.SDPATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File f = new File(dir, picName + ".JPEG");
			if (f.exists()) {
				f.delete();
			}
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			fileSaveSucceed = true;
		} catch (IOException e) {
			LogUtils.showErrorLog(TAG, "saveBitmap " + e);
		}
	}

	/** 删除临时图片目录下的所有文件 */
	public static void deleteDir() {
		File dir = new File(YiKaoApplication.SDPATH);
		File[] files = dir.listFiles();
		// listFiles returns null when the directory does not exist, and then there is nothing to
		// delete.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile()) {
				file.delete();
			}
		}
	}
}

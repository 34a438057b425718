/*
 * Saves a bitmap as a JPEG at the given path. It lowers the quality in steps of 20 until the
 * in-memory encoding is under 3 MB or the quality reaches 0.
 */
package com.garleria.student.support;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class BitmapToFile {
	public static File saveBitmap(Bitmap bm, String name) {
		File file = new File(name);
		if(file.exists()){
			file.delete();
		}
		int maxSize = 1024*3;  //设置图片大小
		int quality = 100;

		
		try {
			FileOutputStream out = new FileOutputStream(file);

			int length=maxSize*1024;
			// Length starts at the limit, so the loop runs at least once and quality 100 is never
			// written. The tried qualities are 80, 60, 40, 20 and 0, and the loop stops at 0 even
			// if the data is still 3 MB or more.
			while (length >= maxSize*1024 && quality > 0) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				quality -= 20;
				bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
				byte[] bytes = baos.toByteArray();
				length = bytes.length;
			}
			bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
			out.close();
		} catch (Exception e) {
		}
		// Exceptions are swallowed, so the returned file may be missing or partly written.
		return file;
    }
}

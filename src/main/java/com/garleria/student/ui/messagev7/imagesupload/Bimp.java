/*
 * Holds the picture-upload state as static fields shared by the picker, preview and upload
 * screens. It also provides a helper that decodes a picture file at reduced size.
 */
package com.garleria.student.ui.messagev7.imagesupload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 多图选择上传时的共享状态：选中图片的路径、已压缩的图片
 */
public class Bimp {

	/**
	 * 已经处理（压缩）过的图片数，也是 drr 中下一张要处理的下标
	 */
	public static int max = 0;

	/**
	 * 为true时，图片选择页在把路径加入 drr 之前就发出上传广播
	 */
	public static boolean act_bool = false;

	/**
	 * 压缩后的图片，与 drr 一一对应
	 */
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();

	/**
	 * 选中图片的本地路径（最多9张）
	 */
	public static List<String> drr = new ArrayList<String>();

	/**
	 * 按比例缩小读取图片，宽高都不超过1000像素
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The first decode reads only the size and uses up the stream, so the stream is reopened
		// for the real decode.
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		Bitmap bitmap = null;
		while (true) {
			// Finds the smallest power of two that brings both sides to 1000 or less. For
			// 3000x2000, i=1 gives 1500x1000 (still too wide) and i=2 gives 750x500, so
			// inSampleSize is 4.
			if ((options.outWidth >> i <= 1000) && (options.outHeight >> i <= 1000)) {
				in = new BufferedInputStream(new FileInputStream(new File(path)));
				options.inSampleSize = (int) Math.pow(2.0D, i);
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeStream(in, null, options);
				in.close();
				break;
			}
			i += 1;
		}
		return bitmap;
	}
}

/*
 * Returns the plain files directly inside a directory, leaving out subdirectories, or null when
 * the path is not a directory.
 */
package com.garleria.student.support.utils;

import java.io.File;
import java.io.FileFilter;

/**
 * 目录操作。
 */
public class FileOperate {

	/** 目录下的文件（不含子目录），目录不存在时为 null */
	public static File[] getFileList(String dirPath) {
		File dir = new File(dirPath);
		if (!dir.isDirectory()) {
			return null;
		}
		return dir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				return file.isFile();
			}
		});
	}
}

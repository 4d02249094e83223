/*
 * Measures and empties directories recursively, and formats byte counts for display.
 */
package com.allevel.zhibo.app.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件大小统计与清理
 */
public class Delete_file_Util {

	/**
	 * 文件或文件夹（递归）的大小，字节；null 或不存在为 0
	 */
	public static long getfileSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		// listFiles gives null on an I/O error, and the folder is then counted as empty.
		if (files != null) {
			for (File f : files) {
				size += getfileSize(f);
			}
		}
		return size;
	}

	/**
	 * 字节数转为 B/KB/MB/GB
	 */
	public static String filesize_format(long size) {
		DecimalFormat df = new DecimalFormat("#0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			// Two decimals: 1536 bytes gives 1.50KB, while 1048576 falls to the next branch as
			// 1.00MB.
			return df.format((double) size / 1024) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format((double) size / (1024 * 1024)) + "MB";
		} else {
			return df.format((double) size / (1024 * 1024 * 1024)) + "GB";
		}
	}

	/**
	 * 清空文件夹（保留文件夹本身）
	 */
	public static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			File[] files = directory.listFiles();
			if (files != null) {
				for (File f : files) {
					if (f.isDirectory()) {
						// A subdirectory is emptied first because File.delete does not remove a
						// non-empty directory; the delete below then removes it.
						deleteFilesByDirectory(f);
					}
					f.delete();
				}
			}
		}
	}
}

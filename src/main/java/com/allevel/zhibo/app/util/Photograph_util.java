/*
 * Shrinks a bitmap in two stages. comp decodes a JPEG copy with an integer sample size so the
 * longer side is brought roughly within 480x800, then compressImage lowers the JPEG quality in
 * steps of 10 until the data is at most 100 KB or the quality reaches 10. yasuoimage writes a
 * bitmap to a file at full quality.
 */
package com.allevel.zhibo.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩与保存
 */
public class Photograph_util {

	/**
	 * 按比例缩小（不超过 480x800）再按质量压缩到 100KB 以内，返回新的 Bitmap
	 */
	public static Bitmap comp(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// The size is measured in whole KB, so only more than 1024 KB at quality 100 triggers the
		// extra pass at quality 50.
		if (baos.toByteArray().length / 1024 > 1024) {
			// 大于1M时先压缩一次，避免解码时内存溢出
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		byte[] bytes = baos.toByteArray();
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		int w = options.outWidth;
		int h = options.outHeight;
		float hh = 800f;
		float ww = 480f;
		int be = 1;
		if (w > h && w > ww) {
			// Example: a 1920x1080 landscape image gives be = 1920 / 480 = 4. A square image
			// matches neither branch and keeps be = 1.
			be = (int) (w / ww);
		} else if (w < h && h > hh) {
			be = (int) (h / hh);
		}
		if (be <= 0) {
			be = 1;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = be;
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
				options);
		return compressImage(bitmap);
	}

	private static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// Stops at quality 10 even if the data is still above 100 KB.
		while (baos.toByteArray().length / 1024 > 100 && options > 10) {
			baos.reset();
			options -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		// Recycles the bitmap passed in, which in comp is the decoded copy; the caller's original
		// image is never recycled.
		image.recycle();
		return bitmap;
	}

	/**
	 * 把图片以JPEG写到path，返回该文件
	 */
	public static File yasuoimage(Bitmap bitmap, String path) {
		File file = new File(path);
		try {
			FileOutputStream out = new FileOutputStream(file);
			// An IOException is only printed and the File is still returned, so its existence does
			// not prove the write succeeded.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}
}

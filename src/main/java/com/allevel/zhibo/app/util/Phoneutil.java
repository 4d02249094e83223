/*
 * Turns an image Uri from the gallery or document picker into a file-system path by reading the
 * MediaStore DATA column. On KitKat and newer, document Uris are split by provider authority.
 * External-storage documents map "primary:relative" to a path under external storage, download
 * documents are resolved through the public downloads content Uri, and media documents are looked
 * up by type and id. Plain content Uris are queried directly, file Uris return their own path, and
 * anything else gives null.
 */
package com.allevel.zhibo.app.util;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 相册选取的图片 Uri 转为文件路径
 */
public class Phoneutil {

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static String getPath(Context context, Uri uri) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& DocumentsContract.isDocumentUri(context, uri)) {
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority)) {
				String[] split = DocumentsContract.getDocumentId(uri).split(":");
				// Only the primary volume is handled; a document on any other volume falls through
				// to null.
				if ("primary".equalsIgnoreCase(split[0])) {
					return Environment.getExternalStorageDirectory() + "/"
							+ split[1];
				}
			} else if ("com.android.providers.downloads.documents"
					.equals(authority)) {
				// The download document id is parsed as a long, so a non-numeric id throws
				// NumberFormatException.
				Uri contentUri = ContentUris.withAppendedId(
						Uri.parse("content://downloads/public_downloads"),
						Long.valueOf(DocumentsContract.getDocumentId(uri)));
				return getDataColumn(context, contentUri, null, null);
			} else if ("com.android.providers.media.documents"
					.equals(authority)) {
				String[] split = DocumentsContract.getDocumentId(uri).split(":");
				Uri contentUri = null;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				// The document id "image:42" queries the images table for the row with _id 42.
				return getDataColumn(context, contentUri, "_id=?",
						new String[] { split[1] });
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/**
	 * Returns the DATA value of the first row, or null when the cursor is null or empty. The
	 * finally block closes the cursor on every path, including exceptions.
	 */
	private static String getDataColumn(Context context, Uri uri,
			String selection, String[] selectionArgs) {
		Cursor cursor = null;
		String column = MediaStore.MediaColumns.DATA;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { column }, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(column));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}

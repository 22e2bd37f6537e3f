/*
 * Turns an image Uri into a file path. A file Uri, or one with no scheme, yields its path
 * directly. A content Uri is looked up in the MediaStore DATA column. Any other scheme, and a null
 * Uri, yields null.
 */
package com.dalrotia.goddess.library.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 取选中图片的文件路径
 */
public class ImageUrlPath {

	/**
	 * content:// 查询 MediaStore 的 DATA 列; file:// 直接取路径。
	 * Returns null when the path cannot be found.
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, proj, null, null, null);
				// A null cursor, or one with no rows, falls through to return null.
				if (cursor != null && cursor.moveToFirst()) {
					int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					return cursor.getString(index);
				}
			} catch (Exception e) {
				// Any failure in the query, such as a missing DATA column, is logged and turns
				// into null.
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					// Runs on every path, including the return from inside the try.
					cursor.close();
				}
			}
			return null;
		}
		// 没有scheme时当作文件路径
		if (uri.getScheme() == null) {
			return uri.getPath();
		}
		return null;
	}
}

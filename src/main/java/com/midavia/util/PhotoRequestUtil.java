/*
 * Creates a uniquely named JPEG file for a camera capture, and turns a picked image Uri into a
 * file-system path. getPath_above19 decodes document Uris by provider authority and otherwise
 * hands off to getFilePath_below19. Every content lookup ends in getDataColumn, which reads the
 * _data column of the first matching row.
 */
package com.midavia.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照文件和相册图片路径
 */
public class PhotoRequestUtil {

	/**
	 * 在公共图片目录下创建拍照文件（FileProvider的external-path之下）
	 */
	public static File createPublicImageFile() throws IOException {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// The result of mkdirs is not checked; createTempFile throws IOException if the file can't
		// be created there.
		dir.mkdirs();
		String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		// createTempFile adds a random number between the prefix and the suffix, so two shots
		// within the same second still get different files. Locale.US keeps the timestamp digits
		// ASCII.
		return File.createTempFile("JPEG_" + time + "_", ".jpg", dir);
	}

	/**
	 * 4.4及以上：相册返回的Uri（含DocumentProvider）转为文件路径
	 */
	public static String getPath_above19(Context context, Uri uri) {
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			// Document ids have the form type:value, where split[0] is the type or volume and
			// split[1] is the id or relative path.
			String[] split = docId.split(":");
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority)) {
				// The part after the colon is taken as a path under the primary external storage
				// root.
				return Environment.getExternalStorageDirectory() + "/" + split[1];
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				if (docId.startsWith("raw:")) {
					// A raw: id already carries an absolute path after the four-character prefix.
					return docId.substring(4);
				}
				try {
					// Numeric ids are looked up in the public downloads table. Any id that
					// Long.valueOf can't parse falls back to querying the document Uri itself.
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
							Long.valueOf(docId));
					return getDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					return getDataColumn(context, uri, null, null);
				}
			} else if ("com.android.providers.media.documents".equals(authority)) {
				Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				// The type part picks the images, video or audio table, with images as the
				// default, and split[1] is matched against _id.
				if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				return getDataColumn(context, contentUri, "_id=?", new String[] { split[1] });
			}
		}
		// Non-document Uris and unknown authorities take the plain content or file route.
		return getFilePath_below19(context, uri);
	}

	/**
	 * 4.4以下：content或file类型的Uri转为文件路径
	 */
	public static String getFilePath_below19(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			// A file Uri already holds the path; any other scheme is queried as content.
			return uri.getPath();
		}
		return getDataColumn(context, uri, null, null);
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, selection, args, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Only the first row is read, and an empty result gives null. finally closes the
			// cursor on every path, including when the column is missing.
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(projection[0])) : null;
		} finally {
			cursor.close();
		}
	}
}

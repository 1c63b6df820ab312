/*
 * Gzip-compresses one file into another by streaming 1024-byte chunks; any exception is printed
 * and swallowed, so the caller gets no failure signal and the target file may be incomplete.
 */
package com.midavia.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {
	public static void zip(File orginalFile, File compressFile) {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		GZIPOutputStream gzipos = null;
		try {
			// 输入流  
			fis = new FileInputStream(orginalFile);
			// 输出流
			fos = new FileOutputStream(compressFile);
			gzipos = new GZIPOutputStream(fos);

			int len;
			byte[] buf = new byte[1024];
			while ((len = fis.read(buf)) != -1) {
				// 写压缩文件
				gzipos.write(buf, 0, len);
			}

			// 完成压缩并刷新输出
			gzipos.finish();
			gzipos.flush();

			// Streams are closed here on success and again in finally; a second close on these
			// stream types has no effect.
			gzipos.close();
			fis.close();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(gzipos);
			closeQuietly(fis);
			closeQuietly(fos);
		}
	}

	/**
	 * Skips null, so streams never opened because an earlier constructor threw are passed over.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

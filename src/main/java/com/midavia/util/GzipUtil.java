package com.midavia.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {
	public static void zip(File orginalFile, File compressFile) {
		try {
			// 输入流  
			FileInputStream fis = new FileInputStream(orginalFile);
			// 输出流
			FileOutputStream fos = new FileOutputStream(compressFile);
			GZIPOutputStream gzipos = new GZIPOutputStream(fos);

			int len;
			byte[] buf = new byte[1024];
			while ((len = fis.read(buf)) != -1) {
				// 写压缩文件
				gzipos.write(buf, 0, len);
			}

			// 完成压缩并刷新输出
			gzipos.finish();
			gzipos.flush();

			gzipos.close();
			fis.close();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Downloads a URL on its own thread into a save directory, under the last segment of the URL path,
 * and unpacks it there when that name ends in .zip. Progress, success and failure reach the
 * listener through a main-looper Handler. A running task stays in mTasks, so cancelAll can flag
 * it. A flagged task stops at its next chunk and drops every callback it posted, even ones already
 * queued.
 */
package com.midavia.net;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件下载：后台线程下载到指定目录，zip包在该目录下解压；进度和结果在主线程回调
 */
public class DownloadUtil {
	private static DownloadUtil mInstance;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Guarded by locking the list itself, since callers, cancelAll and finishing download threads
	 * all touch it.
	 */
	private final List<DownloadTask> mTasks = new ArrayList<DownloadTask>();

	public interface OnDownloadListener {
		/**
		 * 下载成功，path为文件路径（zip包为解压后的目录）
		 */
		void onDownloadSuccess(String path);

		/**
		 * 下载进度 0-100
		 */
		void onDownloading(int progress);

		void onDownloadFailed();
	}

	public static synchronized DownloadUtil getInstance() {
		if (mInstance == null) {
			mInstance = new DownloadUtil();
		}
		return mInstance;
	}

	public void download(String url, String saveDir, OnDownloadListener listener) {
		DownloadTask task = new DownloadTask(url, saveDir, listener);
		synchronized (mTasks) {
			mTasks.add(task);
		}
		new Thread(task).start();
	}

	/**
	 * 取消全部下载，被取消的下载不再回调
	 */
	public void cancelAll() {
		synchronized (mTasks) {
			for (DownloadTask task : mTasks) {
				// Only a flag: the thread sees it between chunks, and posted callbacks see it on
				// the main thread.
				task.cancelled = true;
			}
			mTasks.clear();
		}
	}

	private class DownloadTask implements Runnable {
		final String url;
		final String saveDir;
		final OnDownloadListener listener;
		volatile boolean cancelled;
		/**
		 * Starts at -1 so the first computed value, even 0, gets posted.
		 */
		int lastProgress = -1;

		DownloadTask(String url, String saveDir, OnDownloadListener listener) {
			this.url = url;
			this.saveDir = saveDir;
			this.listener = listener;
		}

		@Override
		public void run() {
			String path = null;
			try {
				path = load();
			} catch (Exception e) {
				e.printStackTrace();
			}
			synchronized (mTasks) {
				mTasks.remove(this);
			}
			final String result = path;
			post(new Runnable() {
				@Override
				public void run() {
					if (result != null) {
						listener.onDownloadSuccess(result);
					} else {
						listener.onDownloadFailed();
					}
				}
			});
		}

		/**
		 * Returns the saved file's path, the expected unpack folder for a zip, or null when
		 * cancelled; network and file errors are thrown to run, which reports them as failure.
		 */
		private String load() throws IOException {
			File dir = new File(saveDir);
			dir.mkdirs();
			String name = new URL(url).getPath();
			name = name.substring(name.lastIndexOf('/') + 1);
			File file = new File(dir, name);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			try {
				// This is -1 when the server sends no length; then every in-loop update is 0 until
				// the final 100.
				long total = conn.getContentLength();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buf = new byte[8192];
					long sum = 0;
					int len;
					while ((len = in.read(buf)) != -1) {
						if (cancelled) {
							return null;
						}
						out.write(buf, 0, len);
						sum += len;
						// Long math avoids overflow: 8192 of 200000 bytes gives 819200 / 200000 =
						// 4.
						progress(total > 0 ? (int) (sum * 100 / total) : 0);
					}
				} finally {
					out.close();
					in.close();
				}
			} finally {
				conn.disconnect();
			}
			progress(100);
			if (!name.toLowerCase().endsWith(".zip")) {
				return file.getPath();
			}
			unzip(file, dir);
			file.delete();
			// The folder named after the zip without its four-character suffix, so a.zip gives
			// dir/a.
			return new File(dir, name.substring(0, name.length() - 4)).getPath();
		}

		private void progress(final int progress) {
			if (progress != lastProgress) {
				lastProgress = progress;
				post(new Runnable() {
					@Override
					public void run() {
						listener.onDownloading(progress);
					}
				});
			}
		}

		/**
		 * cancelled is checked when the main thread runs the call, not when it is posted, so a
		 * cancel arriving in between still silences it.
		 */
		private void post(final Runnable runnable) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!cancelled) {
						runnable.run();
					}
				}
			});
		}
	}

	private static void unzip(File zip, File dir) throws IOException {
		ZipInputStream zin = new ZipInputStream(new FileInputStream(zip));
		try {
			ZipEntry entry;
			byte[] buf = new byte[8192];
			while ((entry = zin.getNextEntry()) != null) {
				File target = new File(dir, entry.getName());
				String dirPath = dir.getCanonicalPath();
				String targetPath = target.getCanonicalPath();
				// Any entry whose canonical path falls outside dir, such as one named with ../,
				// stops the whole unpack with an IOException.
				if (!targetPath.equals(dirPath) && !targetPath.startsWith(dirPath + File.separator)) {
					throw new IOException("Invalid zip entry: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				try {
					int len;
					while ((len = zin.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			zin.close();
		}
	}
}

/*
 * Records location fixes to a text file in the background. The constructor opens a file named with
 * the current time for appending and schedules one task that drains queued lines through a UTF-8
 * writer and flushes them. write formats each CustomLocation with the current time and queues the
 * line, creating the shared writer on first use; draining waits until then. stopRecord drains once
 * more, closes the stream, deletes the file if it is empty and shuts the scheduler down.
 */
package com.melveria.android.services.locator;

import android.util.Log;

import com.melveria.android.services.core.CustomLocation;
import com.melveria.android.services.core.JnGpsUtcTime;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.IllegalFormatException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LocationSignalRecorder {

	FileOutputStream myFileOutputStream = null;
	String myRecordFilePath = null;

	volatile OutputStreamWriter myOutputStreamWriter = null;

	private ConcurrentLinkedQueue<String> mQueue = null;
	private ScheduledExecutorService mExec = null;

	public LocationSignalRecorder(LocationSourceType _type, String _path) {
		JnGpsUtcTime jnutctime = new JnGpsUtcTime(0); // now
		String cur_time = jnutctime.getTimeStringNoSpace();
		String filename = getFileName(_type, cur_time);

		try {
			myRecordFilePath = getRecordFilePath(_path, filename);
			Log.i("text", "sdk myRecordFilePath =" + myRecordFilePath);
			// If opening fails, the stream stays null and write ignores every location.
			myFileOutputStream = new FileOutputStream(myRecordFilePath, true);
		} catch (IOException e) {
			Log.e("test", "IOException");
		}

		mQueue = new ConcurrentLinkedQueue<String>();

		startwriteLocationFile();
	}

	private String getRecordFilePath(String _path, String _filename) {
		String filepath = "";

		// A null path gives an empty file path, which the constructor then fails to open.
		if (_path != null) {
			File filePath = new File(_path);

			if (filePath.exists() == false) {
				boolean bsuccess = filePath.mkdirs();

				if (!bsuccess) {
					Log.i("test", "mkdirs failed");
				}
			}
			filepath = _path + File.separator + _filename;
		}

		return filepath;
	}

	private String getFileName(LocationSourceType _type, String _cur_time) {
		String filename;
		// Only the default type gets the "K_gps" prefix; file and external sources both get
		// "G_gps".
		if (_type == LocationSourceType.LOCATION_TYPE_DEFAULT) {
			filename = "K_gps" + _cur_time + ".txt";
		} else {
			filename = "G_gps" + _cur_time + ".txt";
		}
		return filename;
	}

	public void write(CustomLocation location) {
		if (myFileOutputStream == null) {
			return;
		}

		try {
			// The writer is created once over the stream. Only the flush task and stopRecord
			// write through it.
			synchronized (this) {
				if (myOutputStreamWriter == null) {
					myOutputStreamWriter = new OutputStreamWriter(myFileOutputStream,
							"utf-8");
				}
			}

			JnGpsUtcTime jnutctime = new JnGpsUtcTime(0); // now
			String cur_time = jnutctime.getModifyYearTimeString();
			String str = location.format(cur_time);
			// The queue is unbounded, and lines wait here until the next drain.
			mQueue.offer(str);
		} catch (IllegalFormatException e) {
			Log.i("test", "IllegalFormatException");
		} catch (IOException e) {
			Log.i("test", "IOException");
		}
	}

	private void startwriteLocationFile() {
		mExec = Executors.newScheduledThreadPool(1);

		Runnable cmd = new Runnable() {
			@Override
			public void run() {
				// 尚未写入过位置时没有可用的writer，等待下一周期
				if (myOutputStreamWriter == null) {
					return;
				}
				try {
					drainQueue();
				} catch (IOException e) {
					Log.e("LocationSignalRecorder", "write file error");
				}
			}
		};

		// The first drain runs 1 s after construction, then 10 s after each previous drain
		// finishes.
		mExec.scheduleWithFixedDelay(cmd, 1, 10, TimeUnit.SECONDS);
	}

	/**
	 * Synchronized on this, the same lock write uses to create the writer, so the scheduled drain
	 * and stopRecord's drain never interleave.
	 */
	private synchronized void drainQueue() throws IOException {
		if (myOutputStreamWriter == null) {
			return;
		}
		while (!mQueue.isEmpty()) {
			String cell = mQueue.poll();
			myOutputStreamWriter.write(cell);
		}
		myOutputStreamWriter.flush();
	}

	public void stopRecord() {
		try {
			try {
				drainQueue();
			} catch (IOException e) {
				Log.e("LocationSignalRecorder", "write file error");
			}
			if (myFileOutputStream != null) {
				myFileOutputStream.close();
				myFileOutputStream = null;

				File file = new File(myRecordFilePath);
				// A recorder that never received a location leaves an empty file, which is removed
				// here.
				if (file.length() == 0) { // 没有内容写入文件，就删除文件
					boolean filedelete = file.delete();
					if (!filedelete) {
						Log.i("test", "file delete fail");
					}
				}
			}

			if (myOutputStreamWriter != null) {
				myOutputStreamWriter.close();
			}

			if (mExec != null) {
				// shutdown lets a running drain finish but schedules no new one.
				mExec.shutdown();
				mExec = null;
			}

		} catch (IOException e) {
			Log.e("test", "IOException");
		}
	}

}

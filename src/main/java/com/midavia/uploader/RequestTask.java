/*
 * Posts a report as multipart/form-data on the AsyncTask background thread. params[0] is the url,
 * params[1] the json text and params[2] an optional image path. The json part always goes first,
 * then the image as a JPEG part named after the file when a path is given, then the closing
 * boundary. Any non-2xx status or thrown exception returns ERROR instead of the reply text.
 */
package com.midavia.uploader;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 上报：参数为 url、上报json、图片路径（可为null）；以multipart/form-data POST，
 * 表单项 json 为上报内容，file 为图片；返回服务器回复，失败时返回 ERROR
 */
public class RequestTask extends AsyncTask<String, Void, String> {
	public static final String ERROR = "error";
	/**
	 * Under the multipart format this string must not occur inside the json or the image bytes, or
	 * the server would split the parts there.
	 */
	private static final String BOUNDARY = "----ReportBoundary7MA4YWxkTrZu0gW";

	@Override
	protected String doInBackground(String... params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"json\"\r\n"
					+ "Content-Type: application/json; charset=UTF-8\r\n\r\n" + params[1] + "\r\n").getBytes("UTF-8"));
			String path = params[2];
			if (path != null) {
				File file = new File(path);
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
						+ file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				try {
					copy(in, out);
				} finally {
					in.close();
				}
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			// Integer division groups statuses by class: 201 gives 2 and is accepted, while 404
			// gives 4 and returns ERROR.
			if (conn.getResponseCode() / 100 != 2) {
				return ERROR;
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			try {
				copy(in, bos);
			} finally {
				in.close();
			}
			return bos.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return ERROR;
		} finally {
			// Disconnects on every path, including the early ERROR return.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
	}
}

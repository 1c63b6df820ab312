/*
 * Runs each request on a cached thread pool and builds a GET query or a UTF-8 form POST from the
 * request's params. It parses the reply with Gson into the given response class and reports on the
 * main thread. init must run before sendRequest, which otherwise has no executor. mRequestTaskMap
 * links each request object to its task so cancelRequest can find it. A cancelled task disconnects
 * its connection to break a blocked read and reports nothing.
 */
package com.midavia.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求管理类：后台线程中发送请求，Gson解析后在主线程回调
 */
public class NetUtil {
	private static final int TIMEOUT = 15000;
	private static ExecutorService mExecutor;
	private static Handler mHandler;
	// 以请求对象为键，用于取消请求
	private static Map<BaseRequest, NetTask> mRequestTaskMap = new HashMap<BaseRequest, NetTask>();

	public static void init(Context context) {
		if (mExecutor == null) {
			mExecutor = Executors.newCachedThreadPool();
		}
		mHandler = new Handler(Looper.getMainLooper());
	}

	public static void sendRequest(BaseRequest request,
			Class<? extends BaseResponse> responseClass, Callback callback) {
		NetTask task = new NetTask(request, responseClass, callback);
		// Sending the same request object again replaces its entry; the older task still runs, but
		// only the newer one can then be cancelled.
		mRequestTaskMap.put(request, task);
		mExecutor.execute(task);
	}

	/**
	 * 取消请求，被取消的请求不再回调；request为null或已结束时无操作
	 */
	public static void cancelRequest(BaseRequest request) {
		NetTask task = mRequestTaskMap.remove(request);
		if (task != null) {
			task.cancel();
		}
	}

	private static class NetTask implements Runnable {
		final BaseRequest request;
		final Class<? extends BaseResponse> responseClass;
		final Callback callback;
		volatile boolean cancelled;
		/**
		 * Set by execute once the connection exists, so cancel can disconnect it from another
		 * thread.
		 */
		volatile HttpURLConnection connection;
		BaseResponse response;
		Exception exception;

		NetTask(BaseRequest request, Class<? extends BaseResponse> responseClass, Callback callback) {
			this.request = request;
			this.responseClass = responseClass;
			this.callback = callback;
		}

		void cancel() {
			cancelled = true;
			HttpURLConnection conn = connection;
			if (conn != null) {
				conn.disconnect();
			}
		}

		@Override
		public void run() {
			try {
				String body = execute(this);
				// 空内容时Gson返回null，回调onOther
				response = new Gson().fromJson(body, responseClass);
			} catch (Exception e) {
				// 网络异常或Json解析异常原样交给onError
				exception = e;
			}
			// Skips posting when cancelled during the call, including when disconnect made the
			// call throw.
			if (cancelled) {
				return;
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (cancelled) {
						return;
					}
					// Removes only its own entry, so a newer task sent with the same request stays
					// cancellable.
					if (mRequestTaskMap.get(request) == NetTask.this) {
						mRequestTaskMap.remove(request);
					}
					if (exception != null) {
						callback.onError(request, exception);
					} else if (response != null) {
						callback.onSuccess(request, response);
					} else {
						callback.onOther(request, response);
					}
				}
			});
		}
	}

	private static String execute(NetTask task) throws IOException {
		BaseRequest request = task.request;
		String params = encodeParams(request.getParams());
		String url = request.getUrl();
		boolean isGet = request.getHttpMethod() == BaseRequest.HttpMethod.GET;
		if (isGet && params.length() > 0) {
			url += (url.indexOf('?') == -1 ? "?" : "&") + params;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
		task.connection = conn;
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (!isGet) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(params.getBytes("UTF-8"));
				out.close();
			}
			// A status of 400 or above makes getInputStream throw, so the request ends in onError.
			return readString(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	static String readString(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int len;
		try {
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
		} finally {
			in.close();
		}
		return bos.toString("UTF-8");
	}

	/**
	 * Follows the map's iteration order. Keys and values are form-encoded, so a space becomes +
	 * and a comma becomes %2C.
	 */
	private static String encodeParams(Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	/**
	 * 地址中的中文和空格按UTF-8编码，例如 outFields=公路密度
	 */
	private static String encodeUrl(String url) throws UnsupportedEncodingException {
		// Only code points above 0x7f and spaces are encoded, so reserved characters such as ? & =
		// / pass through; a space gives %20 instead of URLEncoder's +.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); ) {
			int cp = url.codePointAt(i);
			String ch = new String(Character.toChars(cp));
			sb.append(cp > 0x7f || cp == ' ' ? URLEncoder.encode(ch, "UTF-8").replace("+", "%20") : ch);
			// Advances by two chars for a code point outside the BMP, keeping surrogate pairs
			// together.
			i += ch.length();
		}
		return sb.toString();
	}
}

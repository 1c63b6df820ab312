package com.telnolix.api.services.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 以HttpURLConnection执行BaseRequest；参数按UTF-8编码，值为null的参数不发送
 */
public class HttpWrapper {
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 15000;

	private static final HttpWrapper INSTANCE = new HttpWrapper();

	/**
	 * 正在执行的连接，按请求对象取消
	 */
	private final Map<BaseRequest, HttpURLConnection> mCalls = new ConcurrentHashMap<BaseRequest, HttpURLConnection>();

	private HttpWrapper() {
	}

	public static HttpWrapper getInstance() {
		return INSTANCE;
	}

	/**
	 * 连接失败抛出ConnectException，超时抛出SocketTimeoutException，非200应答抛出IOException
	 */
	public String getStringResponse(BaseRequest request) throws IOException {
		String query = encodeParams(request.getParams());
		boolean post = request.getHttpMethod() == BaseRequest.HttpMethod.POST;
		String url = request.getUrl();
		if (!post && query.length() > 0) {
			url += (url.indexOf('?') < 0 ? "?" : url.endsWith("?") || url.endsWith("&") ? "" : "&") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		mCalls.put(request, conn);
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (post) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("http response " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			mCalls.remove(request);
			conn.disconnect();
		}
	}

	/**
	 * 断开请求对应的连接，进行中的读取随之抛出IOException
	 */
	public void cancelCall(BaseRequest request) {
		HttpURLConnection conn = mCalls.remove(request);
		if (conn != null) {
			conn.disconnect();
		}
	}

	private static String encodeParams(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}
}

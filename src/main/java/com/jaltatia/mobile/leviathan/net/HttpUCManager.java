/*
 * Sends one HTTP request and returns its HttpResult. sendRequest picks the method, then appends
 * the encoded params to the URL, writes them as a form body, or streams them with the files as
 * multipart. Headers are set before any body is written, because request properties cannot change
 * once output has started. Subclasses only store the session id; this class never reads it or
 * sends it.
 */
package com.jaltatia.mobile.leviathan.net;

import com.jaltatia.mobile.leviathan.entity.UploadEntity;
import com.jaltatia.mobile.leviathan.utils.FileUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 基于HttpURLConnection的网络类: GET 把参数放在URL中, POST 以表单提交, 有文件时以 multipart 提交
 */
public abstract class HttpUCManager {

	private static final String CHARSET = "UTF-8";

	/** 连接超时 */
	private int mConnectionTimeout = 20000;

	/** 读取超时 */
	private int mReadTimeout = 30000;

	/**
	 * @param reqCode 请求方法, 如 GET 或 POST
	 */
	public HttpResult sendRequest(String url, Map<String, String> params,
			Map<String, String> headers, List<UploadEntity> files,
			String reqCode) throws IOException {
		// A null method means POST, and case is normalized, so get works like GET.
		String method = reqCode == null ? "POST" : reqCode.toUpperCase(Locale.US);
		boolean multipart = files != null && !files.isEmpty();
		boolean hasBody = multipart || "POST".equals(method) || "PUT".equals(method);
		String query = encodeParams(params);
		if (!hasBody && query.length() > 0) {
			url += (url.indexOf('?') < 0 ? '?' : '&') + query;
		}

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(mConnectionTimeout);
			conn.setReadTimeout(mReadTimeout);
			conn.setRequestMethod(method);
			conn.setUseCaches(false);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			if (multipart) {
				writeMultipart(conn, params, files);
			} else if (hasBody) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes(CHARSET));
				out.close();
			}
			// HttpResult reads the response code, so the request completes here, and the caller
			// must close the result.
			return new HttpResult(conn);
		} catch (IOException e) {
			// On failure the connection is dropped before the exception is rethrown, so a failed
			// call never hands back an open connection.
			conn.disconnect();
			throw e;
		}
	}

	private static String encodeParams(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Keys and values are URL-encoded as UTF-8, with spaces becoming +; a null value
				// gives key= with nothing after it.
				sb.append(URLEncoder.encode(param.getKey(), CHARSET)).append('=');
				if (param.getValue() != null) {
					sb.append(URLEncoder.encode(param.getValue(), CHARSET));
				}
			}
		}
		return sb.toString();
	}

	private static void writeMultipart(HttpURLConnection conn, Map<String, String> params,
			List<UploadEntity> files) throws IOException {
		String boundary = "----leviathan" + System.currentTimeMillis();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
						+ "\"\r\n\r\n" + (param.getValue() == null ? "" : param.getValue()) + "\r\n").getBytes(CHARSET));
			}
		}
		// Each file part carries its file name and MIME type, then the raw bytes and a CRLF; the
		// boundary followed by -- ends the body.
		for (UploadEntity file : files) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.name
					+ "\"; filename=\"" + file.file.getName() + "\"\r\nContent-Type: "
					+ FileUtil.getMimeType(file.file) + "\r\n\r\n").getBytes(CHARSET));
			InputStream in = new FileInputStream(file.file);
			try {
				byte[] buf = new byte[8 * 1024];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				// Closing in finally releases the file even when reading fails; a missing file
				// throws FileNotFoundException earlier, at open.
				in.close();
			}
			out.write("\r\n".getBytes(CHARSET));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
		out.close();
	}

	public void setConnectionTimeout(int connectionTimeout) {
		this.mConnectionTimeout = connectionTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.mReadTimeout = readTimeout;
	}

	/**
	 * 获取会话id
	 */
	public abstract String getSessionId();

	/**
	 * 设置会话id
	 */
	public abstract void setSessionId(String sessionId);
}

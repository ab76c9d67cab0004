/*
 * Wraps one HttpURLConnection response. The constructor reads the status code and the session
 * cookie at once, while the body is read on the first getContent call and then kept. writeToParcel
 * forces that read. A result rebuilt from a Parcel has no connection and serves only the stored
 * code, body and session id. close disconnects the connection, so the body must be read before
 * calling it.
 */
package com.jaltatia.mobile.leviathan.net;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * 一次请求的响应: 响应码、内容与会话id; 可写入Parcel作为缓存
 */
public class HttpResult implements Parcelable {

	private static final String SESSION_COOKIE = "ASP.NET_SessionId=";

	/** 是否从缓存中读取 */
	public boolean fromCache;

	private int mResponseCode;

	private String mContent;

	private String mSessionId;

	private HttpURLConnection mConnection;

	HttpResult(HttpURLConnection connection) throws IOException {
		mConnection = connection;
		// getResponseCode sends the request if it has not been sent yet, and any IOException from
		// it passes to the caller.
		mResponseCode = connection.getResponseCode();
		for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
			if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
				continue;
			}
			for (String cookie : header.getValue()) {
				// Example: for ASP.NET_SessionId=abc; path=/ the id becomes abc, and without a
				// following semicolon the rest of the cookie is kept. A later matching cookie
				// overwrites an earlier one.
				int start = cookie.indexOf(SESSION_COOKIE);
				if (start > -1) {
					start += SESSION_COOKIE.length();
					int end = cookie.indexOf(';', start);
					mSessionId = end < 0 ? cookie.substring(start) : cookie.substring(start, end);
				}
			}
		}
	}

	private HttpResult(Parcel in) {
		mResponseCode = in.readInt();
		mContent = in.readString();
		mSessionId = in.readString();
	}

	public int getResponseCode() {
		return mResponseCode;
	}

	/**
	 * 第一次调用时读完整个响应内容, 之后返回同一内容
	 */
	public String getContent() {
		if (mContent == null && mConnection != null) {
			try {
				// Status 400 and above is read from the error stream, which can be null and then
				// gives empty content.
				InputStream in = mResponseCode >= HttpURLConnection.HTTP_BAD_REQUEST
						? mConnection.getErrorStream() : mConnection.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				if (in != null) {
					byte[] buf = new byte[8 * 1024];
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
					in.close();
				}
				mContent = out.toString(getCharset());
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return mContent;
	}

	private String getCharset() {
		String type = mConnection.getContentType();
		int index = type == null ? -1 : type.toLowerCase().indexOf("charset=");
		return index < 0 ? "UTF-8" : type.substring(index + "charset=".length()).split(";")[0].trim();
	}

	public String getSessionId() {
		return mSessionId;
	}

	public void close() {
		if (mConnection != null) {
			mConnection.disconnect();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mResponseCode);
		dest.writeString(getContent());
		dest.writeString(mSessionId);
	}

	public static final Creator<HttpResult> CREATOR = new Creator<HttpResult>() {

		@Override
		public HttpResult createFromParcel(Parcel source) {
			return new HttpResult(source);
		}

		@Override
		public HttpResult[] newArray(int size) {
			return new HttpResult[size];
		}
	};
}

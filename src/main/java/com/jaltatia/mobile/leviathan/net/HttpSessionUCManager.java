/*
 * Keeps one session id per instance and sends it back as an ASP.NET_SessionId cookie on every
 * request once known, updating it from each response that carries one.
 */
package com.jaltatia.mobile.leviathan.net;

import com.jaltatia.mobile.leviathan.entity.UploadEntity;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支持SESSION ID的网络类
 */
public class HttpSessionUCManager extends HttpUCManager {
	/** 延迟单件 */
	private static HttpSessionUCManager mInstance;

	public static synchronized HttpSessionUCManager getInstance() {
		if (mInstance == null) {
			mInstance = new HttpSessionUCManager();
		}
		return mInstance;
	}

	/** 会话 id */
	private String mSessionId;

	HttpSessionUCManager() {
	}

	@Override
	public HttpResult sendRequest(String url, Map<String, String> params,
			Map<String, String> headers, List<UploadEntity> files,
			String reqCode) throws IOException {

		if (mSessionId != null) {
			// When a session exists, a null headers map is replaced by a new one; a non-null map
			// from the caller has the Cookie entry put into it, replacing any Cookie it already
			// had.
			if (headers == null) {
				headers = new HashMap<String, String>();
			}

			headers.put("Cookie", "ASP.NET_SessionId=" + mSessionId);
		}

		HttpResult httpResult = super.sendRequest(url, params, headers, files,
				reqCode);

		// A response without a session id leaves the stored one unchanged.
		if (httpResult.getSessionId() != null) {
			this.mSessionId = httpResult.getSessionId();
		}

		return httpResult;
	}

	/**
	 * 获取会话id
	 */
	@Override
	public String getSessionId() {
		return mSessionId;
	}

	/**
	 * 设置会话id
	 */
	@Override
	public void setSessionId(String sessionId) {
		this.mSessionId = sessionId;
	}
}

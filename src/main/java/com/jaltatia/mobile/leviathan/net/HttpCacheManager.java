/*
 * Sends requests through the session-aware parent, stores each successful HttpResult in a cache
 * folder, and returns that stored copy when the network is unavailable or a socket fails. The
 * cache file name comes from a CacheNameGenerator and is hashed once more with MD5; the write and
 * the fallback read derive it the same way. On 2G, failures raise TwoGSlowConnectionException
 * unless mStillLoadingFor2G is set. getInstance keeps its own static field, so it returns a
 * different object, with its own session id, than HttpSessionUCManager.getInstance.
 */
package com.jaltatia.mobile.leviathan.net;

import android.util.Log;

import com.jaltatia.mobile.leviathan.R;
import com.jaltatia.mobile.leviathan.application.BaseApplication;
import com.jaltatia.mobile.leviathan.entity.UploadEntity;
import com.jaltatia.mobile.leviathan.exception.NetworkUnavailableException;
import com.jaltatia.mobile.leviathan.exception.TwoGSlowConnectionException;
import com.jaltatia.mobile.leviathan.utils.ConnectionUtil;
import com.jaltatia.mobile.leviathan.utils.EncryptedUtils;
import com.jaltatia.mobile.leviathan.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.util.List;
import java.util.Map;

/**
 * 同时支持缓存的网络连接
 */
public class HttpCacheManager extends HttpSessionUCManager {
	/** 延迟单件 */
	private static HttpSessionUCManager mInstance;

	/** 默认的缓存名生成器 */
	private static CacheNameGenerator mDefCacheGen = new CacheNameGenerator() {

		// Joins every request part with underscores and hashes the text, so a change in any part,
		// as rendered by toString, gives a different key.
		public String generate(String url, String reqCode,
				Map<String, String> params, Map<String, String> headers,
				List<UploadEntity> files) {
			return EncryptedUtils.getMD5Str(url + "_" + reqCode + "_" + params
					+ "_" + headers + "_" + files);
		}
	};

	public static synchronized HttpSessionUCManager getInstance() {
		if (mInstance == null) {
			mInstance = new HttpCacheManager();
		}
		return mInstance;
	}

	/** 缓存名生成器*/
	private CacheNameGenerator mCacheGen;

	/** 默认是否使用缓存 */
	private boolean mCacheEnabled;

	/** 缓存目录 */
	private File mCacheFolder;

	/** 在2G网络环境中使用的连接超时 */
	private int mConnTimeoutFor2G;

	/** 在2G网络环境中使用的读取超时 */
	private int mReadTimeoutFor2G;

	/** 在2G网络环境中是否仍然长时间加载， 而不要走缓存 */
	private boolean mStillLoadingFor2G;

	/**
	 * Caching is on only if the business-entity folder exists or can be created. If reading the 2G
	 * timeout resources fails, both timeouts stay 0 until the setters change them.
	 */
	HttpCacheManager() {
		mCacheFolder = new File(BaseApplication.getApp().getCacheFolder(),
				"business-entity");
		mCacheEnabled = mCacheFolder.exists();

		if (!mCacheEnabled) {
			mCacheEnabled = mCacheFolder.mkdirs();
			if (!mCacheEnabled) {
				Log.e(BaseApplication.TAG, "can not create cache folder.");
			}
		}

		// The default is copied here, so setCacheNameGenAsDefault affects only instances created
		// afterwards.
		mCacheGen = mDefCacheGen;

		try {
			mConnTimeoutFor2G = BaseApplication.getApp().getResources()
					.getInteger(R.integer.twoG_connection_timeout);
			mReadTimeoutFor2G = BaseApplication.getApp().getResources()
					.getInteger(R.integer.twoG_read_timeout);
		} catch (Exception e) {
			// NOP
		}
	}

	/**
	 * 设置缓存文件名生成器为默认生成器
	 */
	public static void setCacheNameGenAsDefault(CacheNameGenerator cacheNameGen) {
		mDefCacheGen = cacheNameGen;
	}

	/**
	 * 设置缓存文件名生成器
	 */
	public void setCacheNameGen(CacheNameGenerator cacheNameGen) {
		this.mCacheGen = cacheNameGen;
	}

	/**
	 * 设置2G网络环境中使用的连接超时
	 */
	public void setConnTimeoutFor2G(int connTimeoutFor2G) {
		this.mConnTimeoutFor2G = connTimeoutFor2G;
	}

	/**
	 * 设置2G网络环境中使用的读取超时
	 */
	public void setReadTimeoutFor2G(int readTimeoutFor2G) {
		this.mReadTimeoutFor2G = readTimeoutFor2G;
	}

	/**
	 * 设置2G网络环境中是否仍然长时间加载， 而不要走缓存
	 */
	public void setmStillLoadingFor2G(boolean stillLoadingFor2G) {
		this.mStillLoadingFor2G = stillLoadingFor2G;
	}

	@Override
	public HttpResult sendRequest(String url, Map<String, String> params,
			Map<String, String> headers, List<UploadEntity> files,
			final String reqCode) throws IOException {
		HttpResult httpResult = null;

		boolean is2G = false;

		IOException thrown = null;

		try {
			if (!ConnectionUtil.isNetworkAvailable()) {
				throw new NetworkUnavailableException("network is unavailable.");
			}

			is2G = ConnectionUtil.is2GNetwork();

			// Timeouts are set anew on every call: 2G uses the two configured fields, and other
			// networks use 20000 for connecting and 30000 for reading.
			if (is2G) {
				// 2G网络连接速度很慢，使用较大的超时设置
				setConnectionTimeout(mConnTimeoutFor2G);
				setReadTimeout(mReadTimeoutFor2G);
			} else {
				// 设置常用的超时设置
				setConnectionTimeout(20000);
				setReadTimeout(30000);
			}

			httpResult = super.sendRequest(url, params, headers, files, reqCode);

			// A null generator or a folder that could not be created turns off both this write and
			// the fallback read; an older file for the same key is replaced.
			if (mCacheEnabled && mCacheGen != null) {
				String fileName = mCacheGen.generate(url, reqCode, params, headers, files);
				//将文件名MD5编码
				File cacheFile = new File(mCacheFolder, EncryptedUtils.getMD5Str(fileName));
				if (cacheFile.exists()) {
					cacheFile.delete();
				}
				cacheFile.createNewFile();

				httpResult.getContent();
				FileUtil.saveParcelableToFile(httpResult, cacheFile);
			}
			
			return httpResult;
		} catch (NetworkUnavailableException e) {
			thrown = e;
		} catch (SocketException e) {
			thrown = e;
		}

		if (thrown != null) {
			if (is2G && !mStillLoadingFor2G) {
				// 2G网络异常直接抛出
				throw new TwoGSlowConnectionException(thrown);
			}

			if (mCacheEnabled && mCacheGen != null) {
				String fileName = mCacheGen.generate(url, reqCode, params, headers, files);
				File cacheFile = new File(mCacheFolder, EncryptedUtils.getMD5Str(fileName));
				// A cache miss rethrows the original exception.
				if (!cacheFile.exists()) {
					throw thrown;
				}
				httpResult = FileUtil.readParcelableFromFile(cacheFile,
						HttpResult.CREATOR);
				httpResult.fromCache = true;
			}

			// Reached when caching is off, so the caller gets the original exception.
			if (httpResult == null) {
				throw thrown;
			}
		}

		return httpResult;
	}

	public interface CacheNameGenerator {

		/**
		 * 根据请求信息生成缓存名
		 */
		String generate(String url, String reqCode, Map<String, String> params,
				Map<String, String> headers, List<UploadEntity> files);

	}

}

/*
 * Runs one HTTP request per load on a loader worker thread and turns the outcome into either a
 * parsed business object or an ExceptionDetail that carries a CodeError and a user-facing message.
 * The Builder collects the URL, method, header and parameter builders, files and flags, and
 * build() passes them to the private constructor, which stores them in a BusinessRequest. Starting
 * the loader forces a load, and loadInBackground calls loadData, which retries the send, hands the
 * HttpResult to a BusinessHandler and maps each caught exception to an ExceptionDetail. Stopping
 * or resetting cancels the load, and isStarted() is rechecked between steps so that a stopped
 * loader discards its work.
 */
package com.jaltatia.mobile.leviathan.business;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;
import android.util.Log;

import com.jaltatia.mobile.leviathan.R;
import com.jaltatia.mobile.leviathan.entity.ExceptionDetail;
import com.jaltatia.mobile.leviathan.entity.ExceptionDetail.CodeError;
import com.jaltatia.mobile.leviathan.entity.UploadEntity;
import com.jaltatia.mobile.leviathan.exception.DataErrorException;
import com.jaltatia.mobile.leviathan.exception.HttpNotFoundException;
import com.jaltatia.mobile.leviathan.exception.InternalServerErrorException;
import com.jaltatia.mobile.leviathan.exception.NetworkUnavailableException;
import com.jaltatia.mobile.leviathan.exception.TwoGSlowConnectionException;
import com.jaltatia.mobile.leviathan.net.HttpCacheManager;
import com.jaltatia.mobile.leviathan.net.HttpResult;
import com.jaltatia.mobile.leviathan.net.HttpSessionUCManager;
import com.jaltatia.mobile.leviathan.utils.BusinessLogicUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class BusinessAsyncLoader extends AsyncTaskLoader<Object> {
	
	private static final String TAG = "Business_Packet";
	/**
	 * Built once in the constructor and reused for every retry and every reload; its headers map
	 * is non-null after construction.
	 */
	private BusinessRequest request;
	
	/**
	 * Comes from the Builder; when null, loadData creates a ResponseHandler on first use and keeps
	 * it for later loads.
	 */
	private BusinessHandler handler;
	
	private Object mTag;
	private Bundle mBundle;
	/**
	 * When true, onCanceled delivers a Cancelled ExceptionDetail instead of delivering nothing.
	 */
	private boolean mCancellation;
	/**
	 * In runInRequest, true selects HttpCacheManager and false selects HttpSessionUCManager.
	 */
	private boolean mUseCache;
	
	/**
	 * number of retry
	 */
	private static final int RETRY_COUNT = 3;//重试次数
	
	private BusinessAsyncLoader(Context context, String url, String method,
			Map<String,String> headers, Map<String, String> params,
			List<UploadEntity> files, Object tag,Bundle bundle, boolean cancellation,boolean useCache) {
		super(context);
		
		this.request = new BusinessRequest();
		this.request.url = url;
		this.request.method = method;
		// A null header map is replaced by an empty one; params and files stay null if they were
		// not given.
		this.request.headers = headers == null ? new HashMap<String,String>() : headers;
		this.request.params = params;
		this.request.files = files;
		this.mTag = tag;
		this.mBundle = bundle;
		this.mCancellation = cancellation;
		this.mUseCache = useCache;
	}

	/**
	 * Returns the tag of this Loader. The tag should be used as an identification of this Loader.
	 * @return
	 */
	public Object getTag() {
		return this.mTag;
	}
	
	public Bundle getSavedBundle() {
		return this.mBundle;
	}
	
	@Override
	protected void onReset() {
		super.onReset();
		
		// Ensure the loader is stopped
		onStopLoading();
	}

	@Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
    	cancelLoad();
    }
    
    @Override
    public void onCanceled(Object data) {
    	// When returnCancellation() was used, the detail goes through super.deliverResult
    	// directly, so the isStarted() check in the override below does not drop it. The message
    	// is formatted with this loader's id.
    	super.onCanceled(data);
    	
    	if(mCancellation) {
    		ExceptionDetail exception = new ExceptionDetail();
    		exception.codeError = CodeError.Cancelled;
    		exception.message = getContext().getString(R.string.loader_canceled,getId());
    		
    		super.deliverResult(exception);
    	}
    }

    /* Runs on the UI thread */
	@Override
    public void deliverResult(Object data) {
        // Results that finish after the loader was stopped are dropped rather than delivered.
        if (isStarted()) {
            // If the Loader has been started, deliver the result.
            super.deliverResult(data);
        }
    }

	@Override
	protected void onStartLoading() {
		// No earlier result is kept, so every start, including a restart, issues a fresh request
		// through forceLoad.
		super.onStartLoading();
		
		// Ensure a load has been issued
		forceLoad();
	}
	
	/* Runs on a worker thread */
	@Override
	public Object loadInBackground() {
		// A load that begins after the loader was stopped returns null without touching the
		// network.
		if(isStarted()) {
			return loadData();
		}
		
		return null;
	}
	
	private final Object loadData() {
		Object result = null;
		if(!isContinuing()) {
			return null;
		}
		
		HttpResult htr = null;
		IOException ioex = null;
		try {
			// Only IOException triggers a retry. With RETRY_COUNT 3, two failures followed by a
			// success clear ioex on the third pass and break, while three failures leave the last
			// IOException in ioex. JSONException and runtime exceptions leave the loop at once.
			for(int i=0; i < RETRY_COUNT; i++) {
				try {
					ioex = null;
					htr = runInRequest(request);
					// A stop during the request abandons the result; finally still closes htr.
					if(!isContinuing()) {
						return null;
					}
					break;
				} catch (IOException e) {
					ioex = e;
				}
			}
			
			if(ioex != null) {
				// Rethrown so that the catch chain below maps it; for example, a
				// SocketTimeoutException becomes ConnectFailed with the default network message.
				throw ioex;
			} else {
				if(handler == null){
					handler = new ResponseHandler();
				}
				// For non-200 statuses the handler throws unchecked exceptions, which are caught
				// below.
				result = handler.handleResult(htr);
				if(!isContinuing()) {
					return null;
				}
			}
		}  catch (NetworkUnavailableException e) {
			// An empty localized string falls back to the default resource; the slow-connection
			// branch does the same.
			String errormsg = getContext().getString(R.string.network_unavailable);
			if(TextUtils.isEmpty(errormsg)) {
				errormsg = getContext().getString(R.string.network_unavailable_def);
			}
			result = createExceptionDetail(CodeError.ConnectFailed, 
					errormsg);
			Log.e(TAG, "", e);
		} catch (TwoGSlowConnectionException e){
			String errormsg = getContext().getString(R.string.slow_connection);
			if(TextUtils.isEmpty(errormsg)) {
				errormsg = getContext().getString(R.string.slow_connection_def);
			}
			result = createExceptionDetail(CodeError.SlowConnection, 
					errormsg);
			Log.e(TAG, "", e);
		} catch (DataErrorException e) {
			// The handler exceptions are unchecked, so these clauses must stay above the
			// RuntimeException clause for each to keep its own code and message.
			result = createExceptionDetail(CodeError.ServerInternalError, R.string.server_data_error);
			Log.e(TAG, "", e);
		} catch (InternalServerErrorException e) {
			result = createExceptionDetail(CodeError.ServerInternalError, R.string.server_internal_error);
			Log.e(TAG, "", e);
		} catch (HttpNotFoundException e) {
			result = createExceptionDetail(CodeError.ConnectFailed, R.string.http_not_found);
			Log.e(TAG, "", e);
			
		} catch (SocketTimeoutException e) {
			result = createExceptionDetail(CodeError.ConnectFailed, R.string.network_unavailable_def);
			Log.e(TAG, "", e);
		} catch (IOException e) {
			result = createExceptionDetail(CodeError.ConnectFailed, R.string.network_unavailable_def);
			Log.e(TAG, "", e);
		} catch (JSONException e) {
			result = createExceptionDetail(CodeError.ServerInternalError, R.string.server_data_error);
			Log.e(TAG, "", e);
		} catch (RuntimeException e) {
			// Wrapped failures are classified by their cause. An IOException cause counts as a
			// connection failure; any other cause becomes Unknown with the cause's message, or
			// with the wrapper's own message when there is no cause.
			Throwable cause = e.getCause();
			if(cause instanceof IOException) {
				result = createExceptionDetail(CodeError.ConnectFailed, R.string.network_unavailable_def);
				Log.e(TAG, "", cause);
			} else {
				result = createExceptionDetail(CodeError.Unknown, cause == null ? e.getMessage() : cause.getMessage());
				Log.e(TAG, "", cause == null ? e : cause);
			}
		} catch (Exception e) {
			result = createExceptionDetail(CodeError.Unknown, e.getMessage());
			Log.e(TAG, "", e);
		} finally {
			// htr is assigned only by a successful attempt, and it is closed on every exit path,
			// including the early returns.
			if(htr != null) {
				htr.close();
			}
		}
		
		// A handler that returns null, as BusinessHandler does for a null HttpResult, is reported
		// as Unknown with the server data error text. loadData therefore returns null only after
		// the loader has stopped.
		return result == null ? createExceptionDetail(CodeError.Unknown, R.string.server_data_error) : result;
	}
	
	private final HttpResult runInRequest(BusinessRequest request) throws IOException, JSONException {
		// Guards the shared request before it is logged and sent on each attempt.
		if(request.headers==null) {
			request.headers = new HashMap<String, String>();
		}
		
		Log.d(TAG, "request url--------> " + request.url);
		Log.d(TAG, "request method-----> " + request.method);
		Log.d(TAG, "request params-----> " + (request.params == null ? "" : request.params.toString()));
		Log.d(TAG, "request headers----> " + (request.headers == null ? "" : request.headers.toString()));
		Log.d(TAG, "request files------> " + request.files);
		
		// Both managers receive the same arguments; only mUseCache decides which one sends.
		return (mUseCache ? HttpCacheManager.getInstance() : HttpSessionUCManager.getInstance()).sendRequest(request.url, request.params, request.headers, request.files, request.method);
	}

	/**
	 * Resolves the string resource through the loader's context before building the detail.
	 */
	private ExceptionDetail createExceptionDetail(CodeError code, int resId) {
		return createExceptionDetail(code, getContext().getString(resId));
	}
	
	private ExceptionDetail createExceptionDetail(CodeError code, String message) {
		ExceptionDetail exception = new ExceptionDetail();
		exception.codeError = code;
		exception.message = message;
		return exception;
	}
	
	/**
	 * Checked before the request, after it and after parsing, so a stopped loader returns null at
	 * the next checkpoint.
	 */
	private boolean isContinuing() {
		return isStarted();
	}
	
	/**
	 * Called only from Builder.build; a null value here is replaced lazily in loadData.
	 */
	private final void setHandler(BusinessHandler handler) {
		this.handler = handler;
	}
	
	/**
	 * The defaults are POST and useCache true. The header and parameter builders are only built
	 * inside build(), so changes made to them before that call take effect.
	 */
	public static class Builder {
		private Context mContext;
		private String mUrl;
		private BusinessLogicUtil.ParamBuilder mHeaderBuilder;
		private BusinessLogicUtil.ParamBuilder mParamBuilder;
		private String mMethod = "POST";
		private List<UploadEntity> mFiles;
		private boolean mCancellation;
		private Object mTag;
		private Bundle mBundle;
		private BusinessHandler mHandler;
		private boolean mUseCache = true;
		
		public Builder(Context context) {
			this.mContext = context;
		}
		
		public Builder setUrl(String url) {
			this.mUrl = url;
			return this;
		}
		
		public Builder setHeaderBuilder(BusinessLogicUtil.ParamBuilder builder) {
			this.mHeaderBuilder = builder;
			return this;
		}
		
		public Builder setParamBuilder(BusinessLogicUtil.ParamBuilder paramBuilder) {
			this.mParamBuilder = paramBuilder;
			return this;
		}
		
		public Builder setFiles(List<UploadEntity> files) {
			this.mFiles = files;
			return this;
		}
		
		public Builder setHandler(BusinessHandler handler) {
			this.mHandler = handler;
			return this;
		}
		
		public Builder setMethod(String method) {
			this.mMethod = method;
			return this;
		}
		
		/**
		 * @Deprecated
		 * 该方法已被破弃
		 */
		@Deprecated
		public Builder setTag(Object tag) {
			this.mTag = tag;
			return this;
		}
		
		/**
		 * 设置是否使用HttpCacheManager.
		 * 默认值为true
		 * @param useCache 是否使用
		 */
		public Builder useCache(boolean useCache) {
			this.mUseCache = useCache;
			return this;
		}
		
		public Builder setSavedBundle(Bundle bundle) {
			this.mBundle = bundle;
			return this;
		}
		
		/**
		 * If this method is invoked, the {@link AsyncTaskLoader} will return a {@code ExceptionDetail},and the
		 * ExceptionDetail's code is {@link CodeError.Cancelled}
		 * @return
		 */
		public Builder returnCancellation() {
			this.mCancellation = true;
			return this;
		}
		
		public BusinessAsyncLoader build() {
			// Without a header builder, the constructor gets null and substitutes an empty map;
			// without a param builder, params stays null.
			BusinessAsyncLoader loader = new BusinessAsyncLoader(mContext, mUrl, mMethod, mHeaderBuilder == null ? null : mHeaderBuilder.build(), 
					mParamBuilder == null ? null : mParamBuilder.build(), mFiles, mTag, mBundle, mCancellation,mUseCache);
			loader.setHandler(mHandler);
			return loader;
		}
	}

}

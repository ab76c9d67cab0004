/*
 * Converts an HttpResult into a business object according to its status code. A 200 response is
 * passed, along with a parser, to the subclass's parse, while 404, 500 and every other code throw
 * unchecked exceptions that BusinessAsyncLoader maps to error details. A null HttpResult yields
 * null. Subclasses implement parse and may override getParser, which defaults to the GSON parser.
 */
package com.jaltatia.mobile.leviathan.business;

import android.util.Log;

import com.jaltatia.mobile.leviathan.application.BaseApplication;
import com.jaltatia.mobile.leviathan.exception.DataErrorException;
import com.jaltatia.mobile.leviathan.exception.HttpNotFoundException;
import com.jaltatia.mobile.leviathan.exception.InternalServerErrorException;
import com.jaltatia.mobile.leviathan.net.HttpResult;
import com.jaltatia.mobile.leviathan.parser.IParser;
import com.jaltatia.mobile.leviathan.parser.json.GSONParser;

import java.net.HttpURLConnection;

/**
 * @class BusinessHandler
 * 
 * @description 实现该类来解析HttpConnection成为具体的业务对象
 * 
 * @see BusinessAsyncLoader
 */
public abstract class BusinessHandler{
	
	public Object handleResult(HttpResult connection){
		Object result = null;
		// The timing covers reading the status and parsing, and it is logged even when the result
		// is null.
		long start = System.currentTimeMillis();
		if (connection != null) {			 
			int code = connection.getResponseCode();
			// Any status other than 200, 404 or 500, including other 2xx codes, ends in
			// DataErrorException after the body is logged.
			switch (code) {
			case HttpURLConnection.HTTP_OK:
				IParser streamparser = getParser();
				try{
					result = parse(streamparser, connection);
				}catch (RuntimeException e) {
					if(e instanceof RuntimeException){
						throw e;
					}
					throw new DataErrorException(e);
				}
				break;
			case HttpURLConnection.HTTP_NOT_FOUND:
				Log.e(BaseApplication.TAG, "returned result------> " + connection.getContent());
				throw new HttpNotFoundException();
			case HttpURLConnection.HTTP_INTERNAL_ERROR:
				Log.e(BaseApplication.TAG, "returned result------> " + connection.getContent());
				throw new InternalServerErrorException();
			default:
				Log.d(BaseApplication.TAG, "returned result-----> " + connection.getContent());
				throw new DataErrorException();
			}
		}
		
		Log.i(BaseApplication.TAG, String.format("parsing data costs: %d milliseconds",(System.currentTimeMillis() - start)));
		
		return result;
	} 
	
	/**
	 * @method_name getParser
	 * @type_name IParser
	 * @description 获得Parser,子类可以覆盖此方法返回特定的Parser
	 */
	protected IParser getParser(){
		// Used for every 200 response unless a subclass overrides this method.
		return GSONParser.getInstance();
	}
	
	/**
	 * Called only for 200 responses; the returned value becomes the loader's result, and a null
	 * return is turned into an Unknown error by BusinessAsyncLoader.
	 */
	protected abstract Object parse(IParser parser,HttpResult connection);
	
}

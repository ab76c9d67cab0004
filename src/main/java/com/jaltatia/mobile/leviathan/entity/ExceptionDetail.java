/*
 * Mutable pair of an error category and a message, set directly through public fields.
 */
package com.jaltatia.mobile.leviathan.entity;

/**
 * 请求失败时 Loader 返回的结果: 错误类别与给用户看的提示
 */
public class ExceptionDetail {

	public enum CodeError {
		ConnectFailed, SlowConnection, ServerInternalError, Cancelled, Unknown
	}

	public CodeError codeError;

	public String message;
}

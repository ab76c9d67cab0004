/*
 * Unchecked error for server data that cannot be handled, optionally wrapping its cause.
 */
package com.jaltatia.mobile.leviathan.exception;

/**
 * 服务器返回的数据无法处理
 */
public class DataErrorException extends RuntimeException {

	public DataErrorException() {
	}

	public DataErrorException(Throwable cause) {
		super(cause);
	}
}

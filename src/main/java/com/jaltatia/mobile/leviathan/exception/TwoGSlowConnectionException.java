/*
 * IOException that wraps the I/O failure of a connection made over a 2G network.
 */
package com.jaltatia.mobile.leviathan.exception;

import java.io.IOException;

/**
 * 2G网络下连接失败
 */
public class TwoGSlowConnectionException extends IOException {

	public TwoGSlowConnectionException(IOException cause) {
		super(cause);
	}
}

/*
 * Checked IOException for the case where no usable network exists; it carries a message.
 */
package com.jaltatia.mobile.leviathan.exception;

import java.io.IOException;

/**
 * 没有可用的网络
 */
public class NetworkUnavailableException extends IOException {

	public NetworkUnavailableException(String message) {
		super(message);
	}
}

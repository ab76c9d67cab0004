package com.jaltatia.mobile.leviathan.exception;

/**
 * HTTP 404
 */
public class HttpNotFoundException extends RuntimeException {
}

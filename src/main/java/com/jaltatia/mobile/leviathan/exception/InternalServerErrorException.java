package com.jaltatia.mobile.leviathan.exception;

/**
 * HTTP 500
 */
public class InternalServerErrorException extends RuntimeException {
}

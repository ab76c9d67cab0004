/*
 * Overrides only parse: the response body from HttpResult.getContent goes to the given IParser,
 * which builds a ResponseEntity.
 */
package com.jaltatia.mobile.leviathan.business;

import com.jaltatia.mobile.leviathan.entity.ResponseEntity;
import com.jaltatia.mobile.leviathan.net.HttpResult;
import com.jaltatia.mobile.leviathan.parser.IParser;

/**
 * 默认的处理器: 把响应解析为 ResponseEntity
 */
public class ResponseHandler extends BusinessHandler {

	@Override
	protected Object parse(IParser parser, HttpResult connection) {
		return parser.parseFrom(connection.getContent(), ResponseEntity.class);
	}
}

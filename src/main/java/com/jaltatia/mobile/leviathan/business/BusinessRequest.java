/*
 * Package-private holder for one request's URL, method, headers, parameters and upload files.
 */
package com.jaltatia.mobile.leviathan.business;

import com.jaltatia.mobile.leviathan.entity.UploadEntity;

import java.util.List;
import java.util.Map;

/**
 * 一次请求的内容
 */
class BusinessRequest {
	String url;
	String method;
	Map<String, String> headers;
	Map<String, String> params;
	List<UploadEntity> files;
}

/*
 * Pairs a form field name with the file that a multipart upload sends under that name.
 */
package com.jaltatia.mobile.leviathan.entity;

import java.io.File;

/**
 * 上传的一个文件: 表单字段名与文件
 */
public class UploadEntity {

	public String name;

	public File file;

	@Override
	public String toString() {
		return "UploadEntity [name=" + name + ", file=" + file + "]";
	}
}

package com.dalrotia.goddess.library.trans;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求包对象: the API path, its arguments and an optional file to upload.
 */
public class RequestPacket {
	/**
	 * 接口路径, e.g. "/login"
	 */
	public String api;

	/**
	 * 请求参数
	 */
	public Map<String, Object> arguments = new LinkedHashMap<String, Object>();

	/**
	 * 上传文件, sent by TransServer.uploadWidthSocket
	 */
	public UploadFile uploadFile;

	public void addArgument(String name, Object value) {
		arguments.put(name, value);
	}

	public Object getArgument(String name) {
		return arguments.get(name);
	}
}

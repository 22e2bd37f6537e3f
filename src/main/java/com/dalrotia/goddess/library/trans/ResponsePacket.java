/*
 * Carries a reply's error, its parsed result and its raw response text, all null at first.
 */
package com.dalrotia.goddess.library.trans;

import com.dalrotia.goddess.library.entity.ResponseError;

/**
 * 回复包对象
 * 
 * 
 */
public class ResponsePacket {
	/**
	 * 错误信息
	 */
	public ResponseError Error = null;

	/**
	 * 解析结果
	 */
	public Object Result = null;
	
	public String ResponseHTML = null;

}

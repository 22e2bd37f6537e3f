/*
 * Shared static helpers that turn loosely typed JSON values into boxed numbers, booleans, strings
 * and dates, mapping null input to null.
 */
package com.dalrotia.goddess.library.entity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 对象的基础类
 * 
 */
public class BaseEntity {
	/** 时间格式化工具 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/** 测试Json值是否为Null,为整型格式化Integer */
	protected static Integer parseInt(Object jsonValue) {
		// Null or empty text gives null. Any other text must be a plain integer, so "12.5" or
		// "abc" throws NumberFormatException.
		return (jsonValue != null && jsonValue.toString().length() > 0) ? Integer
				.parseInt(jsonValue.toString()) : null;
	}
	
	/** 测试Json值是否为Null,为整型格式化Long */
	protected static Long parseLong(Object jsonValue) {
		return (jsonValue != null && jsonValue.toString().length() > 0) ? Long
				.parseLong(jsonValue.toString()) : null;
	}

	/** 测试Json值是否为Null,为字符形格式化Boolean */
	protected static Boolean parseBoolean(Object jsonValue) {
		// Only null gives null; empty text, or any text other than true (ignoring case), gives
		// false.
		return (jsonValue == null) ? null : Boolean.parseBoolean(jsonValue
				.toString());
	}

	/** 测试Json值是否为Null,为字符形格式化Double */
	protected static Double parseDouble(Object jsonValue) {
		return (jsonValue != null && jsonValue.toString().length() > 0) ? Double
				.parseDouble(jsonValue.toString()) : null;
	}

	/** 测试Json值是否为Null,为字符形格式化String */
	protected static String parseString(Object jsonValue) {
		return (jsonValue == null) ? null : jsonValue.toString();
	}

	/** 测试Json值是否为Null,为字符形格式化Date */
	protected static Date parseDate(Object jsonValue) {
		Date result = null;
		if (jsonValue == null) {
			return null;
		}
		String strValue = jsonValue.toString();
		try {
			// Text that does not fit the yyyy-MM-dd HH:mm:ss pattern has its error printed and
			// yields null.
			result = dateFormat.parse(strValue);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
}

/*
 * Holds an error code and its message text as two public strings.
 */
package com.dalrotia.goddess.library.entity;

/**
 * 错误
 */
public class MessageErro {
	public String Code;
	public String Message;
}

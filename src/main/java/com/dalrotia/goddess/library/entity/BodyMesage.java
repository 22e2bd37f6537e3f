/*
 * Serializable envelope pairing a command string, Cmd, with its Body payload in Data.
 */
package com.dalrotia.goddess.library.entity;

import java.io.Serializable;

/**
 * 聊天消息的接收bodyMesage 返回消息信息
 */
public class BodyMesage implements Serializable {
	private static final long serialVersionUID = -6792846976792830143L;
	public String Cmd;
	public Body Data;

}

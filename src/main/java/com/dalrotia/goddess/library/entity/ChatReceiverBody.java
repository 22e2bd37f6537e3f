/*
 * Serializable plain holder for a received chat record: room, from/to, content, icon, level, VIP
 * and goddess fields, read and written directly by callers.
 */
package com.dalrotia.goddess.library.entity;

import java.io.Serializable;

public class ChatReceiverBody implements Serializable {

	private static final long serialVersionUID = -4419987956967816626L;
	public String Room;	
	public Integer RoomType;
	public Integer ChatId;
	public String Content;
	public String From;
	public String Type;
	public String To;
	public String T;
	public String User;
	public String  Icon;
	public Long Pubtime;
	public String IconSuf;
	public Integer Level;
	public Boolean IsGoddess;
	public Integer Vip;

}

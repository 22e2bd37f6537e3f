/*
 * Plain serializable payload for chat, gift and animation messages, carried in BodyMesage.Data; it
 * has no behavior of its own.
 */
package com.dalrotia.goddess.library.entity;

import java.io.Serializable;

public class Body implements Serializable {
	private static final long serialVersionUID = 1L;
	public String UserId;
	public String UserNick;
	public String Name;
	public String GoddessId;
	public String RoomId;
	/**
	 * ToId and Level are numbers while UserId and GoddessId are text, so matching IDs across them
	 * needs a conversion.
	 */
	public Integer ToId;
	public String ToNick;
	public String Content;
	public String Say;
	public String GoddessNick;
	public String GiftId;
	public Integer Num;// 礼物数量或话剧数量
	public String GiftIcon;
	public String Unit;// 单位
	public String GoddessIcon;
	public String UserIcon;
	public Integer Level;
	public Boolean IsGoddess;
	public Integer LogId;
	public String Reply;
	public Integer Money;// 价格
	public Integer Vip;
	public String PTitle;
	public String PUrl;
	public Integer AnimType; //0:抽奖 1:转盘 2:推币机
	public Integer CategoryId;
	public Integer GiftGivingId;// 礼物项目id
	public Long Time;
}

package com.dalrotia.goddess.library.entity;

/**
 * 女神本地存的聊天素材(表 GoddessChatDatum), 女神在聊天界面时定时读出放入大厅
 * Role 1: 女神自己的话(文字 MessageContent / 语音 MessageUrl), 其它: 粉丝的图片或语音
 */
public class GoddessChatDatum {
	public int Role;
	public int UserId;
	public Integer PublishLogId;
	public String MessageContent;
	public String UserNick;
	public String Icon;
	public Long MessageDate;
	public String MessageUrl;
	public Integer GoddessId;
	public Integer RoomID;
	public Integer LogId;
}

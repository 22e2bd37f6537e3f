package com.dalrotia.goddess.library.entity;

/**
 * Gift record between a user and a goddess. Every field is held as a String, numeric ones
 * included, and nothing here converts or validates them.
 */
public class TodayGift {
    public String GoddessId; // 女神Id
    public String UserId; //用户Id
    public String UserNick; //用户昵称
    public String UserIcon; //用户图标
    public String GoddessIcon; //女神图标
    public String GiftGivingId; // 赠送礼物记录Id
    public String Num;          //赠送数量
    public String Money; //打赏魅力币
    public String Message; // 留言
    public String CreateTime; // 记录时间
    public String Reply; //回复
    public String ReplyTime;//回复时间
    public String IsRead; //是否已读
    public String IsGoddess; //用户类型
    public String Level; //用户等级

    //礼物
    public String GiftId; //礼物Id
    public String GiftIcon; //礼物图标
    public String Price; // 礼物价格
    public String Unit;  //礼物单位
    public String GiftName; //礼物名称
    public String Type;     //礼物类型
    public String Charm; //女神得到魅力值
    public String CharmTotal;
    public String RoomType;
    public String AnimType; //显示动画（1是，0否）
    public String Room;
    public String BuyLogId;
}

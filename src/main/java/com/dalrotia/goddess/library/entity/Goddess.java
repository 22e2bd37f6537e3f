package com.dalrotia.goddess.library.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @description 女神
 */
public class Goddess extends BaseEntity implements Serializable {

	/**
	 * Gson matches JSON keys to these field names exactly, so renaming a field changes the key it
	 * reads and writes.
	 */
	public Integer GoddessId;
	public Integer Level;
	/**
	 * @description 用户详细
	 */
	public UserInfo UserInfo;
	public String Banner;
	/**
	 * These defaults survive only when the key is absent, since Gson starts from the no-argument
	 * constructor. An explicit JSON null overwrites them with null.
	 */
	public Boolean IsSound = true;
	public Boolean IsClosed = true;
	public Integer GiftNum = 0;
	public Integer GiftFee = 0;
	public Integer Reward = 0;
	public Integer Expenditure = 0;
	public Integer Fans = 0;
	public Integer PhotoNum = 0;
	public Integer ShenDou = 0;
	public String Flowers;

	/**
	 * @description VIP等级
	 */
	public Integer IsVip = 0;
	/**
	 * @description 排名
	 */
	public Integer RankNo = 1;
	public String FlowersRankNo;
	/**
	 * @description 收益
	 */
	public Double GainMoney;

	/**
	 * @description 是否开启私聊
	 */
	public Integer IsOpenLobby;

	/**
	 * @description 视频介绍
	 */
	public String VideoIntro;
	/**
	 * @description 自拍图
	 */
	public String[] Images;

	public String Hubby;

	/**
	 * @description 活动范围
	 */
	public String ActivityRange;

	/**
	 * @description 最爱城市
	 */
	public String LoveCities;

	/**
	 * @description 爱过的人数
	 */
	public String LoveTimes;

	/**
	 * @description 爱的状态
	 */
	public String LoveStatus;

	/**
	 * @description Cup
	 */
	public String BraSize;

	/**
	 * @description 爱情观
	 */
	public String Ideal;

	public String IsLoveDingBants;

	/**
	 * @description 穿衣风格
	 */
	public String DressStyle;

	/**
	 * @description 爱裸睡
	 */
	public String IsLoveSleepNaked;

	/**
	 * @description 偶像
	 */
	public String Idol;

	/**
	 * @description 喜欢的香水
	 */
	public String LovePerfume;

	/**
	 * @description 最爱胸罩颜色
	 */
	public String LoveBraColor;

	/**
	 * @description 最爱食物
	 */
	public String LoveFood;

	/**
	 * @description 幸福
	 */
	public String Happy;

	/**
	 * @description 伤心
	 */
	public String Sad;

	/**
	 * @description 初恋
	 */
	public String FirstLove;

	/**
	 * @description 害怕
	 */
	public String Afraid;

	/**
	 * @description 会做菜
	 */
	public String ToCook;

	/**
	 * @description 浪漫
	 */
	public String Romantic;

	/**
	 * @description 去过的城市
	 */
	public String BeenCities;

	public String Threed;

	public String RankImage;
	/**
	 * @description 性爱中
	 */
	public String Sexuality;

	/**
	 * @description 称号
	 */
	public String Honor;

	/**
	 * @description 兴趣爱好
	 */
	public String Hobby;

	/**
	 * @description 家乡
	 */
	public String Hometown;

	/**
	 * @description 职业
	 */
	public String Profession;

	/**
	 * @description 学校
	 */
	public String School;

	/**
	 * @description 银行
	 */
	public String Bank;

	/**
	 * @description 银行账号
	 */
	public String BankAccount;

	/**
	 * @description 身份证照片
	 */
	public String IdCardPhoto;

	/**
	 * @description 真实姓名
	 */
	public String RealName;

	/**
	 * @description 身份证ID
	 */
	public String IdCardNo;

	/**
	 * @description 身高
	 */
	public String Height;

	/**
	 * @description 体重
	 */
	public String Weight;

	/**
	 * @description 微博
	 */
	public String Weibo;

	/**
	 * 解析实体对象
	 */
	public static Goddess parseJson(String json) {
		Gson gson = new Gson();
		// Malformed text throws Gson's unchecked JsonSyntaxException instead of returning null;
		// null input returns null.
		Goddess profile = gson.fromJson(json, Goddess.class);
		return profile;
	}

	public class GoddessList {
		/**
		 * parseJsonArray expects an object such as {"count":2,"result":[...]}. Only result is
		 * returned.
		 */
		public Integer count;
		public ArrayList<Goddess> result;
	}

	/**
	 * 解析详细信息
	 */
	public static ArrayList<Goddess> parseJsonArray(String json) {
		Gson gson = new Gson();
		GoddessList list = gson.fromJson(json, GoddessList.class);
		ArrayList<Goddess> profileList = null;
		if (list != null) {
			profileList = list.result;
		}
		return profileList;
	}

	/**
	 * 输出Json字符串
	 */
	public String toJson() {
		Gson gson = new Gson();
		// Gson omits null fields by default. Every other field is written, including the bank and
		// ID card fields.
		String json = gson.toJson(this);
		return json;
	}

	/**
	 * 输出Json字符串
	 */
	public static String toJson(ArrayList<Goddess> list) {
		Gson gson = new Gson();
		String json = gson.toJson(list);
		return json;
	}

	/**
	 * 解析女神列表
	 */
	public static ArrayList<Goddess> parseJsonArrarytwo(String json) {
		Gson gson = new Gson();
		// The anonymous TypeToken keeps the element type at run time, so each entry becomes a
		// Goddess. It expects a bare JSON array, not the count/result wrapper.
		ArrayList<Goddess> profileList = gson.fromJson(json,
				new TypeToken<ArrayList<Goddess>>() {
				}.getType());
		return profileList;
	}

	@Override
	public String toString() {
		return toJson();
	}

}

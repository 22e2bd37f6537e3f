package com.dalrotia.goddess.library.entity;

/**
 * Plain holder of remote settings. Every field is a String and stays null until assigned.
 */
public class UmengConfig {
	public String AudioLevel; // 音频权限
	public String ShareApp; // 分享
	public String AppHome; // 官网
	public String StartPagePic; // 启动页面
	public String CustomerQQ; // 在线客服
	public String CustomerTel; // 客服电话
	public String HelpPage; // 帮助页面
	public String AppCover; // 客户端封面图
	public String MobileStrategyName; // 策略名称
	public String WebServerHost; // 服务器地址
	public String AppLogo; // logo
}

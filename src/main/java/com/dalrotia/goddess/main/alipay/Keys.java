package com.dalrotia.goddess.main.alipay;

/**
 * 支付宝商户参数
 * 
 * The merchant values are never kept in the code: they are read from this machine's settings
 * (system properties). An unset value is empty, and with an empty PRIVATE key Rsa.sign gives
 * null, so no order can be signed.
 */
public final class Keys {

	// 合作身份者id，以2088开头的16位纯数字
	public static final String DEFAULT_PARTNER = System.getProperty("alipay.partner", "");

	// 收款支付宝账号
	public static final String DEFAULT_SELLER = System.getProperty("alipay.seller", "");

	// 商户私钥，PKCS#8格式，Base64编码
	public static final String PRIVATE = System.getProperty("alipay.private_key", "");

	// 服务器异步通知地址，后面接用户ID
	public static final String NOTIFY_URL = System.getProperty("alipay.notify_url", "");

	private Keys() {
	}
}

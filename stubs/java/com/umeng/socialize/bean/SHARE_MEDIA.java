/*
 * Stand-in for the Umeng social SDK (a sign-in and share service, not served by any registry):
 * the platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	EMAIL, DOUBAN, WEIXIN, WEIXIN_CIRCLE, QZONE, SINA, TENCENT, QQ, RENREN, SMS
}

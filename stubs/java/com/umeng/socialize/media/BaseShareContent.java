/*
 * Stand-in for the Umeng social SDK (a sign-in and share service, not served by any registry):
 * what is shared to one platform: title, text, image and links.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent implements UMediaObject {
	private String title;
	private String shareContent;
	private UMImage shareImage;
	private String targetUrl;
	private String appWebSite;

	/** The platform this content is shared to. */
	public abstract SHARE_MEDIA getTargetPlatform();

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setAppWebSite(String appWebSite) {
		this.appWebSite = appWebSite;
	}

	@Override
	public String toString() {
		return "title=" + title + " text=" + shareContent + " image=" + shareImage + " url=" + targetUrl
				+ " site=" + appWebSite;
	}
}

/*
 * Wraps the Umeng social-share service around one Activity context. The constructor obtains the
 * controller with email and Douban removed and a fixed platform order. share() then configures QQ,
 * QZone, WeChat, WeChat Moments, Sina and Tencent Weibo and opens the share panel. The view and
 * position given to share() are stored, and the post listener hands them back when a post
 * completes with code 200. share() casts the context to Activity, so the context must be one.
 */
package com.dalrotia.goddess.library;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;

public class UmengShare
{

	private Context context;

	private UMSocialService umController;

	private UMWXHandler wxHandler;

	private UMWXHandler circleHandler;

	/**
	 * The position and view from the latest share() call, passed back to the callback on success.
	 */
	private int postion;

	private String apphome;

	public UmengShare(Context context)
	{
		this.context = context;
		getInstance();
	}

	private shareCallBack shareback;
	
	private View v;

	public interface shareCallBack
	{
		public void shareBack(View v, int position);
	}

	/**
	 * Creates and configures the controller once; the constructor calls this method, so share()
	 * can rely on umController being set.
	 */
	public UMSocialService getInstance()
	{
		if (umController == null)
		{
			umController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
			umController.getConfig().removePlatform(SHARE_MEDIA.EMAIL, SHARE_MEDIA.DOUBAN);
			umController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT, SHARE_MEDIA.QQ, SHARE_MEDIA.RENREN, SHARE_MEDIA.SMS);
		}
		return umController;
	}

	/**
	 * Each call reconfigures the SSO handlers, target URLs and per-platform content on the same
	 * controller, then registers snsPostListener and opens the panel. A null pic leaves every
	 * platform without an image.
	 */
	public void share(String pic, String content, String url, int postion, View v, shareCallBack shaBack)
	{

		this.postion = postion;
		this.v=v;
		shareback = shaBack;
		umController.getConfig().supportQQPlatform((Activity) context, url);

		// SSO handlers for QZone, Sina and Tencent Weibo
		umController.getConfig().setSsoHandler(new QZoneSsoHandler((Activity) context));
		umController.getConfig().setSsoHandler(new SinaSsoHandler());
		umController.getConfig().setSsoHandler(new TencentWBSsoHandler());

		umController.setAppWebSite(SHARE_MEDIA.RENREN, url);
		umController.setAppWebSite(SHARE_MEDIA.QZONE, url);
		umController.setAppWebSite(SHARE_MEDIA.QQ, url);

		// 支持微信朋友圈
		circleHandler = umController.getConfig().supportWXCirclePlatform((Activity) context, "WX_APP_ID_PLACEHOLDER", url);
		QZoneSsoHandler.setTargetUrl(url);
		// 支持微信
		wxHandler = umController.getConfig().supportWXPlatform((Activity) context, "WX_APP_ID_PLACEHOLDER", url);

		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setTitle(content);

		qqShareContent.setTargetUrl(url);

		qqShareContent.setShareContent(content);

		// 设置分享图片
		if (pic != null) qqShareContent.setShareImage(new UMImage(context, pic));

		// 设置QQ空间分享内容
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setTitle(content);
		qzone.setShareContent(content);

		if (pic != null) qzone.setShareImage(new UMImage(context, pic));
		qzone.setAppWebSite(url);

		qzone.setTargetUrl(url);
		umController.setShareMedia(qzone);
		umController.setShareMedia(qqShareContent);

		// 设置微信朋友圈分享
		CircleShareContent circleMedia = new CircleShareContent();

		circleMedia.setTitle(content);
		circleMedia.setShareContent(content);
		if (pic != null)
		{
			circleMedia.setShareImage(new UMImage(context, pic));
		}

		circleMedia.setAppWebSite(url);

		circleMedia.setTargetUrl(url);
		umController.setShareMedia(circleMedia);

		// weixin
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		// WeChat uses the app name as its title, while the other platforms use the share text.
		weixinContent.setTitle(context.getString(R.string.app_name));
		weixinContent.setShareContent(content);
		if (pic != null)
		{
			weixinContent.setShareImage(new UMImage(context, pic));
		}
		weixinContent.setAppWebSite(url);
		weixinContent.setTargetUrl(url);
		umController.setShareMedia(weixinContent);

		// default share text and image
		umController.setShareContent(content);
		if (pic != null)
		{
			umController.setShareMedia(new UMImage(context, pic));
		}
		else
		{
			// Clears the default media so an image from an earlier call on this controller does
			// not carry over.
			umController.setShareMedia(null);
		}

		umController.registerListener(snsPostListener);
		umController.openShare((Activity) context, false);
	}

	/**
	 * Shorthand that passes position 0 and no view, so the callback receives null for the view.
	 */
	public void share(String pic, String content, String url, shareCallBack shaBack)
	{
		share(pic, content, url, 0, null, shaBack);
	}

	/**
	 * Posts straight to one platform without opening the panel. Its listener ignores the result,
	 * so no callback or toast follows.
	 */
	public void shareUP(SHARE_MEDIA platform)
	{

		umController.directShare(context, platform, new shareListiner());
	}

	/**
	 * Both start and completion events are ignored.
	 */
	public class shareListiner implements SocializeListeners.SnsPostListener
	{

		@Override
		public void onStart()
		{
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity)
		{
		}

	}

	/**
	 * Registered by every share() call and unregistered when its post completes, so each
	 * registration serves one post.
	 */
	private SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener()
	{

		@Override
		public void onStart()
		{
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity)
		{
			// Only code 200 counts as success, and both the callback and the success toast require
			// a callback to have been given.
			if (eCode == 200)
			{
				if (shareback != null)
				{
					shareback.shareBack(v, postion);
					Toast.makeText(context, context.getString(R.string.share_success), Toast.LENGTH_LONG).show();
				}
			}

			// when complete delete listener
			if (umController != null) umController.unregisterListener(snsPostListener);

		}
	};

}

/*
 * Runs social-platform login through the social SDK and reports the result to a caller-supplied
 * UmengInterface. getInstance lazily builds the shared service and registers the QQ, QZone, Sina
 * and Tencent Weibo handlers. It must run before login, because login uses that service directly.
 * login starts OAuth with a UMauthClass listener. On success, that listener requests the user's
 * profile through UmengDataListener, which passes the map to LoginComple or reports Erro. The tag
 * of the clicked view serves as the in-progress flag shared across these steps.
 */
package com.dalrotia.goddess.library;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;

import java.util.Map;

public class Umenglogin {
	
	
	/**
	 * Created once by getInstance and reused afterwards; it stays null until then.
	 */
	private  UMSocialService umController;
	private Context context;
	private UmengInterface umengInterface;
	/**
	 * The view of the login now in progress; each callback except onStart clears its tag so it can
	 * be clicked again.
	 */
	private View view;
	public Umenglogin(Context context,UmengInterface umengInterface) {
		this.context=context;
		this.umengInterface=umengInterface;
	}
	 public UMSocialService getInstance() {
			if (umController == null) {
				umController = UMServiceFactory.getUMSocialService(
						"com.umeng.login", RequestType.SOCIAL);
				boolean localBoolea=false;
				if (!localBoolea) {
					String localtimestr =	MobclickAgent.getConfigParams(context, "AppHome");
                if (localtimestr==null||!(localtimestr.trim().length() > 0)) {
					
				}
				}
                
				// The context is cast to Activity here and again for the QZone handler, so a
				// non-Activity context fails with ClassCastException.
				umController.getConfig().supportQQPlatform((Activity) context,"http://ns.app.example");

				// 设置新浪SSO handler
				umController.getConfig().setSinaSsoHandler(
						new SinaSsoHandler());
				umController.getConfig().setQZoneSsoHandler(
						new QZoneSsoHandler((Activity) context));
				umController.getConfig().setSsoHandler(
						new TencentWBSsoHandler());
			}
			return umController;
		}
	 public void login(SHARE_MEDIA platform,View v){
		 // 标记视图，防止授权进行中重复点击
		 if(v.getTag()==null){
		 this.view=v;
		 v.setTag("1");
		 // Relies on getInstance having set umController already; the listener later clears the
		 // tag of the view stored above.
		 umController.doOauthVerify(context, platform,
					new UMauthClass());
		 }
	 }
	public interface UmengInterface{
		public void LoginComple(Map<String, Object> info,SHARE_MEDIA platform);
		public void Erro();
	}
	/**
	 * 概要说明：登陆授权事件
	 */
	public class UMauthClass implements SocializeListeners.UMAuthListener {

		@Override
		public void onError(SocializeException arg0, SHARE_MEDIA arg1) {
			umengInterface.Erro();
			view.setTag(null);
		}

		@Override
		public void onComplete(Bundle arg0, SHARE_MEDIA arg1) {
			// Authorization alone gives no user data, so this second request fetches the profile.
			// The tag is cleared as soon as the request is issued, not when the profile arrives.
			umController.getPlatformInfo(context,
					arg1, new UmengDataListener(arg1));
			view.setTag(null);
		}

		@Override
		public void onCancel(SHARE_MEDIA arg0) {
			umengInterface.Erro();
			view.setTag(null);
		}
		@Override
		public void onStart(SHARE_MEDIA arg0) {

		}
	}
	/**
	 * 概要说明：回调登录信息
	 */
	public class UmengDataListener implements SocializeListeners.UMDataListener {
		private SHARE_MEDIA plarform;

		public UmengDataListener(SHARE_MEDIA plarform) {
			this.plarform = plarform;
		}

		@Override
		public void onComplete(int arg0, Map<String, Object> arg1) {
			// A null map or a missing uid counts as a failed login: the caller gets Erro and the
			// user sees a toast.
			if (arg1 == null || arg1.get("uid") == null) {
				umengInterface.Erro();
				Toast.makeText(context, "登录失败",
						Toast.LENGTH_LONG).show();
				return;
			}
			if (arg1.containsKey("profile_image_url")) {
				System.out.println(arg1.get("profile_image_url").toString());

			}
			// The profile map is passed on unchanged, together with the platform saved when this
			// listener was built.
			umengInterface.LoginComple(arg1, plarform);
		}

		@Override
		public void onStart() {
		}
	}
}

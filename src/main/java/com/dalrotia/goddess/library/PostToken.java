/*
 * Gets the user's QQ Zone profile through the Umeng social SDK and posts the token and profile
 * fields to the app server. The entry point PostToken asks Umeng for platform info, and a
 * successful callback passes the fields to postSeverToken. The Umeng controller and the request
 * task are kept in static fields, so they are shared by all calls.
 */
package com.dalrotia.goddess.library;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.Utility;

import java.util.Map;
import java.util.Set;

public class PostToken {
	private static UMSocialService umController;
	private static AsyncTaskRequestAPI taskRequestPostToken;
	public static void PostToken(Activity activity) {
		// Replaces the static controller on every call. requestLoginInfoFromUmeng reads this
		// field, so it must be set first.
		umController = UMServiceFactory.getUMSocialService("com.umeng.login",RequestType.SOCIAL);
		requestLoginInfoFromUmeng(SHARE_MEDIA.QZONE, activity);

	}
	/**
	 * Keeps at most one request task running by cancelling the previous one while it is still in
	 * the RUNNING state.
	 */
	public static void postSeverToken(Context context, String token,
			String imageUrl, String uid, String openid, String nick,
			String gender) {
		// POST /users/post_qq_open_info
		if (taskRequestPostToken != null
				&& taskRequestPostToken.getStatus().equals(
						AsyncTask.Status.RUNNING)) {
			taskRequestPostToken.cancel(true);
		}

		taskRequestPostToken = new AsyncTaskRequestAPI(context,
				UILApplication.getWebServerHost());
		RequestPacket request = new RequestPacket();;
		request.api = "/users/post_qq_open_info";

		// The arguments are added only when a login ticket exists. With no ticket, the request is
		// still executed, but with no arguments.
		if (UILApplication.getTicket() != null) {
			request.addArgument("userId", UILApplication.getTicket().UserId);
			request.addArgument("imageUrl", imageUrl);
			request.addArgument("uid", uid);
			request.addArgument("openid", openid);
			request.addArgument("nick", nick);
			request.addArgument("gender", gender);
			request.addArgument("token", token);
			request.addArgument("platform", "qq");
		}
		taskRequestPostToken.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket response) {
				if (response.Error != null) {
				} else if ( response.ResponseHTML.startsWith("{")){
					
				}
			}
		});
		// Executes asynchronously; the result arrives in OnPostExecute.
		taskRequestPostToken.execute(request);
	}
	private static void requestLoginInfoFromUmeng(SHARE_MEDIA plat,
			final Context context) {
		umController.getPlatformInfo(context, plat, new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {
				Utility.println("获取平台数据开始...");
			}
			@Override
			public void onComplete(int status, Map<String, Object> info) {
				Utility.cancelWaitDialog();
				// Fields are read only for status 200 with a non-null map. Each of the six keys
				// read below must be present with a non-null value, or toString throws.
				if (status == 200 && info != null) {
					StringBuilder sb = new StringBuilder();
					Set<String> keys = info.keySet();
					for (String key : keys) {
						sb.append(key + "=" + info.get(key).toString() + "\r\n");
					}
					String token = info.get("access_token").toString();
					String imageUrl = info.get("profile_image_url").toString();
					String uid = info.get("uid").toString();
					String openid = info.get("openid").toString();
					String nick = info.get("screen_name").toString();
					String gender = info.get("gender").toString();
					// Umeng's field names are mapped to server names: access_token becomes token,
					// profile_image_url becomes imageUrl, and screen_name becomes nick.
					postSeverToken(context, token, imageUrl, uid, openid, nick, gender);
				}else{
					Log.e("APP", "发生错误："+status);
				}
			}
		});
		Utility.println("getPlatformInfo.finish");
	}
}

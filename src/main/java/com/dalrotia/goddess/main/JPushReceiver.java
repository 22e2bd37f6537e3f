/*
 * Receives broadcasts from the JPush library and turns pushed custom messages into either a status
 * bar notification or a chat broadcast. For a received message, onReceive parses the text as JSON
 * and dispatches on its Type. Type 1 builds a notification through notifiyManager, types 2 and 3
 * pass the Body to ChatSendBrocast.ChatSendMain, and type 4 passes it to
 * SendPrivateSendBrocast.ChatPrivateSend. When the push connection is reported lost, it asks JPush
 * to resume pushing.
 */
package com.dalrotia.goddess.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import cn.jpush.android.api.JPushInterface;

import com.dalrotia.goddess.chat.ChatSendBrocast;
import com.dalrotia.goddess.chat.SendPrivateSendBrocast;
import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.DeviceLog;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.NetworkUtil;
import com.dalrotia.goddess.library.util.StringUtils;
import com.dalrotia.goddess.library.util.Utility;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

// 极光推送接收
public class JPushReceiver extends BroadcastReceiver {
	/**
	 * Action values a type 1 message can carry in Body.Action; notifiyManager opens the lobby
	 * intent only for Lobby.
	 */
	public static final String ACTION_LOBBY = "Lobby"; // 聊天
	public static final String ACTION_MAIN = "Main"; // 主页

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			@SuppressWarnings("unused")
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			System.out.println(message);
			@SuppressWarnings("unused")
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            // Only the message text is parsed as the payload; a message with no text is dropped.
            if (message!=null) {
				try {
					// Any JSON error lands in the catch below and drops the message with no
					// notification or broadcast. This covers text that is not an object, a
					// non-numeric Type, and a missing Body, Message or Action.
					JSONObject jsonExtra = new JSONObject(message);
					// A missing or null Type ignores the message; unknown Type values fall through
					// to default and are ignored too.
					if(jsonExtra.isNull("Type")!=true){
						int messageType = jsonExtra.getInt("Type");
						switch (messageType){
						// Example: {"Type":1,"Body":{"Message":"Hi","Action":"Lobby"}} shows a
						// notification reading Hi that opens the lobby intent when tapped.
						case 1:
							JSONObject jsonObject = jsonExtra.getJSONObject("Body");
							notifiyManager(context, jsonObject.getString("Message"), jsonObject.getString("Action"));
							break;
						case 2:
						case 3:
							JSONObject body = jsonExtra.getJSONObject("Body");
							// The Body object is passed on re-serialized as a JSON string.
							ChatSendBrocast.ChatSendMain(context, body.toString());
							break;
						case 4:
							JSONObject private_body = jsonExtra.getJSONObject("Body");
							SendPrivateSendBrocast.ChatPrivateSend(context, private_body.toString());
							break;
						default:
							break;
						}																	
					}
				} catch (JSONException e) {					
					e.printStackTrace();
				}				
			}
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			// Only a lost connection triggers resumePush; a restored one needs nothing.
			if (!connected) {
				JPushInterface.resumePush(context);
			}
		}
	}	
	
	private static void postDeviceLog(Context context) {
		DeviceLog log = new DeviceLog();
		if (UILApplication.getTicket() != null){
			log.UserId = UILApplication.getTicket().UserId;
			log.UserName = UILApplication.getTicket().UserName;
		}
		if (UILApplication.getCurrentGoddess() != null){
			log.GoddessId = UILApplication.getCurrentGoddess().GoddessId;
		}				
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
		log.Device = android.os.Build.BRAND + " " + android.os.Build.MODEL;
		log.IMEI = tm.getDeviceId() + "/" + UILApplication.getDeviceId_2();
		log.OSVersion = "Android" + android.os.Build.VERSION.RELEASE + "/" + android.os.Build.VERSION.SDK_INT;
		log.AppVersion = Utility.getVersionName() + "/" + Utility.getVersionCode();
		log.IMSI = tm.getSubscriberId();
		log.ICCID = tm.getNetworkOperator();
		log.PhoneNumber = tm.getLine1Number();
		log.MCCMNC = tm.getNetworkOperator();
		log.Network = NetworkUtil.getNetworkTypeName(context) + ",mac:" + NetworkUtil.getWifiMacAddress(context);
		log.AppChannel = Utility.getMetaData(context, "UMENG_CHANNEL"); //AppChannel:从清单文件的android节点中去取Meta-data的属性值
		AsyncTaskRequestAPI taskSubmitLog = new AsyncTaskRequestAPI(context,UILApplication.getWebServerHost()); //web服务地址		
		RequestPacket request = new RequestPacket();
		request.api = "/post_device_log";
		request.addArgument("deviceLog", log.toJson());
		request.addArgument("connected", 1);
		taskSubmitLog.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket response) {  				
				if (response.Error==null){
					Utility.println("postDeviceLog ok.");
				}
			}
		});
		taskSubmitLog.execute(request);
	}
	
	/**
	 * Builds a notification with a custom layout that shows message as both title and name, plus
	 * the current time as HH:mm. It uses all default sound, vibration and lights and is removed
	 * when tapped. Tapping starts the intent chosen from action below.
	 */
	public static void notifiyManager(Context context, String message, String action){
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification(R.drawable.ic_launcher, message, System.currentTimeMillis());
		RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.notification);
		view.setImageViewResource(R.id.notification_icon, R.drawable.ic_launcher);
		view.setTextViewText(R.id.notification_title, message);
		view.setTextViewText(R.id.notification_name, message);
		view.setTextViewText(R.id.notification_time,StringUtils.formatDateTime(new Date(System.currentTimeMillis()), "HH:mm"));
		n.contentView = view;
		n.defaults = Notification.DEFAULT_ALL;
		n.flags = Notification.FLAG_AUTO_CANCEL;
		Intent i = null;
		// A null action, "Main" and any other action except "Lobby" open the main screen.
		// CLEAR_TASK together with NEW_TASK clears the existing task, so that screen becomes its root.
		if ((action==null||!action.equals(ACTION_LOBBY))){
			i = new Intent("com.dalrotia.goddess.main.main");
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}else if (action.equals(ACTION_LOBBY)){
			i = new Intent("com.dalrotia.goddess.chat.chat.lobby");
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}
		// Request code 1 with FLAG_UPDATE_CURRENT reuses the pending intent for the same target
		// and refreshes it rather than adding another.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 1,i,PendingIntent.FLAG_UPDATE_CURRENT);	               
		n.contentIntent = contentIntent;
		// The fixed id 1 means each new notification replaces the previous one instead of
		// stacking.
		nm.notify(1, n);
	}
}

/*
 * Handles one JSON payload from the private channel, which is either a command (a mic or gift
 * event) or a plain private message. It stores the payload in the chat database through DBUtil and
 * then tells the UI, either by broadcast or by a status-bar notification. ChatPrivateSend is the
 * entry point. Command payloads pass through one of the two ChatLog builders and then GoddessGif,
 * while plain messages go to the open chat screen or to notifiyManager and then to onSaveDbChat.
 * The static flag, together with ChatPrivateToUserAcitivity.PrivatetoUser, decides whether the
 * private chat screen is already showing the sender.
 */
package com.dalrotia.goddess.chat;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.dalrotia.goddess.chat.entity.SmileData;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.BodyMesage;
import com.dalrotia.goddess.library.entity.ChatLog;
import com.dalrotia.goddess.library.entity.ChatReceiverBody;
import com.dalrotia.goddess.library.entity.MessageDialogue;
import com.dalrotia.goddess.library.sqlite.DBSevice;
import com.dalrotia.goddess.library.util.DBUtil;
import com.dalrotia.goddess.library.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SendPrivateSendBrocast {
	/** 私聊界面是否打开 **/
	public static boolean  flag = false;
	/**
	 * Shared emoticon table; notifiyManager looks up matched tokens in its smileMap to decide
	 * whether a text preview is hidden behind the emoticon label.
	 */
	public final static SmileData smiledate = SmileData.getInstance();

	/**
	 * 私聊
	 **/
	public static void ChatPrivateSend(Context context, String Data) {
		// The payload is first tried as a command body; a null bean or a missing Cmd means it is
		// an ordinary private message, handled in the else branch by parsing the same string again
		// as ChatReceiverBody.
		BodyMesage bean = new Gson().fromJson(Data, BodyMesage.class);
		if (!(bean == null || bean.Cmd == null)) {
			// This broadcast is sent whenever the current chat target equals the sender, whatever
			// flag holds, and before the event is stored.
			if (ChatPrivateToUserAcitivity.PrivatetoUser.equals(bean.Data.UserId)) {
				Intent msgIntent = new Intent("com.dalrotia.goddess.chat.private.MESSAGE_RECEIVED_ACTION_BODY");
				msgIntent.putExtra("BODY", bean);
				context.sendBroadcast(msgIntent);
			}
			// Commands "11" (mic) and "12" (gift) differ only in the ChatLog builder and the
			// notification method; any other Cmd is broadcast above but is neither stored nor
			// notified.
			if (bean.Cmd.equals("11")) {// 麦
				ChatLog chatBean = ChatLogBodyMessage(bean);
				GoddessGif(chatBean, context, bean.Data.RoomId, bean.Data.UserId, bean.Data.Vip);
				// A notification is posted only when the private chat screen is not already
				// showing this sender, and only when the event's goddess is the logged-in ticket
				// user.
				if (!(flag && ChatPrivateToUserAcitivity.PrivatetoUser.equals(bean.Data.UserId))) {
					if (chatBean.GoddessId.equals(UILApplication.getTicket().UserId) && chatBean.RoomId != 0) {
						ChatSendBrocast.notifiyManagerGift(context, chatBean);
					}
				}

			} else if (bean.Cmd.equals("12")) {// 礼物

				ChatLog chatBean = chatLogBodyGIFT(bean);
				GoddessGif(chatBean, context, bean.Data.RoomId, bean.Data.UserId, bean.Data.Vip);
				if (!(flag && ChatPrivateToUserAcitivity.PrivatetoUser.equals(bean.Data.UserId))) {
					if (chatBean.GoddessId.equals(UILApplication.getTicket().UserId) && chatBean.RoomId != 0) {
						ChatSendBrocast.NotificationManagerGif12(context, chatBean);
					}
				}

			}

		} else {
			ChatReceiverBody beanMESSAGE = new Gson().fromJson(Data, ChatReceiverBody.class);
			// The open screen receives the message directly only when it is showing the sender;
			// otherwise a notification is built from the raw JSON.
			if (flag && ChatPrivateToUserAcitivity.PrivatetoUser.equals(beanMESSAGE.From)) {
				Intent msgIntent = new Intent("com.dalrotia.goddess.chat.private.MESSAGE_RECEIVED_ACTION");
				msgIntent.putExtra("message", beanMESSAGE);
				context.sendBroadcast(msgIntent);

			} else {
				notifiyManager(context, Data);
			}

			// Storage happens in both branches, after the UI has been told; onSaveDbChat does its
			// database work on a separate thread.
			onSaveDbChat(context, beanMESSAGE);
		}
	}

	/**
	 * 私聊
	 * 
	 * @param context
	 * @param Data
	 */

	@SuppressLint("InlinedApi")
	public static void notifiyManager(Context context, String Data) {

		ChatReceiverBody bean = new Gson().fromJson(Data, ChatReceiverBody.class);

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Uses the legacy Notification constructor with a custom RemoteViews layout; the ticker
		// text is the sender name followed by the private-message tag.
		Notification notification = new Notification(R.drawable.ic_launcher, bean.User + "[私信]", System.currentTimeMillis());

		RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.notification);
		view.setImageViewResource(R.id.notification_icon, R.drawable.ic_launcher);
		// Pubtime is treated as epoch milliseconds for the time shown.
		view.setTextViewText(R.id.notification_time, StringUtils.formatSmartDateTimeChat(new Date(bean.Pubtime), "HH:mm"));

		view.setTextViewText(R.id.notification_title, bean.User + "[私信]");
		// Type "1" is text, "2" a photo and "3" voice; any other Type leaves the name line of the
		// layout unset.
		if (bean.Type.equals("1")) {

			// The pattern matches the shortest "/:…/" run, e.g. "/:smile/" in "hi /:smile/ there".
			// If any matched token is a key of smileMap, the whole preview becomes the emoticon
			// label; otherwise the content is shown unchanged.
			String sp = "/:(.+?)/";
			Pattern p = Pattern.compile(sp);
			Matcher m = p.matcher(bean.Content);
			String s1;
			String sbean = bean.Content;
			while (m.find()) {
				s1 = m.group(0);
				if (smiledate.smileMap.get(s1) != null) {
					sbean = "[表情]";
				}

			}

			view.setTextViewText(R.id.notification_name, sbean);
		} else if (bean.Type.equals("2")) {
			view.setTextViewText(R.id.notification_name, "［相片］");

		} else if (bean.Type.equals("3")) {
			view.setTextViewText(R.id.notification_name, "［语音］");

		}

		notification.contentView = view;
		notification.defaults = Notification.DEFAULT_ALL;
		// Auto-cancel removes the notification once it is tapped; DEFAULT_ALL adds the default
		// sound, vibration and lights.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		Intent i = new Intent("com.dalrotia.goddess.chat.private");
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Integer.valueOf throws NumberFormatException if From is not numeric. The icon folder is
        // the sender id masked to its low 13 bits: From "10000" with IconSuf ".jpg" gives
        // ".../s/icon/u/1808/10000.jpg", because 10000 & 0x1FFF = 1808.
        int user = Integer.valueOf(bean.From);
        user &= 0x1FFF;
        String sicon = UILApplication.getWebServerImage()+"/s/icon/u/"
                + user+"/"+Integer.valueOf(bean.From)
                + bean.IconSuf;
		i.putExtra("toUserNick", bean.User);
		i.putExtra("toUser", Long.valueOf(bean.From));
		i.putExtra("toUserIcon", sicon);

		// The fixed request code 1 with FLAG_CANCEL_CURRENT, together with the fixed notification
		// id 1 below, makes each new private message replace the previous notification and its
		// extras, so a tap opens the latest sender's chat.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 1, i, PendingIntent.FLAG_CANCEL_CURRENT);

		notification.contentIntent = contentIntent;

		nm.notify(1, notification);

	}

	// 实时礼物
	public static void GoddessGif(final ChatLog chatBean, Context context, String did, String UserId, int vip) {

		// Stores a mic or gift event in the room log and then updates the dialogue list. When the
		// event has no LogId, it takes the LogId of the last entry read for chatBean.RoomId, or 1
		// if that list is empty; e.g. a last entry with LogId 42 gives the event 42.
		ArrayList<ChatLog> chatLog2 = DBUtil.GetDBseviceChat(context.getApplicationContext()).getchatLogList(
				1, chatBean.RoomId, Integer.MAX_VALUE);
		if (chatBean.LogId == null) {
			if (chatLog2.size() >= 1) {
				int id = chatLog2.get(chatLog2.size() - 1).LogId;
				int i = id;
				chatBean.LogId = i;
			} else {
				chatBean.LogId = 1;
			}
		}
		DBUtil.GetDBseviceChat(context.getApplicationContext()).saveChatLogRoom(chatBean);
		int v;
		// Any nonzero vip is stored as level 2 on the dialogue; did and UserId must be numeric, or
		// Long.valueOf throws.
		if (vip == 0) {
			v = 0;
		} else {
			v = 2;
		}
		DBUtil.GetDBseviceChat(context.getApplicationContext()).SaveDialogue(chatBean, v, Long.valueOf(did), 1,
				"", Long.valueOf(UserId), chatBean.UserIcon);

	}

	///////////////////////////////////////////////////////////////////////////////////////// 礼物/////////////////////////////////////////////////////////////////////////////////////////

	// 礼物
	public static ChatLog chatLogBodyGIFT(BodyMesage body) {
		// Type 5 marks a gift row, and the content joins the unit and the gift name. RoomId -1 is
		// the same value onSaveDbChat uses for private messages.
		ChatLog chatBean = new ChatLog();
		chatBean.Type = 5;
		chatBean.Content = body.Data.Unit + body.Data.Name;
		chatBean.Money = String.valueOf(body.Data.Money);
		chatBean.Num = String.valueOf(body.Data.Num);
		chatBean.RoomId = -1;
		chatBean.UserId = Integer.valueOf(body.Data.UserId);
		chatBean.GoddessId = Integer.valueOf(body.Data.GoddessId);
		chatBean.Pubtime = body.Data.Time;
		chatBean.UserNick = body.Data.UserNick;
		chatBean.GifIcon = body.Data.GiftIcon;
		chatBean.UserIcon = body.Data.UserIcon;
		chatBean.Level = body.Data.Level;
		chatBean.IsGoddess = body.Data.IsGoddess;
		chatBean.LogId = body.Data.LogId;

		return chatBean;
	}

	// 麦
	public static ChatLog ChatLogBodyMessage(BodyMesage body) {
		// Type 4 marks a mic row; Content holds the amount, and the time is the local clock at
		// receipt rather than a time from the payload.
		ChatLog chatBean = new ChatLog();
		chatBean.Type = 4;
		chatBean.Content = String.valueOf(body.Data.Money);
		chatBean.UserId = Integer.valueOf(body.Data.UserId);
		chatBean.RoomId = -1;
		chatBean.Pubtime = System.currentTimeMillis();
		chatBean.UserNick = body.Data.UserNick;
		chatBean.GoddessId = Integer.valueOf(body.Data.GoddessId);
		chatBean.UserIcon = body.Data.UserIcon;
		chatBean.Level = body.Data.Level;
		chatBean.IsGoddess = body.Data.IsGoddess;
		chatBean.LogId = body.Data.LogId;

		return chatBean;
	}

	///////////////////////////////////////////////////////////////////////////////////////// 私聊/////////////////////////////////////////////////////////////////////////////////////////
	private static void onSaveDbChat(final Context context, final ChatReceiverBody beanMESSAGE) {

		// db and chatLog are final because the worker thread below captures them.
		final DBSevice db = DBUtil.GetDBseviceChat(context.getApplicationContext());

		final ChatLog chatLog = new ChatLog();
		chatLog.Content = beanMESSAGE.Content;
		chatLog.RoomId = -1;
		chatLog.Pubtime = beanMESSAGE.Pubtime;
		chatLog.UserNick = beanMESSAGE.User;
		chatLog.IsGoddess = beanMESSAGE.IsGoddess;
		chatLog.News = 0;
		chatLog.UserId = Integer.valueOf(beanMESSAGE.From);
		chatLog.GoddessId = Integer.valueOf(beanMESSAGE.To);
		chatLog.LogId = beanMESSAGE.ChatId;
        // Builds the icon URL by the same masking rule as notifiyManager.
        int user = Integer.valueOf(beanMESSAGE.From);
        user &= 0x1FFF;
        String icon = UILApplication.getWebServerImage()+"/s/icon/u/"
                + user+"/"+Integer.valueOf(beanMESSAGE.From)
                + beanMESSAGE.IconSuf;
		chatLog.UserIcon = icon;
		// Level is copied only when Vip is present; a missing Vip stores level 0.
		if (beanMESSAGE.Vip != null) {
			chatLog.Level = beanMESSAGE.Level;
		} else {
			chatLog.Level = 0;
		}
		// Type and T must be numeric strings; a missing T stores timeCount 0.
		chatLog.Type = Integer.valueOf(beanMESSAGE.Type);
		if (beanMESSAGE.T != null) {
			chatLog.timeCount = Integer.valueOf(beanMESSAGE.T);
		} else {
			chatLog.timeCount = 0;

		}

		// The database writes and the dialogue broadcast run on a new thread, so they may finish
		// after ChatPrivateSend has returned.
		new Thread(new Runnable() {

			@Override
			public void run() {
				db.saveChatLogRoom(chatLog);
				int v;
				if (beanMESSAGE.Vip == null || beanMESSAGE.Vip == 0) {
					v = 0;
				} else {
					v = 2;
				}
				// The log row is saved first with From as UserId. Only after that are UserId and
				// GoddessId swapped on the same object for the dialogue record, so moving the swap
				// above saveChatLogRoom would store the log with reversed ids.
				chatLog.UserId = Integer.valueOf(beanMESSAGE.To);
				chatLog.GoddessId = Integer.valueOf(beanMESSAGE.From);
				db.SaveDialogue(chatLog, v, Long.valueOf("" + beanMESSAGE.Room), 0, "",
						Long.valueOf("" + chatLog.GoddessId), chatLog.UserIcon);
				// The dialogue is read back so the broadcast carries the stored row, with its Vip
				// replaced by the level computed above.
				MessageDialogue dialogue = db.getDialogue(Long.valueOf(beanMESSAGE.Room));
				dialogue.Vip = v;
				Intent msgIntent = new Intent("com.dalrotia.goddess.chat.dialogue.MESSAGE_RECEIVED_ACTION");
				msgIntent.putExtra("message", dialogue);
				context.sendBroadcast(msgIntent);
			}
		}).start();

	}

}

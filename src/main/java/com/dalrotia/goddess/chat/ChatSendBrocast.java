/*
 * Turns each raw JSON push string into in-app broadcasts, stored room records and status-bar
 * notifications. ChatSendMain parses the string once as a command envelope; if it has a Cmd it is
 * broadcast and then routed by command code, otherwise it is reparsed as a chat message. Gifts,
 * tips and room messages are converted to ChatLog rows and saved through DBUtil, some on the
 * caller thread and some on background threads. The static flag, together with
 * CatMainFragmentActivity.LobbyFlag and LobbyGoddessId, decides which events notify or save. Every
 * notifier posts under id 1, so a new notification replaces the one before it.
 */
package com.dalrotia.goddess.chat;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.dalrotia.goddess.chat.entity.SmileData;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.BodyMesage;
import com.dalrotia.goddess.library.entity.ChatLog;
import com.dalrotia.goddess.library.entity.ChatReceiverBody;
import com.dalrotia.goddess.library.entity.Goddess;
import com.dalrotia.goddess.library.entity.ResponseError;
import com.dalrotia.goddess.library.sqlite.DBSevice;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponseHandler;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.trans.ServerException;
import com.dalrotia.goddess.library.trans.ThreadPool;
import com.dalrotia.goddess.library.trans.TransServer;
import com.dalrotia.goddess.library.util.ApiUtils;
import com.dalrotia.goddess.library.util.DBUtil;
import com.dalrotia.goddess.library.util.SharedPreferencesUtils;
import com.dalrotia.goddess.library.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.IllegalFormatException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatSendBrocast {
	/**
	 * Mode switch read by ChatSendMain and DbMessage. When true, tips and gifts only notify, with
	 * no room record saved. Chat messages are broadcast by a current-goddess or room-type test
	 * instead of the lobby or room split. Voice downloads are skipped.
	 */
	public static boolean flag=false;
	/**
	 * Emoticon table whose smileMap notifiyManager uses to decide whether a text preview contains
	 * an emoticon code.
	 */
	public final static SmileData smiledate = SmileData.getInstance();
    public final static ArrayList<ChatLog> beans = new ArrayList<ChatLog>();
    /**
     * Single shared pool that runs both GetUserInfor overloads and RunTaskDwonLoadSound, so
     * goddess fetches and sound downloads share it.
     */
    private static ThreadPool pool = new ThreadPool(1, 1, 1, 5);
    /**
     * Entry point for one push payload. Envelopes with a Cmd are broadcast first and then handled
     * per command. Anything else is handled as a chat message. Command codes are compared as
     * strings, so an unknown code is only broadcast.
     */
    public static void ChatSendMain(Context context,String content){	
    	Gson gson = new Gson();
    	// Gson yields null when the content is empty, and a JSON chat message has no Cmd; both
    	// cases fall through to the chat-message branch.
    	BodyMesage beanBodyMesage = gson.fromJson(content,BodyMesage.class);
    	if(beanBodyMesage!=null && beanBodyMesage.Cmd!=null){
    		Intent intentBody = new Intent("com.dalrotia.goddess.chat.MESSAGE_RECEIVED_ACTION_BODY");
            intentBody.putExtra("BODY", beanBodyMesage);
            // Restricting the broadcast to this app's package keeps the envelope, passed as a
            // parcel extra, from reaching other apps.
            intentBody.setPackage(context.getPackageName());
            context.sendBroadcast(intentBody);
            if(beanBodyMesage.Cmd.equals("28")){//包间关闭
            	notifiyManagerOpen(context, beanBodyMesage, "开启的包间已关闭");
            }else if(beanBodyMesage.Cmd.equals("27")){//开启包间
            	notifiyManagerOpen(context, beanBodyMesage, "正在开启包间与女神火聊！");
            }else if(beanBodyMesage.Cmd.equals("11")){//打赏神币
            	// Tips need a login; with no ticket the command is only broadcast.
            	if(UILApplication.getTicket()!=null){
            		// Builds a Type 4 record whose Pubtime is the local clock, so the one-hour
            		// check in notifiyManagerGift passes at once.
            		ChatLog chatBean = ChatLogBodyMessage(beanBodyMesage);
                    // In flag mode only the receiving goddess is notified and nothing is saved.
                    if(flag){
                    	if(chatBean.GoddessId.equals(UILApplication.getTicket().UserId)){
                    		notifiyManagerGift(context,chatBean);
                    	}
                    }else{
                    	// Outside flag mode a goddess receiving inside a room gets a saved record
                    	// plus a notification. Outside a room she only gets the notification. For
                    	// anyone else the record is saved only when RoomId is nonzero, with no
                    	// notification.
                    	if(chatBean.GoddessId.equals(UILApplication.getTicket().UserId)&&chatBean.RoomId!=0){
                    		//保存到房间记录并通知
                    		GoddessGif(chatBean, context);
                    		notifiyManagerGift(context,chatBean);
                    	}else if(chatBean.GoddessId.equals(UILApplication.getTicket().UserId)){
                    		notifiyManagerGift(context,chatBean);
                    	}else{
                    		if(chatBean.UserId.equals(chatBean.UserId)&&chatBean.RoomId!=0){
    	                		GoddessGif(chatBean, context);
    	                	}
                    	} 
                    }            		
            	}	
            }else if(beanBodyMesage.Cmd.equals("12")){//送礼物
            	// Gifts follow the same routing as tips but build a Type 5 record and use the gift
            	// notification.
            	if(UILApplication.getTicket()!=null){
            		// Unlike tips, the gift record keeps the server's Data.Time, so a late push
            		// can fail the one-hour check.
            		ChatLog chatBean = chatLogBodyGIFT(beanBodyMesage);
                    if(flag){
                    	if(chatBean.GoddessId.equals(UILApplication.getTicket().UserId)){
                    		NotificationManagerGif12(context,chatBean);
                    	}
	                	
                    }else{
                    	if(chatBean.GoddessId.equals(UILApplication.getTicket().UserId)&&chatBean.RoomId!=0){
                    		//保存到房间记录并通知
                    		GoddessGif(chatBean, context);
                    		NotificationManagerGif12(context,chatBean);
                    	}else if(chatBean.GoddessId.equals(UILApplication.getTicket().UserId)){
                    		NotificationManagerGif12(context,chatBean);
                    	}else{
                    		if(chatBean.UserId.equals(chatBean.UserId)&&chatBean.RoomId!=0){
    	                		GoddessGif(chatBean, context);
    	                	}
                    	} 
                    }           		
            	}	
            }else if(beanBodyMesage.Cmd.equals("16")){//回复
            	// getCurrentGoddess() is dereferenced unchecked, so a current goddess must exist
            	// when a reply arrives. The user-id side compares with getUserId(), which is -1
            	// when logged out.
            	if(beanBodyMesage.Data.GoddessId.equals(String.valueOf(UILApplication.getCurrentGoddess().GoddessId))||beanBodyMesage.Data.UserId.equals(String.valueOf(getUserId()))){
            		notifiyManagerOpenGiftReply(context, beanBodyMesage, "回复了你");
            	}
            }else if(beanBodyMesage.Cmd.equals("17")){//回复
            	// Command 17 uses the same test; only the Type extra on the tap intent differs.
            	if(beanBodyMesage.Data.GoddessId.equals(String.valueOf(UILApplication.getCurrentGoddess().GoddessId))||beanBodyMesage.Data.UserId.equals(String.valueOf(getUserId()))){
            		notifiyManagerOpenGiftReply(context, beanBodyMesage, "回复了你");
            	}
            }else if(beanBodyMesage.Cmd.equals("31")){//女神上线
				// Goddess-online notice: skipped when the logged-in user is that goddess, and sent
				// only for followed goddesses.
				if((UILApplication.getTicket() == null || !String.valueOf(UILApplication.getTicket().UserId).equals(beanBodyMesage.Data.GoddessId)) && SharedPreferencesUtils.IsFollowedGoddesses(context, beanBodyMesage.Data.GoddessId)){
					if(flag){
						// In flag mode the goddess currently shown in the lobby is not announced.
						if(!beanBodyMesage.Data.GoddessId.equals(CatMainFragmentActivity.LobbyGoddessId)){
							notifiyManagerStateLine(context,beanBodyMesage, "你喜欢的女神\"", "\"已经上线",true);
						}
			    	}else{
						notifiyManagerStateLine(context,beanBodyMesage, "你喜欢的女神\"", "\"已经上线",true);
					}
				}
			}else if(beanBodyMesage.Cmd.equals("25")){//开间推送
				// Room-opened notice: requires a login, requires that the user is not the goddess
				// herself, and requires that she is followed.
				if((UILApplication.getTicket() == null || !String.valueOf(UILApplication.getTicket().UserId).equals(beanBodyMesage.Data.GoddessId)) && UILApplication.getTicket()!=null && SharedPreferencesUtils.IsFollowedGoddesses(context, beanBodyMesage.Data.GoddessId)){
					notifiyManagerStateLine(context,beanBodyMesage, "你喜欢的女神\"", "\"创建了一个包间，快来和他一起聊天吧",true);
    	        }
			}else if(beanBodyMesage.Cmd.equals("36")){//@用户推送
				// @-mentions always go to notifiyManagerAtUser, which handles the cached or
				// uncached goddess case itself.
				notifiyManagerAtUser(context,beanBodyMesage,flag);
			}
    		
    	}else{
            // Plain chat message: the same content is parsed again as a ChatReceiverBody.
            ChatReceiverBody beanMESSAGE = (ChatReceiverBody)gson.fromJson(content,ChatReceiverBody.class);
            if (flag) {
            	// Since && binds tighter than ||, this broadcasts when RoomType is 0 and To equals
            	// the current goddess id, or whenever RoomType is nonzero.
            	if(UILApplication.getCurrentGoddess()!=null && beanMESSAGE.To.equals(String.valueOf(UILApplication.getCurrentGoddess().GoddessId)) && beanMESSAGE.RoomType==0 || beanMESSAGE.RoomType!=0){
            		Intent intentAction = new Intent("com.dalrotia.goddess.chat.MESSAGE_RECEIVED_ACTION");
                    intentAction.putExtra("message", beanMESSAGE);
                    intentAction.setPackage(context.getPackageName());
                    context.sendBroadcast(intentAction);
            	}
                
            } else {
            	// Outside flag mode a null or "0" Room marks a lobby message. It is broadcast only
            	// while LobbyFlag is set and is never notified or stored.
            	if(beanMESSAGE.Room==null || beanMESSAGE.Room.equals("0")){
            		if(CatMainFragmentActivity.LobbyFlag){
            			Intent intentAction = new Intent("com.dalrotia.goddess.chat.MESSAGE_RECEIVED_ACTION");
            	        intentAction.putExtra("message", beanMESSAGE);
            	        intentAction.setPackage(context.getPackageName());
            	        context.sendBroadcast(intentAction);
            		}	
            	}else{
            		// Room messages get a notification and a stored record. notifiyManager
            		// reparses the raw string rather than reusing beanMESSAGE.
            		notifiyManager(context,content);
            		DbMessage(context,beanMESSAGE);
            	}
            }
    	}
        
    }                                                                
    //礼物消息转为聊天记录
	public static ChatLog chatLogBodyGIFT(BodyMesage beanBodyMesage) {
		ChatLog chatBean = new ChatLog();
		chatBean.Type = 5;
		chatBean.Content = beanBodyMesage.Data.Unit+beanBodyMesage.Data.Name;
		chatBean.Money = String.valueOf(beanBodyMesage.Data.Money);
		chatBean.Num = String.valueOf(beanBodyMesage.Data.Num);
		chatBean.RoomId = Integer.valueOf(beanBodyMesage.Data.RoomId);
		chatBean.UserId = Integer.valueOf(beanBodyMesage.Data.UserId);
		chatBean.GoddessId = Integer.valueOf(beanBodyMesage.Data.GoddessId);
		chatBean.Pubtime = beanBodyMesage.Data.Time;
		chatBean.UserNick = beanBodyMesage.Data.UserNick;
        chatBean.GifIcon = beanBodyMesage.Data.GiftIcon;
        chatBean.UserIcon = beanBodyMesage.Data.UserIcon;
        chatBean.Level = beanBodyMesage.Data.Level;
        chatBean.IsGoddess = beanBodyMesage.Data.IsGoddess;
        chatBean.LogId = beanBodyMesage.Data.LogId;
		return chatBean;
	}
	
	/**
	 * Maps a tip envelope to a Type 4 record. Content holds the coin amount, which GetGift12 later
	 * places in the notification text. The same NumberFormatException rule applies to the id
	 * fields.
	 */
	public static ChatLog ChatLogBodyMessage(BodyMesage beanBodyMesage) {
		ChatLog chatBean = new ChatLog();
		chatBean.Type = 4;
		chatBean.Content = String.valueOf(beanBodyMesage.Data.Money);
		chatBean.UserId = Integer.valueOf(beanBodyMesage.Data.UserId);
		chatBean.RoomId = Integer.valueOf(beanBodyMesage.Data.RoomId);
		chatBean.Pubtime = System.currentTimeMillis();
		chatBean.UserNick = beanBodyMesage.Data.UserNick;
		chatBean.GoddessId = Integer.valueOf(beanBodyMesage.Data.GoddessId);
        chatBean.UserIcon = beanBodyMesage.Data.UserIcon;
        chatBean.Level = beanBodyMesage.Data.Level;
        chatBean.IsGoddess = beanBodyMesage.Data.IsGoddess;
        chatBean.LogId = beanBodyMesage.Data.LogId;
		return chatBean;
	}
	//收到打赏保存房间打赏记录
	 public static void GoddessGif(ChatLog chatBean, Context context) {
		 // Loads the room's entire log just to read its last entry, so cost grows with room
		 // history.
		 ArrayList<ChatLog> chatLogs =DBUtil.GetDBseviceChat(context.getApplicationContext()).getchatLogList(1,chatBean.RoomId, Integer.MAX_VALUE);
		 if(chatBean.LogId==null){
	    		if(chatLogs.size()>=1){
		    		 int id = chatLogs.get(chatLogs.size()-1).LogId;
		    		 chatBean.LogId = id;
	    		}else{
		    		 chatBean.LogId=1;
		    	}
		 }
		  DBUtil.GetDBseviceChat(context.getApplicationContext()).saveChatLogRoom(chatBean);		
	  }
	    //收到用户发言保存房间聊天记录
	   public static void DbMessage(Context context,ChatReceiverBody beanMESSAGE) {
			final DBSevice db = DBUtil.GetDBseviceChat(context.getApplicationContext());
			final ChatLog chatLog = new ChatLog();
			chatLog.Content = beanMESSAGE.Content;
			chatLog.UserId = Integer.valueOf(beanMESSAGE.From);
			chatLog.RoomId = Integer.valueOf(beanMESSAGE.Room);
			chatLog.Pubtime = beanMESSAGE.Pubtime;
			chatLog.UserNick = beanMESSAGE.User;
			chatLog.IsGoddess = beanMESSAGE.IsGoddess;
			chatLog.News = 0;
			chatLog.GoddessId = 0;
			chatLog.LogId = beanMESSAGE.ChatId;
			// The icon path uses the low 13 bits of the sender id as a directory. For example,
			// From "10000" gives 10000 & 0x1FFF = 1808 and the path ".../s/icon/u/1808/10000"
			// followed by IconSuf.
			int userId = Integer.valueOf(beanMESSAGE.From);
			userId = userId & 0X1FFF;
			StringBuilder sbb = new StringBuilder();
			sbb.append(UILApplication.getWebServerImage()).append("/s/icon/u/").append(userId).append("/").append(Integer.valueOf(beanMESSAGE.From)).append(beanMESSAGE.IconSuf);
			chatLog.UserIcon = sbb.toString();
			// Level is copied only when Vip is present; otherwise it is 0.
			if(beanMESSAGE.Vip!=null){
				chatLog.Level = beanMESSAGE.Level;
			}else{
				chatLog.Level = 0;
			}
			// T is optional; when absent, timeCount is 0, and a non-numeric T throws
			// NumberFormatException.
			if(beanMESSAGE.T!=null){
				chatLog.timeCount = Integer.valueOf(beanMESSAGE.T);
			}else{
				chatLog.timeCount = 0;
			}
			// Type arrives as a string; 3 marks a voice message whose Content is the sound URL.
			chatLog.Type = Integer.valueOf(beanMESSAGE.Type);
			if(chatLog.Type==3){
				if(!flag){
					// The cache file name is the MD5-based name of the URL, so the same URL always
					// maps to the same file. This needs external storage, since
					// getExternalCacheDir() returns null without it.
					RunTaskDwonLoadSound(beanMESSAGE.Content,context.getExternalCacheDir().getAbsolutePath()+ "/"+ new Md5FileNameGenerator().generate(beanMESSAGE.Content),"1000");
				}
			 }
			// The save runs on its own thread so the push handler returns first. It is not ordered
			// against the sound download.
			new Thread(new Runnable() {
				@Override
				public void run() {
					db.saveChatLogRoom(chatLog);
				}
			}).start();
	   }
	   
	   /**
	    * Shows a room chat message. The title is the sender, and the body previews text, or shows
	    * a fixed marker for images and voice. Other types leave the body unset. Unlike the other
	    * notifiers, this one has no one-hour freshness check.
	    */
	   public static void notifiyManager(Context context,String content){
		   Gson gson = new Gson();
		   ChatReceiverBody bean = gson.fromJson(content,ChatReceiverBody.class);
		   NotificationManager nm = (NotificationManager)context
		            .getSystemService(Context.NOTIFICATION_SERVICE);
		    Notification n = new Notification(R.drawable.ic_launcher, bean.User,
		            System.currentTimeMillis());
		    RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.notification);
		    view.setImageViewResource(R.id.notification_icon, R.drawable.ic_launcher);
		    view.setTextViewText(R.id.notification_time, StringUtils.formatSmartDateTimeChat(new Date(bean.Pubtime), "HH:mm"));
		    view.setTextViewText(R.id.notification_title, bean.User);
		    if(bean.Type.equals("1")){//文本
		    	// Lazy match from "/:" to the next "/". In "hi /:smile/ ok", group(0) is
		    	// "/:smile/" with both delimiters, so smileMap keys must include them.
		    	String sp = "/:(.+?)/";
		    	Pattern p=Pattern.compile(sp);
		    	Matcher m=p.matcher(bean.Content);
		    	String sbean = bean.Content;
		    	while(m.find()){
		    		String group = m.group(0);
		    		  // A single known emoticon replaces the whole preview with a marker, not just
		    		  // the code.
		    		  if(smiledate.smileMap.get(group)!=null){
		    			  sbean = "[表情]";
		              }
		    	}
		    	view.setTextViewText(R.id.notification_name, sbean); 
		    }
		    else if(bean.Type.equals("2")){//图片
		    	view.setTextViewText(R.id.notification_name, "［相片］"); 
		    }else if(bean.Type.equals("3")){//语音
		    	view.setTextViewText(R.id.notification_name, "［语音］"); 
		    }
		    n.contentView = view;
		    n.defaults = Notification.DEFAULT_ALL;
		    n.flags = Notification.FLAG_AUTO_CANCEL;
		    Intent i = new Intent(context, CatMainFragmentActivity.class);
		    // Tapping opens CatMainFragmentActivity with the room id. Request code 1 with
		    // FLAG_UPDATE_CURRENT makes later notifications overwrite this extra in the shared
		    // PendingIntent.
		    i.putExtra("roomid_id", bean.Room);
		    PendingIntent contentIntent = PendingIntent.getActivity(context, 1, i,
		            PendingIntent.FLAG_UPDATE_CURRENT);
		    System.out.println(bean.Room+"     room");
		    n.contentIntent = contentIntent;
		    nm.notify(1, n);
	   }
	   
	    /**
	     * Colors only the first name.length() characters red. For example, name "Amy" and content
	     * "X" give "AmyX" with characters 0 to 2 red. name must be non-null.
	     */
	    public static SpannableStringBuilder getGIfTitle(String name,String content) {
        	SpannableStringBuilder builder = new SpannableStringBuilder(name+content);
			ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
			builder.setSpan(span, 0, name.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			return builder;
	   }
        /**
         * Joins the gift text. For example, num "3", content from Unit plus Name, and mony "30"
         * give a sentence with 3, the gift and 30 coins.
         */
        public static String getGiftContent(String num,String content,String mony){
        	String s = "送你"+num+content+"价值"+mony+"神币";
        	return s;
        }
        /**
         * Despite its name, this builds the text for coin tips (command 11), wrapping the amount
         * taken from the record's Content.
         */
        public static String GetGift12(String content){
        	String s = "打赏了你"+content+"个神币";
        	return s;
        }
        /**
         * Gift notification, shown only if Pubtime is under 3,600,000 ms old. For example, Pubtime
         * 10:00:00 is shown at 10:59:59 and dropped at 11:00:00.
         */
        public static  void NotificationManagerGif12(Context context ,ChatLog chatLog){
        	if(System.currentTimeMillis()-chatLog.Pubtime<60*60*1000){
        	       	SpannableStringBuilder builder = getGIfTitle(chatLog.UserNick,"给你送礼物了");
        	    	NotificationManager nm = (NotificationManager)context
       	            	.getSystemService(Context.NOTIFICATION_SERVICE);
       	            Notification n = new Notification(R.drawable.ic_launcher,builder, System.currentTimeMillis());
       	            RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.notification);
       	            view.setImageViewResource(R.id.notification_icon, R.drawable.ic_launcher);
       	            view.setTextViewText(R.id.notification_title,builder);
       	            view.setTextViewText(R.id.notification_name, getGiftContent(chatLog.Num, chatLog.Content, chatLog.Money));
       	            view.setTextViewText(R.id.notification_time, StringUtils.formatDateTime(new Date(chatLog.Pubtime), "HH:mm"));
       	            n.contentView = view;
       	            n.defaults = Notification.DEFAULT_ALL;
       	            n.flags = Notification.FLAG_AUTO_CANCEL;
       	            Intent i = new Intent(context, CatMainFragmentActivity.class);
       	            PendingIntent contentIntent = PendingIntent.getActivity(context, 1,i,PendingIntent.FLAG_UPDATE_CURRENT);
       	            n.contentIntent = contentIntent;
       	            nm.notify(1, n);
        	}
        }
        /**
         * Tip notification. Its Pubtime was set locally in ChatLogBodyMessage, so the age test
         * normally passes.
         */
        public static void notifiyManagerGift(Context context ,ChatLog chatLog){
        	//打赏给你神币了
        	if(System.currentTimeMillis()-chatLog.Pubtime<60*60*1000){
        		SpannableStringBuilder builder = getGIfTitle(chatLog.UserNick,"给你送神币了");
        		NotificationManager nm = (NotificationManager)context
   	            	.getSystemService(Context.NOTIFICATION_SERVICE);
   	            Notification n = new Notification(R.drawable.ic_launcher,builder, System.currentTimeMillis());
   	            RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.notification);
   	            view.setImageViewResource(R.id.notification_icon, R.drawable.ic_launcher);
   	            view.setTextViewText(R.id.notification_title,builder);
   	            view.setTextViewText(R.id.notification_name, GetGift12(chatLog.Content));
   	            view.setTextViewText(R.id.notification_time, StringUtils.formatDateTime(new Date(chatLog.Pubtime), "HH:mm"));
   	            n.contentView = view;
   	            n.defaults = Notification.DEFAULT_ALL;
   	            n.flags = Notification.FLAG_AUTO_CANCEL;
   	            Intent i = new Intent(context, CatMainFragmentActivity.class);
   	            PendingIntent contentIntent = PendingIntent.getActivity(context, 1,i,PendingIntent.FLAG_UPDATE_CURRENT);
   	            n.contentIntent = contentIntent;
   	            nm.notify(1, n);
        	}
        }
        //回复
        public static void notifiyManagerOpenGiftReply(Context context,BodyMesage bean,String say){
        	if(System.currentTimeMillis()-bean.Data.Time<60*60*1000){
        		NotificationManager nm = (NotificationManager)context
   	            	.getSystemService(Context.NOTIFICATION_SERVICE);
   	            Notification n = new Notification(R.drawable.ic_launcher,bean.Data.GoddessNick+say, System.currentTimeMillis());
   	            RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.notification);
   	            view.setImageViewResource(R.id.notification_icon, R.drawable.ic_launcher);
   	            view.setTextViewText(R.id.notification_title,bean.Data.GoddessNick+say);
   	            view.setTextViewText(R.id.notification_name, bean.Data.Reply);
   	            view.setTextViewText(R.id.notification_time, StringUtils.formatDateTime(new Date(bean.Data.Time), "HH:mm"));
   	            n.contentView = view;
   	            n.defaults = Notification.DEFAULT_ALL;
   	            n.flags = Notification.FLAG_AUTO_CANCEL;
   	            Intent i = null;
   	            if(bean.Cmd.equals("16")){
   	        		i = new Intent("com.dalrotia.goddess.contribute");
   	        		i.putExtra("Type", 0);
   	        	}else if(bean.Cmd.equals("17")){
   	        		i = new Intent("com.dalrotia.goddess.contribute");
   	        		i.putExtra("Type", 1);
   	        	}
   	            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,i,PendingIntent.FLAG_CANCEL_CURRENT);
   	            n.contentIntent = contentIntent;
   	            nm.notify(1, n);
        	}
        }
        //包间开启或关闭
        public static void notifiyManagerOpen(Context context,BodyMesage bean,String say){
        	if(System.currentTimeMillis()-bean.Data.Time<60*60*1000){
        		NotificationManager nm = (NotificationManager)context
   	            	.getSystemService(Context.NOTIFICATION_SERVICE);
   	            Notification n = new Notification(R.drawable.ic_launcher,bean.Data.UserNick+say, System.currentTimeMillis());
   	            RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.notification);
   	            view.setImageViewResource(R.id.notification_icon, R.drawable.ic_launcher);
   	            view.setTextViewText(R.id.notification_title,bean.Data.UserNick+say);
   	            view.setTextViewText(R.id.notification_name, bean.Data.UserNick+say);
   	            view.setTextViewText(R.id.notification_time, StringUtils.formatDateTime(new Date(bean.Data.Time), "HH:mm"));
   	            n.contentView = view;
   	            n.defaults = Notification.DEFAULT_ALL;
   	            n.flags = Notification.FLAG_AUTO_CANCEL;
   	            Intent i = new Intent(context,CatMainFragmentActivity.class);
   	            PendingIntent contentIntent = PendingIntent.getActivity(context, 1,i,PendingIntent.FLAG_UPDATE_CURRENT);
   	            n.contentIntent = contentIntent;
   	            nm.notify(1, n);
        	}
        }
        
        /**
         * Returns -1 when logged out, so the reply check's user-id comparison then only matches a
         * Data.UserId of "-1".
         */
        public static int getUserId(){
    		return UILApplication.getTicket()!=null?UILApplication.getTicket().UserId.intValue():-1;
    	}
        //关注的女神状态通知，本地无女神信息时先获取
        @SuppressLint("InlinedApi")
		public static void notifiyManagerStateLine(Context context,BodyMesage bean,String s1,String s2,boolean b){
        	final String sGoddes = SharedPreferencesUtils.IsGoddessInfor(context, bean.Data.GoddessId);
            if(b){
            	if(sGoddes!=null){
            		if(System.currentTimeMillis()-bean.Data.Time<60*60*1000){
                		NotificationManager nm = (NotificationManager)context
           	            	.getSystemService(Context.NOTIFICATION_SERVICE);
                		String Stitle;
                		try {
                			// Say is a format string filled with the user's nickname or a fixed
                			// fallback. For example, "Hi %s" and nick "Lee" give "Hi Lee". A bad
                			// format falls back to the raw Say.
                			Stitle = String.format(bean.Data.Say,UILApplication.getTicket()!=null?UILApplication.getTicket().UserNick:"宝贝");
                		} catch (IllegalFormatException e) {
                			Stitle = bean.Data.Say;
                		}
           	            Notification n = new Notification(R.drawable.ic_launcher,Stitle, System.currentTimeMillis());
           	            RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.notification);
           	            view.setImageViewResource(R.id.notification_icon, R.drawable.ic_launcher);
           	            view.setTextViewText(R.id.notification_title,"我是"+bean.Data.GoddessNick);
           	            view.setTextViewText(R.id.notification_name,Stitle);
           	            view.setTextViewText(R.id.notification_time, StringUtils.formatDateTime(new Date(bean.Data.Time), "HH:mm"));
           	            n.contentView = view;
           	            n.defaults = Notification.DEFAULT_ALL;
           	            n.flags = Notification.FLAG_AUTO_CANCEL;
           	            
           	            Intent i = new Intent("com.dalrotia.goddess.main.main");
           	            i.setFlags(335577088);
           	            // The cached goddess JSON rides along so the opened screen can show her
           	            // without another lookup.
           	            i.putExtra("Chat_Goddess",sGoddes);
           	            PendingIntent contentIntent = PendingIntent.getActivity(context, 1,i,PendingIntent.FLAG_UPDATE_CURRENT);
           	            n.contentIntent = contentIntent;
           	            nm.notify(1, n);
                	}
            	}else{
            		GetUserInfor(context,bean,s1,s2);
            	}	            	
            }
        }
        //@用户
        public static void notifiyManagerAtUser(Context context,BodyMesage bean,boolean b){
        	final String sGoddes = SharedPreferencesUtils.IsGoddessInfor(context, bean.Data.GoddessId);
            if(sGoddes!=null){
        		if(System.currentTimeMillis()-bean.Data.Time<60*60*1000){
            		NotificationManager nm = (NotificationManager)context
       	            	.getSystemService(Context.NOTIFICATION_SERVICE);
       	            Notification n = new Notification(R.drawable.ic_launcher,bean.Data.UserNick+"@你一条信息", System.currentTimeMillis());
       	            RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.notification);
       	            view.setImageViewResource(R.id.notification_icon, R.drawable.ic_launcher);
       	            view.setTextViewText(R.id.notification_title,bean.Data.UserNick+"@你一条信息");
       	            view.setTextViewText(R.id.notification_name,bean.Data.Content);
       	            view.setTextViewText(R.id.notification_time, StringUtils.formatDateTime(new Date(bean.Data.Time), "HH:mm"));
       	            n.contentView = view;
       	            n.defaults = Notification.DEFAULT_ALL;
       	            n.flags = Notification.FLAG_AUTO_CANCEL;
       	            Intent i = new Intent("com.dalrotia.goddess.main.main");
       	            i.setFlags(335577088);
       	            i.putExtra("Chat_lobby_Goddess",sGoddes);
       	            PendingIntent contentIntent = PendingIntent.getActivity(context, 1,i,PendingIntent.FLAG_UPDATE_CURRENT);
       	            n.contentIntent = contentIntent;
       	            nm.notify(1, n);
            	}
        	}else{
        		GetUserInfor(context,bean);
        	}	            	
            
        }
        
        /**
         * Fetches goddess info on the pool thread, caches it as JSON keyed by GoddessId, then
         * calls notifiyManagerAtUser again, which now finds the cache. On error nothing is cached
         * or shown.
         */
        public static void GetUserInfor(final Context context,final BodyMesage bean){
    		pool.run(new Runnable() {
    			@Override
    			public void run() {
    				final ResponsePacket response = new ResponsePacket();
    	    		TransServer server = new TransServer(UILApplication.getWebServerHost());
    	    		RequestPacket request = new RequestPacket();
    	    		request.api = "/get_goddessinfo";
    	    		request.addArgument("goddessId", bean.Data.GoddessId);
    	    		ApiUtils.packagingArgument(request);
    	    		// The check after request() reads what the handler wrote, so this works only
    	    		// if request() calls the handler before it returns.
    	    		server.request(request, new ResponseHandler() {
    	    			@Override
    	    			public void onError(Object source, RequestPacket request,
    	    					Exception e) {
    	    				response.Error = new ResponseError();
    	    				// Exact class comparison: only ServerException itself counts as a
    	    				// server error, and subclasses take the network-error branch.
    	    				if (e.getClass().equals(ServerException.class)) {
    	    					response.Error.Code = R.string.error_ServerErr;
    	    					response.Error.Message = context.getString(R.string.error_ServerErr);
    	    				} else {
    	    					if (response != null && response.Error != null && context != null) {
    	    						response.Error.Code = R.string.error_NetWorkErr;
    	    						response.Error.Message = context.getString(R.string.error_NetWorkErr);
    	    					}
    	    				}
    	    			}
    	    			@Override
    	    			public void onReceive(Object source, RequestPacket request,
    	    					String html) {
    	    				// A body that parses as an error is kept as Error and not stored as
    	    				// ResponseHTML.
    	    				response.Error = ResponseError.parseJson(html);
    	    				if (response.Error == null) {
    	    					response.ResponseHTML = html;
    	    				}
    	    			}
    	    		});
    	    		if (response.Error == null) {
    	    			Goddess result = Goddess.parseJson(response.ResponseHTML);
    	    			SharedPreferencesUtils.PutGoddessInfor(context, String.valueOf(bean.Data.GoddessId), result.toJson());
    	    			//保存女神信息后重新通知
    	    			notifiyManagerAtUser(context, bean, false);
    	    		}
    			}
    		}, false);
    	}
        
        /**
         * Same fetch-and-cache sequence, ending in notifiyManagerStateLine with the original s1
         * and s2 so the online or room notice is retried.
         */
        public static void GetUserInfor(final Context context,final BodyMesage bean,final String s1,final String s2){
    		pool.run(new Runnable() {
    			@Override
    			public void run() {
    				final ResponsePacket response = new ResponsePacket();
    	    		TransServer server = new TransServer(UILApplication.getWebServerHost());
    	    		RequestPacket request = new RequestPacket();
    	    		request.api = "/get_goddessinfo";
    	    		request.addArgument("goddessId", bean.Data.GoddessId);
    	    		ApiUtils.packagingArgument(request);
    	    		server.request(request, new ResponseHandler() {
    	    			@Override
    	    			public void onError(Object source, RequestPacket request,
    	    					Exception e) {
    	    				response.Error = new ResponseError();
    	    				if (e.getClass().equals(ServerException.class)) {
    	    					response.Error.Code = R.string.error_ServerErr;
    	    					response.Error.Message = context.getString(R.string.error_ServerErr);
    	    				} else {
    	    					if (response != null && response.Error != null && context != null) {
    	    						response.Error.Code = R.string.error_NetWorkErr;
    	    						response.Error.Message = context.getString(R.string.error_NetWorkErr);
    	    					}
    	    				}
    	    			}
    	    			@Override
    	    			public void onReceive(Object source, RequestPacket request,
    	    					String html) {
    	    				response.Error = ResponseError.parseJson(html);
    	    				if (response.Error == null) {
    	    					response.ResponseHTML = html;
    	    				}
    	    			}
    	    		});
    	    		// Only a successful fetch triggers the retry, so a failed fetch drops the
    	    		// notice rather than looping.
    	    		if (response.Error == null) {
    	    			Goddess result = Goddess.parseJson(response.ResponseHTML);
    	    			SharedPreferencesUtils.PutGoddessInfor(context, String.valueOf(bean.Data.GoddessId), result.toJson());
    	    			//保存女神信息后重新通知
    	    			notifiyManagerStateLine(context,bean, s1, s2,true);
    	    		}
    			}
    		}, false);
    	}
        
	   //下载声音文件
		public static void RunTaskDwonLoadSound(final String url,final String fileName,final String time) {
				pool.run(new Runnable() {
					@Override
					public void run() {
						TransServer server = new TransServer();
						server.Download(url, fileName, true, new ResponseHandler(){
							@Override
							public void onError(Object source,
									RequestPacket request, Exception e) {	
							}
					});
					}
				}, false);
		}
     
}

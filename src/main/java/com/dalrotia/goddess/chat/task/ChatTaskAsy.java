/*
 * Chat network requests: each nested ChatBean subclass is filled in through public fields, and its
 * Post (or enterLobby/LeaveLobby/sendLobby) sets an API path and arguments on its own
 * RequestPacket. The packet is then sent through AsyncTaskRequestAPI against the configured web
 * server host. OnChatListenr carries the response back in two steps. onDoneInBackground either
 * records the server error or lets the bean parse the raw text into its own fields. OnPostExecute
 * then routes to RequestError or RequsetCallData, which report through TaskChatDateListener.
 */
package com.dalrotia.goddess.chat.task;

import android.content.Context;
import android.widget.Toast;

import com.dalrotia.goddess.chat.entity.wordsEnty;
import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.ChatLog;
import com.dalrotia.goddess.library.entity.Lobby;
import com.dalrotia.goddess.library.entity.ResponseError;
import com.dalrotia.goddess.library.entity.Room;
import com.dalrotia.goddess.library.entity.State;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.DBUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatTaskAsy {

	/**
	 * Adapter between one AsyncTaskRequestAPI run and the bean that started it; one instance is
	 * created per Post call, so the saved error belongs to that single request.
	 */
	public static class OnChatListenr extends OnAsyncTaskEventListener {
		private TaskChatDateListener listener;
		private ChatBean bean;
		/**
		 * Set in onDoneInBackground and read in OnPostExecute, so the routing relies on
		 * onDoneInBackground having run first for the same result.
		 */
		private ResponseError error;

		public OnChatListenr(
				TaskChatDateListener listener, ChatBean bean) {
			this.listener = listener;
			this.bean = bean;
		}

		@Override
		public void onDoneInBackground(ResponsePacket result) {
			// When the server reports an error the bean's parser is skipped, so bean fields such
			// as room or arrayList keep their previous values (null on a fresh bean).
			if(result.Error!=null){
				error=result.Error;
			}else{
				bean.onDoneInBackground(result.ResponseHTML);
			}
		
			super.onDoneInBackground(result);
		}
		@Override
		public void OnPostExecute(ResponsePacket result) {
			if(error!=null){
				bean.RequestError(error);
			}else{
				bean.RequsetCallData(result.ResponseHTML);
			}
			
			super.OnPostExecute(result);
		}
	}

	public static abstract class ChatBean {
		/**
		 * Arguments are added each time a request method runs on the same instance, so a bean used
		 * twice adds its arguments to this packet a second time.
		 */
		RequestPacket requestPacket=new RequestPacket();
		public TaskChatDateListener taskChatDateListener;
		public Context context;

		/**
		 * Callers must set context and taskChatDateListener before calling this; the listener
		 * receives every result callback, and some subclasses also use context for a Toast or
		 * database access.
		 */
		public void Post() {
			AsyncTaskRequestAPI requestAPI = new AsyncTaskRequestAPI(context,UILApplication.getWebServerHost());
			requestAPI
					.setOnAsyncTaskListener(new OnChatListenr(taskChatDateListener,this));
			requestAPI
					.execute(requestPacket);
		}

		public abstract void RequsetCallData(String response);

		public abstract void RequestError(ResponseError error);

		public abstract void onDoneInBackground(String response);
	}

	// 进入/离开大厅
	public static class ChatRequsetLobbybean extends ChatBean {
		public String lobbyId;
		public String inrecord;
		public String userId;
		public String deviceId;
		public Lobby lobby;

		// 进入大厅
		public void enterLobby() {
			super.requestPacket.api="/enter_lobby";
			requestPacket.addArgument("lobbyId", lobbyId);
			requestPacket.addArgument("inrecord", inrecord);
			requestPacket.addArgument("userId", userId);
			requestPacket.addArgument("deviceId", deviceId);
			Post();
		}

		// 离开大厅
		public void LeaveLobby() {
			super.requestPacket.api="/leave_lobby";
			requestPacket.addArgument("lobbyId", lobbyId);
			requestPacket.addArgument("userId", userId);
			requestPacket.addArgument("deviceId", deviceId);
			Post();
		}

		@Override
		public void RequsetCallData(String response) {
			// Only notifies when parsing produced a lobby that also carries a ChatLog; otherwise
			// the reply is dropped without any callback.
			if (lobby != null) {
				if (lobby.ChatLog != null) {
					taskChatDateListener.ChatEntyLobbyData(lobby);
				}
			}
		}

		@Override
		public void RequestError(ResponseError error) {
		}

		@Override
		public void onDoneInBackground(String response) {
			lobby=Lobby.parseJson(response);
		}
	}

	// 获取聊天房间编号
	public static class ChatRequsetRoomIdbean extends ChatBean {
		public String Goddessid;
		public String RoomId;
		public String userId;
		public Room room;

		/**
		 * Puts the goddess, room and user ids on the packet before handing off to ChatBean.Post;
		 * the other subclasses that override Post follow the same pattern.
		 */
		@Override
		public void Post() {
			super.requestPacket.api="/get_room";
			requestPacket.addArgument("goddessId", Goddessid);
			requestPacket.addArgument("roomId", RoomId);
			requestPacket.addArgument("userId", userId);
			super.Post();
		}

		@Override
		public void RequsetCallData(String response) {
			// Passes whatever Room.parseJson produced during the background step, which may be
			// null.
			taskChatDateListener.AddRoomid(room);
		}

		@Override
		public void RequestError(ResponseError error) {
		}

		@Override
		public void onDoneInBackground(String response) {
			room=Room.parseJson(response);
		}

	}

	// 获取快捷短语
	public static class ChatRequsetWordsBean extends ChatBean {
		public String userId;
		public ArrayList<wordsEnty> arrayList;

		@Override
		public void Post() {
			super.requestPacket.api="/get_shortcutwords";
			requestPacket.addArgument("userId", userId);
			super.Post();
		}

		@Override
		public void RequsetCallData(String response) {
			taskChatDateListener.ChatWords(arrayList);
		}

		@Override
		public void RequestError(ResponseError error) {
			taskChatDateListener.ChatWordsErro();
		}

		@Override
		public void onDoneInBackground(String response) {
			arrayList=wordsEnty.parseJsonArrary(response);
		}

	}

	// 创建房间号
	public static class ChatCreateRoom extends ChatBean {
		public String duration;
		public String goddessId;
		public String money;
		public Room room;

		@Override
		public void Post() {
			super.requestPacket.api="/create_room";
			super.requestPacket.addArgument("duration", duration);
			super.requestPacket.addArgument("goddessId", goddessId);
			super.requestPacket.addArgument("money", money);
			super.Post();
		}

		@Override
		public void RequsetCallData(String response) {
			// Reports the new room through OpenEntyRoom, the same callback used when entering an
			// existing room, so one handler serves both create and open.
			taskChatDateListener.OpenEntyRoom(room);
		}

		@Override
		public void RequestError(ResponseError error) {
			// Errors here bypass the listener and show the server message directly, so context
			// must be set or this call fails.
			Toast.makeText(context, error.Message, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onDoneInBackground(String response) {
			room=Room.parseJson(response);
		}

	}

	// 关闭房间
	public static class ChatCloseRoom extends ChatBean {
		public String goodessid;
		public String roomid;

		@Override
		public void Post() {
			super.requestPacket.api="/close_room";
			super.requestPacket.addArgument("roomId", roomid);
			super.requestPacket.addArgument("goddessId", goodessid);
			super.Post();
		}

		@Override
		public void RequsetCallData(String response) {
		}

		@Override
		public void RequestError(ResponseError error) {
		}

		@Override
		public void onDoneInBackground(String response) {
		}

	}

	// 获取聊天房间的List
	public static class ChatRoomList extends ChatBean {
		public String goddessId;
		private ArrayList<Room> arrayList;

		@Override
		public void Post() {
			super.requestPacket.api="/get_room_list";
			super.requestPacket.addArgument("goddessId", goddessId);
			super.Post();
		}

		@Override
		public void RequsetCallData(String response) {
			// Uses the list parsed in onDoneInBackground; the field is private, so the listener
			// callback is the only way out.
			taskChatDateListener.ChatRoomList(arrayList);
		}

		@Override
		public void RequestError(ResponseError error) {
			taskChatDateListener.ChatRoomListErro();
		}

		@Override
		public void onDoneInBackground(String response) {
			arrayList=Room.parseJsonArrary(response);
		}

	}

	// 进入房间
	public static class ChatEntyRoombean extends ChatBean {
		public String goddessId;
		public String roomId;
		public String userId;
		public Room romRoom;

		@Override
		public void Post() {
			super.requestPacket.api="/open_room";
			super.requestPacket.addArgument("goddessId", goddessId);
			super.requestPacket.addArgument("roomId", roomId);
			super.requestPacket.addArgument("userId", userId);
			super.Post();
		}

		@Override
		public void RequsetCallData(String response) {
			taskChatDateListener.OpenEntyRoom(romRoom);
		}

		@Override
		public void RequestError(ResponseError error) {
			taskChatDateListener.OpenEntyRoomError(error.Message,error.Code);

		}

		@Override
		public void onDoneInBackground(String response) {
			romRoom=Room.parseJson(response);
		}

	}

	// 发送消息
	public static class ChatSendbean extends ChatBean {
		public String message;
		public String room;
		public int type;
		public String atId;
		public long PubTime;
		public int postion;
		public String to;
		public String userId;
		public String toUser;
		public String Icon;
		public String Nick;
		

		/**
		 * Does not override Post, so a message is sent only by calling this method.
		 */
		public void sendLobby() {
			super.requestPacket.api="/send_message";
			super.requestPacket.addArgument("message", message);
			// type 0 addresses a room by its id, and type 1 sends the type flag instead; any other
			// type sends neither argument.
			if (type == 0) {
				super.requestPacket.addArgument("room", room);
			} else if (type == 1) {
				super.requestPacket.addArgument("type", type + "");
			}
			// An atId of null or "0" both mean no mention, so the argument is left off.
			if (atId != null && !atId.equals("0")) {
				super.requestPacket.addArgument("atId", atId);
			}
			super.requestPacket.addArgument("to", to);
			super.requestPacket.addArgument("userId", userId);
			super.Post();
		}

		@Override
		public void RequsetCallData(String response) {
			// The reply is either a JSON object or a bare number. Example: "57" fails the
			// JSONObject constructor, so the catch parses logID = 57 and jsonObject stays null,
			// leaving every optional field at its default.
			String Consume = null;
			String Income = null;
			JSONObject jsonObject = null;
			int logID = 0;
			try {
				jsonObject = new JSONObject(response);
				if(jsonObject!=null&&!jsonObject.isNull("LogId")){
					logID=jsonObject.optInt("LogId");
				}else{
					// A JSON reply without LogId makes this valueOf throw; the outer catch
					// retries, fails again and keeps logID at 0, but jsonObject is already
					// assigned, so the fields below are still read.
					logID=Integer.valueOf(response);
				}
			} catch (Exception e) {
				try {
					logID=Integer.valueOf(response);
				} catch (NumberFormatException e2) {
					e.printStackTrace();
				}
			}
			if (jsonObject != null && !jsonObject.isNull("Consume")) {
				Consume = jsonObject.optString("Consume");
			}
			if (jsonObject != null && !jsonObject.isNull("Income")) {
				Income = jsonObject.optString("Income");
			}
			String GiftPrivateChats=null;
			if(jsonObject != null && !jsonObject.isNull("GiftPrivateChats")){
				GiftPrivateChats=jsonObject.optString("GiftPrivateChats");
			}
			// Prices default to 0 when absent. Example: {"LogId":42,"TextPrice":5} gives logID 42
			// and prices (5, 0, 0), while Consume, Income and GiftPrivateChats stay null.
			int tPrice = 0, pPrice = 0, vPrice = 0;
			if (jsonObject != null && !jsonObject.isNull("TextPrice")) {
				tPrice = jsonObject.optInt("TextPrice");
			}
			if (jsonObject != null && !jsonObject.isNull("PicturePrice")) {
				pPrice = jsonObject.optInt("PicturePrice");
			}
			if (jsonObject != null && !jsonObject.isNull("VoicePrice")) {
				vPrice = jsonObject.optInt("VoicePrice");
			}
			if(jsonObject != null && !jsonObject.isNull("TaskGainTitle")){
				String title=jsonObject.optString("TaskGainTitle");
				// optInt yields 0 when the title comes without a money value.
				int money=jsonObject.optInt("TaskGainMoney");
				taskChatDateListener.ChatTaskGift(title, money);
			}
			
			// The price update goes out before the send confirmation, so the listener has current
			// prices when SendFinsh arrives.
			taskChatDateListener.ChatPrice(tPrice, pPrice, vPrice);
			taskChatDateListener.SendFinsh(postion, room, message, PubTime,Income,Consume,GiftPrivateChats);
			// room must be non-null here; "0" means the message was not sent to a room, so nothing
			// is stored locally. room and to must also hold integer text, or valueOf throws out of
			// this callback after the listener was already told of success.
			if (!room.equals("0")) {
				// Builds the local copy of the sent message, using the current user's id, nick and
				// icon from the login ticket and the server's logID.
				ChatLog log=new ChatLog();
				log.Content=message;
				log.RoomId=Integer.valueOf(room);
				log.GoddessId=Integer.valueOf(to);
				log.timeCount=0;
				log.Type=1;
				log.Pubtime= System.currentTimeMillis();
				log.UserId=UILApplication.getTicket().UserId;
				log.UserNick=UILApplication.getTicket().UserNick;
				log.UserIcon=UILApplication.getTicket().UserIcon;
				log.LogId=logID;
				DBUtil.GetDBseviceChat(context).saveChatLogRoom(log);
				if(jsonObject != null && !jsonObject.isNull("DialogueId")){
					try {
						// The nick is replaced only after the room log was saved, so the room copy
						// keeps the ticket's nick while the dialogue record gets Nick.
						log.UserNick=Nick;
						DBUtil.GetDBseviceChat(context).SaveDialogue(log,0,jsonObject.getLong("DialogueId"), 1, "", UILApplication.getTicket().UserId, Icon);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void RequestError(ResponseError error) {
			// The failed-send callback always fires first with the item's position, room and time;
			// the code check then adds one further callback.
			taskChatDateListener.SendErro(postion, room, PubTime);
			 // 501 makes the listener close the room, and 600 is reported as a purchase failure;
			 // any other code is passed on with its message.
			 if(error.Code==501){
		    	taskChatDateListener.chatCloseRoom(); 
		    }else if(error.Code==600){
		    	taskChatDateListener.SendBuyErro();
		    }else{
		    	taskChatDateListener.SendError(error.Code,error.Message);
		    }

		}

		@Override
		public void onDoneInBackground(String response) {
		
		}

	}

	// 获取状态
	public static class ChatRequsetState extends ChatBean {
		public String UserId;
		private State state;

		@Override
		public void Post() {
			super.requestPacket.api="/get_onlinestatus";
			super.requestPacket.addArgument("userId", UserId);
			super.Post();
		}

		@Override
		public void RequsetCallData(String response) {
			taskChatDateListener.ChatStateFinsh(state);
		}

		@Override
		public void RequestError(ResponseError error) {
			taskChatDateListener.ChatStateError();
		}
		@Override
		public void onDoneInBackground(String response) {
			state=State.parseJson(response);
		}

	}

	// 提交状态
	public static class ChatRequsetPostState extends ChatBean {
		public String UserId;
		public String text;
		public String state;
		public State stateEnty;

		@Override
		public void Post() {
			super.requestPacket.api="/set_onlinestatus";
			super.requestPacket.addArgument("userId", UserId);
			super.requestPacket.addArgument("statusText", text);
			super.requestPacket.addArgument("onlineStatus", state);
			super.Post();
		}

		@Override
		public void RequsetCallData(String response) {
			// The reply is not parsed; the listener gets stateEnty exactly as the caller set it
			// before Post.
			taskChatDateListener.ChatStateFinsh(stateEnty);
		}

		@Override
		public void RequestError(ResponseError error) {
			taskChatDateListener.ChatStateError();
		}
		
		@Override
		public void onDoneInBackground(String response) {
		}

	}

	// 删除快捷短语
	public static class ChatRequsetDeleteWords extends ChatBean {
		public String recordid;
		public int postion;

		@Override
		public void Post() {
			super.requestPacket.api="/delete_shortcutword";
			super.requestPacket.addArgument("recordId", recordid);
			super.Post();
		}

		@Override
		public void RequsetCallData(String response) {
			// Hands back the caller-supplied list position so the listener can find the deleted
			// entry.
			taskChatDateListener.ChatDeleteWordsFinsh(postion);
		}

		@Override
		public void RequestError(ResponseError error) {
			taskChatDateListener.ChatDeleteWordsEorro();
		}

		@Override
		public void onDoneInBackground(String response) {
		}

	}

	// 修改快捷短语

	public static class ChatRequsetModifyWords extends ChatBean {
		public String recordid;
		public String content;
		public int postion;

		@Override
		public void Post() {
			super.requestPacket.api="/modify_shortcutword";
			super.requestPacket.addArgument("recordId", recordid);
			super.requestPacket.addArgument("content", content);
			super.Post();
		}

		@Override
		public void RequsetCallData(String response) {
			// Success is reported with a null entry because the reply is not parsed; the create
			// request uses the same callback with a real entry.
			taskChatDateListener.chatWordFinsh(null);
		}

		@Override
		public void RequestError(ResponseError error) {
			taskChatDateListener.ChatWordsErro();
		}

		@Override
		public void onDoneInBackground(String response) {
		}

	}

	// 创建快捷短语
	public static class ChatRequsetCreatWords extends ChatBean {
		public String userID;
		public String content;
		public String odernum;
		public wordsEnty wordsEnty_2;

		@Override
		public void Post() {
			super.requestPacket.api="/create_shortcutword";
			super.requestPacket.addArgument("userId", userID);
			super.requestPacket.addArgument("content", content);
			super.requestPacket.addArgument("orderNum", odernum);
			super.Post();
		}

		@Override
		public void RequsetCallData(String response) {
			// A reply that parses to null is reported as a words error, even though the request
			// itself succeeded.
			if (wordsEnty_2 != null) {
				taskChatDateListener.chatWordFinsh(wordsEnty_2);
			}else{
				taskChatDateListener.ChatWordsErro();
			}
		}

		@Override
		public void RequestError(ResponseError error) {
			taskChatDateListener.ChatWordsErro();
		}

		@Override
		public void onDoneInBackground(String response) {
			wordsEnty_2=this.wordsEnty_2;
			wordsEnty_2=wordsEnty.parseJson(response);
		}

	}

	/**
	 * Receives all results from the beans above. ChatSendbean passes prices to ChatPrice in the
	 * order text, picture, voice, and passes to SendFinsh its list position, room id, message text
	 * and publish time before the Income, Consume and GiftPrivateChats strings.
	 */
	public interface TaskChatDateListener {
		public void ChatRoomList(ArrayList<Room> arrayList);

		public void ChatRoomListErro();

		public void ChatRoomCreat(String roomId);

		void ChatEntyLobbyData(Lobby lobby);

		public void ChatWords(ArrayList<wordsEnty> arrayList);

		public void ChatWordsErro();

		public void ChatStateFinsh(State state);

		public void ChatStateError();

		public void ChatDeleteWordsFinsh(int position);

		public void ChatDeleteWordsEorro();

		public void chatWordFinsh(wordsEnty wordsEnty);

		public void AddRoomid(Room room);

		public void ChatPrice(int textprice, int price, int price2);

		public void SendError(int code,String message);
		
		public void SendFinsh(int item, String Roomid, String String,
				Long PubTime,String Income,String Consume,String GiftPrivateChats);

		void SendErro(int item, String Roomid, Long PubTime);
		void OpenEntyRoom(Room room);

		void ChatTaskGift(String titla, int money);

		void SendBuyErro();

		void chatCloseRoom();

		void OpenEntyRoomError(String Message, int Code);
	}

}

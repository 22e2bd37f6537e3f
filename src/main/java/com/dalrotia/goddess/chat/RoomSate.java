/*
 * Answers two questions: whether a user is still in a room, judged from a room record read through
 * SharedPreferencesUtil, and whether a goddess has open rooms, judged from a room-list request
 * made with ChatTaskAsy. The local checks need the stored record's UserId to equal the given id
 * and its EndTime to lie after System.currentTimeMillis(). The remote check reports its result
 * asynchronously through GoodessInRoomCallBack.
 */
package com.dalrotia.goddess.chat;

import android.content.Context;

import com.dalrotia.goddess.chat.entity.wordsEnty;
import com.dalrotia.goddess.chat.task.ChatTaskAsy;
import com.dalrotia.goddess.library.entity.Lobby;
import com.dalrotia.goddess.library.entity.Room;
import com.dalrotia.goddess.library.entity.State;

import java.util.ArrayList;

public class RoomSate {
	public boolean isUserInRoom(int UserId, Context context) {
		boolean RoomFlag = false;
		// The stored room is read only when SharedPreferencesUtil.RoomStrings returns true.
		if (SharedPreferencesUtil.RoomStrings(context)) {
			Room r = SharedPreferencesUtil.getRoom(context);
			if (Integer.valueOf(r.UserId) == UserId) {
				SharedPreferencesUtil.getlong(context);
				// EndTime is parsed as milliseconds. An end time equal to the current time gives
				// 0, which is not greater than 0L, so it counts as not in the room.
				if ((Long.valueOf(r.EndTime) - System.currentTimeMillis()) > 0L) {
					RoomFlag = true;
				}
			}
		}
		return RoomFlag;
	}

	/**
	 * Returns the stored room id, or 0 when there is no record, the user differs or the time has
	 * passed, so 0 means the user is not in a room.
	 */
	public int GetUserInRoom(int UserId, Context context) {
		if (SharedPreferencesUtil.RoomStrings(context)) {
			Room r = SharedPreferencesUtil.getRoom(context);
			if (r != null && Integer.valueOf(r.UserId) == UserId) {
				SharedPreferencesUtil.getlong(context);
				if ((Long.valueOf(r.EndTime) - System.currentTimeMillis()) > 0L) {
					return Integer.valueOf(r.RoomId);
				}
			}
		}

		return 0;

	}

	public void IsGoodessInRoom(int GoodessId, Context context, final GoodessInRoomCallBack callBack) {
		ChatTaskAsy.ChatRoomList chatRoomList = new ChatTaskAsy.ChatRoomList();
		// The request keeps the application context instead of the caller's context.
		chatRoomList.context = context.getApplicationContext();
		chatRoomList.goddessId = String.valueOf(GoodessId);
		chatRoomList.taskChatDateListener = new ChatTaskAsy.TaskChatDateListener() {
			@Override
			public void ChatRoomList(ArrayList<Room> roomList) {
				// Any non-empty room list counts as the goddess being in a room. Of all the
				// listener methods, only this one and ChatRoomListErro forward anything to the
				// callback.
				if (roomList.size() > 0) {
					callBack.InRoomGoodess(true);
				} else {
					callBack.InRoomGoodess(false);
				}

			}

			@Override
			public void ChatRoomListErro() {
				callBack.InRoomGoodessErro();
			}

			@Override
			public void OpenEntyRoom(Room room) {

			}

			@Override
			public void OpenEntyRoomError(String error, int errorCode) {

			}

			@Override
			public void ChatRoomCreat(String roomId) {

			}

			@Override
			public void ChatWordsErro() {

			}

			@Override
			public void chatWordFinsh(wordsEnty defaultWord) {

			}

			@Override
			public void ChatDeleteWordsFinsh(int postion) {

			}

			@Override
			public void ChatDeleteWordsEorro() {

			}

			@Override
			public void chatCloseRoom() {

			}

			@Override
			public void SendErro(int postion, String message, Long duration) {

			}

			@Override
			public void SendFinsh(int postion, String roomId, String message, Long duration, String messagetype, String gifIcon, String gifNum) {

			}

			@Override
			public void ChatEntyLobbyData(Lobby lobby) {

			}

			@Override
			public void AddRoomid(Room room) {

			}

			@Override
			public void ChatTaskGift(String roomId, int count) {
			}

			@Override
			public void ChatWords(ArrayList<wordsEnty> worList) {

			}

			@Override
			public void SendBuyErro() {

			}

			@Override
			public void ChatStateFinsh(State state) {

			}

			@Override
			public void ChatStateError() {

			}

			@Override
			public void ChatPrice(int Text, int Picture, int Voice) {

			}

			@Override
			public void SendError(int GiftId, String Goddessid) {

			}

		};
		// Post starts the request, and the callback runs later from the listener above.
		chatRoomList.Post();
	}

	/**
	 * Receives the outcome of IsGoodessInRoom: the boolean result, or InRoomGoodessErro on
	 * failure.
	 */
	public interface GoodessInRoomCallBack {
		public void InRoomGoodess(boolean GoodessinRoom);

		public void InRoomGoodessErro();

	}

}

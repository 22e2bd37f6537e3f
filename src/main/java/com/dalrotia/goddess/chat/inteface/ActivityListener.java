/*
 * Declares room, timer, gift, adapter and list-view methods with no shared state; FramentListner
 * receives an implementation through setActivityListener together with a room id.
 */
package com.dalrotia.goddess.chat.inteface;

import android.widget.ListView;

import com.dalrotia.goddess.chat.adapter.ChatAdapter;
import com.dalrotia.goddess.library.entity.Body;
import com.dalrotia.goddess.library.entity.ChatLog;
import com.dalrotia.goddess.library.entity.TodayGift;

public interface ActivityListener {

	void NotifyRoom(Body body);

	/** Activity 想要的请求状态 */
	int getvistviCreatlist();

	boolean IsVistvItemFlag();

	void GoneTime();

	void VisitiTime();

	void requsetRoom();

	void SetCountRead();

	boolean chatGift(ChatLog chatDTO, int type);

	String getRoomId();

	void CloseRoom();

	boolean isRoomOpen();

	void VisticreatRoom();

	void SetTadyGift(TodayGift gift);
	
	ChatAdapter geAdapter();
	TodayGift GetTodayGift();

	ListView getListView();

}

/*
 * Declares room-list, view and listener methods, linking to ActivityListener and RoomLisentner
 * through setter methods.
 */
package com.dalrotia.goddess.chat.inteface;

import android.widget.TextView;

import com.dalrotia.goddess.library.entity.Room;

import java.util.ArrayList;

public interface FramentListner {

	public ArrayList<Room> getArrayList();
	public void AddDrawMenuList(Room arrayList);
	TextView TimeWatch();

	int viewpagerPostion();
	//发送消息以后刷新
	void Notifiy();
	//弹出软键盘 隐藏控件
	void ontuchGone();
	void setActivityListener(ActivityListener listener,String Roomid);
	/**
	 * Takes a visibility int, as View visibility values are.
	 */
	void setVisitiBottom(int visibility);
	void setRoomlistener(RoomLisentner room);
	
}

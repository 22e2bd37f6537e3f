/*
 * Callback contract with three methods: no arguments, a ChatLog, or an int room type.
 */
package com.dalrotia.goddess.chat.inteface;

import com.dalrotia.goddess.library.entity.ChatLog;

public interface RoomLisentner {
	void GetVisitly();

	void RoomCallBack(ChatLog chatDTO);

	void Roomid(int roomType);
}

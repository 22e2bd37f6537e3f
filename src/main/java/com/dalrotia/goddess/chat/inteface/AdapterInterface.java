/*
 * Declares playback, text, menu, refresh, state and gift methods; several receive a position, a
 * ChatLog and the ChatAdapter that shows it.
 */
package com.dalrotia.goddess.chat.inteface;

import com.dalrotia.goddess.chat.adapter.ChatAdapter;
import com.dalrotia.goddess.library.entity.ChatLog;
import com.dalrotia.goddess.library.entity.TodayGift;

public interface AdapterInterface {
	
	/** Adapter 的接口*/
	void Adapterplay(String file, int position);
	/**
	 * Takes the text along with a separate int count.
	 */
	void EditeText(String Text,int count);
	void DialogMenuUploder(int position, ChatLog chatDTO ,ChatAdapter adapter);
	void SendArefresh(int position, ChatLog chatDTO,ChatAdapter adapter);
	boolean RequstStateFlag();
	void AdaoterStop();
	int getState();
	
	void PlayMaxGift(TodayGift gift);
	
	

}

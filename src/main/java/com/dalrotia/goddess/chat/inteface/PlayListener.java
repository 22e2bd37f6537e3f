/*
 * Single-method callback interface; its one method takes no arguments and returns nothing.
 */
package com.dalrotia.goddess.chat.inteface;

public interface PlayListener {

	/**
	 * 停止播放动画
	 */
	void setMessageStop();
}

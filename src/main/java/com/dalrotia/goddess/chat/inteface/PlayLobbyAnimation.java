/*
 * Declares a method named like the interface; interfaces have no constructors, so it is an
 * ordinary method.
 */
package com.dalrotia.goddess.chat.inteface;

public  interface PlayLobbyAnimation {

    //创建动画播放器
    void PlayLobbyAnimation(int State);

}

/*
 * Declares two methods: one takes a SmileFragmentInterface, the other a position and type string.
 */
package com.dalrotia.goddess.chat.inteface;

public interface SmileInterface {
//表情展示添加设置
void setSmileInterface( SmileFragmentInterface MSmileFragment);
void SimleDrableEditext(int positon,String type);
}

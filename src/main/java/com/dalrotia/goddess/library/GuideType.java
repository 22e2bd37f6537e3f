/*
 * Integer codes 0 to 4 naming the first-time guide overlays in the live room and the lobby.
 */
package com.dalrotia.goddess.library;

public class GuideType {
	//直播间第一次点击女神头像的引导
	public static final int first1=0;
	//直播间第一次点击礼物的引导
	public static final int first2=1;
	//直播间留言室第一次点击，IM输入框的引导
	public static final int first3=2;
	//直播间留言室第一次发送评论之后的引导
	public static final int first4=3;
	//大厅第一次点击女神时的引导
	public static final int first5=4;
}

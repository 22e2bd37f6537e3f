package com.dalrotia.goddess.library.trans;

import java.util.EventListener;

/**
 * Http事件监听
 * 
 * 
 */
public abstract class ResponseHandler implements EventListener {
	/**
	 * 是否调用终止请求，默认为false
	 */
	public boolean callStop = false;
	
	/**
	 * 回复事件。成功接收到请求回复内容时触发，返回回复的完整字符串内容
	 * 
	 * @param sender
	 *            发生事件对象
	 * @param request
	 *            请求包
	 * @param response
	 *            回复的完整字符串内容
	 */
	public void onReceive(Object sender, RequestPacket request, String response) { };

	/**
	 * 回复事件。成功接收到请求回复内容时触发，返回回复的所有二进制数据内容
	 * 
	 * @param sender
	 *            发生事件对象
	 * @param request
	 *            请求包
	 * @param response
	 *            回复的完整二进制数据内容
	 */
	public void onReceive(Object sender, RequestPacket request, byte[] response) {};
	
	/**
	 * 超时事件。执行请求超过限定时间时触发
	 * 
	 * @param sender
	 *            发生事件对象
	 * @param request
	 *            请求包
	 */
	public void onTimeout(Object sender, RequestPacket request) {};

	/**
	 * 异常事件。发生异常时触发
	 * 
	 * @param sender
	 *            发生事件对象
	 * @param request
	 *            请求包
	 * @param exception
	 *            异常详细
	 */
	public abstract void onError(Object sender, RequestPacket request, Exception exception);

	/**
	 * 开始接收数据事件。在发送数据包准备接收返回数据时触发一次
	 * 
	 * @param sender
	 *            发生事件对象
	 * @param contentType
	 * 				 contentType
	 * @param contentLength
	 *            数据总长度，单位字节。返回 0 表示可能是未知长度的数据流
	 */
	public boolean onContented(Object sender, String contentType, long contentLength, Long lastModified) { return true;	}

	/**
	 * 分片数据到达事件。每当上传或下载一个数据包时触发一次
	 * 
	 * @param sender
	 *            发生事件对象
	 * @param contentLength
	 *            数据总长度，单位字节
	 * @param index
	 *            当前接收数据包序号
	 * @param sendSize
	 *            当前接收数据总长度，单位为字节
	 */
	public void onArriveSlice(Object sender, int contentLength, int index, int sendSize) {
	}

	
	/**
	 * 分片数据到达事件。每当上传或下载一个数据包时触发一次
	 * 
	 * @param sender
	 *            发生事件对象
	 * @param totalSize
	 *            数据总长度，单位字节
	 * @param index
	 *            当前接收数据包序号
	 * @param completedSize
	 *            当前接收数据总长度，单位为字节
	 * @param buffer
	 *            当前接收到的数据
	 * @param validLen
	 *            buffer 中的有效数据长度
	 */
	public void onArriveSlice(Object sender, int totalSize, int index, int completedSize, byte[] buffer, int validLen) { }

	/**
	 * 停止发送或请求事件
	 */
	public void Stop() {
		callStop = true;
	}
	
	/**
	 * 已停止事件。请求终止后触发，重置终止标记
	 */
	public void onStop(Object sender, RequestPacket request) {
		callStop = false;
	}
	
	/**
	 * 是否终止事件。负责提供回调函数判断请求是否已经取消
	 * 
	 * @return 返回 true 表示请求已经取消
	 */
	public boolean isStop() {
		return callStop;
	}
}

package com.dalrotia.goddess.library.util;

public class JNIUtils {
	static {
		System.loadLibrary("jniutils");
	}
	
	/** 
     * 获取签名Key 
     *  
     * @param version 
     *            接口版本 
     * @param data 
     *            返回KEY数组 
     * @return data实际可用长度,大于0有效
     */ 
	public static native int getSecret(int version,byte[] data);
}

/*
 * Holds a goddess ID and a URL. GoddessId is a primitive int, so it reads zero when unset.
 */
package com.dalrotia.goddess.library.entity;

/**
 * 心跳包信息
 */
public class Data {
    public int GoddessId;
    public String Url;
}

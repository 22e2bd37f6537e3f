/*
 * Coin task entry parsed from a bare JSON array with Gson.
 */
package com.dalrotia.goddess.library.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class CoinTask {
public Integer TaskId;//任务ID
public Integer Isclaim;//0:未领取 1:已领取
public String ProgressInfo;//任务进度
public String TaskName;//任务名称
public Integer TaskProgress;//任务进度 设置了进度才有值
public Integer Money;//眼币
/**
 * Gson matches JSON keys to field names exactly, including capitals, so a key such as isClaim
 * would not fill Isclaim.
 */
public static ArrayList<CoinTask> parseJsonArrary(String s) {
	Gson gson = new Gson();
	ArrayList<CoinTask> coinTasks = gson.fromJson(s, new TypeToken<ArrayList<CoinTask>>() {
    }.getType());

	return coinTasks;
}
}

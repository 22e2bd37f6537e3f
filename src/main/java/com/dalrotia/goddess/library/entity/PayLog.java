/*
 * Records one top-up: the balance before and after, the money paid, platform, buyer account, time,
 * status, error and trade number. parseJson(String) hands a JSONObject to parseJson(JSONObject),
 * which copies each present key. parseJsonArray repeats that for each array element, and toJson
 * writes the fields back as text.
 */
package com.dalrotia.goddess.library.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayLog extends BaseEntity implements Serializable {
	/**
	 * @描述 记录ID
	 */
	public Integer LogId;
	/**
	 * @描述 用户ID
	 */
	public Integer UserId;
	/**
	 * @描述 金额
	 */
	public Double Money;
	/**
	 * @描述 神笔
	 */
	public Integer ShenBi;
	/**
	 * @描述 充值平台
	 */
	public String Platform;
	/**
	 * @描述 买家账号
	 */
	public String BuyerAccount;
	/**
	 * @描述 充值前
	 */
	public Integer Before;
	/**
	 * @描述 充值后
	 */
	public Integer After;
	/**
	 * @描述充值时间
	 */
	public Date PayTime;
	/**
	 * @描述充值状态
	 */
	public Integer Status;
	/**
	 * @描述 错误
	 */
	public String Error;
	/**
	 * @描述充值订单号
	 */
	public String TradeNo;

	public PayLog() {

	}

	/**
	 * @描述 解析Json字符串
	 * @param s
	 *            json字符串
	 * @return PayLog对象
	 */
	public static PayLog parseJson(String s) {
		PayLog result = null;
		// A null string gives null, and text that is not a JSON object is logged and also gives
		// null.
		if (s != null) {
			try {
				JSONObject obj = new JSONObject(s);
				result = parseJson(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * @描述 解析JSONObject对象
	 * @param jsonObject
	 * @return PayLog对象
	 */
	public static PayLog parseJson(JSONObject jsonObject) {
		PayLog v = null;
		if (jsonObject == null) {
			v = null;
		} else {
			v = new PayLog();
			// All reads share one try, so the first wrongly typed value ends the copy and the
			// later keys stay null, yet the partly filled object is returned; for example, a
			// non-numeric Money leaves ShenBi through TradeNo unset.
			try {
				if (!jsonObject.isNull("LogId"))
					v.LogId = jsonObject.getInt("LogId");
				if (!jsonObject.isNull("UserId"))
					v.UserId = jsonObject.getInt("UserId");
				// Money is read as a double, so an integer amount such as 30 becomes 30.0.
				if (!jsonObject.isNull("Money"))
					v.Money = jsonObject.getDouble("Money");
				if (!jsonObject.isNull("ShenBi"))
					v.ShenBi = jsonObject.getInt("ShenBi");
				if (!jsonObject.isNull("Platform"))
					v.Platform = jsonObject.getString("Platform");
				if (!jsonObject.isNull("BuyerAccount"))
					v.BuyerAccount = jsonObject.getString("BuyerAccount");
				if (!jsonObject.isNull("Before"))
					v.Before = jsonObject.getInt("Before");
				if (!jsonObject.isNull("After"))
					v.After = jsonObject.getInt("After");
				// PayTime is read as a count of milliseconds since the epoch and wrapped in a
				// Date; for example, 1000 gives one second past the epoch.
				if (!jsonObject.isNull("PayTime"))
					v.PayTime = new Date(jsonObject.getLong("PayTime"));
				if (!jsonObject.isNull("Status"))
					v.Status = jsonObject.getInt("Status");
				if (!jsonObject.isNull("Error"))
					v.Error = jsonObject.getString("Error");
				if (!jsonObject.isNull("TradeNo"))
					v.TradeNo = jsonObject.getString("TradeNo");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return v;
	}

	/**
	 * @描述 解析json数据对象
	 * @param s
	 *            json字符串
	 * @return PayLog对象列表
	 */
	public static ArrayList<PayLog> parseJsonArray(String s) {
		ArrayList<PayLog> result = null;
		try {
			// Text that is not a valid array is logged, and null is returned.
			JSONArray jsonArray = new JSONArray(s);
			result = parseJsonArray(jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * @描述 解析json数据对象
	 * @param jsonArray
	 *            json数组
	 * @return PayLog对象列表
	 */
	public static ArrayList<PayLog> parseJsonArray(JSONArray jsonArray) {
		ArrayList<PayLog> v = null;
		if (jsonArray == null) {
			v = null;
		} else {
			v = new ArrayList<PayLog>();
			for (int i = 0; i < jsonArray.length(); i++) {
				PayLog t = null;
				try {
					// Elements that are not objects make getJSONObject throw and are dropped.
					t = PayLog.parseJson(jsonArray.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (t != null) {
					v.add(t);
				}
			}
		}
		return v;
	}

	public String toJson() {
		String str = null;
		JSONObject map = new JSONObject();
		try {
			map.put("LogId", this.LogId);
			map.put("UserId", this.UserId);
			map.put("Money", this.Money);
			map.put("ShenBi", this.ShenBi);
			map.put("Platform", this.Platform);
			map.put("BuyerAccount", this.BuyerAccount);
			map.put("Before", this.Before);
			map.put("After", this.After);
			// The guard keeps PayTime out of the object when it is null, while the other boxed
			// fields are put without a check.
			if (this.PayTime != null)
				map.put("PayTime", this.PayTime);
			map.put("Status", this.Status);
			map.put("TradeNo", this.TradeNo);
			str = map.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}

	@Override
	public String toString() {
		return toJson();
	}

}

/*
 * Holds one earnings report entry as boxed fields and maps it to and from JSON with org.json. The
 * String overloads parse text and delegate to the JSONObject and JSONArray overloads. Array
 * parsing runs parseJson per element and drops elements that are not objects. JSON errors are
 * printed and swallowed instead of thrown.
 */
package com.dalrotia.goddess.library.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收益报表
 */
public class EarningReport extends BaseEntity implements Serializable {
	public Integer ReportId;
	public Integer Month;
	public Integer UserId;
	public Integer ShenDou;
	/**
	 * Read with getDouble, so an integer in the JSON such as 12 becomes 12.0.
	 */
	public Double Money;
	public Integer Status;
	/**
	 * Kept as a raw long read with getLong; no conversion to a date is done here.
	 */
	public Long WithdrawTime;

	/**
	 * 解析详细信息
	 */
	public static EarningReport parseJson(String json) {
		EarningReport report = null;
		if (json != null) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				report = parseJson(jsonObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return report;
	}

	/**
	 * 解析详细信息
	 */
	public static EarningReport parseJson(JSONObject jsonObj) {
		if (jsonObj == null)
			return null;
		EarningReport report = new EarningReport();
		// A single try wraps all fields. If "Month" holds text like "May", getInt throws: ReportId
		// keeps its value, and Month and every field after it stay null in the returned report.
		try {
			if (!jsonObj.isNull("ReportId")) {
				report.ReportId = jsonObj.getInt("ReportId");
			}
			if (!jsonObj.isNull("Month")) {
				report.Month = jsonObj.getInt("Month");
			}
			if (!jsonObj.isNull("UserId")) {
				report.UserId = jsonObj.getInt("UserId");
			}
			if (!jsonObj.isNull("ShenDou")) {
				report.ShenDou = jsonObj.getInt("ShenDou");
			}
			if (!jsonObj.isNull("Money")) {
				report.Money = jsonObj.getDouble("Money");
			}
			if (!jsonObj.isNull("Status")) {
				report.Status = jsonObj.getInt("Status");
			}
			if (!jsonObj.isNull("WithdrawTime")) {
				report.WithdrawTime = jsonObj.getLong("WithdrawTime");
			}
		} catch (JSONException exp) {
			exp.printStackTrace();
		}

		return report;
	}
	
	/**
	 * 解析详细信息
	 */
	public static ArrayList<EarningReport> parseJsonArray(String json) {
		// Returns null when the text is not a JSON array.
		ArrayList<EarningReport> list = null;
		try {
			JSONArray jsonArray = new JSONArray(json);
			list = parseJsonArray(jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析详细信息
	 */
	public static ArrayList<EarningReport> parseJsonArray(JSONArray jsonArray) {
		if (jsonArray == null)
			return null;
		ArrayList<EarningReport> list = new ArrayList<EarningReport>();
		for (int i = 0; i < jsonArray.length(); i++) {
			EarningReport report = null;
			try {
				report = parseJson(jsonArray.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (report != null) {
				list.add(report);
			}
		}
		return list;
	}

	/**
	 * 输出Json字符串
	 */
	public String toJson() {
		String json = null;
		JSONObject jsonObj = new JSONObject();
		try {
			// A null field is passed to put as null, which drops that key instead of writing JSON
			// null.
			jsonObj.put("ReportId", ReportId);
			jsonObj.put("Month", Month);
			jsonObj.put("UserId", UserId);
			jsonObj.put("ShenDou", ShenDou);
			jsonObj.put("Money", Money);
			jsonObj.put("Status", Status);
			jsonObj.put("WithdrawTime", WithdrawTime);

			json = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public String toString() {
		return toJson();
	}
}

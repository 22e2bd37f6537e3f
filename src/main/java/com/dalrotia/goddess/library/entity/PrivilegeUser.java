/*
 * Holds one user's privilege record for a goddess and converts it to and from org.json text. The
 * string parseJson wraps the object-level parseJson, and the string parseJsonArray wraps the
 * array-level one, which calls parseJson for each element; toJson goes the other way and toString
 * just returns it. The string fields start with preset values, so any key that is absent or JSON
 * null in the input leaves its preset in place.
 */
package com.dalrotia.goddess.library.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivilegeUser {
    public Integer GoddessId;
    public Long PrivilegeBegin;
    public Long PrivilegeEnd;
    /**
     * Stays false unless the input carries a non-null Valid; as a primitive it is always written
     * by toJson.
     */
    public boolean Valid = false;

//#region 免费特权关系表
    //#region 用户免费特权
    public String GiftPriateChatDays = "30";//私撩天数
    public String GiftOrignMoney = "1000";
    public String GiftPhotos = "30";//免费照片次数
    //#endregion
    //#region 照片购买价格
    public String OrignPrice = "3000";//原价
    public String PhotoNums = "30";//数量
    public String Price = "900";//价格
    //#endregion
//#endregion

    public Integer IsAcitivity;

    /**
     * Returns null for null text or for text that is not a JSON object; the exception is only
     * printed.
     */
    public static PrivilegeUser parseJson(String jsonString) {
        PrivilegeUser result = null;
        if (jsonString != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                result = parseJson(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static PrivilegeUser parseJson(JSONObject jsonObject) {
        PrivilegeUser result = null;
        if (jsonObject == null) {
            return result;
        }
        result = new PrivilegeUser();
        // Keys are read in this order and each assignment sticks, so if one getter throws on a
        // badly typed value, earlier fields keep their parsed values, later ones keep their
        // defaults, and a non-null object is still returned.
        try {
            if (!jsonObject.isNull("GoddessId"))
                result.GoddessId = jsonObject.getInt("GoddessId");
            if (!jsonObject.isNull("PrivilegeBegin"))
                result.PrivilegeBegin = jsonObject.getLong("PrivilegeBegin");
            if (!jsonObject.isNull("PrivilegeEnd"))
                result.PrivilegeEnd = jsonObject.getLong("PrivilegeEnd");
            if (!jsonObject.isNull("Valid"))
                result.Valid = jsonObject.getBoolean("Valid");
            if (!jsonObject.isNull("OrignPrice"))
            	result.OrignPrice = jsonObject.getString("OrignPrice");
            if (!jsonObject.isNull("Price"))
            	result.Price = jsonObject.getString("Price");
            if (!jsonObject.isNull("GiftPhotos"))
            	result.GiftPhotos = jsonObject.getString("GiftPhotos");
            if (!jsonObject.isNull("PhotoNums"))
            	result.PhotoNums = jsonObject.getString("PhotoNums");
            if (!jsonObject.isNull("GiftPriateChatDays"))
            	result.GiftPriateChatDays = jsonObject.getString("GiftPriateChatDays");
            if (!jsonObject.isNull("GiftOrignMoney"))
            	result.GiftOrignMoney = jsonObject.getString("GiftOrignMoney");
            if (!jsonObject.isNull("IsAcitivity"))
            	result.IsAcitivity = jsonObject.getInt("IsAcitivity");
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static ArrayList<PrivilegeUser> parseJsonArray(String jsonString) {
        ArrayList<PrivilegeUser> result = null;
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            result = parseJsonArray(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * An empty array yields an empty list, not null; elements that are not objects are skipped
     * after the exception is printed, so the list can be shorter than the array but keeps input
     * order.
     */
    public static ArrayList<PrivilegeUser> parseJsonArray(JSONArray jsonArray) {
        ArrayList<PrivilegeUser> result = null;
        if (jsonArray == null) {
            return result;
        }
        result = new ArrayList<PrivilegeUser>();
        for (int i = 0; i < jsonArray.length(); i++) {
            PrivilegeUser item = null;
            try {
                item = PrivilegeUser.parseJson(jsonArray.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }

    public String toJson() {
        String result = null;
        JSONObject jsonObject = new JSONObject();
        try {
            // Boxed fields are passed as objects, and org.json removes the key for a null value,
            // so an unset GoddessId, PrivilegeBegin, PrivilegeEnd or IsAcitivity does not appear
            // in the output.
            jsonObject.put("GoddessId", GoddessId);
            jsonObject.put("PrivilegeBegin", PrivilegeBegin);
            jsonObject.put("PrivilegeEnd", PrivilegeEnd);
            jsonObject.put("IsAcitivity", IsAcitivity);
            jsonObject.put("Valid", Valid);
            jsonObject.put("Price", Price);
            jsonObject.put("GiftPhotos", GiftPhotos);
            jsonObject.put("PhotoNums", PhotoNums);
            jsonObject.put("GiftPriateChatDays", GiftPriateChatDays);
            jsonObject.put("GiftOrignMoney", GiftOrignMoney);
            
            result = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String toString() {
        return toJson();
    }
}

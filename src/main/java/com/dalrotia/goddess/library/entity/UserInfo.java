/*
 * Holds a user's profile and account counters and converts it to and from org.json text.
 * parseJson(String) wraps the object parser, parseJsonArray(String) wraps the array parser, which
 * calls parseJson for each element, and toJson builds the reverse, with toString returning it.
 * Several fields start with defaults, so an absent or null key leaves 0, false or LEVEL_NONE
 * instead of null.
 */
package com.dalrotia.goddess.library.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo extends BaseEntity implements Serializable {
    /**
     * Possible Gender values; parsing accepts any string and does not check Gender against these.
     */
    public static final String GENDER_UNKNOWN = "unknown";

    public static final String GENDER_MAN = "man";

    public static final String GENDER_WOMAN = "woman";

    /**
     * Level values; Level starts at LEVEL_NONE and is overwritten by whatever integer the input
     * holds.
     */
    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_VIP = 1;

    public Integer UserId;
    public String Platform;
    public String UserName;
    public String UserNick;
    public String UserIcon;
    public String Gender;
    public String Birthday;
    public String Constellation;//星座
    public String Sign;//个性签名
    public String Mobile;
    public String Email;
    public String City;
    public Integer CityId;
    /**
     * Registration value read and written as a raw long, with no Date conversion in this class.
     */
    public Long Regdate;
    /**
     * These counters start at 0, so toJson writes them as 0 for a user parsed from input that
     * lacks the keys, rather than omitting them.
     */
    public Integer Money = 0;
    public Integer Charm = 0;
    public Integer GiftGiving = 0;
    public Integer Reward = 0;
    public Integer Expenditure = 0;
    public Boolean IsGoddess = false;
    public Integer Level = LEVEL_NONE; //等级
    public String GoddessIcon;
    /**
     * OnlineStatus defaults to 0 and StatusText to null; they are parsed independently, so nothing
     * keeps the two in step.
     */
    public Integer OnlineStatus = 0;//在线状态
    public String StatusText;
    public String Role;//身份
    public Integer GoddessLevel = 0;//女神等级

    public Integer Vip = 0;//是否是vip 0 不是 1是

    /**
     * Null text or text that is not a JSON object gives null; the exception is only printed.
     */
    public static UserInfo parseJson(String jsonString) {
        UserInfo result = null;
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

    public static UserInfo parseJson(JSONObject jsonObject) {
        UserInfo result = null;
        if (jsonObject == null) {
            return result;
        }
        result = new UserInfo();
        // Keys are checked one by one; an absent or JSON null key leaves the field as initialised,
        // and the first getter to throw ends parsing, while the partly filled object is still
        // returned.
        try {
            if (!jsonObject.isNull("UserId"))
                result.UserId = jsonObject.getInt("UserId");
            if (!jsonObject.isNull("Platform"))
                result.Platform = jsonObject.getString("Platform");
            if (!jsonObject.isNull("UserName"))
                result.UserName = jsonObject.getString("UserName");
            if (!jsonObject.isNull("UserNick"))
                result.UserNick = jsonObject.getString("UserNick");
            if (!jsonObject.isNull("UserIcon"))
                result.UserIcon = jsonObject.getString("UserIcon");
            if (!jsonObject.isNull("Gender"))
                result.Gender = jsonObject.getString("Gender");
            if (!jsonObject.isNull("GoddessIcon"))
                result.GoddessIcon = jsonObject.getString("GoddessIcon");
            if (!jsonObject.isNull("Email"))
                result.Email = jsonObject.getString("Email");
            if (!jsonObject.isNull("Mobile"))
                result.Mobile = jsonObject.getString("Mobile");
            if (!jsonObject.isNull("IsGoddess"))
                result.IsGoddess = jsonObject.getBoolean("IsGoddess");
            if (!jsonObject.isNull("Level"))
                result.Level = jsonObject.getInt("Level");
            if (!jsonObject.isNull("City"))
                result.City = jsonObject.getString("City");
            // CityId is fetched as a raw value and turned into text first, so both a JSON number
            // 12 and a JSON string "12" reach parseInt as "12".
            if (!jsonObject.isNull("CityId"))
                result.CityId = parseInt(jsonObject.get("CityId").toString());
            if (!jsonObject.isNull("Birthday"))
                result.Birthday = jsonObject.getString("Birthday");
            if (!jsonObject.isNull("Regdate"))
                result.Regdate = jsonObject.getLong("Regdate");
            if (!jsonObject.isNull("Money"))
                result.Money = jsonObject.getInt("Money");
            if (!jsonObject.isNull("Charm"))
                result.Charm = jsonObject.getInt("Charm");
            if (!jsonObject.isNull("GiftGiving"))
                result.GiftGiving = jsonObject.getInt("GiftGiving");
            if (!jsonObject.isNull("Reward"))
                result.Reward = jsonObject.getInt("Reward");
            if (!jsonObject.isNull("Expenditure"))
                result.Expenditure = jsonObject.getInt("Expenditure");
            if (!jsonObject.isNull("Constellation"))
                result.Constellation = jsonObject.getString("Constellation");
            if (!jsonObject.isNull("Sign"))
                result.Sign = jsonObject.getString("Sign");
            if (!jsonObject.isNull("GoddessLevel"))
                result.GoddessLevel = jsonObject.getInt("GoddessLevel");
            if (!jsonObject.isNull("Role"))
                result.Role = jsonObject.getString("Role");
            if (!jsonObject.isNull("OnlineStatus"))
                result.OnlineStatus = jsonObject.getInt("OnlineStatus");
            if (!jsonObject.isNull("StatusText"))
                result.StatusText = jsonObject.getString("StatusText");


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Text that is not a JSON array gives null rather than an empty list.
     */
    public static ArrayList<UserInfo> parseJsonArray(String jsonString) {
        ArrayList<UserInfo> result = null;
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            result = parseJsonArray(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * An empty array gives an empty list; elements that are not objects are skipped after the
     * error is printed, so the result keeps input order and may be shorter than the array.
     */
    public static ArrayList<UserInfo> parseJsonArray(JSONArray jsonArray) {
        ArrayList<UserInfo> result = null;
        if (jsonArray == null) {
            return result;
        }
        result = new ArrayList<UserInfo>();
        for (int i = 0; i < jsonArray.length(); i++) {
            UserInfo item = null;
            try {
                item = UserInfo.parseJson(jsonArray.getJSONObject(i));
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
            // Null boxed values are dropped, since org.json removes a key put with null, so fields
            // never set, such as UserId or Email, vanish from the output instead of appearing as
            // null.
            jsonObject.put("UserId", UserId);
            jsonObject.put("Platform", Platform);
            jsonObject.put("UserName", UserName);
            jsonObject.put("UserNick", UserNick);
            jsonObject.put("UserIcon", UserIcon);
            jsonObject.put("Gender", Gender);
            jsonObject.put("GoddessIcon", GoddessIcon);
            jsonObject.put("Email", Email);
            jsonObject.put("Mobile", Mobile);
            // IsGoddess defaults to false, so it is written even when the input never had it.
            jsonObject.put("IsGoddess", IsGoddess);
            jsonObject.put("Level", Level);
            jsonObject.put("City", City);
            jsonObject.put("CityId", CityId);
            jsonObject.put("Birthday", Birthday);
            jsonObject.put("Constellation", Constellation);
            jsonObject.put("Regdate", Regdate);
            jsonObject.put("Money", Money);
            jsonObject.put("Charm", Charm);
            jsonObject.put("GiftGiving", GiftGiving);
            jsonObject.put("Reward", Reward);
            jsonObject.put("Expenditure", Expenditure);
            jsonObject.put("Sign", Sign);
            jsonObject.put("OnlineStatus", OnlineStatus);
            jsonObject.put("StatusText", StatusText);
            jsonObject.put("Role", Role);
            jsonObject.put("GoddessLevel", GoddessLevel);

            // If a put throws, the error is printed and null is returned, so toString can also
            // yield null.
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

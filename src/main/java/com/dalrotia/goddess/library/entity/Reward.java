/*
 * Carries one reward record between a user and a goddess and converts it to and from org.json
 * text. The string parsers wrap the object and array parsers, the array parser calls parseJson for
 * each element, and toJson with toString goes the other way. Timestamps travel as millisecond
 * longs in JSON and as Date objects in memory.
 */
package com.dalrotia.goddess.library.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Reward extends BaseEntity implements Serializable {
    public Integer RewardId; // 打赏记录Id
    public Integer UserId; //用户Id
    public String UserNick; //用户昵称
    public String UserIcon; //用户图标
    public Integer GoddessId; //女神Id
    public String GoddessNick; //女神昵称
    public String GoddessIcon; //女神图标
    public Integer Money; //打赏魅力币
    public String Message; // 留言
    public Date CreateTime; // 记录时间
    public String Reply; //回复
    public Date ReplyTime;//回复时间
    public Boolean IsRead; //是否已读

    /**
     * Null text or text that is not a JSON object gives null, with the exception only printed.
     */
    public static Reward parseJson(String jsonString) {
        Reward result = null;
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

    public static Reward parseJson(JSONObject jsonObject) {
        Reward result = null;
        if (jsonObject == null) {
            return result;
        }
        result = new Reward();
        // Each key that is absent or JSON null is skipped, leaving that field null; a getter that
        // throws midway stops parsing, but the partly filled object is still returned.
        try {
            if (!jsonObject.isNull("RewardId"))
                result.RewardId = jsonObject.getInt("RewardId");
            if (!jsonObject.isNull("UserId"))
                result.UserId = jsonObject.getInt("UserId");
            if (!jsonObject.isNull("UserNick"))
                result.UserNick = jsonObject.getString("UserNick");
            if (!jsonObject.isNull("UserIcon"))
                result.UserIcon = jsonObject.getString("UserIcon");
            if (!jsonObject.isNull("GoddessId"))
                result.GoddessId = jsonObject.getInt("GoddessId");
            if (!jsonObject.isNull("GoddessNick"))
                result.GoddessNick = jsonObject.getString("GoddessNick");
            if (!jsonObject.isNull("GoddessIcon"))
                result.GoddessIcon = jsonObject.getString("GoddessIcon");
            if (!jsonObject.isNull("Money"))
                result.Money = jsonObject.getInt("Money");
            if (!jsonObject.isNull("Message"))
                result.Message = jsonObject.getString("Message");
            // The Date constructor takes the long as milliseconds since the epoch, matching
            // getTime in toJson, so a value of 1000 reads back and writes out as 1000.
            if (!jsonObject.isNull("CreateTime"))
                result.CreateTime = new Date(jsonObject.getLong("CreateTime"));
            if (!jsonObject.isNull("Reply"))
                result.Reply = jsonObject.getString("Reply");
            if (!jsonObject.isNull("ReplyTime"))
                result.ReplyTime = new Date(jsonObject.getLong("ReplyTime"));
            if (!jsonObject.isNull("IsRead"))
                result.IsRead = jsonObject.getBoolean("IsRead");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Text that is not a JSON array gives null rather than an empty list.
     */
    public static ArrayList<Reward> parseJsonArray(String jsonString) {
        ArrayList<Reward> result = null;
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            result = parseJsonArray(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * An empty array gives an empty list; non-object elements are skipped after the error is
     * printed, and the surviving items keep their order.
     */
    public static ArrayList<Reward> parseJsonArray(JSONArray jsonArray) {
        ArrayList<Reward> result = null;
        if (jsonArray == null) {
            return result;
        }
        result = new ArrayList<Reward>();
        for (int i = 0; i < jsonArray.length(); i++) {
            Reward item = null;
            try {
                item = Reward.parseJson(jsonArray.getJSONObject(i));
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
            // Null boxed fields are dropped from the output because org.json removes a key that is
            // put with a null value.
            jsonObject.put("RewardId", RewardId);
            jsonObject.put("UserId", UserId);
            jsonObject.put("UserNick", UserNick);
            jsonObject.put("UserIcon", UserIcon);
            jsonObject.put("GoddessId", GoddessId);
            jsonObject.put("GoddessNick", GoddessNick);
            jsonObject.put("GoddessIcon", GoddessIcon);
            jsonObject.put("Money", Money);
            jsonObject.put("Message", Message);
            // The Date is written as its millisecond value and only when present, so a missing
            // time stays missing rather than becoming 0.
            if(CreateTime!=null){
                jsonObject.put("CreateTime", CreateTime.getTime());
            }
            jsonObject.put("Reply", Reply);
            if(ReplyTime!=null){
                jsonObject.put("ReplyTime", ReplyTime.getTime());
            }
            // IsRead is a Boolean, so a null state is omitted while true and false are both
            // written.
            jsonObject.put("IsRead", IsRead);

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

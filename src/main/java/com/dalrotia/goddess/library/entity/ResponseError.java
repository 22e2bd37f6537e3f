/*
 * Recognises an error reply made of exactly the keys Code and Message and serialises it back to
 * JSON; parseJson returns null for anything else, so a null result means the text is not such a
 * reply.
 */
package com.dalrotia.goddess.library.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseError extends BaseEntity implements Serializable {
    public Integer Code;
    public String Message;

    public static ResponseError parseJson(String jsonString) {
        ResponseError result = null;
        // A quick text check comes first: both key names must appear somewhere after position 0,
        // which any JSON object text allows since it starts with a brace.
        if (jsonString != null && jsonString.indexOf("Code")>0 && jsonString.indexOf("Message")>0) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // An object with any extra or missing key gives null, e.g. one holding Code,
                // Message and Data.
                if (jsonObject.length() != 2) {
                    return result;
                }
                result=new ResponseError();
                if (!jsonObject.isNull("Code"))
                    result.Code = jsonObject.getInt("Code");
                if (!jsonObject.isNull("Message"))
                    result.Message = jsonObject.getString("Message");
                if (result.Code == null && result.Message == null) {
                    result = null;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public String toJson() {
        String result = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Code", Code);
            jsonObject.put("Message", Message);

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

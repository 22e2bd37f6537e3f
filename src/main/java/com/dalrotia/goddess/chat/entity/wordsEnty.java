/*
 * Describes one words entry and converts it to and from JSON with Gson. Gson matches JSON keys to
 * the field names as written, so RecordId, Content and the other fields must keep their exact
 * spelling.
 */
package com.dalrotia.goddess.chat.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

public class wordsEnty implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -3917697408472954455L;
    
    public Integer            RecordId;
    public Integer            UserId;
    public String             Content;
    public Integer            OrderNum;
    public Long               UpdateTime;
    public Long               CreateTime;

    public static ArrayList<wordsEnty> parseJsonArrary(String json) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // wordsEnty objects rather than generic maps.
        ArrayList<wordsEnty> list = gson.fromJson(json, new TypeToken<ArrayList<wordsEnty>>() {
        }.getType());
        return list;
    }

    public static wordsEnty parseJson(String json) {
        Gson gson = new Gson();
        wordsEnty bean = gson.fromJson(json, wordsEnty.class);
        return bean;
    }

    public static String GsonJsonPhoto(wordsEnty bean) {
        Gson gson = new Gson();
        String bean1 = gson.toJson(bean);
        return bean1;
    }

    public String toJson() {
        Gson gson = new Gson();
        String bean = gson.toJson(this);
        return bean;
    }

    @Override
    public String toString() {

        // Printing or logging an entry therefore yields its JSON text.
        return toJson();
    }
}

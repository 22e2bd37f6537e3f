/*
 * Photo comment converted with Gson. Lists arrive in a count/result wrapper that is returned as a
 * whole.
 */
package com.dalrotia.goddess.library.entity;

import com.google.gson.Gson;

import java.util.ArrayList;

public class Comment {
    public  Long Pubtime;
    public  Integer CommentId;
    public  Integer Status;
    public  Integer PhotoId;//段子id
    public  Integer UserId;
    public  String Content;
    public  String UserNick;
    public  String UserIcon;
    /**
     * Returns the whole Comments wrapper rather than just the list, so callers read both count and
     * result.
     */
    public static Comments parseJsonArrary(String s){
        Gson gson = new Gson();
        Comments comment = gson.fromJson(s,Comments.class);
        return comment;
    }
    public static Comment parseJson(String s){
        Gson gson = new Gson();
        Comment comment = gson.fromJson(s,Comment.class);
        return comment;
    }
    /**
     * Static equivalent of toJson for the given comment.
     */
    public static String GsonJsonPhoto(Comment comment) {
        Gson gson = new Gson();
        return gson.toJson(comment);
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public String toString() {
        return this.toJson();
    }
    public class Comments{
        public Integer count;
        public ArrayList<Comment> result;
    }
}

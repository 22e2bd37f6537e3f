/*
 * Persists small per-user photo values in four private SharedPreferences files, each keyed by
 * concatenated ids. A purchase position and a total are stored under photos and photos_total, a
 * swipe position under photos_postion, and a favorite flag under photos_Favorite. Writes use
 * commit, which stores synchronously; its boolean result is ignored here.
 */
package com.dalrotia.goddess.photo.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PhotoSaveCount {

    public static void saveCount(int PhotoId, int userId, int count, Context content) {

        SharedPreferences.Editor localEditor = content.getSharedPreferences("photos", 0).edit();
        // Example: userId 7 and PhotoId 3 give the key userphoto7_3, and getcount must build the
        // same string to read it back.
        localEditor.putInt("userphoto" + userId + "_" + PhotoId, count);
        localEditor.commit();


    }

    public static void saveTotal(int PhotoId, int userId, int count, Context content) {

        SharedPreferences.Editor localEditor = content.getSharedPreferences("photos_total", 0).edit();
        localEditor.putInt("userphoto_total" + userId + "_" + PhotoId, count);
        localEditor.commit();


    }

    public static int getTotal(int PhotoId, int userId, Context content) {
        return content.getSharedPreferences(
                "photos_total", 0).getInt("userphoto_total" + userId + "_" + PhotoId, 0);
    }

    /**
     * 获取购买图片的位置
     *
     * @param PhotoId 要购买的ID
     * @param content 上下文
     * @return 如果第一次缺省值为1
     */
    public static int getcount(int PhotoId, int userId, Context content) {
        // Returns 1, not 0, when nothing has been saved for this pair.
        return content.getSharedPreferences(
                "photos", 0).getInt("userphoto" + userId + "_" + PhotoId, 1);
    }

    /**
     * 获取记住滑动图片的位置
     *
     * @return 如果没有该对应关系为0 如果 有为保存的Pos值
     */
    public static int getPostion(int PhotoId, int goddessId, int userId, Context content) {
        // Key order is goddessId, userId, PhotoId, matching savePostion; returns 0 when no
        // position was saved.
        return content.getSharedPreferences("photos_postion", 0).getInt("userphoto_postion_" + goddessId + "_" + userId + "_" + PhotoId, 0);
    }

    public static void savePostion(int PhotoId, int goddessId, int userId, int postion, Context content) {
        SharedPreferences.Editor localEditor = content.getSharedPreferences("photos_postion", 0).edit();
        localEditor.putInt("userphoto_postion_" + goddessId + "_" + userId + "_" + PhotoId, postion);
        localEditor.commit();

    }

    public static boolean GetPostionFavorite(String PhotoId, Context content) {
        return content.getSharedPreferences("photos_Favorite", 0).getBoolean("Favorite" + PhotoId, false);
    }

    public static void savePostionFavorite(String PhotoId, Context content) {
        SharedPreferences.Editor localEditor = content.getSharedPreferences("photos_Favorite", 0).edit();
        // Only true is ever written here, so GetPostionFavorite stays true once a photo is marked.
        localEditor.putBoolean("Favorite" + PhotoId, true);
        localEditor.commit();
    }

}

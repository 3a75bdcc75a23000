/*
 * Keeps the user's profile strings (username, nickname, mobile, level and icon) in one private
 * SharedPreferences file named by NEW_USER_INFO. Each getter returns an empty string for a key
 * that was never saved.
 */
package com.zalneren.kctm.util;

import android.content.Context;

public class UserUtil {
    private static final String NEW_USER_INFO = "new_user_info";

    public static void saveUserInfo(Context act,String username,String nickname,String mobile,String level){
        // Mode 0 is MODE_PRIVATE. commit writes synchronously, so all four values are stored
        // together before the method returns.
        act.getSharedPreferences(NEW_USER_INFO, 0).edit()
                .putString("username", username)
                .putString("nickname",nickname)
                .putString("mobile",mobile)
                .putString("level",level)
                .commit();
    }

    public static void saveUserIcon(Context act ,String userIcon){
        act.getSharedPreferences(NEW_USER_INFO, 0).edit().putString("icon", userIcon).commit();
    }

    public static String getUserIcon(Context act){
        return act.getSharedPreferences(NEW_USER_INFO, 0).getString("icon", "");
    }

    public static void saveNickname(Context act ,String nickname){
        // Replaces only the nickname; the other saved keys keep their values.
        act.getSharedPreferences(NEW_USER_INFO, 0).edit().putString("nickname",nickname).commit();
    }

    public static String getUsername(Context act){
        return act.getSharedPreferences(NEW_USER_INFO, 0).getString("username", "");
    }

    public static String getNickname(Context act){
        return act.getSharedPreferences(NEW_USER_INFO, 0).getString("nickname", "");
    }

    public static String getMobile(Context act){
        return act.getSharedPreferences(NEW_USER_INFO, 0).getString("mobile", "");
    }

    public static String getLevel(Context act){
        return act.getSharedPreferences(NEW_USER_INFO, 0).getString("level", "");
    }
}

package com.zalneren.kctm.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zalneren.kctm.finals.PrefFinals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * SharedPreferences helper. Strings are stored as they are; any other value must be Serializable
 * and is stored as Base64 of its Java serialization. Keys are listed in PrefFinals.
 */
public class PrefUtil {

    private static SharedPreferences getPref(Context ctx) {
        return ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * A null value removes the key.
     */
    public static void setPreferences(Context ctx, String key, Object value) {
        SharedPreferences.Editor editor = getPref(ctx).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(bos);
                oos.writeObject((Serializable) value);
                oos.close();
                editor.putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
            } catch (Exception e) {
                // Not serializable: nothing is stored and the old value stays.
                e.printStackTrace();
                return;
            }
        }
        editor.apply();
    }

    /**
     * The stored object, or null when the key is missing. A plain string that was stored with
     * setPreferences comes back as that String.
     */
    public static Object getPreferences(Context ctx, String key) {
        String str = getPref(ctx).getString(key, null);
        if (str == null) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
            Object obj = ois.readObject();
            ois.close();
            return obj;
        } catch (Exception e) {
            return str;
        }
    }

    /**
     * "" when the key is missing.
     */
    public static String getStringPreferences(Context ctx, String key) {
        return getPref(ctx).getString(key, "");
    }

    public static boolean getBooleanPreferences(Context ctx, String key, boolean defValue) {
        return getPref(ctx).getBoolean(key, defValue);
    }

    public static void removePrefreferences(Context ctx, String key) {
        getPref(ctx).edit().remove(key).apply();
    }

    /**
     * 保存屏幕宽高和密度
     */
    public static void setTotalScreen(Context ctx, int width, int height, float density) {
        getPref(ctx).edit().putInt(PrefFinals.KEY_WIDTH, width)
                .putInt(PrefFinals.KEY_HEIGHT, height)
                .putFloat(PrefFinals.KEY_DEN, density).apply();
    }
}

/*
 * Builds the two form fields of an UpYun upload. makePolicy puts bucket, expiration and save key
 * into JSON and Base64-encodes it. signature takes the MD5 of a given string. The signature source
 * contains the policy, so makePolicy has to run first.
 */
package com.zalneren.kctm.upyun.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonObject;

import java.security.MessageDigest;

/**
 * Policy and signature of an UpYun form upload.
 */
public class UpYunUtils {

    /**
     * Base64 of the JSON policy {"bucket", "expiration" (epoch seconds), "save-key"}.
     */
    public static String makePolicy(String saveKey, long expiration, String bucket) throws UpYunException {
        // A null or empty key or bucket is refused before any JSON is built.
        if (TextUtils.isEmpty(saveKey) || TextUtils.isEmpty(bucket)) {
            throw new UpYunException("save-key and bucket are required");
        }
        JsonObject policy = new JsonObject();
        policy.addProperty("bucket", bucket);
        policy.addProperty("expiration", expiration);
        policy.addProperty("save-key", saveKey);
        try {
            // NO_WRAP keeps the Base64 on one line, without the line breaks the default flags
            // insert.
            return Base64.encodeToString(policy.toString().getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new UpYunException(e.getMessage());
        }
    }

    /**
     * Lower-case hex MD5 of source; the caller passes "policy&formApiSecret".
     */
    public static String signature(String source) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask turns the signed byte into 0 to 255, so each byte gives two hex digits:
                // -1 becomes "ff", 10 becomes "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}

/*
 * Sends a policy, its signature and a file to the bucket's URL as one multipart form, then reads
 * the JSON answer. Every failure reaches the caller as UpYunException. The call blocks, so it must
 * run off the main thread.
 */
package com.zalneren.kctm.upyun;

import com.zalneren.kctm.upyun.utils.UpYunException;

import org.json.JSONObject;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * UpYun form upload: posts the policy, its signature and the file to the bucket.
 */
public class Uploader {

    private static final String API_HOST = "https://v0.api.upyun.com/";

    /**
     * Returns the stored file's url from the answer, or throws when the upload is refused.
     */
    public static String upload(String policy, String signature, String bucket, String filePath) throws UpYunException {
        // The file is not checked here. A missing file fails only when the body is written during
        // the call, and is wrapped below.
        File file = new File(filePath);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("policy", policy)
                .addFormDataPart("signature", signature)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(API_HOST + bucket).post(body).build()).execute();
            // The body is parsed before the status check, so an error answer's "message" can be
            // used. A non-JSON body throws and is wrapped below.
            JSONObject answer = new JSONObject(response.body().string());
            if (!response.isSuccessful()) {
                // Without a "message" the text falls back to the status, e.g. "upload failed:
                // 401".
                throw new UpYunException(answer.optString("message", "upload failed: " + response.code()));
            }
            return answer.getString("url");
        } catch (UpYunException e) {
            // Rethrown as it is, so the catch-all below does not replace its message.
            throw e;
        } catch (Exception e) {
            // Network, IO and JSON errors end up here, including a successful answer without
            // "url".
            throw new UpYunException(e.getMessage());
        }
    }
}
